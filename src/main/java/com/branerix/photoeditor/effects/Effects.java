/*
 * Applies photo-editor adjustments in two ways: Java ColorMatrix filters drawn through a Paint,
 * and pixel-array operations run in a native library loaded when the class first initializes.
 * getBitmap picks a matrix by type code through adjustColor and draws the source into a fresh
 * ARGB_8888 bitmap. The blur and sharpen paths copy the bitmap, read its pixels into int arrays
 * and blur them with Snippet.GetBlurredBitmap. For sharpening, native code then merges the blurred
 * and original pixels before the result is written back to the copy. The AsyncTask variants do the
 * same work on a worker thread, show and dismiss a dialog through Adustment, and block until the
 * task finishes.
 */
package com.branerix.photoeditor.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.branerix.photoeditor.utils.Snippet;
import com.rallabex.photobackgroundchanger.Adustment;

public class Effects {

    /**
     * Type codes read by adjustColor. Only SATURATION, BRIGHTNESS, CONTRAST, INVERT and HUE have a
     * case there, so BLUR, SHARPNESS and OPACITY yield an identity filter.
     */
    public static final int BLUR = 3;
    public static final int BRIGHTNESS = 4;
    public static final int CONTRAST = 5;
    public static final int HUE = 7;
    public static final int INVERT = 6;
    public static final int SATURATION = 1;
    public static final int SHARPNESS = 2;
    public static final int OPACITY = 8;

    static {
        // Runs on first use of the class, before any native method below can be called; if the
        // library cannot be found, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("picEditor");
    }

    private static double[] DELTA_INDEX;

    static {
        // Rising lookup table indexed by adjustContrast with a clamped value from 1 to 100. Entry
        // 0 is 0 and entry 50 is 1.0, and its 101 entries keep index 100 in range.
        DELTA_INDEX = new double[]{
                0, 0.01, 0.02, 0.04, 0.05, 0.06, 0.07, 0.08, 0.1, 0.11,
                0.12, 0.14, 0.15, 0.16, 0.17, 0.18, 0.2, 0.21, 0.22, 0.24,
                0.25, 0.27, 0.28, 0.3, 0.32, 0.34, 0.36, 0.38, 0.4, 0.42,
                0.44, 0.46, 0.48, 0.5, 0.53, 0.56, 0.59, 0.62, 0.65, 0.68,
                0.71, 0.74, 0.77, 0.8, 0.83, 0.86, 0.89, 0.92, 0.95, 0.98,
                1.0, 1.06, 1.12, 1.18, 1.24, 1.3, 1.36, 1.42, 1.48, 1.54,
                1.6, 1.66, 1.72, 1.78, 1.84, 1.9, 1.96, 2.0, 2.12, 2.25, 2.37,
                2.5, 2.62, 2.75, 2.87, 3.0, 3.2, 3.4, 3.6, 3.8, 4.0, 4.3, 4.7,
                4.9, 5.0, 5.5, 6.0, 6.5, 6.8, 7.0, 7.3, 7.5, 7.8, 8.0, 8.4, 8.7,
                9.0, 9.4, 9.6, 9.8, 10.0};
    }


    protected static float cleanValue(float p_val, float p_limit) {


        // Clamps to the symmetric range from -p_limit to p_limit: with limit 180, 250 becomes 180
        // and -200 becomes -180.
        return Math.min(p_limit, Math.max(-p_limit, p_val));
    }

    private static void adjustHue(ColorMatrix cm, float value) {

        // Maps degrees in the range -180 to 180 to radians. For 90 the angle is pi/2, so cos is 0,
        // sin is 1, and the first red coefficient becomes lumR - lumR = 0; zero leaves cm
        // untouched.
        float v = cleanValue(value, 180f) / 180f * (float) Math.PI;
        if (v != 0) {
            float cosVal = (float) Math.cos(v);
            float sinVal = (float) Math.sin(v);
            // These weights sum to 1, and each color row below then sums to 1 for any angle, so
            // gray pixels keep their value under the rotation.
            float lumR = 0.213f;
            float lumG = 0.715f;
            float lumB = 0.072f;
            float[] mat = new float[]
                    {
                            lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
                            lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.14f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
                            lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0,
                            0, 0, 0, 1, 0,
                            0, 0, 0, 0, 1
                    };


            // postConcat applies this rotation after whatever cm already holds.
            cm.postConcat(new ColorMatrix(mat));
        }


    }

