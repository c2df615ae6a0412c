/*
 * Gradient settings from a JSON object: an enabled flag and start and end colours, false or 0 when
 * absent. The colours are parsed in the constructor, so a malformed colour string throws there.
 */
package com.obvizo.v2.core.data.models.settings;

import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

public class GBSettingsGradient {
	private final boolean mEnabled;
	private final int mStartColor;
	private final int mEndColor;

	public GBSettingsGradient(JSONObject gradient) {
		mEnabled = gradient.optBoolean("enabled");
		mStartColor = Settings.getColor(gradient, "startcolor");
		mEndColor = Settings.getColor(gradient, "endcolor");
	}

	public boolean isEnabled() { return mEnabled; }

	public int getStartColor() { return mStartColor; }

	public int getEndColor() { return mEndColor; }
}
