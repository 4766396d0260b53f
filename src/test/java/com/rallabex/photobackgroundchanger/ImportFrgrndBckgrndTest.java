/*
 * Tests ImportFrgrnd_Bckgrnd, where a 48x48 blue cut-out sits in a CollageViewMaker over a
 * DrawView2 that shows a 100x100 red background. setUp fills TransferUtilPhoto, builds the
 * activity and stores the collage's window position in at. win shifts collage coordinates by that
 * position, so events sent to the decor view arrive where a finger would. ev builds multi-pointer
 * events, twoFingers plays a pinch in four steps, and drawn renders a view for pixel checks. The
 * tests cover dragging, pinching and rotating, zooming the background, importing through
 * ShowImage, and handing both layers to Adustment.
 */
package com.rallabex.photobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.quaravio.newcollage.CollageViewMaker;

import java.io.File;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImportFrgrndBckgrndTest {

	static final int CUT = Color.BLUE, BACK = Color.RED;

	ImportFrgrnd_Bckgrnd activity;
	CollageViewMaker collage;
	DrawView2 drawView;
	int[] at = new int[2];

	@Before
	public void setUp() {
		TransferUtilPhoto.background = solid(100, 100, BACK);
		TransferUtilPhoto.blurBackground = solid(10, 10, Color.GRAY);
		TransferUtilPhoto.foreground = solid(48, 48, CUT);
		activity = Robolectric.buildActivity(ImportFrgrnd_Bckgrnd.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		collage = (CollageViewMaker) activity.findViewById(R.id.collageview_importpic);
		drawView = (DrawView2) activity.findViewById(R.id.imageview_importpic);
		collage.getLocationInWindow(at);
	}

	static Bitmap solid(int w, int h, int colour) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		return b;
	}

	/** A touch event with one pointer per x, y pair. */
	static MotionEvent ev(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
			pc[i].pressure = 1;
			pc[i].size = 1;
		}
		// The arguments after the pointers are metaState, buttonState, x and y precision 1,
		// deviceId, edgeFlags, source and flags, all zero except the precisions.
		return MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Two fingers go down at from[0..3], move in steps to to[0..3] and lift. */
	static void twoFingers(View v, float[] from, float[] to) {
		// Pointer index 1 is shifted into the action bits, so POINTER_DOWN and POINTER_UP refer to
		// the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		v.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, from[0], from[1]));
		v.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | second, from));
		float[] p = new float[4];
		for (int s = 1; s <= 4; s++) {
			for (int i = 0; i < 4; i++)
				p[i] = from[i] + (to[i] - from[i]) * s / 4;
			v.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, p));
		}
		v.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_UP | second, to));
		v.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, to[0], to[1]));
	}

	/** Touches in the collage's own coordinates, sent through the window as a finger would. */
	float[] win(float... xy) {
		for (int i = 0; i < xy.length; i++)
			xy[i] += at[i % 2];
		return xy;
	}

	Bitmap drawn(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	@Test
	public void dragMovesTheCutOutAcrossTheScreen() {
		// On a screen wider than 720 px the cut-out goes on past x = 620 + 24.
		RuntimeEnvironment.setQualifiers("w900dp-h800dp");
		// setUp already ran under @Before, so it runs again to rebuild the activity at the new
		// screen size.
		setUp();
		View root = activity.getWindow().getDecorView();
		float[] p = win(200, 200, 700, 230);
		root.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, p[0], p[1]));
		root.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, (p[0] + p[2]) / 2, (p[1] + p[3]) / 2));
		root.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, p[2], p[3]));
		root.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, p[2], p[3]));
		Bitmap b = drawn(collage);
		// The drag moves the cut-out by (500, 30), so a pixel just past the end point is the
		// cut-out, and the start area is now transparent.
		assertEquals(CUT, b.getPixel(710, 240));
		assertEquals(0, b.getPixel(190, 190));
		drawView.Invalidate();
	}

	@Test
	public void twoFingersScaleAndRotateTheCutOut() {
		// Fingers 20 px either side of the centre (200, 200) end 40 px off on a diagonal: twice
		// the distance, turned by 45 degrees.
		float d = (float) (40 / Math.sqrt(2));
		twoFingers(activity.getWindow().getDecorView(), win(180, 200, 220, 200),
				win(200 - d, 200 - d, 200 + d, 200 + d));
		Bitmap b = drawn(collage);
		// A 96 px square turned 45 degrees reaches 68 px out along the axes, but not 44 px out
		// along both.
		assertEquals(CUT, b.getPixel(260, 200));
		assertEquals(CUT, b.getPixel(200, 140));
		// Inside the turned square |dx| + |dy| ≤ 48√2 ≈ 67.9: (60, 0) qualifies, while (44, 44)
		// gives 88 and falls outside.
		assertEquals(0, b.getPixel(244, 244));
	}

	@Test
	public void backgroundTabLeavesTheCutOutAndZoomsTheBackground() {
		activity.findViewById(R.id.background).performClick();
		Bitmap before = drawn(collage);
		float[] m = new float[9];
		drawView.getImageMatrix().getValues(m);
		// The scale is recorded before the pinch, whose fingers go from 20 px apart to 80 px
		// apart: a factor of 4.
		float scale = m[Matrix.MSCALE_X];

		twoFingers(activity.getWindow().getDecorView(), win(190, 200, 210, 200),
				win(160, 200, 240, 200));

		// With the background tab chosen, the collage must draw exactly as before, and only the
		// background's matrix may change.
		assertTrue(before.sameAs(drawn(collage)));
		drawView.getImageMatrix().getValues(m);
		assertEquals(scale * 4, m[Matrix.MSCALE_X], 0.01f);
	}

	@Test
	public void importAddsTheCutOutShowImageReturns() throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "pick.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri picked = activity.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// A 30x30 green PNG is written through the resolver into the media store row just
		// inserted, so the gallery result can point at it.
		try (OutputStream out = activity.getContentResolver().openOutputStream(picked)) {
			solid(30, 30, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		activity.findViewById(R.id.import_import).performClick();
		// Choosing the gallery in the import dialog must start an ACTION_PICK.
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery_dialog).performClick();
		ShadowActivity shadow = shadowOf(activity);
		Intent gallery = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

		Intent showImage = shadow.getNextStartedActivity();
		assertEquals(ShowImage.class.getName(), showImage.getComponent().getClassName());
		assertEquals("fsd", showImage.getStringExtra("verify"));
		File pic = new File(showImage.getStringExtra("ImagePath"));
		// The image handed to ShowImage must be a file that exists and is named after the picked
		// picture.
		assertTrue(pic.getName().startsWith("pick"));
		assertTrue(pic.exists());
		// This is filled before the ShowImage result is delivered. Afterwards the collage must
		// hold two items, the original cut-out and the imported picture.
		DrawView.result = solid(30, 30, Color.GREEN);
		shadow.receiveResult(showImage, Activity.RESULT_OK, null);

		assertEquals(2, collage.getSize());
	}

	@Test
	public void nextHandsBothLayersToAdjustment() {
		activity.findViewById(R.id.next_import).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Adustment.class.getName(), next.getComponent().getClassName());
		Bitmap fg = TransferUtilPhoto.foreground, bg = TransferUtilPhoto.background;
		// The foreground is the collage drawn at its own width, with the cut-out at (200, 200) but
		// not at (10, 10). The background takes drawView's height, with red at its middle.
		// Afterwards the collage's drawing cache must be off.
		assertEquals(collage.getWidth(), fg.getWidth());
		assertEquals(CUT, fg.getPixel(200, 200));
		assertNotEquals(CUT, fg.getPixel(10, 10));
		assertEquals(drawView.getHeight(), bg.getHeight());
		assertEquals(BACK, bg.getPixel(bg.getWidth() / 2, bg.getHeight() / 2));
		assertFalse(collage.isDrawingCacheEnabled());
	}
}
