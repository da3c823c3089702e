package com.zaldevan.net.translation.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zaldevan.net.translation.R;
import com.zaldevan.net.translation.storage.PrefsStore;

/**
 * The dialog on leaving: a rate button and an exit button, each calling its listener. The caller
 * keeps "rate" in the PrefsStore it hands in.
 */
public class ExitDialog extends AlertDialog {

	public interface RateClickListener {
		void onRateClick();
	}

	public interface ExitClickListener {
		void onExitClick();
	}

	public ExitDialog(Context context, PrefsStore prefs) {
		super(context);
		setTitle(R.string.app_name);
	}

	/**
	 * Call this before show(). Android dismisses the dialog after the listener returns, and a null
	 * listener throws on tap.
	 */
	public void setRateButton(String text, final RateClickListener listener) {
		setButton(BUTTON_POSITIVE, text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onRateClick();
			}
		});
	}

	/**
	 * Call this before show(). The exit path itself is left to the listener; the dialog only
	 * closes.
	 */
	public void setExitButton(String text, final ExitClickListener listener) {
		setButton(BUTTON_NEGATIVE, text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onExitClick();
			}
		});
	}
}