    Bitmap setSaturation(Bitmap bmp) {
        // Holds the bitmap's monitor while reading it, so other code synchronizing on the same
        // bitmap waits until the copy is drawn.
        synchronized (bmp) {
            ColorMatrix colorMatrix = new ColorMatrix();
            ColorMatrixColorFilter cmFilter = new ColorMatrixColorFilter(colorMatrix);
            Paint cmPaint = new Paint();
            cmPaint.setColorFilter(cmFilter);
            Bitmap canvasBitmap = Bitmap.createBitmap(bmp.getWidth(),
                    bmp.getHeight(), Bitmap.Config.ARGB_8888);
            // Saturation 0 turns every pixel gray, so the returned bitmap is a grayscale copy of
            // the same size, and the source is only read.
            colorMatrix.setSaturation(0);
            Canvas cv = new Canvas(canvasBitmap);
            cmFilter = new ColorMatrixColorFilter(colorMatrix);
            cmPaint.setColorFilter(cmFilter);
            cv.drawBitmap(bmp, 0, 0, cmPaint);
            return canvasBitmap;
        }
    }

    public static ColorFilter adjustColor(int type, float value) {
        ColorMatrix cm = new ColorMatrix();
        switch (type) {

            case SATURATION:
                // Ignores value: this case always desaturates fully, the same as setSaturation.
                cm.setSaturation(0);
                break;
            case BRIGHTNESS:
                adjustBrightness(cm, value);
                break;
            case CONTRAST:
                SET_CONTRAST(cm, value);
                break;
            case INVERT:
                invert(cm);
                break;
            case HUE:
                adjustHue(cm, value);
                break;

            // Unhandled codes leave cm as the identity, so the filter passes colors through
            // unchanged.
            default:
        }

        return new ColorMatrixColorFilter(cm);

    }

    private static void adjustBrightness(ColorMatrix cm, float value) {

        if (value != 0) {
            // Adds value to red, green and blue in 0–255 units and keeps alpha. With value 20, a
            // red of 100 becomes 120, and results above 255 are clamped when the filter draws.
            float[] mat = new float[]
                    {
                            1, 0, 0, 0, value,
                            0, 1, 0, 0, value,
                            0, 0, 1, 0, value,
                            0, 0, 0, 1, 0,
                            0, 0, 0, 0, 1
                    };
            cm.postConcat(new ColorMatrix(mat));
        }
    }

    private static void invert(ColorMatrix cm) {

        // Each color becomes alpha minus itself, and alpha is copied unchanged. For an opaque
        // pixel, a red of 55 turns into 200.
        cm.postConcat(new ColorMatrix           (
                new float[]
                        {
                                -1, 0, 0, 1, 0,
                                0, -1, 0, 1, 0,
                                0, 0, -1, 1, 0,
                                0, 0, 0, 1, 0
                        }
        ));

    }


    /**
     * Implemented in the picEditor library and take packed ARGB ints in the row layout that
     * Bitmap.getPixels fills. The overloads taking r, g, b pass three ints in place of the first
     * array. Of these, only applySharpening is called here, with the blurred pixels first and the
     * original pixels second.
     */
    public static native int[] applyLinearDodge(int pixels[], int pixels1[]);

    public static native int[] applyBrightness(int[] pixels, float value);

    public static native int[] applyInvert(int[] pixels);

    public static native int[] applyMultiply(int[] pixels, int[] pixels1);

    public static native int[] applyHardLight(int[] pixels, int[] pixels1);

