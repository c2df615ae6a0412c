package com.obvizo.v2.core.common.music.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Album art by URL. An image that is not cached yet is loaded in the background, for the next update.
 */
public class AlbumArtCache {
	private static final AlbumArtCache sInstance = new AlbumArtCache();

	private final Map<String, Bitmap> mCache = new ConcurrentHashMap<>();
	private final Set<String> mLoading = ConcurrentHashMap.newKeySet();

	public static AlbumArtCache getInstance() { return sInstance; }

	public Bitmap getBigImage(String artUrl) {
		Bitmap art = mCache.get(artUrl);
		if ( art == null && mLoading.add(artUrl) ) {
			new Thread(() -> {
				try ( InputStream in = new URL(artUrl).openStream() ) {
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					if ( bitmap != null )
						mCache.put(artUrl, bitmap);
				} catch ( IOException e ) {
					// the placeholder stays
				}
				mLoading.remove(artUrl);
			}).start();
		}
		return art;
	}
}
