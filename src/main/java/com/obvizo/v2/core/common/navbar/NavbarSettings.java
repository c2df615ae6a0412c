/*
 * Reads a section's navbar appearance from the settings. Every getter goes through navbar(), which
 * puts "navbar" in front of the given keys and walks them with Settings.getSection. A missing
 * level therefore becomes an empty object, and the getters return 0, false, "" or wrappers built
 * from empty JSON. Colours are parsed by Settings.getColor, other values by JSONObject's opt
 * methods.
 */
package com.obvizo.v2.core.common.navbar;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

public class NavbarSettings {
	/**
	 * For example, navbar("101", "actionbutton", "titlefont") walks sections, 101, navbar,
	 * actionbutton, titlefont.
	 */
	private static JSONObject navbar(String sectionId, String... path) {
		String[] keys = new String[path.length + 1];
		keys[0] = "navbar";
		System.arraycopy(path, 0, keys, 1, path.length);
		return Settings.getSection(sectionId, keys);
	}

	public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionId) {
		// A missing colour gives 0, fully transparent. IntentUtils also uses this value as the
		// toolbar colour.
		return Settings.getColor(navbar(sectionId), "backgroundcolor");
	}

	public static GBSettingsGradient getGbsettingsSectionsNavbarBackgroundcolorgradient(String sectionId) {
		return new GBSettingsGradient(navbar(sectionId, "backgroundcolorgradient"));
	}

	public static int getGbsettingsSectionsNavbarEffect(String sectionId) {
		// 0 when the key is absent.
		return navbar(sectionId).optInt("effect");
	}

	public static GBSettingsFont getGbsettingsSectionsNavbarTitlefont(String sectionId) {
		return new GBSettingsFont(navbar(sectionId, "titlefont"));
	}

	public static GBSettingsGradient getGbsettingsSectionsNavbarTitlefontColorgradient(String sectionId) {
		// The colour gradient sits inside the title font object, not directly under navbar.
		return new GBSettingsGradient(navbar(sectionId, "titlefont", "colorgradient"));
	}

	public static String getGbsettingsSectionsNavbarTitleimageImageUrl(String sectionId) {
		return navbar(sectionId, "titleimage").optString("imageUrl");
	}

	public static boolean getGbsettingsSectionsNavbarShowTitle(String sectionId) {
		// false when the key is absent.
		return navbar(sectionId).optBoolean("showTitle");
	}

	public static String getGbsettingsSectionsNavbarTitle(String sectionId) {
		return navbar(sectionId).optString("title");
	}

	public static String getGbsettingsSectionsNavbarBaseline(String sectionId) {
		return navbar(sectionId).optString("baseline");
	}

	public static GBSettingsFont getGbsettingsSectionsNavbarBaselineFont(String sectionId) {
		return new GBSettingsFont(navbar(sectionId, "baselineFont"));
	}

	public static String getGbsettingsSectionsNavbarActionbuttonTitle(String sectionId) {
		return navbar(sectionId, "actionbutton").optString("title");
	}

	public static GBSettingsFont getGbsettingsSectionsNavbarActionbuttonTitlefont(String sectionId) {
		return new GBSettingsFont(navbar(sectionId, "actionbutton", "titlefont"));
	}

	public static String getGbsettingsSectionsNavbarActionbuttonUrl(String sectionId) {
		return navbar(sectionId, "actionbutton").optString("url");
	}

	public static int getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(String sectionId) {
		return Settings.getColor(navbar(sectionId, "actionbutton"), "backgroundcolor");
	}

	public static String getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(String sectionId) {
		return navbar(sectionId, "effectbackgroundimage").optString("imageUrl");
	}

	public static int getGbsettingsSectionsNavbarBorderheight(String sectionId) {
		return navbar(sectionId).optInt("borderheight");
	}

	public static int getGbsettingsSectionsNavbarBorderColor(String sectionId) {
		// The border colour sits in a nested border object, while borderheight is read directly
		// from navbar.
		return Settings.getColor(navbar(sectionId, "border"), "color");
	}
}
