package com.calrorix.utils;

import com.calrorix.model.Listview_Category;
import com.calrorix.model.Sticker_Photo;

// SKELETON: to be written by the Backgrounds work.
public class Utils {
	public static String getSubCategoryName(Listview_Category category) {
		return category.getsubCatName();
	}

	public static String getSubCategoryID(Listview_Category category) {
		return category.getSubCatId();
	}

	public static String getStickerPhotoThumbnail(Sticker_Photo photo) {
		return null;
	}

	public static String getStickerPhotoFull(Sticker_Photo photo) {
		return null;
	}
}
