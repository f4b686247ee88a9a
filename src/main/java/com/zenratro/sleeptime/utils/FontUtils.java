/*
 * Applies a font bundled in the app assets to text, either by walking a view tree or by wrapping a
 * string in a span. An integer font id picks an asset path through initFontMap, getTypeface loads
 * that asset, and the two public methods apply the result. Every call loads the asset again, with
 * nothing cached between calls.
 */
package com.zenratro.sleeptime.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

public class FontUtils {
	/**
	 * Lists two display names, while six font ids are defined below.
	 */
	public static String[] fontNames;
	public static final int FONT_NUNITO = 1;
	public static final int FONT_ROBOTOSLAB = 2;
	public static final int FONT_OSWALD = 4;
	public static final int FONT_OSWALDBOLD = 5;
	public static final int FONT_OSWALDLIGHT = 6;
	public static final int FONT_HAND = 7;

	static {
		fontNames = new String[] { "Nunito", "Roboto Slab"};
	}

	/**
	 * Only a REGULAR entry is ever stored. An unknown id, such as 3, falls back to the Nunito
	 * asset.
	 */
	private static HashMap<String, String> initFontMap(int font) {
		HashMap<String,String> fontMap = new HashMap<String, String>();
		switch(font) {
			case FONT_ROBOTOSLAB:
				fontMap.put(FontTypes.REGULAR, "fonts/RobotoSlab-Regular.ttf");
				break;
			case FONT_NUNITO:
				fontMap.put(FontTypes.REGULAR, "fonts/Nunito-Regular.ttf");
				break;
			case FONT_OSWALD:
				fontMap.put(FontTypes.REGULAR, "fonts/Oswald-Regular.ttf");
				break;
			case FONT_OSWALDBOLD:
				fontMap.put(FontTypes.REGULAR, "fonts/Oswald-Bold.ttf");
				break;
			case FONT_OSWALDLIGHT:
				fontMap.put(FontTypes.REGULAR, "fonts/Oswald-Light.ttf");
				break;
			case FONT_HAND:
				fontMap.put(FontTypes.REGULAR, "fonts/JustAnotherHand-Regular.ttf");
				break;
			default:
				fontMap.put(FontTypes.REGULAR, "fonts/Nunito-Regular.ttf");
				break;
		}
		return fontMap;
	}

	/**
	 * Each path loads the REGULAR asset, since initFontMap stores no BOLD entry, so the original
	 * typeface's style does not change which file is used.
	 */
	private static Typeface getTypeface(Context context,Typeface originalTypeface,int font) {
		HashMap<String,String> fontMap = initFontMap(font);
		Typeface tf = Typeface.createFromAsset(context.getAssets(),fontMap.get(FontTypes.REGULAR));
		if (originalTypeface != null) {
			int style = originalTypeface.getStyle();
			switch (style) {
				case Typeface.BOLD:
					if (fontMap.containsKey(FontTypes.BOLD))
						tf = Typeface.createFromAsset(context.getAssets(),fontMap.get(FontTypes.BOLD));
					else {
						tf = Typeface.createFromAsset(context.getAssets(),fontMap.get(FontTypes.REGULAR));
					}
				default:
					tf = Typeface.createFromAsset(context.getAssets(),fontMap.get(FontTypes.REGULAR));
			}
		}
		return tf;
	}

	/**
	 * Recurses depth-first into every child of a view group. Views that extend TextView, such as
	 * buttons and edit fields, get the font, and all other views are left alone.
	 */
	public static void setCustomFont(Context context,View root,int font) {
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)root).getChildCount(); i++) {
				setCustomFont(context,((ViewGroup) root).getChildAt(i),font);
			}
		} else if (root instanceof TextView) {
			Typeface currentTypeface = ((TextView)root).getTypeface();
			((TextView)root).setTypeface(getTypeface(context,currentTypeface,font));
		}
	}

	public static SpannableString getCustomFontSpannedString(Context context,Typeface currentTypeface,String text,int font) {
		SpannableString s = new SpannableString(text);
		// The span covers the whole string, from index 0 to its length.
		s.setSpan(new CustomTypefaceSpan("", getTypeface(context,currentTypeface,font)), 0, text.length(),
				  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return s;
	}

	public interface FontTypes {
		String REGULAR = "Regular";
		String BOLD = "Bold";		
	}
}
