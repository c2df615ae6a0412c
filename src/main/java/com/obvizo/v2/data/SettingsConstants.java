/*
 * Enum values that settings strings must match by exact name.
 */
package com.obvizo.v2.data;

public class SettingsConstants {
	public enum ModuleType {
		LIVE, MUSIC
	}

	public enum CategoryTemplate {
		CIRCLEBAND, DROPDOWN, TABS
	}
}
