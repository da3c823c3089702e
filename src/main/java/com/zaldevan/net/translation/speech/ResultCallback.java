package com.zaldevan.net.translation.speech;

/**
 * Receives a translation on the main thread; "" when there is none.
 */
public interface ResultCallback {

	/**
	 * Translator never passes null here; a failure or an empty answer arrives as "".
	 */
	void onResult(String result);
}
