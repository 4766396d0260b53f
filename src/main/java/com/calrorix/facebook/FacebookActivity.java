/*
 * Builds the photos address from the app's access token through photosUrl, fetches it on a
 * background thread and turns the JSON into thumbnail and full-size URL lists through readPhotos,
 * the two methods a subclass overrides for another API. The lists are posted back through handler,
 * which appends them to the fields the grid adapter reads and refreshes the grid. A tap hands the
 * full-size URL at the tapped position to UserObject. thumbnails and photos must stay
 * index-aligned, because one grid position indexes both.
 */
package com.calrorix.facebook;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.calrorix.utils.UserObject;
import com.rallabex.photobackgroundchanger.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Shows the signed-in Facebook user's photos (Graph API, me/photos) in a grid. Tapping one puts its
 * full-size URL in UserObject's photo link and finishes with RESULT_OK; a failed fetch toasts and
 * finishes with RESULT_CANCELED. InstagramActivty is the same screen on Instagram's API.
 */
public class FacebookActivity extends Activity {

	/**
	 * Base address of the Graph API; tests and the start command point it at the stand-in server.
	 */
	public static String GRAPH_API_URL = "https://graph.facebook.com";

	/**
	 * Touched only on the main thread: the fetch thread fills its own lists and posts them here.
	 */
	ArrayList<String> thumbnails = new ArrayList<String>();
	/**
	 * Full-size URLs, one per entry in thumbnails at the same index; tap positions index this
	 * list.
	 */
	ArrayList<String> photos = new ArrayList<String>();
	/**
	 * Created with the activity, so it posts runnables to the main thread's looper.
	 */
	Handler handler = new Handler();
	BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.facebookgallery);
		GridView gridView = (GridView) findViewById(R.id.gridView);
		adapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return thumbnails.size();
			}

			@Override
			public String getItem(int position) {
				return thumbnails.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells are reused as they are; a new cell is a square whose height
				// equals the grid's requested column width.
				ImageView image = (ImageView) convertView;
				if (image == null) {
					image = new ImageView(FacebookActivity.this);
					image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
							((GridView) parent).getRequestedColumnWidth()));
					image.setScaleType(ScaleType.CENTER_CROP);
				}
				Picasso.with(FacebookActivity.this).load(getItem(position)).placeholder(R.drawable.bgsquare)
						.into(image);
				return image;
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position lines up with photos because readPhotos adds one thumbnail and
				// one photo per entry.
				UserObject.getInstance().setPhotoLink(photos.get(position));
				setResult(RESULT_OK);
				finish();
			}
		});

		// The token is encoded before it joins the query string, since photosUrl inserts it as
		// given.
		final String url = photosUrl(Uri.encode(getString(R.string.app_access_token)));
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Local lists, so a parse that fails halfway never leaves partial data in the
				// fields the adapter reads.
				final ArrayList<String> newThumbnails = new ArrayList<String>();
				final ArrayList<String> newPhotos = new ArrayList<String>();
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = connection.getInputStream();
					// The \A delimiter makes Scanner return the whole stream as one token, the
					// full JSON text.
					readPhotos(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()),
							newThumbnails, newPhotos);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
					// Toast and finish must run on the main thread, so the failure path also goes
					// through handler.
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "Could not load your photos",
									Toast.LENGTH_SHORT).show();
							setResult(RESULT_CANCELED);
							finish();
						}
					});
					// Skips the success post, so the grid stays empty while the activity finishes.
					return;
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Appended rather than replaced; notifyDataSetChanged then makes the grid
						// ask getCount again.
						thumbnails.addAll(newThumbnails);
						photos.addAll(newPhotos);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	/** The address of the user's photos, with the access token already URL-encoded. */
	protected String photosUrl(String accessToken) {
		return GRAPH_API_URL + "/me/photos?type=uploaded&fields=id,picture,images&access_token=" + accessToken;
	}

	/** Adds each photo's thumbnail URL and full-size URL (the largest of its images) from the answer. */
	protected void readPhotos(JSONObject answer, ArrayList<String> thumbnails, ArrayList<String> photos)
			throws JSONException {
		JSONArray data = answer.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			JSONObject photo = data.getJSONObject(i);
			thumbnails.add(photo.getString("picture"));
			// The full-size URL is taken from the first entry of images; a missing key throws
			// JSONException, which reaches the fetch thread's catch and cancels the screen.
			photos.add(photo.getJSONArray("images").getJSONObject(0).getString("source"));
		}
	}
}
