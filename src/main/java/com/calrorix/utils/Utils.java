package com.calrorix.utils;

import android.net.Uri;

import com.calrorix.model.Listview_Category;
import com.calrorix.model.Sticker_Photo;

/**
 * Reads the fields the background chooser shows and builds the content server's picture URLs.
 */
public class Utils {

	/**
	 * Base address of the content server (no trailing slash); tests and the start command point it
	 * at the stand-in server.
	 */
	public static String SERVER_URL = "http://127.0.0.1:8080";

	public static String getSubCategoryName(Listview_Category category) {
		return category.getsubCatName();
	}

	public static String getSubCategoryID(Listview_Category category) {
		return category.getSubCatId();
	}

	/**
	 * Keeping "/" unencoded lets a category id like "1/Blur" span two path segments. Names are
	 * fully encoded, so "a b.png" gives /thumbs/1/Blur/a%20b.png.
	 */
	public static String getStickerPhotoThumbnail(Sticker_Photo photo) {
		return SERVER_URL + "/thumbs/" + Uri.encode(photo.getCategoryId(), "/") + "/"
				+ Uri.encode(photo.getImageThumbnail());
	}

	public static String getStickerPhotoFull(Sticker_Photo photo) {
		return SERVER_URL + "/uploads/" + Uri.encode(photo.getCategoryId(), "/") + "/"
				+ Uri.encode(photo.getImageName());
	}
}
