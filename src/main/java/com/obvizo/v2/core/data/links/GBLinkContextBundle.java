/*
 * Carries the Context that GBLinksManager starts activities from. The factory accepts a URL and a
 * section id but keeps only the context.
 */
package com.obvizo.v2.core.data.links;

import android.content.Context;

public class GBLinkContextBundle {
	private final Context mContext;

	private GBLinkContextBundle(Context context) {
		mContext = context;
	}

	public static GBLinkContextBundle createSectionContext(Context context, String url, String sectionId) {
		return new GBLinkContextBundle(context);
	}

	public Context getContext() { return mContext; }
}
