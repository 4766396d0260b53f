/*
 * Tests MainActivity, the home screen, with pictures put into Robolectric's media store. store
 * inserts a row, reads the DATA path the store gave it and writes a PNG there. addThumbnail uses
 * store for mini thumbnails tied to an image id. assertShows checks the main image's pixel and
 * requires the backdrop to equal BlurredBitmap of that image at 25. assertOpensShowImage checks
 * the next started activity and the bitmap handed over through UserObject for cropping.
 * startedForResult taps a source button and returns the intent the screen started for a result.
 */
package com.rallabex.photobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.calrorix.utils.UserObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The home screen (MainActivity) and its routes into ShowImage, on a media store filled here. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/** A 64x64 picture: the left half in colour, the right half white. */
	static Bitmap picture(int colour) {
		Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		// The whole bitmap is painted white first. The clip then limits drawColor to the left 32
		// columns, so pixel (2, 2) is in colour while the right half stays white.
		b.eraseColor(Color.WHITE);
		Canvas c = new Canvas(b);
		c.clipRect(0, 0, 32, 64);
		c.drawColor(colour);
		return b;
	}

	/** Inserts a row into the media store and writes the picture into the file it names. */
	static Uri store(Uri table, int colour, ContentValues values) throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The name comes from the colour value, so each colour gets its own file. Color.RED, for
		// example, gives "p-65536.png".
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, "p" + colour + ".png");
		Uri uri = resolver.insert(table, values);
		try (Cursor c = resolver.query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null)) {
			// moveToFirst must run before getString can read the single row's DATA path.
			c.moveToFirst();
			write(new File(c.getString(0)), colour);
		}
		return uri;
	}

	static void write(File file, int colour) throws Exception {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			picture(colour).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void addThumbnail(int imageId, int colour) throws Exception {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Thumbnails.IMAGE_ID, imageId);
		v.put(MediaStore.Images.Thumbnails.KIND, MediaStore.Images.Thumbnails.MINI_KIND);
		store(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, colour, v);
	}

	static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void swipe(MainActivity a, float dx) {
		long t = SystemClock.uptimeMillis();
		a.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		a.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
	}

	static void assertShows(MainActivity a, int colour) {
		assertEquals(colour, a.imageView.image.getPixel(2, 2));
		Bitmap backdrop = ((BitmapDrawable) a.bckgrndImgVw.getDrawable()).getBitmap();
		assertTrue(backdrop.sameAs(BlurredBitmap.GetBlurredBitmap(a.imageView.image, 25)));
	}

	static int cropColour() {
		return UserObject.getInstance().getBitmapForCropping().getPixel(2, 2);
	}

	static void assertOpensShowImage(Activity a, int colour) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowImage.class.getName(), next.getComponent().getClassName());
		assertEquals(colour, cropColour());
	}

	/** Taps a source button and returns the intent it started for a result (the device's app). */
	static Intent startedForResult(MainActivity a, int button, String action) {
		a.findViewById(button).performClick();
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(action, started.getAction());
		// Started activities are cleared here, so a later getNextStartedActivity sees only what
		// the result handling starts.
		shadowOf(a).clearNextStartedActivities();
		return started;
	}

	@Test
	public void startShowsNewestThumbnailSwipesWrapAndTutorialStaysDismissed() throws Exception {
		// The ids go in as 1, 3, 2 and BLUE shows first, so the newest is the highest id. Each +60
		// swipe steps down through the ids, GREEN and then RED, and wraps back to BLUE. A −60
		// swipe from BLUE wraps the other way, to RED.
		addThumbnail(1, Color.RED);
		addThumbnail(3, Color.BLUE);
		addThumbnail(2, Color.GREEN);
		MainActivity a = home();
		assertShows(a, Color.BLUE);
		swipe(a, 60);
		assertShows(a, Color.GREEN);
		swipe(a, 60);
		assertShows(a, Color.RED);
		swipe(a, 60);
		assertShows(a, Color.BLUE);
		swipe(a, -60);
		assertShows(a, Color.RED);

		View cross = a.findViewById(R.id.cross_cross_main);
		assertEquals(View.VISIBLE, a.gifWebView.getVisibility());
		assertEquals(View.VISIBLE, cross.getVisibility());
		cross.performClick();
		assertEquals(View.GONE, a.gifWebView.getVisibility());
		assertEquals(View.GONE, cross.getVisibility());
		// Dismissing the tutorial must last: a newly built activity also hides both the web view
		// and the cross.
		MainActivity again = home();
		assertEquals(View.GONE, again.gifWebView.getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.cross_cross_main).getVisibility());
	}

	@Test
	public void backDialogInviteOpensShareChooserWithInviteText() {
		MainActivity a = home();
		a.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(
				"I just love Photo Background Changer App"));
	}

	@Test
	public void previewOpensTheCircleThumbnailInShowImage() throws Exception {
		// With an empty store, preview must toast and start nothing.
		MainActivity empty = home();
		empty.findViewById(R.id.click_to_pic).performClick();
		assertEquals("Impossible to find image.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(empty).getNextStartedActivity());

		addThumbnail(1, Color.RED);
		addThumbnail(2, Color.GREEN);
		MainActivity a = home();
		// GREEN (id 2) shows first, so one swipe brings RED, and preview must hand RED to
		// ShowImage.
		swipe(a, 60);
		a.findViewById(R.id.click_to_pic).performClick();
		assertOpensShowImage(a, Color.RED);
	}

	@Test
	public void galleryOpensFileAndContentPicksAndToastsMissingOnes() throws Exception {
		MainActivity a = home();
		Intent pick = startedForResult(a, R.id.galleryRL, Intent.ACTION_PICK);

		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		write(file, Color.GREEN);
		// Both a file URI and a content URI from the store must open ShowImage with the picked
		// colour.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertOpensShowImage(a, Color.GREEN);

		Uri content = store(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Color.BLUE, new ContentValues());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(content));
		assertOpensShowImage(a, Color.BLUE);

		// The first failure is a result with no data, and the second points at a file that does
		// not exist. Each must toast and start nothing.
		Intent[] failures = { new Intent(), new Intent().setData(Uri.fromFile(new File(file + ".gone"))) };
		for (Intent failure : failures) {
			// Toasts are reset on each loop, so each failure must raise its own toast.
			ShadowToast.reset();
			shadowOf(a).receiveResult(pick, Activity.RESULT_OK, failure);
			assertEquals("Impossible to find image.", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(a).getNextStartedActivity());
		}
	}

	@Test
	public void cameraResultOpensTheCapturedFile() throws Exception {
		MainActivity a = home();
		Intent capture = startedForResult(a, R.id.cameraRL, MediaStore.ACTION_IMAGE_CAPTURE);
		// The capture intent names an output file URI. The picture is written there before the
		// result arrives with null data, so the screen must read the file it asked for.
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		write(new File(output.getPath()), Color.MAGENTA);
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
		assertOpensShowImage(a, Color.MAGENTA);
	}
}
