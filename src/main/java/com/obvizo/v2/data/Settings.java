/*
 * Every lookup starts at gbsettings.sections and goes through child(), which puts a fresh empty
 * object in place of any key that is missing or not an object, so chained lookups never meet null.
 * load must run first; before it, every getter reads an empty object and returns defaults. Colours
 * are parsed from strings, enums are matched by exact name, and subsections come from
 * subsections.items.
 */
package com.obvizo.v2.data;

import android.content.Context;
import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The app's per-section settings, read once from assets/settings.json. A missing section or key gives
 * the type's empty value.
 */
public class Settings {
	/**
	 * Starts empty, so getters called before load return defaults rather than failing on null.
	 */
	private static JSONObject sSettings = new JSONObject();

	public static void load(Context context) {
		try ( InputStream in = context.getAssets().open("settings.json") ) {
			// The "\\A" delimiter makes next() return the whole stream as one token. An empty file
			// throws NoSuchElementException, which this catch does not cover.
			sSettings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} catch ( IOException | JSONException e ) {
			// Both read and parse failures become unchecked exceptions.
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject child(JSONObject object, String key) {
		JSONObject child = object.optJSONObject(key);
		// The empty replacement is new on each call and never stored, so writing to it changes no
		// settings.
		return child == null ? new JSONObject() : child;
	}

	/**
	 * SplashscreenActivity takes the first of these keys as the default section.
	 */
	public static JSONObject getSections() { return child(child(sSettings, "gbsettings"), "sections"); }

	public static JSONObject getSection(String sectionId, String... path) {
		// For example, getSection("101", "navbar", "titlefont") reads
		// sections.101.navbar.titlefont.
		JSONObject object = child(getSections(), sectionId);
		for ( String key : path )
			object = child(object, key);
		return object;
	}

	public static int getColor(JSONObject object, String key) {
		String color = object.optString(key);
		// Missing or empty gives 0. "#1565C0" gives 0xFF1565C0, because a six-digit colour gets
		// full alpha. A string Color.parseColor cannot read throws IllegalArgumentException.
		return color.isEmpty() ? 0 : Color.parseColor(color);
	}

	private static <T extends Enum<T>> T getEnum(Class<T> type, String name) {
		try {
			// Matching is exact and case-sensitive, so "" or "live" gives null.
			return Enum.valueOf(type, name);
		} catch ( IllegalArgumentException e ) {
			return null;
		}
	}

	public static boolean getGbsettingsSectionsDisablenotificationplayer(String sectionId) {
		return getSection(sectionId).optBoolean("disablenotificationplayer");
	}

	public static boolean getGbsettingsSectionsLivenobufferwhenstopped(String sectionId) {
		return getSection(sectionId).optBoolean("livenobufferwhenstopped");
	}

	public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId) {
		// null unless the type is exactly LIVE or MUSIC.
		return getEnum(SettingsConstants.ModuleType.class, getSection(sectionId).optString("type"));
	}

	public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(String sectionId) {
		return getEnum(SettingsConstants.CategoryTemplate.class, getSection(sectionId, "categories").optString("template"));
	}

	public static boolean getGbsettingsSectionsSubsectionsEnabled(String sectionId) {
		return getSection(sectionId, "subsections").optBoolean("enabled");
	}

	private static JSONArray getSubsections(String sectionId) {
		JSONArray items = getSection(sectionId, "subsections").optJSONArray("items");
		// A missing list becomes an empty array, so the count is 0.
		return items == null ? new JSONArray() : items;
	}

	public static int getGbsettingsSectionsSubsectionsCount(String sectionId) {
		return getSubsections(sectionId).length();
	}

	public static String getGbsettingsSectionsSubsectionsTitle(String sectionId, int index) {
		// An index outside the list, such as -1, or an entry that is not an object gives "".
		JSONObject subsection = getSubsections(sectionId).optJSONObject(index);
		return subsection == null ? "" : subsection.optString("title");
	}
}
