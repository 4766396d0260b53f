/*
 * Drives the cut-out screen with a fixed 200×100 all-red picture and checks the result by reading
 * pixels of the shared static DrawView.result bitmap in picture coordinates. Helpers turn picture
 * points into finger touches: they map the points through the view's image matrix, then shift them
 * by the handle's offset, because the eraser sits up and to the left of the finger. Every touch
 * sequence ends with a draw, and the tests read the bitmap only after that draw.
 */
package com.rallabex.photobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calrorix.utils.UserObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The cut-out screen: erasing, undo, brush sizes, and where done leads. */
@RunWith(RobolectricTestRunner.class)
public class ShowImageTest {

	/**
	 * The picture goes into the UserObject singleton before the activity is built, so every test
	 * starts from the same red picture; a stale one from an earlier test is replaced.
	 */
	static ShowImage open(Intent intent) {
		Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		UserObject.getInstance().setBitmapForCropping(picture);
		return Robolectric.buildActivity(ShowImage.class, intent).setup().get();
	}

	/**
	 * The canvas is thrown away; drawing runs the view's onDraw, and the tests read its effect
	 * from DrawView.result afterwards.
	 */
	static void draw(View v) {
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Down time and event time are the same instant, with meta state 0; the event is dispatched
	 * straight to the view, not through the window.
	 */
	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/**
	 * 0 means erased, 255 means untouched; x and y are picture pixels, not view pixels.
	 */
	static int alpha(int x, int y) {
		return Color.alpha(DrawView.result.getPixel(x, y));
	}

	/**
	 * A finger put on the handle at the eraser's place (picture coordinates) and moved through
	 * the others; the eraser works pixels (90 dp) left-up of the finger: the handle's offset.
	 */
	static void stroke(DrawView dv, float... path) {
		// Example at density 1: d is 90, so an eraser point that maps to view (px, py) puts the
		// finger at (px + 45, py + 90).
		float d = 90 * dv.getResources().getDisplayMetrics().density;
		// mapPoints overwrites path in place, so from here on it holds view coordinates.
		dv.getImageMatrix().mapPoints(path);
		touch(dv, MotionEvent.ACTION_DOWN, path[0] + d / 2, path[1] + d);
		for (int k = 2; k < path.length; k += 2) {
			touch(dv, MotionEvent.ACTION_MOVE, path[k] + d / 2, path[k + 1] + d);
		}
		touch(dv, MotionEvent.ACTION_UP, path[path.length - 2] + d / 2, path[path.length - 1] + d);
		draw(dv);
	}

	@Test
	public void dragFromTheHandleErasesTheStrokeAndUndoRestoresIt() {
		ShowImage a = open(new Intent());
		DrawView dv = a.drawView;
		draw(dv);
		// Along the picture's middle row from its centre to x = 40.
		stroke(dv, 100, 50, 85, 50, 70, 50, 55, 50, 40, 50);
		// The checks stay 5 px inside the stroke's ends at 100 and 40, so they don't depend on the
		// brush radius.
		for (int x = 45; x <= 95; x += 10) {
			assertEquals(0, alpha(x, 50));
		}
		// Points past the stroke's start, and rows 40 px above and below it, must stay opaque.
		assertEquals(255, alpha(150, 50));
		assertEquals(255, alpha(70, 10));
		assertEquals(255, alpha(70, 90));

		a.findViewById(R.id.btn_undo).performClick();
		draw(dv);
		assertEquals(255, alpha(70, 50));
	}

	@Test
	public void tapAwayFromTheHandleMovesTheEraserWithoutErasing() {
		DrawView dv = open(new Intent()).drawView;
		draw(dv);
		float d = 90 * dv.getResources().getDisplayMetrics().density;
		float[] at = { 40, 50 };
		dv.getImageMatrix().mapPoints(at);
		touch(dv, MotionEvent.ACTION_DOWN, at[0] + d / 2, at[1] + d);
		touch(dv, MotionEvent.ACTION_UP, at[0] + d / 2, at[1] + d);
		draw(dv);
		// The eraser circle follows the finger's view x, yet no pixel near the tapped spot loses
		// alpha.
		assertEquals(at[0] + d / 2, dv.eraseCirclePnt.x, 0.01);
		for (int x = 30; x <= 50; x += 2) {
			assertEquals(255, alpha(x, 50));
		}
		dv.Invalidate();
	}

	@Test
	public void undoAfterANewPictureLeavesItWhole() {
		DrawView dv = open(new Intent()).drawView;
		draw(dv);
		stroke(dv, 100, 50, 70, 50, 40, 50);
		// The handle is where the first stroke ended.
		stroke(dv, 40, 50, 40, 35, 40, 20);
		Bitmap next = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		next.eraseColor(Color.GREEN);
		// The new picture replaces the one erased twice, so Undo must not bring back either
		// stroke's pixels onto it.
		dv.setImageBitmap(next);
		dv.Undo();
		draw(dv);
		for (int x = 45; x <= 95; x += 10) {
			assertEquals(Color.GREEN, DrawView.result.getPixel(x, 50));
		}
	}

	@Test
	public void buttonsPickBrushSizesAndDoneOpensTheBackgroundChooserWithTheCutOut() {
		ShowImage a = open(new Intent());
		View footer = a.findViewById(R.id.footer_layout);
		assertEquals(View.GONE, footer.getVisibility());
		a.findViewById(R.id.btn_erasesize).performClick();
		assertEquals(View.VISIBLE, footer.getVisibility());
		int[] sizes = { R.id.first_image, R.id.sec_image, R.id.third_image, R.id.fourth_image,
				R.id.fifth_image, R.id.sixth_image };
		for (int k = 0; k < sizes.length; k++) {
			a.findViewById(sizes[k]).performClick();
			// The six buttons give brush sizes 5, 10, 15, 20, 25 and 30 in order.
			assertEquals(5 * (k + 1), a.drawView.value);
		}
		a.findViewById(R.id.cross_imgVw).performClick();
		assertEquals(View.GONE, footer.getVisibility());

		a.findViewById(R.id.btn_done).performClick();
		// Same object, not an equal copy: the chooser receives the cut-out bitmap itself.
		assertSame(DrawView.result, TransferUtilPhoto.foreground);
		assertEquals(ChooseBckgrndImg.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Done only starts the chooser; the screen stays open until back is pressed.
		assertFalse(a.isFinishing());
		a.findViewById(R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void verifyModeCutsOutTheGivenFileAndReturnsOk() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "import.png");
		HomeScreenTest.write(file, Color.BLUE);
		ShowImage a = open(new Intent().putExtra("verify", "fsd").putExtra("ImagePath", file.getPath()));
		assertEquals(Color.BLUE, HomeScreenTest.cropColour());
		assertEquals(64, DrawView.result.getWidth());
		a.findViewById(R.id.btn_done).performClick();
		// With the verify extra, done returns RESULT_OK and finishes instead of opening the
		// chooser.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}
}
