package com.rallabex.photobackgroundchanger;

import android.graphics.Bitmap;

import com.branerix.photoeditor.utils.Snippet;

/**
 * Blurred copies of pictures for the screens' backdrops.
 */
public class BlurredBitmap {

	/** Returns a blurred ARGB_8888 copy of bitmap; the bitmap itself is left as it is. */
	public static Bitmap GetBlurredBitmap(Bitmap bitmap, int radius) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// getPixels gives unpremultiplied ARGB ints, so colour and alpha are averaged separately.
		// The result is ARGB_8888 whatever the input config.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		blurred.setPixels(Snippet.GetBlurredBitmap(pixels, radius, width, height), 0, width, 0, 0,
				width, height);
		return blurred;
	}
}