    public static native int[] applySoftlight(int[] pixels, int[] pixels1);

    public static native int[] applySoftlight(int r, int g, int b, int[] pixels2);

    public static native int[] applyMultiply(int r, int g, int b, int[] pixels2);

    public static native int[] applyLinearLight(int pixels[], int pixels1[]);

    public static native int[] applyPinLight(int pixels[], int pixels1[]);

    public static native int[] applyOverlay(int pixels[], int pixels1[]);

    public static native int[] applyOverlay(int r, int g, int b, int pixels1[]);

    public static native int[] applySubtract(int pixels[], int pixels1[]);

    public static native int[] applyColor(int r, int g, int b, int pixels1[]);

    public static native int[] applyColor(int pixels[], int pixels1[]);


    public static native int[] applyContrast(int[] pixels, float value);

    public static native int[] applySaturation(int[] pixels);

    public static native int[] applyHue(int[] pixels, float value);

    public static native int[] applySharpening(int pixels[], int pixels2[]);

    public static void SET_CONTRAST(ColorMatrix cm, float progress) {
        // Maps progress to a gain around 64: 64 gives 1.0 (no change), 0 gives 0.5 and -64 gives
        // 0, which turns every color black.
        float contrast = (float) ((64 + progress) / 128.0);
        ColorMatrix cm1 = new ColorMatrix();
        cm1.set(new float[]{
                contrast, 0, 0, 0, 0,
                0, contrast, 0, 0, 0,
                0, 0, contrast, 0, 0,
                0, 0, 0, 1, 0});
        // set replaces all of cm, so anything concatenated before is discarded. With no offset
        // column, the gain scales colors toward black.
        cm.set(new float[]{
                contrast, 0, 0, 0, 0,
                0, contrast, 0, 0, 0,
                0, 0, contrast, 0, 0,
                0, 0, 0, 1, 0});
    }

    private static void adjustContrast(ColorMatrix cm, int value) {

        // Clamps to the range -100 to 100 and casts to int; zero leaves cm unchanged.
        int v = (int) cleanValue(value, 100);
        if (v != 0) {
            float x;
            float mul = 127.0f;
            if (v < 0) {
                x = v / 100 * 127 + 127;
            } else {
                x = v % (float) 1;
                if (x == 0) {
                    // Direct table lookup: v = 50 gives 1.0, so the step below makes x = 1.0 * 127
                    // + 127 = 254.
                    x = (float) DELTA_INDEX[v];
                } else {
                    x = (float) DELTA_INDEX[v] * (1 - x) + (float) DELTA_INDEX[v + 1] * x; // use linear interpolation for more granularity.
                }
                x = x * mul + mul;
            }
            // With x = 254, the gain is 254 / 127 = 2 and the offset is 0.5 * (127 - 254) = -63.5,
            // so a red of 100 becomes 136.5.
            float[] mat = new float[]
                    {
                            x / mul, 0, 0, 0, 0.5f * (mul - x),
                            0, x / mul, 0, 0, 0.5f * (mul - x),
                            0, 0, x / mul, 0, 0.5f * (mul - x),
                            0, 0, 0, 1, 0,
                            0, 0, 0, 0, 1
                    };
            cm.postConcat(new ColorMatrix(mat));
        }


    }

