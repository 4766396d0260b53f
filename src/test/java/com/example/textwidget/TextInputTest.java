/*
 * Drives the text panel of the Adustment screen. openPanel gives TransferUtilPhoto three blank
 * 40x40 layers, builds the activity, opens the panel with the Texttv button and types "HH" into
 * the input. tap clicks one item of a HorizontalListView and idles the main looper so that work
 * posted by the click runs before the test asserts. The tests check that done adds the typed text
 * to the foreground collage in the chosen colour, that a font tap changes the preview typeface,
 * and that close adds nothing.
 */
package com.example.textwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaravio.newcollage.CollageViewMaker;
import com.rallabex.photobackgroundchanger.Adustment;
import com.rallabex.photobackgroundchanger.HorizontalListView;
import com.rallabex.photobackgroundchanger.R;
import com.rallabex.photobackgroundchanger.TransferUtilPhoto;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextInputTest {
	Adustment a;

	@Before
	public void openPanel() {
		// These are set before buildActivity, because setup() runs the activity's creation at
		// once.
		TransferUtilPhoto.background = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		TransferUtilPhoto.foreground = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		TransferUtilPhoto.blurBackground = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		a = Robolectric.buildActivity(Adustment.class).setup().get();
		a.findViewById(R.id.Texttv).performClick();
		((EditText) a.findViewById(R.id.tv)).setText("HH");
		idle();
	}

	@After
	public void resetBack() {
		// textShowed is static, so it is set back to true after each test instead of keeping
		// whatever value a test left.
		Adustment.textShowed = true;
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	void tap(int list, int pos) {
		HorizontalListView l = (HorizontalListView) a.findViewById(list);
		// The item view is built fresh from the adapter rather than taken from the laid-out
		// children, and pos serves as both the position and the id of the click.
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
		idle();
	}

	@Test
	public void doneAddsTheTypedTextInTheChosenColour() {
		tap(R.id.textVew, 0); // Color
		tap(R.id.hrzColor, 35); // #0000ff
		a.findViewById(R.id.done).performClick();

		CollageViewMaker collage = (CollageViewMaker) a.findViewById(R.id.collageview_foreground);
		assertEquals(1, collage.getSize());
		assertEquals(View.GONE, a.findViewById(R.id.text).getVisibility());
		// The collage is drawn into a 720x1280 bitmap, and the pure blue pixels are counted.
		// Needing more than 50 shows that the text itself was drawn in the chosen colour, not just
		// a stray pixel.
		Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		collage.draw(new Canvas(shot));
		int blue = 0;
		for (int y = 0; y < shot.getHeight(); y++)
			for (int x = 0; x < shot.getWidth(); x++)
				if (shot.getPixel(x, y) == 0xff0000ff)
					blue++;
		assertTrue("blue pixels: " + blue, blue > 50);
	}

	@Test
	public void fontTapSetsThePreviewTypeface() {
		TextView preview = (TextView) a.findViewById(R.id.tv_preview);
		assertEquals("HH", preview.getText().toString());
		// The static list must hold 26 typefaces, and assertSame requires the preview to use the
		// very object at index 19, not just an equal one.
		assertEquals(26, TextInput.typeFaceArrayLst.size());
		Object before = preview.getTypeface();
		tap(R.id.hrzFonts, 19);
		assertSame(TextInput.typeFaceArrayLst.get(19), preview.getTypeface());
		assertNotSame(before, preview.getTypeface());
	}

	@Test
	public void closeAddsNothingAndBackThenStaysOnTheScreen() {
		a.findViewById(R.id.close_text).performClick();
		assertEquals(0, ((CollageViewMaker) a.findViewById(R.id.collageview_foreground)).getSize());
		assertEquals(View.GONE, a.findViewById(R.id.text).getVisibility());
		// After close, back must leave the screen open with the Save button visible, rather than
		// finishing the activity.
		a.onBackPressed();
		assertFalse(a.isFinishing());
		assertEquals(View.VISIBLE, a.findViewById(R.id.Savetv).getVisibility());
	}
}
