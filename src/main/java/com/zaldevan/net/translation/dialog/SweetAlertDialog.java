package com.zaldevan.net.translation.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An alert with a title, an (empty) content area, a confirm button and a cancel button. A tap
 * calls that button's listener with the dialog, then closes it.
 */
public class SweetAlertDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	/** The type every caller passes: the dialog carries the warning mark. */
	public static final int WARNING_TYPE = 2;

	private String confirmText, cancelText;
	private boolean showCancel, showContent;
	private OnSweetClickListener confirmClickListener, cancelClickListener;

	public SweetAlertDialog(Context context) {
		super(context);
	}

	/**
	 * Any other type clears the icon, since 0 means no icon.
	 */
	public void changeAlertType(int alertType) {
		setIcon(alertType == WARNING_TYPE ? android.R.drawable.ic_dialog_alert : 0);
	}

	public void setTitleText(String text) {
		setTitle(text);
	}

	public void setConfirmText(String text) {
		confirmText = text;
	}

	/** A null text leaves the cancel button the platform's own word. */
	public void setCancelText(String text) {
		cancelText = text;
	}

	public void showCancelButton(boolean show) {
		showCancel = show;
	}

	public void showContentText(boolean show) {
		showContent = show;
	}

	public void setConfirmClickListener(OnSweetClickListener listener) {
		confirmClickListener = listener;
	}

	public void setCancelClickListener(OnSweetClickListener listener) {
		cancelClickListener = listener;
	}

	@Override
	public void show() {
		// The texts and flags are read here, so setters called after show() take effect only on
		// the next show().
		setButton(BUTTON_POSITIVE, confirmText, this);
		if (showCancel) {
			setButton(BUTTON_NEGATIVE, cancelText != null ? cancelText
					: getContext().getString(android.R.string.cancel), this);
		}
		// An empty string keeps an empty message area, and null leaves it out.
		setMessage(showContent ? "" : null);
		super.show();
	}

	/**
	 * Both listeners must be set before a tap, because the one for the tapped button is called
	 * without a null check.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		(which == BUTTON_POSITIVE ? confirmClickListener : cancelClickListener).onClick(this);
	}
}