    public static Bitmap applyShapening(Bitmap bmp, int radius, Context context) {
        // Works on a mutable ARGB_8888 copy, so bmp itself is only read.
        Bitmap toReturn = bmp.copy(Bitmap.Config.ARGB_8888, true);
        int BmpArray[] = new int[bmp.getWidth() * bmp.getHeight()];
        int BmpArrayCopy[] = new int[bmp.getWidth() * bmp.getHeight()];
        // Both arrays use width as the row stride and hold the image row by row; the second keeps
        // the unblurred pixels for the native merge.
        bmp.getPixels(BmpArray, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        bmp.getPixels(BmpArrayCopy, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        BmpArray = Snippet.GetBlurredBitmap(BmpArray, radius, bmp.getWidth(), bmp.getHeight());
        // Merges blurred and original pixels natively; the returned array is then written into the
        // copy with the same stride.
        BmpArray = applySharpening(BmpArray, BmpArrayCopy);
        toReturn.setPixels(BmpArray, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return toReturn;

    }

    public static Bitmap applyBlur(Bitmap bmp, int radius, Context context) {
        // Same steps as the sharpening path without the native merge: the blurred pixels go
        // straight into the copy.
        Bitmap toReturn = bmp.copy(Bitmap.Config.ARGB_8888, true);
        int BmpArray[] = new int[bmp.getWidth() * bmp.getHeight()];
        int BmpArrayCopy[] = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(BmpArray, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        bmp.getPixels(BmpArrayCopy, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        BmpArray = Snippet.GetBlurredBitmap(BmpArray, radius, bmp.getWidth(), bmp.getHeight());
        toReturn.setPixels(BmpArray, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return toReturn;
    }

    /**
     * Waits for the background task before returning, so the copy already holds the sharpened
     * pixels.
     */
    public static Bitmap applyShapening(final Bitmap bmp, final int radius) {
        final Bitmap toReturn = bmp.copy(Bitmap.Config.ARGB_8888, true);
        // onPreExecute runs on the thread calling execute, doInBackground on a worker thread, and
        // onPostExecute is posted to the main thread after the work ends.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Posted to the main thread, so if the caller is the main thread blocked in get,
                // the dialog closes only after this method has returned.
                Adustment.Dismiss();

            }

            @Override
            protected Void doInBackground(Void... params) {
                int BmpArray[] = new int[bmp.getWidth() * bmp.getHeight()];
                int BmpArrayCopy[] = new int[bmp.getWidth() * bmp.getHeight()];
                bmp.getPixels(BmpArray, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
                bmp.getPixels(BmpArrayCopy, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
                BmpArray = Snippet.GetBlurredBitmap(BmpArray, radius, bmp.getWidth(), bmp.getHeight());
                BmpArray = applySharpening(BmpArray, BmpArrayCopy);
                // Writes into toReturn from the worker thread; the caller reads it only after get
                // returns.
                toReturn.setPixels(BmpArray, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Adustment.ShowDialog();

            }
        }.execute();
        try {
            // Blocks the calling thread until doInBackground finishes. On interruption or a
            // failure inside the task, the trace is printed and the copy is returned with whatever
            // pixels it holds.
            task.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toReturn;
    }

    /**
     * Like the sharpening variant above, this waits for the background task, so the returned
     * bitmap already holds the blurred pixels.
     */
    public static Bitmap applyBlur(final Bitmap bmp, final int radius) {
        final Bitmap toReturn = bmp.copy(Bitmap.Config.ARGB_8888, true);
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shows the dialog before the worker starts; Dismiss in onPostExecute closes it.
                Adustment.ShowDialog();
            }

            @Override
            protected Void doInBackground(Void... params) {
                int BmpArray[] = new int[bmp.getWidth() * bmp.getHeight()];
                int BmpArrayCopy[] = new int[bmp.getWidth() * bmp.getHeight()];
                bmp.getPixels(BmpArray, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
                bmp.getPixels(BmpArrayCopy, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
                BmpArray = Snippet.GetBlurredBitmap(BmpArray, radius, bmp.getWidth(), bmp.getHeight());
                toReturn.setPixels(BmpArray, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Adustment.Dismiss();

            }

        }.execute();
        try {
            // Same wait as in the sharpening variant: failures are printed and the copy is
            // returned as it stands.
            task.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toReturn;
    }


    public static Bitmap getBitmap(Bitmap sourceBitmap, float value, int type) {
        // The result has the source's size and is drawn at 0,0 through the filter from
        // adjustColor, leaving the source unchanged. Only the BRIGHTNESS, CONTRAST and HUE cases
        // read value.
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(adjustColor(type, value));
        Rect rect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        Rect destrect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        return resultBitmap;
    }
}
