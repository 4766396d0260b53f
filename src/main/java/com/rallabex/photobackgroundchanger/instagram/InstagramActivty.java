package com.rallabex.photobackgroundchanger.instagram;

import com.calrorix.facebook.FacebookActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The Facebook photo grid on Instagram's API: the signed-in user's recent media.
 */
public class InstagramActivty extends FacebookActivity {

	/**
	 * Base address of Instagram's API; tests and the start command point it at the stand-in server.
	 */
	public static String API_URL = "https://api.instagram.com";

	/**
	 * FacebookActivity's onCreate calls these two overrides, so the loading, grid and click
	 * handling stay the parent's. The token comes from the same app_access_token string.
	 */
	@Override
	protected String photosUrl(String accessToken) {
		return API_URL + "/v1/users/self/media/recent?access_token=" + accessToken;
	}

	@Override
	protected void readPhotos(JSONObject answer, ArrayList<String> thumbnails, ArrayList<String> photos)
			throws JSONException {
		JSONArray data = answer.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			// A media item without images, or without either size, throws, and the whole load ends
			// cancelled.
			JSONObject images = data.getJSONObject(i).getJSONObject("images");
			thumbnails.add(images.getJSONObject("thumbnail").getString("url"));
			photos.add(images.getJSONObject("standard_resolution").getString("url"));
		}
	}
}
