/*
 * Opens a URL in a Custom Tab whose toolbar takes the section's navbar background colour.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;

import com.obvizo.v2.core.common.navbar.NavbarSettings;

public class IntentUtils {
	public static void startCustomBrowser(Activity activity, String url, String sectionId) {
		// A section without that colour passes 0 as the toolbar colour.
		new CustomTabsIntent.Builder().setToolbarColor(NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId)).build()
				.launchUrl(activity, Uri.parse(url));
	}
}
