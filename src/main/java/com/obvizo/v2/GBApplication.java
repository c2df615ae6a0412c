/*
 * Keeps the running Application in a static field for code that has no Context, and loads the
 * settings once at start.
 */
package com.obvizo.v2;

import android.app.Application;

import com.obvizo.v2.data.Settings;

public class GBApplication extends Application {
	private static GBApplication sInstance;

	public static GBApplication getInstance() { return sInstance; }

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is stored before Settings.load, so it is already set while the settings
		// load; it stays null until this runs.
		sInstance = this;
		// A missing or malformed settings.json throws here, so the app fails at start.
		Settings.load(this);
	}
}
