/*
 * Runs ChooseBckgrndImg against a local HTTP server that StandInServer starts over a JUnit
 * temporary folder. In that folder, sub-folders such as "1/Road" act as categories and their PNG
 * files act as pictures. open starts the server, points the app at it, builds the activity and
 * taps a choice in the dialog the activity shows. Loading happens off the main thread, so row and
 * waitFor poll the looper until lists fill. assertOpensImport checks that ImportFrgrnd_Bckgrnd
 * starts next, with the chosen picture's colour at pixel (2, 2) of TransferUtilPhoto.background.
 */
package com.rallabex.photobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrorix.utils.Utils;
import com.example.xmlparsing.Sticker_Parser;
import com.rallabex.standin.StandInServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** ChooseBckgrndImg against the stand-in content server: bundled and server backgrounds. */
@RunWith(RobolectricTestRunner.class)
public class ChooseBckgrndImgTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	StandInServer server;

	/** Writes HomeScreenTest's picture in colour as dir/name, making dir. */
	static File png(File dir, String name, int colour) throws Exception {
		// HomeScreenTest.picture colours the left half, so pixel (2, 2) of each served picture
		// carries the given colour.
		dir.mkdirs();
		File file = new File(dir, name);
		try (OutputStream out = new FileOutputStream(file)) {
			HomeScreenTest.picture(colour).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Idles the main looper until done holds (at most about 5 s). */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// There are at most 100 rounds. Each one advances the looper by 50 ms and sleeps 20 ms of
		// real time so that background threads can progress. The closing assert fails the test if
		// done never held.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	@After
	public void stopServer() {
		if (server != null) {
			// The server is stopped after each test, so none outlives the test that started it.
			server.stop();
		}
	}

	/** Starts the screen on the stand-in serving the folder and taps choice in its dialog. */
	ChooseBckgrndImg open(int choice) throws Exception {
		server = StandInServer.start(folder.getRoot());
		StandInServer.pointAppAt(server);
		// The screen needs a blurred backdrop before it starts, so a blank 8x8 one is set here.
		TransferUtilPhoto.blurBackground = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ChooseBckgrndImg a = Robolectric.buildActivity(ChooseBckgrndImg.class).setup().get();
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
		return a;
	}

	/** Waits for the list row headed name. */
	static View row(String name) throws InterruptedException {
		// A one-element array lets the lambda pass back the row it found. If several rows share
		// the name, the last one wins.
		View[] found = new View[1];
		waitFor(() -> {
			for (int i = 0; i < ChooseBckgrndImg.lsListView.getChildCount(); i++) {
				View row = ChooseBckgrndImg.lsListView.getChildAt(i);
				if (name.equals(((TextView) row.findViewById(R.id.header_bckgrndChsr)).getText().toString())) {
					found[0] = row;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	static void assertOpensImport(ChooseBckgrndImg a, int colour) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ImportFrgrnd_Bckgrnd.class.getName(), next.getComponent().getClassName());
		assertEquals(colour, TransferUtilPhoto.background.getPixel(2, 2));
	}

	@Test
	public void bundledThumbnailBecomesTheBackground() throws Exception {
		png(new File(folder.getRoot(), "2/Beach"), "b.png", Color.RED);
		png(new File(folder.getRoot(), "2/City"), "c.png", Color.RED);
		ChooseBckgrndImg a = open(R.id.farRL);
		row("Beach").findViewById(R.id.third).performClick();
		// The expected colour differs from the red PNGs served for these rows, so the background
		// must come from the bundled picture and not from the server.
		assertOpensImport(a, 0xFFF0D060);

		View city = row("City").findViewById(R.id.sec);
		// The sec view's tag is the drawable's resource id, written as a string.
		assertEquals(String.valueOf(R.drawable.city_2), city.getTag());
		city.performClick();
		assertOpensImport(a, 0xFF505050);
	}

	@Test
	public void moreShowsServerPicturesAndOneBecomesTheBackground() throws Exception {
		png(new File(folder.getRoot(), "1/Road"), "r.png", 0xFF3070B0);
		ChooseBckgrndImg a = open(R.id.closeRL);
		row("Road").findViewById(R.id.more).performClick();
		// The grid must first show the single served picture. Only then is the cover's bitmap
		// polled until the served colour arrives.
		waitFor(() -> ChooseBckgrndImg.gridView.getChildCount() == 1);
		ImageView cover = ChooseBckgrndImg.gridView.getChildAt(0).findViewById(R.id.cover);
		waitFor(() -> ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(2, 2) == 0xFF3070B0);

		ChooseBckgrndImg.gridView.performItemClick(cover, 0, 0);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertOpensImport(a, 0xFF3070B0);

		// The first back press returns from the grid to the category list, and the second one
		// finishes the screen.
		a.onBackPressed();
		assertEquals(View.VISIBLE, ChooseBckgrndImg.lsListView.getVisibility());
		assertEquals(View.GONE, ChooseBckgrndImg.gridView.getVisibility());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void eachMoreShowsItsOwnPicturesPageByPage() throws Exception {
		// One picture more than PAGE_SIZE is written, so Road has a full first page and a second
		// page holding one picture.
		for (int k = 0; k <= StandInServer.PAGE_SIZE; k++) {
			png(new File(folder.getRoot(), "1/Road"), "r" + k + ".png", Color.GRAY);
		}
		png(new File(folder.getRoot(), "1/Sea"), "s.png", Color.BLUE);
		ChooseBckgrndImg a = open(R.id.closeRL);
		row("Road").findViewById(R.id.more).performClick();
		waitFor(() -> ChooseBckgrndImg.gridView.getCount() >= StandInServer.PAGE_SIZE);
		// Scrolling to the last item of the first page makes the grid request the next page.
		ChooseBckgrndImg.gridView.setSelection(StandInServer.PAGE_SIZE - 1);
		waitFor(() -> ChooseBckgrndImg.gridView.getCount() == StandInServer.PAGE_SIZE + 1);
		// The empty third page ends the paging, so no Road page is still loading when Sea opens.
		ChooseBckgrndImg.gridView.setSelection(StandInServer.PAGE_SIZE);
		// endOfAlbums is a private static field, read by reflection; getBoolean(null) works
		// because the field is static.
		Field end = ChooseBckgrndImg.class.getDeclaredField("endOfAlbums");
		end.setAccessible(true);
		waitFor(() -> {
			try {
				return end.getBoolean(null);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});

		a.onBackPressed();
		row("Sea").findViewById(R.id.more).performClick();
		waitFor(() -> ChooseBckgrndImg.gridView.getCount() == 1);
		// After waiting and idling once more, any Road page that arrives late would have shown up.
		// The grid must still hold only Sea's one picture.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals("s.png", a.gridAdapter.getItem(0).getImageName());
		assertEquals(1, ChooseBckgrndImg.gridView.getCount());
	}

	@Test
	public void emptyCategoryListToastsRetry() throws Exception {
		open(R.id.closeRL);
		// The temporary folder is empty, so no categories come back and the screen must toast.
		waitFor(() -> "Please retry again".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void malformedAnswerGivesEmptyList() throws Exception {
		// Port 0 makes the system choose a free port. The answer's second category never closes
		// subcat_name, so the XML is malformed.
		HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bad.createContext("/", exchange -> {
			byte[] body = ("<categories><category><subcat_id>1/Blur</subcat_id><subcat_name>Blur</subcat_name>"
					+ "</category><category><subcat_name>City</category>").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		bad.start();
		try {
			Utils.SERVER_URL = "http://127.0.0.1:" + bad.getAddress().getPort();
			// The parser must return an empty list rather than the first, well-formed category
			// alone.
			assertTrue(new Sticker_Parser().getListView(RuntimeEnvironment.getApplication(), "1").isEmpty());
		} finally {
			bad.stop(0);
		}
	}
}
