package com.branerix.photoeditor.utils;

/**
 * Pixel helpers shared by the effects.
 */
public class Snippet {

	/**
	 * Box blur of packed ARGB pixels: each channel becomes the mean over the (2 * radius + 1)
	 * square around the pixel, clipped at the picture's edges, done as a horizontal then a
	 * vertical pass. A radius below 1 returns an unchanged copy.
	 */
	public static int[] GetBlurredBitmap(int[] pixels, int radius, int width, int height) {
		if (radius < 1) {
			return pixels.clone();
		}
		// Rows first: within a row neighbours are 1 apart and rows are width apart. The second
		// pass swaps the two, so it treats columns as lines.
		int[] pass = blurPass(pixels, radius, width, height, 1, width);
		return blurPass(pass, radius, height, width, width, 1);
	}

	/**
	 * Blurs along lines of length pixels each, step apart within a line and lineStep apart between
	 * lines, with a running sum per channel.
	 */
	private static int[] blurPass(int[] in, int radius, int length, int lines, int step,
			int lineStep) {
		int[] out = new int[in.length];
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			long a = 0, r = 0, g = 0, b = 0;
			int count = 0;
			// Preloads the first radius pixels. The loop below adds pixel i + radius before
			// writing pixel i, so the window is complete at i = 0.
			for (int i = 0; i < Math.min(radius, length); i++) {
				int p = in[base + i * step];
				// p >>> 24 keeps alpha unsigned, where p >> 24 would make opaque pixels negative.
				a += p >>> 24; r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
				count++;
			}
			for (int i = 0; i < length; i++) {
				int enter = i + radius;
				if (enter < length) {
					int p = in[base + enter * step];
					a += p >>> 24; r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
					count++;
				}
				int leave = i - radius - 1;
				if (leave >= 0) {
					int p = in[base + leave * step];
					a -= p >>> 24; r -= (p >> 16) & 0xFF; g -= (p >> 8) & 0xFF; b -= p & 0xFF;
					count--;
				}
				// count is never zero because pixel i is always in its own window. Means truncate:
				// radius 1 over 0, 3, 6 gives 1, 3, 4.
				out[base + i * step] = (int) (a / count) << 24 | (int) (r / count) << 16
						| (int) (g / count) << 8 | (int) (b / count);
			}
		}
		return out;
	}
}
