/*
 * Exercises the Adustment screen on small synthetic layers. start puts into TransferUtilPhoto a
 * solid 64x64 background, a transparent foreground with a red square in its middle and an 8x8 dark
 * grey backdrop, then builds the activity. The helpers send real touch sequences: touch is a down
 * and an up at one point, tapItem touches a child of the adjustment list, and applyToSelectedLayer
 * picks an adjustment, drags its seek bar and applies it. Before applying, it redraws the layer
 * through the preview ImageView's colour filter, so the applied layer can be compared with what
 * was previewed. Other tests cover stickers, saving and sharing a PNG, a failed save, and blur and
 * sharpen.
 */
package com.rallabex.photobackgroundchanger;

import static com.rallabex.photobackgroundchanger.ChooseBckgrndImgTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.branerix.photoeditor.effects.Effects;
import com.quaravio.newcollage.CollageViewMaker;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdustmentTest {
	Adustment activity;

	@Before
	public void start() {
		TransferUtilPhoto.background = solid(64, 64, Color.rgb(100, 120, 140));
		TransferUtilPhoto.foreground = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		TransferUtilPhoto.foreground.eraseColor(Color.TRANSPARENT);
		// The red square covers 16..48 on both axes, so pixel (32, 32) is red and the corners stay
		// transparent.
		new Canvas(TransferUtilPhoto.foreground).drawRect(16, 16, 48, 48, paint(Color.RED));
		TransferUtilPhoto.blurBackground = solid(8, 8, Color.DKGRAY);
		activity = Robolectric.buildActivity(Adustment.class).setup().get();
		idle();
	}

	static Bitmap solid(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	static Paint paint(int color) {
		Paint p = new Paint();
		p.setColor(color);
		return p;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** A finger put down and lifted at (x, y) of the view. */
	static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
	}

	void tapItem(int position) {
		HorizontalListView hrz = (HorizontalListView) activity.findViewById(R.id.hrz_adjustment);
		View item = hrz.getChildAt(position);
		// The touch lands 5 px inside the child's top-left corner, in the list's own coordinates,
		// so it hits that item and not the divider.
		touch(hrz, item.getLeft() + 5, item.getTop() + 5);
		idle();
	}

	/**
	 * Picks an adjustment for the selected layer, drags its seek bar to 80% and applies it: the
	 * layer must then hold what the preview's filter showed.
	 */
	void applyToSelectedLayer(int item) {
		activity.findViewById(R.id.Adjustmenttv).performClick();
		idle();
		tapItem(item);
		SeekBar bar = (SeekBar) activity.findViewById(R.id.seekbar_adjustment);
		// One touch at 80% of the bar's width moves the progress there. The down and the up come
		// at the same point.
		touch(bar, bar.getWidth() * 0.8f, bar.getHeight() / 2f);
		// Selection 0 stands for the background layer here; any other value makes the helper use
		// the foreground.
		boolean back = activity.selected == 0;
		Bitmap before = back ? TransferUtilPhoto.background : TransferUtilPhoto.foreground;
		Bitmap previewed = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		Paint filter = new Paint();
		filter.setColorFilter(((ImageView) activity.findViewById(back ? R.id.imageView_background
				: R.id.imageView_foreground)).getColorFilter());
		// previewed is the unchanged layer drawn with the filter the preview view holds.
		// assertNotEquals proves that the adjustment changed the centre pixel, and the final
		// assert requires the applied layer to match the preview exactly.
		new Canvas(previewed).drawBitmap(before, 0, 0, filter);
		activity.findViewById(R.id.applyRL).performClick();
		assertNotEquals(before.getPixel(32, 32), previewed.getPixel(32, 32));
		assertEquals(previewed.getPixel(32, 32),
				(back ? TransferUtilPhoto.background : TransferUtilPhoto.foreground).getPixel(32, 32));
	}

	@Test
	public void appliedBrightnessIsThePreviewedOne() {
		applyToSelectedLayer(0);
		int p = TransferUtilPhoto.background.getPixel(32, 32);
		// Brightness lifts every channel by the same amount. If red goes from 100 to 130, for
		// example, the pixel must be (130, 150, 170).
		int lift = Color.red(p) - 100;
		assertTrue(lift > 0);
		assertEquals(Color.rgb(100 + lift, 120 + lift, 140 + lift), p);
	}

	@Test
	public void appliedContrastOnBackgroundIsThePreviewedOne() {
		applyToSelectedLayer(1);
	}

	@Test
	public void appliedHueIsThePreviewedOne() {
		applyToSelectedLayer(3);
	}

	@Test
	public void appliedHueOnForegroundIsThePreviewedOne() {
		// frgrndd switches the selection to the foreground, whose centre pixel is red, so the hue
		// turn has something to change.
		activity.findViewById(R.id.frgrndd).performClick();
		applyToSelectedLayer(3);
	}

	@Test
	public void stickerJoinsCollageAndDeleteRemovesTouchedOne() {
		activity.findViewById(R.id.Stickertv).performClick();
		idle();
		tapItem(0);
		CollageViewMaker collage = (CollageViewMaker) activity.findViewById(R.id.collageview_foreground);
		assertEquals(1, collage.getSize());
		// This touch selects the sticker under (200, 200), and delete must remove it, leaving the
		// collage empty.
		touch(collage, 200, 200);
		activity.findViewById(R.id.delete_adjustment).performClick();
		assertEquals(0, collage.getSize());
	}

	@Test
	public void saveWritesComposedPngAndSharesIt() throws Exception {
		View mid = activity.findViewById(R.id.rlMid);
		Bitmap composed = Bitmap.createBitmap(mid.getWidth(), mid.getHeight(), Bitmap.Config.ARGB_8888);
		mid.draw(new Canvas(composed));
		// The red foreground square is drawn over the background at the centre of the middle view,
		// so the saved PNG must show the composed picture, not a single layer.
		assertEquals(Color.RED, composed.getPixel(mid.getWidth() / 2, mid.getHeight() / 2));
		activity.findViewById(R.id.Savetv).performClick();
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		File[] saved = new File(Environment.getExternalStorageDirectory(),
				"Pictures/PhotoBackgroundChanger").listFiles();
		assertEquals(1, saved.length);
		// The name is four digits followed by five underscore-and-two-digit groups, ending in
		// .png.
		assertTrue(saved[0].getName().matches("\\d{4}(_\\d\\d){5}\\.png"));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		// The decoded PNG must equal, pixel for pixel, the view rendered before saving.
		assertTrue(png.sameAs(composed));

		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(Uri.fromFile(saved[0]), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void failedSaveSaysSoAndOffersNoShare() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/PhotoBackgroundChanger");
		// A plain file is created where the output folder should be, so the folder cannot be made
		// and the save must fail.
		folder.getParentFile().mkdirs();
		folder.createNewFile();
		activity.findViewById(R.id.Savetv).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Picture could not be saved!", ShadowToast.getTextOfLatestToast());
		// There is exactly one toast, and the latest alert dialog is not showing, so no share
		// prompt was left open.
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void blurAndSharpenReturnFilledBitmaps() {
		// The row is 50, 50, 200, 200. A radius 1 blur gives (50+50+200)/3 = 100 and
		// (50+200+200)/3 = 150. Sharpening then gives 2×50−100 = 0 and 2×200−150 = 250.
		Bitmap edge = solid(4, 1, Color.rgb(50, 50, 50));
		edge.setPixel(2, 0, Color.rgb(200, 200, 200));
		edge.setPixel(3, 0, Color.rgb(200, 200, 200));
		Bitmap blurred = Effects.applyBlur(edge, 1);
		assertEquals(Color.rgb(100, 100, 100), blurred.getPixel(1, 0));
		assertEquals(Color.rgb(150, 150, 150), blurred.getPixel(2, 0));
		Bitmap sharpened = Effects.applyShapening(edge, 1);
		assertEquals(Color.rgb(0, 0, 0), sharpened.getPixel(1, 0));
		assertEquals(Color.rgb(250, 250, 250), sharpened.getPixel(2, 0));
		idle();
	}
}
