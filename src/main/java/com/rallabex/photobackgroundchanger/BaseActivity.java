package com.rallabex.photobackgroundchanger;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Shared base of the screens that load a picture for cropping.
 */
public class BaseActivity extends Activity {

	/** Longest side, in pixels, that a picture keeps after decoding. */
	static final int MAX_SIDE = 1024;

	/**
	 * Decodes the file at path scaled down by a power of two until its longer side is at most
	 * about MAX_SIDE pixels; returns null when the file can't be decoded.
	 */
	public Bitmap compressImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longer = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// For 4000 x 3000 the loop sees 4000, 2000, then 1000 ≤ 1024, giving sampleSize 4 and
		// about 1000 x 750. An undecodable file leaves outWidth at -1, which skips the loop.
		while (longer / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		// Fresh options, so this second decode reads pixels and not just bounds.
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
