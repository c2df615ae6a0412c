/*
 * Handles links in the app's own scheme by reopening SplashscreenActivity with the link as its
 * data, so the start screen picks the linked section.
 */
package com.obvizo.v2.core.data.links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;

public class GBLinksManager {
	private static final GBLinksManager sInstance = new GBLinksManager();

	public static GBLinksManager instance() { return sInstance; }

	public boolean processInternalLink(String url, GBLinkContextBundle bundle) {
		// Null and any other scheme, such as https, give false, and nothing is started.
		if ( url == null || !url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) )
			return false;
		Context context = bundle.getContext();
		context.startActivity(new Intent(context, SplashscreenActivity.class).setData(Uri.parse(url)));
		return true;
	}
}
