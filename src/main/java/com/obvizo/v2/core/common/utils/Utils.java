/*
 * Tells whether a string is non-null and holds something besides whitespace.
 */
package com.obvizo.v2.core.common.utils;

public class Utils {
	public static boolean isStringValid(String string) {
		return string != null && !string.trim().isEmpty();
	}
}
