/*
 * Turns URLs from the settings into images through the application's ContentResolver. A blank URL,
 * one that cannot be opened and data that cannot be decoded all give null. The drawable getter
 * returns null in that case, while getDefaultDrawableRecized falls back to a solid colour and
 * otherwise crops the image.
 */
package com.obvizo.v2.core.data.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * The images that settings URLs (android.resource, file or content) name.
 */
public class DataManager {
	private static final DataManager sInstance = new DataManager();

	public static DataManager instance() { return sInstance; }

	private static Bitmap decode(String url) {
		if ( !Utils.isStringValid(url) )
			return null;
		// Needs GBApplication.getInstance() to be set, that is, after Application.onCreate. A
		// failure to open throws FileNotFoundException, which the IOException catch covers.
		try ( InputStream in = GBApplication.getInstance().getContentResolver().openInputStream(Uri.parse(url)) ) {
			return BitmapFactory.decodeStream(in);
		} catch ( IOException e ) {
			return null;
		}
	}

	public Drawable getSettingsDrawable(String url) {
		Bitmap bitmap = decode(url);
		return bitmap == null ? null : new BitmapDrawable(GBApplication.getInstance().getResources(), bitmap);
	}

	public static Drawable getDefaultDrawableRecized(String url, int defaultColor, int x, int y, int width, int height) {
		Bitmap bitmap = decode(url);
		if ( bitmap == null )
			return new ColorDrawable(defaultColor);
		// Width and height are capped at what remains past x and y. For example, a 160×100 image
		// cropped at 0,0 to 200×88 gives 160×88. x and y must lie inside the image, or the width
		// or height reaches zero or less and createBitmap throws.
		bitmap = Bitmap.createBitmap(bitmap, x, y, Math.min(width, bitmap.getWidth() - x), Math.min(height, bitmap.getHeight() - y));
		return new BitmapDrawable(GBApplication.getInstance().getResources(), bitmap);
	}
}
