package com.rallabex.photobackgroundchanger;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.rallabex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * The start command (see README): runs the app as a phone would, Robolectric being the device. It
 * puts a few sample pictures it makes into the media store, starts the stand-in server on a folder
 * of sample pictures and points the app's service settings at it, starts the activity that the
 * manifest's launcher intent names, and writes a screenshot of its window to
 * target/home-screen.png. Run with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	/**
	 * Opaque ARGB colours, one per sample. Each index is used both in the media store and in every
	 * server folder.
	 */
	static final int[] SAMPLES = { 0xFF2E7D32, 0xFF1565C0, 0xFFC62828 };

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		for (int i = 0; i < SAMPLES.length; i++) {
			// Ids start at 1. addToMediaStore links each thumbnail to its image by this id, so it
			// must equal the image row's id.
			addToMediaStore(app.getContentResolver(), i + 1, SAMPLES[i]);
		}

		File root = Files.createTempDirectory("stand-in").toFile();
		// 1/Blur and 2/Nature are category ids containing a slash, the form Utils keeps as
		// separate path segments.
		for (String folder : new String[] { "1/Blur", "2/Nature", "facebook", "instagram" }) {
			for (int i = 0; i < SAMPLES.length; i++) {
				write(new File(root, folder + "/sample" + i + ".png"), SAMPLES[i], 256);
			}
		}
		StandInServer server = StandInServer.start(root);
		// Done before the activity is built so that its first requests reach this server.
		StandInServer.pointAppAt(server);
		System.out.println("Stand-in server: " + server.baseUrl());

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// visible() attaches the window, which gives the decor view the size the screenshot needs.
		// A zero size would make createBitmap throw.
		Activity activity = Robolectric.buildActivity(main, launch).setup().visible().get();

		View window = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// The screenshot system property overrides the output path.
		File out = new File(System.getProperty("screenshot", "target/home-screen.png"));
		try (OutputStream stream = new FileOutputStream(out)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screenshot of " + main.getSimpleName() + ": " + out.getAbsolutePath());
		server.stop();
	}

	/** Adds an image and its mini thumbnail to the media store, with the pictures in their files. */
	static void addToMediaStore(ContentResolver resolver, int id, int colour) throws IOException {
		ContentValues image = new ContentValues();
		image.put(MediaStore.MediaColumns.DISPLAY_NAME, "sample" + id + ".png");
		write(pathOf(resolver, resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image)),
				colour, 512);
		ContentValues thumbnail = new ContentValues();
		thumbnail.put(MediaStore.Images.Thumbnails.IMAGE_ID, id);
		thumbnail.put(MediaStore.Images.Thumbnails.KIND, MediaStore.Images.Thumbnails.MINI_KIND);
		write(pathOf(resolver, resolver.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				thumbnail)), colour, 96);
	}

	static File pathOf(ContentResolver resolver, Uri row) {
		try (Cursor c = resolver.query(row, new String[] { MediaStore.MediaColumns.DATA }, null, null,
				null)) {
			// The inserted row's DATA column holds the file path that the picture is written to.
			c.moveToFirst();
			return new File(c.getString(0));
		}
	}

	/** A square sample picture: a coloured disc on white. */
	static void write(File file, int colour, int size) throws IOException {
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(colour);
		// The radius is 0.4 of the side: a 256 picture gets a disc of radius 102.4 centred at
		// (128, 128).
		new Canvas(b).drawCircle(size / 2f, size / 2f, size * 0.4f, paint);
		// Creates the folder, such as root/1/Blur, when it doesn't exist yet.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
