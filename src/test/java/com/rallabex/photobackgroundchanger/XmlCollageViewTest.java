/*
 * Tests the collage view laid out at a fixed 320×470, with events and solid bitmaps built by
 * helpers from ImportFrgrndBckgrndTest. A static paint flag selects the view's touch mode: 2 draws
 * strokes, and 1 moves and turns pictures. The flag outlives each view, so tearDown resets it.
 * Pictures are checked through the view's mImages list, or by rendering the whole view to a
 * bitmap.
 */
package com.rallabex.photobackgroundchanger;

import static com.rallabex.photobackgroundchanger.ImportFrgrndBckgrndTest.ev;
import static com.rallabex.photobackgroundchanger.ImportFrgrndBckgrndTest.solid;
import static com.rallabex.photobackgroundchanger.ImportFrgrndBckgrndTest.twoFingers;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.example.xmlparsing.CollageViewMaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XmlCollageViewTest {

	CollageViewMaker view;

	@Before
	public void setUp() {
		view = new CollageViewMaker(RuntimeEnvironment.getApplication());
		// Without measure and layout the view has zero size and draws nothing.
		view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 320, 470);
	}

	@After
	public void tearDown() {
		// The mode is static: the next test starts from mode 1.
		CollageViewMaker.setOnTouchPaintFLAG(1);
	}

	/**
	 * Renders the whole view afresh on each call, so every read sees the current stroke list.
	 */
	int pixel(int x, int y) {
		Bitmap b = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b.getPixel(x, y);
	}

	@Test
	public void strokeUndoAndRedo() {
		CollageViewMaker.setOnTouchPaintFLAG(2);
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 50, 100));
		// Moves to x = 100, 150, 200 and 250 on the same row, so x = 150 lies on the stroke.
		for (int x = 100; x <= 250; x += 50)
			view.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x, 100));
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 250, 100));
		assertEquals(Color.BLACK, pixel(150, 100));

		view.onClickUndo();
		// With the stroke undone, the view's white background shows at that point again.
		assertEquals(Color.WHITE, pixel(150, 100));
		view.onClickRedo();
		assertEquals(Color.BLACK, pixel(150, 100));
	}

	@Test
	public void secondPictureTurnsFromItsOwnAngle() {
		// Both sit at the middle (160, 235); the big first one is hit beside the small second.
		view.loadImages(view.getContext(), solid(200, 200, Color.RED), false);
		view.loadImages(view.getContext(), solid(40, 40, Color.BLUE), false);

		// A quarter turn of the first picture, then an eighth of the second.
		twoFingers(view, new float[] { 210, 235, 250, 235 }, new float[] { 230, 215, 230, 255 });
		twoFingers(view, new float[] { 140, 235, 180, 235 }, new float[] { 146, 221, 174, 249 });

		assertEquals(Math.PI / 2, view.mImages.get(0).getAngle(), 0.01);
		assertEquals(Math.PI / 4, view.mImages.get(1).getAngle(), 0.01);
		// A new view, as after a rotation, holds none of the old view's pictures.
		assertEquals(0, new CollageViewMaker(view.getContext()).mImages.size());
	}

	@Test
	public void pictureGoesAcrossAScreenWiderThan720() {
		// Only the configuration changes; the view keeps its earlier 320×470 layout.
		RuntimeEnvironment.setQualifiers("w1000dp-h800dp");
		view.loadImages(view.getContext(), solid(40, 40, Color.RED), false);
		float x = view.mImages.get(0).getCenterX(), y = view.mImages.get(0).getCenterY();
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x, y));
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x + 150, y));
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x + 300, y));
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x + 300, y));
		// The centre must move the full 300 px, with nothing holding it back.
		assertEquals(x + 300, view.mImages.get(0).getCenterX(), 0.01);
	}
}
