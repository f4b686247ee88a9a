/*
 * Redeems a promo code in the background. init supplies the settings screen and the code and must
 * be called before execute, because the task ignores its execute parameters. A progress dialog
 * shows while doInBackground validates the code, checks connectivity, posts to a code-specific
 * JSON address and reads the body into result, recording any failure as a numeric errorcode.
 * onPostExecute then maps that code to a toast, or parses the JSON and, for a zero day count,
 * upgrades the user to premium.
 */
package com.zenratro.sleeptime.utils;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zenratro.sleeptime.SleeptimeSettings;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class PromoCodeRetriever extends AsyncTask<String, String, Void> {

	private SleeptimeSettings context;

	InputStream inputStream = null;
	String result = "";
	String code = "";
	private ProgressDialog dialog;
	/**
	 * 0 means success, 1 a blank code, 2 no network, 3 a request failure or non-200 status, and 4
	 * an error while reading the body.
	 */
	byte errorcode = 0;

	public void init(SleeptimeSettings context, String code) {
		this.context = context;
		this.code = code;
	}

	@Override
	protected void onPreExecute() {

		dialog = new ProgressDialog(context);
		dialog.setMessage("Redeeming code. Please wait...");
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				// The dialog has already closed by being cancelled. AsyncTask then calls
				// onCancelled instead of onPostExecute, so no toast appears.
				PromoCodeRetriever.this.cancel(true);
			}
		});
	}

	@Override
	protected Void doInBackground(String... params) {
		// matches needs the whole string to fit, so this accepts any code with at least one
		// non-whitespace character. An input of "" or "   " yields errorcode 1.
		if (!code.matches("^.*\\S.*")) { // match any non blank strings
			errorcode = 1;
		} else if(!Utils.isNetworkAvailable(context)) {
			errorcode = 2;
		} else {
			ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
			try {
				// http post
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						"http://www.app.example/promo/"+code+".json");
				httpPost.setEntity(new UrlEncodedFormEntity(param));
				HttpResponse httpResponse = httpClient.execute(httpPost);

				if(httpResponse.getStatusLine().getStatusCode() != 200) {
					errorcode = 3;
					result = "";
					return null;
				}
				HttpEntity httpEntity = httpResponse.getEntity();
				inputStream = httpEntity.getContent();
			} catch (Exception e) {
				Utils.logData(e);
				errorcode = 3;
				result = "";
				return null;
			}
			try {
				BufferedReader bReader = new BufferedReader(
						new InputStreamReader(inputStream, "iso-8859-1"), 8);
				StringBuilder sBuilder = new StringBuilder();
				String line = null;
				while ((line = bReader.readLine()) != null) {
					sBuilder.append(line).append("\n");
				}
				inputStream.close();
				result = sBuilder.toString();
				Utils.logData("Got json - " + result);
			} catch (Exception e) {
				Utils.logData("Error converting result " + e);
				errorcode = 4;
				result = "";
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void unused) {
		if(errorcode == 1) {
			Toast.makeText(context,"Invalid promo code!!", Toast.LENGTH_SHORT).show();
			dialog.dismiss();
		} else if(errorcode == 2) {
			Toast.makeText(context,"No internet connection!!", Toast.LENGTH_SHORT).show();
			dialog.dismiss();
		} else if(errorcode == 3) {
			Toast.makeText(context,"Invalid promo code!!", Toast.LENGTH_SHORT).show();
			dialog.dismiss();
		} else if(errorcode == 4 || result.isEmpty()) {
			Toast.makeText(context,"Error redeeming promo code!!", Toast.LENGTH_SHORT).show();
			dialog.dismiss();
		} else {
			try {
				JSONObject jobj = new JSONObject(result);
				int days = jobj.getInt("promodays");
				String msg = jobj.getString("promomsg");
				// Only a promodays value of 0 grants premium and shows promomsg. Any other count
				// just closes the dialog with no message.
				if(days == 0) {
					context.makePremium();
					Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
			} catch (Exception e) {
				Utils.logData(e);
				dialog.dismiss();
				Toast.makeText(context,"Error redeeming promo code!!", Toast.LENGTH_SHORT).show();
				result = "";
			}
		}
	}
}
