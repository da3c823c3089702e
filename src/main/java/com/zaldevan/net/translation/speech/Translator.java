package com.zaldevan.net.translation.speech;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Asks the online translation service off the main thread and hands the translation to the
 * callback on the main thread. A failed request, or an answer with no segments, hands "".
 */
public class Translator {

	public void translate(Context context, final String fromLang, final String toLang, final String text,
			final ResultCallback callback) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return request(fromLang, toLang, text);
			}

			@Override
			protected void onPostExecute(String result) {
				// This runs on the main thread, once for each translate() call.
				callback.onResult(result);
			}
		}.execute();
	}

	private String request(String fromLang, String toLang, String text) {
		HttpURLConnection conn = null;
		try {
			// Only the text is URL-encoded; the language codes go into the query as given.
			URL url = new URL("http://translate.google.com/translate_a/single?client=gtx&sl=" + fromLang
					+ "&tl=" + toLang + "&dt=t&q=" + URLEncoder.encode(text, "UTF-8"));
			conn = (HttpURLConnection) url.openConnection();
			// Each timeout is 15 s. A timeout ends in the catch below and gives "".
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			// The "\\A" delimiter reads the whole body as one token. An empty body throws here and
			// gives "".
			String body = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
			// The first element lists the segments; each segment's first element is a piece of
			// the translation.
			JSONArray segments = new JSONArray(body).optJSONArray(0);
			StringBuilder result = new StringBuilder();
			// If the first element is missing or is not an array, segments is null and the result
			// is "".
			for (int i = 0; segments != null && i < segments.length(); i++) {
				result.append(segments.getJSONArray(i).getString(0));
			}
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
