/*
 * Both public methods build a query URL on Utils.SERVER_URL, pass read the element name that marks
 * one record, and copy that record's named child texts into model objects. read streams the answer
 * through an XmlPullParser and returns all records only once the document ends. Any exception is
 * printed and, since read then returns nothing, the caller's list stays empty.
 */
package com.example.xmlparsing;

import android.content.Context;
import android.net.Uri;
import android.util.Xml;

import com.calrorix.model.Listview_Category;
import com.calrorix.model.Sticker_Photo;
import com.calrorix.utils.Utils;

import org.xmlpull.v1.XmlPullParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the content server's XML lists: the categories of a tag ("1" close, "2" far) and the
 * pictures of a category, a page at a time. A network or parse failure gives an empty list.
 */
public class Sticker_Parser {

	public ArrayList<Listview_Category> getListView(Context context, String tag) {
		ArrayList<Listview_Category> list = new ArrayList<Listview_Category>();
		try {
			for (HashMap<String, String> item : read(Utils.SERVER_URL + "/get_categories.php?tag="
					+ Uri.encode(tag), "category")) {
				Listview_Category category = new Listview_Category();
				// A child element absent from the record gives null here.
				category.setSubCatId(item.get("subcat_id"));
				category.setsubCatName(item.get("subcat_name"));
				category.setCategoryImagename(item.get("category_image"));
				list.add(category);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public ArrayList<Sticker_Photo> getPhotos(Context context, String subcatId, int page) {
		ArrayList<Sticker_Photo> list = new ArrayList<Sticker_Photo>();
		try {
			for (HashMap<String, String> item : read(Utils.SERVER_URL + "/get_photos.php?subcat_id="
					+ Uri.encode(subcatId) + "&page=" + page, "photo")) {
				Sticker_Photo photo = new Sticker_Photo();
				photo.setImageId(item.get("image_id"));
				photo.setCategoryId(item.get("category_id"));
				photo.setImageName(item.get("image_name"));
				photo.setImageThumbnail(item.get("image_thumbnail"));
				list.add(photo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Fetches the XML at url and returns, for each element named item, the texts of its child
	 * elements by their names.
	 */
	private ArrayList<HashMap<String, String>> read(String url, String item) throws Exception {
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(connection.getInputStream(), "UTF-8");
			HashMap<String, String> current = null;
			String text = "";
			// Events are walked flat, without tracking depth, so nested elements are read by name
			// alone.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					// Each start of an item element opens a new map; the end tags that follow go
					// into it until the next one.
					if (parser.getName().equals(item)) {
						current = new HashMap<String, String>();
						items.add(current);
					}
					// Reset at every start tag, so an element with no text stores "" instead of
					// the previous element's text: after <a>x</a><b/>, b maps to "".
					text = "";
				} else if (event == XmlPullParser.TEXT) {
					text = parser.getText();
				} else if (event == XmlPullParser.END_TAG && current != null) {
					// Also stores the item's own closing tag and those of enclosing elements,
					// under their names; a repeated child name keeps the last value.
					current.put(parser.getName(), text);
				}
			}
		} finally {
			// Runs on success and on failure alike.
			connection.disconnect();
		}
		return items;
	}
}
