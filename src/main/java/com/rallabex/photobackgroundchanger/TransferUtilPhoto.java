/*
 * Holds background, blurred background and foreground bitmaps in process-wide static fields, each
 * starting null.
 */
package com.rallabex.photobackgroundchanger;

import android.graphics.Bitmap;

public class TransferUtilPhoto{
	public static Bitmap background = null;
	public static Bitmap blurBackground = null;
	public static Bitmap foreground = null;
}
