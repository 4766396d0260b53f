package com.rallabex.photobackgroundchanger;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * Files for the camera and paths of picked pictures.
 */
public class FileUtils {

	/** Creates a new empty .jpg in external storage's Pictures folder for the camera to fill. */
	public static File createTmpImageFile() throws IOException {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("Cannot create " + dir);
		}
		// createTempFile inserts a random part before the suffix, so two calls in the same
		// millisecond still get different files.
		return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir);
	}

	/** Returns the file path the media store holds for a content: image URI, or null. */
	public static String getRealPathFromURI(Uri contentUri, Context context) {
		Cursor cursor = context.getContentResolver().query(contentUri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Also null when no row matches. The cursor is closed even if reading throws.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
