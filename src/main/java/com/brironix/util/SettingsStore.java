/*
 * remove deletes one key using apply, which writes asynchronously and reports no result; removing
 * an absent key changes nothing.
 */
package com.brironix.util;

import android.content.Context;

/**
 * The app's preferences file, as the older screens use it.
 */
public class SettingsStore {
	private final Context context;

	public SettingsStore(Context context) {
		this.context = context;
	}

	public void remove(String key) {
		context.getSharedPreferences("com.brironix.enjoyphoto", Context.MODE_PRIVATE).edit().remove(key).apply();
	}
}
