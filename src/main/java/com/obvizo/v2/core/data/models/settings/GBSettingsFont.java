/*
 * Font settings read from a JSON object. Absent keys give an empty name, size 0 and colour 0, and
 * applyFont skips size 0 and colour 0.
 */
package com.obvizo.v2.core.data.models.settings;

import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

public class GBSettingsFont {
	private final String mName;
	private final int mSize;
	private final int mColor;

	public GBSettingsFont(JSONObject font) {
		mName = font.optString("name");
		mSize = font.optInt("size");
		mColor = Settings.getColor(font, "color");
	}

	public String getName() { return mName; }

	public int getSize() { return mSize; }

	public int getColor() { return mColor; }
}
