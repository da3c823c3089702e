/*
 * Speaks a piece of text by downloading synthesized speech as an audio file from the translate_tts
 * web endpoint and playing it. The constructor shows a loading dialog on the calling thread.
 * doInBackground then downloads into the app files directory and plays the file. It tells the
 * Handler, which runs on the constructing thread, to close that dialog, or to close it and show a
 * warning when no source succeeds. audioFileName, targetLang and text are set from the task
 * parameters before buildTtsUrl reads the last two.
 */
package com.zaldevan.net.translation.speech;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.zaldevan.net.translation.widget.LoadingDialog;
import com.zaldevan.net.translation.dialog.SweetAlertDialog;
import com.zaldevan.net.translation.dialog.SweetAlertDialog.OnSweetClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class TtsTask extends AsyncTask<String, Integer, Long> {

	private Context context;
	private String audioFileName = "tts.ecmp3";
	private String targetLang = "";
	private String text = "";
	
	private LoadingDialog loadingDialog = null;
	private MediaPlayer player;
	private String ttsUrl = null;
	private String defaultUrl = "http://translate.google.com/translate_tts?ie=UTF-8&q=好&tl=zh&client=cn-ob";

	/**
	 * Returns true only after an HTTP 200 response body has been fully written to
	 * files/audioFileName. A non-200 code, a bad URL or any IOException yields false. If closing
	 * the output stream throws, the finally block replaces the result with false.
	 */
	private boolean downloadAudio() {
		URL url = null;
		HttpURLConnection conn = null;
		 FileOutputStream out = null;
		try {
			ttsUrl = buildTtsUrl();
			url = new URL(ttsUrl);
			conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod("GET");
			conn.setReadTimeout(15000);
			conn.setConnectTimeout(15000);
			conn.setRequestProperty(
					"User-Agent",
					"Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.89 Safari/537.36");

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				
				// mkdir creates one level only, so the parent path must already exist.
				File dir = new File("/data/data/com.zaldevan.net.sqentranslation/files/");			
				if(!dir.exists()) {
					dir.mkdir();
				}
				
				File audio = new File("/data/data/com.zaldevan.net.sqentranslation/files/"+audioFileName);
						
				// Any earlier audio under the same name is removed first, so a new empty file
				// receives only this response.
				if(audio.exists()) {
					audio.delete();
				}
				
				if(!audio.exists()) {
					audio.createNewFile();
				}
				out = new FileOutputStream(audio);
				
				// 数据缓冲区，一次循环就放这么多
				byte[] bytes = new byte[2048];
				int i;
				while ((i = in.read(bytes)) != -1) {
					out.write(bytes, 0, i);
				}
				out.flush();
				in.close();
				
			} else {
				return false;
			}
			return true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			try {
				out.close();
			}catch(Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}
	
	/**
	 * Returns false, so doInBackground reaches its failure branch whenever downloadAudio fails.
	 */
	private boolean tryThirdSource() {
		
		return false;
	}

	private boolean trySecondSource() {
		
		
		return false;
	}

	/**
	 * Any exception while building or showing the loading dialog is printed and swallowed, so
	 * construction still succeeds.
	 */
	public TtsTask(Context context) {

		this.context = context;

		String content = context.getString(2131624015);
		int iconResId = 2131165370;

		try {
			loadingDialog = new LoadingDialog(this.context, content, iconResId);
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prepares synchronously and starts playback on the calling thread, which is the background
	 * thread here. MediaPlayer allows the descriptor to be closed once setDataSource returns,
	 * which is why the finally block can close fis while playback continues. The completion
	 * listener releases the player when playback ends, and a failure at any step releases it at
	 * once.
	 */
	private void playAudio() {

		FileInputStream fis = null;
		try {
			player = new MediaPlayer();

			fis = new FileInputStream("/data/data/com.zaldevan.net.sqentranslation/files/" + audioFileName);

			player.setDataSource(fis.getFD());
			
			player.prepare();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					
				}
			});
			player.start();
		} catch (Exception e) {

			e.printStackTrace();
			if (player != null) {
				player.release();
			}
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Expects at least three parameters, in this order: the audio file name, the target language
	 * code and the text to speak. The loading dialog is dismissed through the handler before
	 * playAudio runs, and the task always returns null.
	 */
	@Override
	protected Long doInBackground(String... param) {

		audioFileName = param[0];
		targetLang = param[1];
		text = param[2];

		if (downloadAudio()) {

			handler.sendEmptyMessage(1);

			playAudio();

		} else {
			if(trySecondSource()) {
				handler.sendEmptyMessage(1);

				playAudio();
			} else if(tryThirdSource()) {
				handler.sendEmptyMessage(1);

				playAudio();
			} else {
				
				handler.sendEmptyMessage(0);
			}
		}
		return null;
	}

	/**
	 * Created on the thread that constructs the task, so messages sent from doInBackground run
	 * dialog code on that thread. What 0 closes the loading dialog and shows the warning, what 1
	 * only closes it, and other values are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				loadingDialog.cancel();

				showErrorDialog();

				break;

			case 1:
				loadingDialog.cancel();

				break;
			default:
				break;
			}

		}
	};

	
	
	
	/**
	 * Shows a warning with a cancel button but null cancel text. Both click listeners have empty
	 * bodies.
	 */
	private void showErrorDialog() {
		
		String cancelText = null;
		String confirmText = context.getString(2131624000);
		String titleText = context.getString(2131624009);
		boolean showCancelButton = true;
		boolean showContentText = true;
		int alertType = SweetAlertDialog.WARNING_TYPE;
		OnSweetClickListener cancelClickListener = new OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
			}
		};
		OnSweetClickListener confirmClickListener = new OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
			}
		};
		
		showAlert(alertType, cancelText, confirmText, titleText, showCancelButton, showContentText, cancelClickListener,
				confirmClickListener);
		
	}
	
	public String buildTtsUrl() {

		String googleDomain = getGoogleDomain();
		try {
			return "http://translate."+googleDomain+"/translate_tts?ie=UTF-8&q="
					+ URLEncoder.encode(text, "UTF-8") 
					+ "&tl=" + targetLang + "&client=tw-ob";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/*
	 * Get country user code
	 */
	public String getCountryIso(Context context) {
		
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String result = telephonyManager.getNetworkCountryIso();

		// An empty or blank network country falls back to the SIM country, which may itself be
		// empty.
		if (result != null
				&& !"".equals(result.trim())) {
			return result;
		} else {
			return telephonyManager.getSimCountryIso();
		}
	}
	
	
	/*
	 * Get google domain based on country location
	 */
	public String getGoogleDomain() {
		String result = getCountryIso(context);

		// Matching is case-insensitive after trimming; "hk" becomes "HK" and maps to
		// google.com.hk. CN and any unlisted code keep google.com.
		if (result == null
				|| result.trim().equals("")) {
			return "google.com";
		}
		result = result.toUpperCase().trim();
		
		String domain = "google.com";
		
		//cn
		if ("CN".equals(result)) {
			
		}
		//tw
		if ("TW".equals(result)) {
			domain = "google.com.tw";
		}
		//hk
		if ("HK".equals(result)) {
			domain = "google.com.hk";
		}
		//mo
		if ("MO".equals(result)) {
			domain = "google.com.hk";
		}
		//sg
		if ("SG".equals(result)) {
			domain = "google.com.sg";
		}
		//my
		if ("MY".equals(result)) {
			domain = "google.com.my";
		}
		//fr
		if ("FR".equals(result)) {
			domain = "google.fr";
		}

		return domain;
	}
	
	public void showAlert(int alertType, String cancelText, String confirmText, String titleText, boolean showCancelButton, 
			boolean showContentText, OnSweetClickListener cancelClickListener, OnSweetClickListener confirmClickListener) {
		
		SweetAlertDialog dialog = new SweetAlertDialog(context);
		dialog.changeAlertType(alertType);
		dialog.setCancelText(cancelText);
		dialog.showCancelButton(showCancelButton);
		dialog.setConfirmText(confirmText);
		dialog.setTitleText(titleText);
		dialog.showContentText(showContentText);
		dialog.setCancelClickListener(cancelClickListener);
		dialog.setConfirmClickListener(confirmClickListener);
		dialog.show();
	}
}
