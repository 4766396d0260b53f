/*
 * Runs the Facebook and Instagram pickers and the home screen against a StandInServer that is
 * started fresh for each test on a temporary folder. Before each test, the app's static service
 * URLs are pointed at that server. PNGs written under the facebook or instagram subfolder become
 * the photos the fake APIs list. The pickers fill their grids in the background, so each check
 * polls with waitFor. A picked photo reaches the home screen through the UserObject singleton, not
 * through the result intent.
 */
package com.rallabex.photobackgroundchanger;

import static com.rallabex.photobackgroundchanger.ChooseBckgrndImgTest.png;
import static com.rallabex.photobackgroundchanger.ChooseBckgrndImgTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.calrorix.facebook.FacebookActivity;
import com.calrorix.utils.UserObject;
import com.rallabex.photobackgroundchanger.instagram.InstagramActivty;
import com.rallabex.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The Facebook and Instagram photo pickers against the stand-in APIs, and the home screen's 1111 route. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	/**
	 * A new folder for each test, so pictures from one test are never served to the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(folder.getRoot());
		// The URLs are static fields, so this must run before any activity starts fetching.
		StandInServer.pointAppAt(server);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Waits until the picker's grid shows count photos and taps the one at position. */
	static void pick(FacebookActivity picker, int count, int position) throws InterruptedException {
		GridView grid = picker.findViewById(R.id.gridView);
		// The grid fills asynchronously; tapping before count children exist would tap nothing.
		waitFor(() -> grid.getChildCount() == count);
		// The position is passed as both the item position and its id.
		grid.performItemClick(grid.getChildAt(position), position, position);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());
	}

	@Test
	public void facebookPhotoReachesShowImage() throws Exception {
		png(new File(folder.getRoot(), "facebook"), "a.png", Color.RED);
		// A colour distinct from red, so the check below can tell the second photo apart from the
		// first.
		png(new File(folder.getRoot(), "facebook"), "b.png", 0xFF2040A0);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.facebookRL).performClick();
		IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(1111, started.requestCode);
		// Removes the same start from the plain-start list, so the later peek sees only what home
		// starts next.
		shadowOf(home).getNextStartedActivity(); // the same start, also listed among plain starts
		FacebookActivity picker = Robolectric.buildActivity(FacebookActivity.class, started.intent).setup().get();

		GridView grid = picker.findViewById(R.id.gridView);
		// Waits for the decoded thumbnail, not just for two grid cells, so the pick happens after
		// loading.
		waitFor(() -> grid.getChildCount() == 2
				&& ((BitmapDrawable) ((ImageView) grid.getChildAt(1)).getDrawable()).getBitmap().getPixel(2, 2) == 0xFF2040A0);
		pick(picker, 2, 1);
		// The link is the full /uploads URL, not the /thumbs one shown in the grid.
		assertEquals(server.baseUrl() + "/uploads/facebook/b.png", UserObject.getInstance().getPhotoLink());

		// The data intent is null, yet ShowImage still opens with the picked colour, so home reads
		// the pick from UserObject.
		shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
		// Home starts ShowImage only after its own download finishes.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		HomeScreenTest.assertOpensShowImage(home, 0xFF2040A0);
	}

	@Test
	public void instagramPickReturnsItsUrl() throws Exception {
		png(new File(folder.getRoot(), "instagram"), "c.png", Color.GREEN);
		pick(Robolectric.buildActivity(InstagramActivty.class).setup().get(), 1, 0);
		assertEquals(server.baseUrl() + "/uploads/instagram/c.png", UserObject.getInstance().getPhotoLink());
	}

	@Test
	public void fetchFromStoppedServerCancels() throws Exception {
		// Stopping the server before the picker is built makes its first fetch fail.
		server.stop();
		FacebookActivity picker = Robolectric.buildActivity(FacebookActivity.class, new Intent()).setup().get();
		waitFor(picker::isFinishing);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		assertEquals("Could not load your photos", ShadowToast.getTextOfLatestToast());
	}
}
