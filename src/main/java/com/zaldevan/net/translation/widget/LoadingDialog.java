package com.zaldevan.net.translation.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A small dialog showing an icon and a text while audio downloads.
 */
public class LoadingDialog extends AlertDialog {

	public LoadingDialog(Context context, String text, int iconResId) {
		super(context);
		setIcon(iconResId);
		setTitle(text);
		// Back and outside taps cannot close it, so the caller must dismiss it when the download
		// ends.
		setCancelable(false);
	}
}
