/*
 * Reads and writes ints in one private preferences file named by the caller; putInt uses commit,
 * which writes synchronously, so the value is stored when it returns.
 */
package com.zaldevan.net.translation.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preferences file; every put is committed at once.
 */
public class PrefsStore {

	private SharedPreferences prefs;

	public PrefsStore(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}
}
