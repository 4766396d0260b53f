package com.example.xmlparsing;

import android.content.Context;

import com.calrorix.model.Listview_Category;
import com.calrorix.model.Sticker_Photo;

import java.util.ArrayList;

// SKELETON: to be written by the Backgrounds work.
public class Sticker_Parser {
	public ArrayList<Listview_Category> getListView(Context context, String tag) {
		return new ArrayList<Listview_Category>();
	}

	public ArrayList<Sticker_Photo> getPhotos(Context context, String tag, int page) {
		return new ArrayList<Sticker_Photo>();
	}
}
