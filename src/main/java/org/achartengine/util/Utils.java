package org.achartengine.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class Utils {

    // Logging is disabled; this method intentionally does nothing.
    public static void logData(String str) {

    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @return A float value to represent px equivalent to dp depending on device density, truncated to a whole number
     */
    public static float convertDpToPixel(float dp) {

        int px2;

        // System resources supply display metrics without needing a Context.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // The int cast truncates toward zero: 3 dp at density 1.5 gives 4.5, returned as 4.0.
        px2=(int) (dp * metrics.density);
        return px2;
    }

}
