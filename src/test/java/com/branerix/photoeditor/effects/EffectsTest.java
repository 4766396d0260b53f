/*
 * Checks Effects' colour adjustments and sharpening against pixel values worked out by hand, run
 * under Robolectric so Bitmap and Color behave as on a device. adjusted paints one ARGB_8888
 * pixel, passes it through Effects.getBitmap and reads it back, and assertColor compares the
 * result with an opaque expected colour, allowing one step per channel. Sharpening is checked
 * directly on ARGB int arrays.
 */
package com.branerix.photoeditor.effects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

	/** The pixel color after the adjustment, as Apply writes it. */
	static int adjusted(int color, int type, float value) {
		Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		pixel.eraseColor(color);
		// getBitmap takes the value before the type, the reverse of this helper's parameter order.
		return Effects.getBitmap(pixel, value, type).getPixel(0, 0);
	}

	/** Equal within one step per channel (the colour filter rounds). */
	static void assertColor(int r, int g, int b, int actual) {
		assertEquals(255, Color.alpha(actual));
		assertEquals(r, Color.red(actual), 1);
		assertEquals(g, Color.green(actual), 1);
		assertEquals(b, Color.blue(actual), 1);
	}

	@Test
	public void adjustColorOnKnownPixels() {
		int pixel = Color.rgb(100, 50, 20);
		assertColor(130, 80, 50, adjusted(pixel, Effects.BRIGHTNESS, 30));
		// Blue would be 20 - 30 = -10, so the channel clamps at 0.
		assertColor(70, 20, 0, adjusted(pixel, Effects.BRIGHTNESS, -30));
		// (64 + 192) / 128: twice the contrast; 64 leaves the picture as it is
		assertColor(200, 100, 40, adjusted(pixel, Effects.CONTRAST, 192));
		assertColor(100, 50, 20, adjusted(pixel, Effects.CONTRAST, 64));
		assertColor(155, 205, 235, adjusted(pixel, Effects.INVERT, 0));
		assertEquals(Color.BLACK, adjusted(Color.WHITE, Effects.INVERT, 0));
		// half a turn takes red to cyan at red's luminance
		assertColor(0, 109, 109, adjusted(Color.RED, Effects.HUE, 180));
		assertColor(255, 0, 0, adjusted(Color.RED, Effects.HUE, 0));
	}

	@Test
	public void applySharpeningAddsTheDifferenceToTheBlurClamped() {
		int[] original = { 0xff323232, 0xff323232, 0x80c8c8c8, 0xffc8c8c8 };
		int[] blurred = { 0xff323232, 0xff646464, 0xff969696, 0xffc8c8c8 };
		// The blurred array comes first. Each channel becomes 2 × original − blurred, clamped to
		// 0..255, and the alpha is kept from the original: 2×50−100 = 0, 2×200−150 = 250 at alpha
		// 0x80, and pixels equal in both arrays stay unchanged.
		assertArrayEquals(new int[] { 0xff323232, 0xff000000, 0x80fafafa, 0xffc8c8c8 },
				Effects.applySharpening(blurred, original));
		// Per channel: 2×32−64 = 0, 2×224−192 = 256 clamped to 255, and 2×24−32 = 16.
		assertArrayEquals(new int[] { 0xff00ff10 }, Effects.applySharpening(new int[] { 0xff40c020 },
				new int[] { 0xff20e018 }));
	}
}
