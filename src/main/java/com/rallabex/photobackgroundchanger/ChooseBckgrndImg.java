/*
 * Lets the user pick a background image, either from thumbnails bundled with the app or from a
 * paged grid of downloaded photos, over a backdrop made from TransferUtilPhoto.blurBackground. On
 * start, a two-choice dialog sets close_far and loads category rows on a worker thread through
 * Sticker_Parser into _feedList. Each row then shows four thumbnails, chosen by setStyle from the
 * row's name and close_far. Tapping a thumbnail decodes the resource id in its tag. Tapping "more"
 * shows the grid, where loadGrid appends pages to _feed until an empty page sets endOfAlbums.
 * Either pick stores a bitmap in TransferUtilPhoto.background and starts ImportFrgrnd_Bckgrnd.
 */
package com.rallabex.photobackgroundchanger;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xmlparsing.Sticker_Parser;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calrorix.model.Listview_Category;
import com.calrorix.model.Sticker_Photo;
import com.calrorix.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

import java.util.ArrayList;

/**
 * Raises the allowed API level to Jelly Bean for this class, which covers the View.setBackground
 * call in onCreate.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ChooseBckgrndImg extends Activity {
	
	/**
	 * Created once in onCreate and shared by showDialog and by the target callbacks, which dismiss
	 * it; static so the static showDialog can reach it.
	 */
	static ProgressDialog dialog;
	BitmapFactory.Options options; 
	ListViewAdapter listAdapter;
	public static ListView lsListView;
	/**
	 * Set in onCreate and read by the static getCalled and by setStyle to reach resources and
	 * start activities.
	 */
	static Context context;
	static GridView gridView;
	private boolean STATE_TOUCH_SCROLL = false;
	boolean SCROLL=false;
	Dialog closeFarDialog;
	/**
	 * Stays 0 until the user answers closeFarDialog, then holds 1 or 2. setStyle reads it for
	 * categories with close and far variants; any other value leaves those rows' four images as
	 * the layout inflated them.
	 */
	public static int close_far=0;
	private ProgressBar mProgress;
	/**
	 * Photos shown by the grid. Items are appended only on the UI thread through addOnUiThread,
	 * and the list is cleared by loadGrid when a new category starts at page 0.
	 */
	ArrayList<Sticker_Photo> _feed= new ArrayList<Sticker_Photo>();
	ArrayList<Listview_Category> _feedList = new ArrayList<Listview_Category>();
	/**
	 * Reassigned by every loadListView or loadGrid call before its thread starts; the worker posts
	 * whichever runnable is current when it finishes.
	 */
	private Runnable updateRunnable ;
	/**
	 * Starts true, so the grid's scroll listener starts no load until loadGrid at page 0 sets it
	 * false. An empty page sets it true again.
	 */
	private static boolean endOfAlbums = true;
	/**
	 * Page counter shared by both loaders. It is incremented on the worker thread after each
	 * non-empty fetch, and ShowGrid resets it to 0 for a new grid category.
	 */
	public int currentPage = 0;
	/**
	 * The end position that last started a grid load, so repeated scroll callbacks at the same end
	 * do not start the same page twice.
	 */
	private int lastItem = 0;
	/**
	 * Created while the activity is constructed on the main thread, so everything posted to it
	 * runs on the UI thread.
	 */
	private Handler myHandler = new Handler();
	ImageAdapter gridAdapter;
	/**
	 * Pixel sizes used by the grid layout listener to work out how many thumbnails fit in a row.
	 */
	protected int mImageThumbSpacing = 3;
	protected int mImageThumbSize =130;
	String ID;
	/**
	 * Reuses the dialog built in onCreate, so it can only be called after onCreate has run. The
	 * dialog is not cancelable and stays up until a target callback dismisses it; it is returned
	 * so callers can change the message.
	 */
	static public ProgressDialog showDialog() {
		
		dialog.setTitle("Please Wait...");
		dialog.setMessage("Image is Downloading...");
		dialog.setCancelable(false);		
		dialog.show();
		return dialog;		
	}
	
	AdView adView;
	 protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.choose_bckgrnd_act);
	        
	        options = new BitmapFactory.Options();
	        
	        RelativeLayout mainLay = (RelativeLayout)findViewById(R.id.parent_chsBckgrnd);
	        // TransferUtilPhoto.blurBackground must already hold a bitmap when this screen opens,
	        // since it becomes the whole screen's backdrop.
	        mainLay.setBackground(new BitmapDrawable(TransferUtilPhoto.blurBackground));
	        
	        Intent intent =getIntent();
	        // The extra may be absent; ShowGrid overwrites ID before any grid load uses it.
	        ID =intent.getStringExtra("ID");
	        gridAdapter = new ImageAdapter();
	        // Sends one analytics screen view each time the activity is created.
	        Tracker t = ((Controller) getApplication()).getTracker(Controller.TrackerName.APP_TRACKER);
	        t.enableAdvertisingIdCollection(true);
			// Set screen name.
			t.setScreenName("Choose Background Screen");
	       
			// Send a screen view.
			t.send(new HitBuilders.ScreenViewBuilder().build());
	      
	        listAdapter= new ListViewAdapter();
	        lsListView =(ListView) findViewById(R.id.chooser_bckgrndChsr);
	        lsListView.setAdapter(listAdapter);
	        
	        gridView =(GridView)findViewById(R.id.gridView_bckgrndChsr);
	        mProgress = (ProgressBar) findViewById(R.id.progressBar1); 
	      
	        // Both lists start hidden. The list becomes visible only after the user picks an
	        // option in closeFarDialog, and the grid only after a row's "more" is tapped.
	        lsListView.setVisibility(View.GONE);
	        gridView.setVisibility(View.GONE);
	        // Loads a banner ad; onPause and onResume forward the lifecycle to it.
	        adView = (AdView)this.findViewById(R.id.adView);
	        AdRequest adRequest = new AdRequest.Builder()
	                .build();
	        adView.loadAd(adRequest);
	        gridView.setAdapter(gridAdapter);

			// size the grid cells once the grid has been laid out
			gridView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {

							// Runs on every layout pass but computes the columns only once, while
							// the adapter still reports 0. Example: width 720 gives 720 / (130 +
							// 3) = 5 columns by integer division, then 720 / 5 − 3 = 141 as the
							// item height. A width under 133, such as 0 before measuring, gives 0
							// columns, so the next layout pass tries again.
							if (gridAdapter.getNumColumns() == 0) {
								final int numColumns = (int) Math.floor(gridView
										.getWidth()
										/ (mImageThumbSize + mImageThumbSpacing));
								if (numColumns > 0) {
									final int columnWidth = (gridView
											.getWidth() / numColumns)
											- mImageThumbSpacing;
									gridAdapter.setNumColumns(numColumns);
									gridAdapter.setItemHeight(columnWidth);
								}
							}

						}
					});
			gridView.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					final int _lastItem = firstVisibleItem + visibleItemCount;
					Log.i("totalItemCount", "" + totalItemCount);
					Log.i("_feed_size", _feed.size() + " listview size"
							+ absListView.getCount());
					// Loads the next page only when the visible range ends exactly at the last
					// loaded photo and the adapter has caught up with _feed. Example: 20 photos,
					// first visible 14, visible 6 gives _lastItem 20, so page loading starts if
					// paging is not over and 20 did not already trigger a load. After the page is
					// appended the end moves, and the next trigger happens at the new end.
					if (_lastItem > 0 && totalItemCount > 0
							&& totalItemCount <= _feed.size()
							&& _lastItem == _feed.size() && !endOfAlbums
							&& lastItem != _lastItem) {
						// It is time to add new data
						lastItem = _lastItem;
						// ID holds the subcategory tag that ShowGrid received.
						loadGrid(ID);
					}
				}
			});

			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					showDialog().setMessage("Image is Downloading....");
					// Downloads the full-size image of the tapped photo into target, which is kept
					// in a field because Picasso holds only a weak reference to a Target.
					Picasso.with(ChooseBckgrndImg.this).load(Utils.getStickerPhotoFull(_feed.get(position))).into(target);
				}
			});

			// Assigned after the listeners above are set up; those listeners run only after
			// onCreate returns, when both fields are ready.
			dialog = new ProgressDialog(this);
			context = this;
		
			
			  // Shown as soon as the screen opens. Each choice sets close_far and loads the
			  // category rows with the matching tag, "1" or "2".
			  closeFarDialog = new Dialog(this);
		        closeFarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        View view = inflater.inflate(R.layout.dialog_show,null);
		        RelativeLayout closeRL=(RelativeLayout) view.findViewById(R.id.closeRL);
		        closeRL.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						lsListView.setVisibility(View.VISIBLE);
						close_far=1; 
						loadListView("1");
						closeFarDialog.dismiss();
						
						
					}
				});
		        RelativeLayout farRL=(RelativeLayout) view.findViewById(R.id.farRL);
		        farRL.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Setting close_far after starting the load is still in time: the rows
						// bind only after the worker posts back to the UI thread, which happens
						// after this click handler returns.
						loadListView("2");
						lsListView.setVisibility(View.VISIBLE);
						close_far=2; 
						closeFarDialog.dismiss();
					}
				});
		       
		        closeFarDialog.setContentView(view);
		        closeFarDialog.show();	
	 }
	 
	 /**
	  * Resetting the page to 0 makes loadGrid clear the previous category's photos and re-enable
	  * paging before it fetches page 0 of the new tag.
	  */
	 protected void ShowGrid(String tag)
			{
		ID = tag;
		currentPage = 0;
		loadGrid(tag);
		 
			}
			
			  /**
			   * Picasso calls these on the main thread. On success it stores a mutable ARGB_8888
			   * copy, not the bitmap Picasso handed over, closes the dialog and opens the next
			   * screen. On failure it only closes the dialog, and the user stays on the grid.
			   */
			  Target  target = new Target() {
				    @Override
				    public void onBitmapLoaded(Bitmap b, LoadedFrom from) 
				    {
							TransferUtilPhoto.background= b.copy(Bitmap.Config.ARGB_8888, true);
							dialog.dismiss();
				    		startActivity((new Intent(ChooseBckgrndImg.this,
				    				ImportFrgrnd_Bckgrnd.class)));
				    		
				    		
				}

				    @Override
				    public void onBitmapFailed(Drawable errorDrawable) {
				    		dialog.dismiss();
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
				};
				
		/**
		 * Parses the tag string as an integer and decodes that bundled resource. A thumbnail that
		 * setStyle did not tag passes null, and Integer.parseInt throws NumberFormatException on
		 * null or non-numeric text.
		 */
		public static void getCalled(String id)
				{
		
			TransferUtilPhoto.background=BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(id));
			context.startActivity((new Intent(context,
					ImportFrgrnd_Bckgrnd.class)));
		}
		
		/**
		 * Appends items to list on the UI thread, where the adapters read it.
		 */
		private <T> void addOnUiThread(final ArrayList<T> list, final ArrayList<T> items) {
			// The loader posts this append before it posts updateRunnable, and the handler runs
			// both in order, so the adapter notification always sees the new items.
			myHandler.post(new Runnable() {
				public void run() {
					list.addAll(items);
				}
			});
		}

		/**
		 * Fetches the category rows for the tag on a worker thread. If the first fetch comes back
		 * empty it retries once, then posts updateRunnable whatever the outcome. The tag does not
		 * depend on currentPage; the counter only records how many fetches succeeded.
		 */
		private void loadListView(final String tag)
		{
		Thread loader = new Thread(new Runnable() {

			@Override
			public void run() {

				Sticker_Parser parser = new Sticker_Parser();

				final ArrayList<Listview_Category> serverAlbums = parser
						.getListView(ChooseBckgrndImg.this, tag);
				if (serverAlbums.size() > 0) {
					currentPage++;
					addOnUiThread(_feedList, serverAlbums);
				} else {

					if (currentPage == 0) { // Fail to get data at first time

						// Example: an empty first fetch moves the page from 0 to 1 and retries. A
						// non-empty retry moves it to 2, and an empty one ends paging.
						currentPage++;

						// fetch data again
						final ArrayList<Listview_Category> serverAlbums2 = parser
								.getListView(ChooseBckgrndImg.this, tag);
						if (serverAlbums2.size() > 0) {
							currentPage++;
							addOnUiThread(_feedList, serverAlbums2);
						} else {
							endOfAlbums = true;
						}

					} else {
						endOfAlbums = true;
					}
				}

				// Posted even when nothing arrived, so the progress bar still hides and the user
				// sees the retry toast.
				myHandler.post(updateRunnable);
			}
		});

		// Runs on the UI thread once the loader thread has finished
		updateRunnable = new Runnable() {
			@Override
			public void run() {

				// Notify the list view to update itself
				if (_feedList.size() > 0) {
					listAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(),
							"Please retry again", Toast.LENGTH_SHORT).show();
				}
				mProgress.setVisibility(View.GONE);
			}
		};
		// Started only now, so the loader posts this runnable and not an earlier one.
		loader.start();
		}
	 /**
	  * Fetches the grid page numbered currentPage for the tag on a worker thread and appends it to
	  * _feed. The page number is read when the worker runs, not when this method is called.
	  */
	 private  void loadGrid(final String tag)
		{
		 	// When no page has been counted yet, this call first resets the grid state (clears the
		 	// feed, allows more pages, forgets the last trigger position).
		 	if (currentPage == 0) {
				_feed.clear();
				endOfAlbums = false;
				lastItem = 0;
			}
		Thread loader = new Thread(new Runnable() {

			@Override
			public void run() {

				Sticker_Parser parser = new Sticker_Parser();

				// Example: a new category reads page 0. A non-empty result moves the counter to 1,
				// so the next end-of-scroll load asks for page 1.
				final ArrayList<Sticker_Photo> serverAlbums = parser
						.getPhotos(ChooseBckgrndImg.this, tag, currentPage);
				if (serverAlbums.size() > 0) {
					currentPage++;
					addOnUiThread(_feed, serverAlbums);
				} else {

					if (currentPage == 0) { // Fail to get data at first time

						// The retry asks for page 1, not page 0 again, because the counter is
						// raised before the second call.
						currentPage++;

						// fetch data again
						final ArrayList<Sticker_Photo> serverAlbums2 = parser
								.getPhotos(ChooseBckgrndImg.this, tag,
										currentPage);
						if (serverAlbums2.size() > 0) {
							currentPage++;
							addOnUiThread(_feed, serverAlbums2);
						} else {
							endOfAlbums = true;
						}

					} else {
						// An empty later page ends paging for this category; only ShowGrid
						// resetting to page 0 allows loading again.
						endOfAlbums = true;
					}
				}

				myHandler.post(updateRunnable);
			}
		});
		// Runs on the UI thread once the loader thread has finished
		updateRunnable = new Runnable() {
			@Override
			public void run() {

				// Notify the grid view to update itself
				if (_feed.size() > 0) {
					gridAdapter.notifyDataSetChanged();
					int currentPosition = gridView.getFirstVisiblePosition();
					// After the refresh, asks the grid to bring the item after the first visible
					// one into view.
					gridView.smoothScrollToPosition(currentPosition + 1, 0);
				} else {
					Toast.makeText(getApplicationContext(),
							"Please retry again", Toast.LENGTH_SHORT).show();
				}
				mProgress.setVisibility(View.GONE);
			}
		};
		// Started only now, so the loader posts this runnable and not an earlier one.
		loader.start();
		}


	/**
	 * Fills the four ImageViews first, sec, third and fourth with thumbnails picked by a
	 * case-insensitive match on the category name. Each gets a numeric string tag that getCalled
	 * later parses and decodes as a resource id. Names that match no branch leave the row as
	 * inflated. Because ListViewAdapter inflates a fresh row on every bind, no images or tags
	 * carry over from another row.
	 */
	private void setStyle(String name,final View view)
	{		
		 // Blur, Gradient, City and Road use one fixed set of four, whatever close_far holds.
		 if (name.equalsIgnoreCase("Blur")) {
				
				((ImageView) view.findViewById(R.id.first))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
								R.drawable.blur_1_thumbnail, options));
				((ImageView) view.findViewById(R.id.first)).setTag("2130837542");
			
				((ImageView) view.findViewById(R.id.sec))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.blur_2_thumbnail,
								options));
				((ImageView) view.findViewById(R.id.sec)).setTag("2130837544");
				
				((ImageView) view.findViewById(R.id.third))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.blur_3_thumbnail,
								options));
				((ImageView) view.findViewById(R.id.third)).setTag("2130837546");
				
				((ImageView) view.findViewById(R.id.fourth))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.blur_4_thumbnail,
								options));
				((ImageView) view.findViewById(R.id.fourth)).setTag("2130837548");
				
			}
		 if (name.equalsIgnoreCase("Gradient")) {
				
				((ImageView) view.findViewById(R.id.first))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
								R.drawable.gradient_1_thumbnail, options));
				((ImageView) view.findViewById(R.id.first)).setTag("2130837730");
				((ImageView) view.findViewById(R.id.sec))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.gradient_2_thumbnail,
								options));
				((ImageView) view.findViewById(R.id.sec)).setTag("2130837732");
				((ImageView) view.findViewById(R.id.third))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.gradient_3_thumbnail,
								options));
				((ImageView) view.findViewById(R.id.third)).setTag("2130837734");
				((ImageView) view.findViewById(R.id.fourth))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.gradient_4_thumbnail,
								options));
				((ImageView) view.findViewById(R.id.fourth)).setTag("2130837736");
			}
		 if (name.equalsIgnoreCase("Gradient")) {
				
				((ImageView) view.findViewById(R.id.first))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
								R.drawable.gradient_1_thumbnail, options));
				((ImageView) view.findViewById(R.id.first)).setTag("2130837730");
				((ImageView) view.findViewById(R.id.sec))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.gradient_2_thumbnail,
								options));
				((ImageView) view.findViewById(R.id.sec)).setTag("2130837732");
				((ImageView) view.findViewById(R.id.third))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.gradient_3_thumbnail,
								options));
				((ImageView) view.findViewById(R.id.third)).setTag("2130837734");
				((ImageView) view.findViewById(R.id.fourth))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.gradient_4_thumbnail,
								options));
				((ImageView) view.findViewById(R.id.fourth)).setTag("2130837736");
			}
		 if (name.equalsIgnoreCase("City")) {
				
				((ImageView) view.findViewById(R.id.first))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
								R.drawable.city_1_thumbnail, options));
				((ImageView) view.findViewById(R.id.first)).setTag("2130837566");
				((ImageView) view.findViewById(R.id.sec))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.city_2_thumbnail,
								options));
				((ImageView) view.findViewById(R.id.sec)).setTag("2130837568");
				((ImageView) view.findViewById(R.id.third))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.city_3_thumbnail,
								options));
				((ImageView) view.findViewById(R.id.third)).setTag("2130837570");
				((ImageView) view.findViewById(R.id.fourth))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.city_4_thumbnail,
								options));
				((ImageView) view.findViewById(R.id.fourth)).setTag("2130837572");
			}
		 if (name.equalsIgnoreCase("Road")) {
				
				((ImageView) view.findViewById(R.id.first))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
								R.drawable.road_1_thumbnail, options));
				((ImageView) view.findViewById(R.id.first)).setTag("2130837814");
				((ImageView) view.findViewById(R.id.sec))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.road_2_thumbnail,
								options));
				((ImageView) view.findViewById(R.id.sec)).setTag("2130837816");
				((ImageView) view.findViewById(R.id.third))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.road_3_thumbnail,
								options));
				((ImageView) view.findViewById(R.id.third)).setTag("2130837818");
				((ImageView) view.findViewById(R.id.fourth))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.road_4_thumbnail,
								options));
				((ImageView) view.findViewById(R.id.fourth)).setTag("2130837820");
			}
		 if (name.equalsIgnoreCase("3D")) {
				// 1 selects the close variants and 2 the far variants, matching the two buttons in
				// closeFarDialog.
				switch (close_far) {
				case 1:
					((ImageView) view.findViewById(R.id.first))
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources()
									, R.drawable.three_d_close1_thumbnail, options));
					((ImageView) view.findViewById(R.id.first)).setTag("2130837943");
					
					((ImageView) view.findViewById(R.id.sec))
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
									R.drawable.three_d_close2_thumbnail, options));
					((ImageView) view.findViewById(R.id.sec)).setTag("2130837945");
				
					((ImageView) view.findViewById(R.id.third))
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
									R.drawable.three_d_close3_thumbnail, options));
					((ImageView) view.findViewById(R.id.third)).setTag("2130837947");
				
					((ImageView) view.findViewById(R.id.fourth))
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
									R.drawable.three_d_close4_thumbnail, options));
					((ImageView) view.findViewById(R.id.fourth)).setTag("2130837949");
					break;
				case 2:
					((ImageView) view.findViewById(R.id.first))
				
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
									R.drawable.three_d_far1_thumbnail, options));
					((ImageView) view.findViewById(R.id.first)).setTag("2130837951");
					
					((ImageView) view.findViewById(R.id.sec))
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
									R.drawable.three_d_far2_thumbnail, options));
					((ImageView) view.findViewById(R.id.sec)).setTag("2130837953");
					
					((ImageView) view.findViewById(R.id.third))
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
									R.drawable.three_d_far3_thumbnail, options));
					((ImageView) view.findViewById(R.id.third)).setTag("2130837955");
					
					((ImageView) view.findViewById(R.id.fourth))
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
									R.drawable.three_d_far4_thumbnail, options));
					((ImageView) view.findViewById(R.id.fourth)).setTag("2130837957");
					break;
				default:
					break;
				}
			}
		 // Beach, like 3D, Mountain and Nature, picks its set from close_far: 1 selects the close
		 // thumbnails and 2 the far ones.
		 if (name.equalsIgnoreCase("Beach")) {
				switch (close_far) {
				case 1:
					((ImageView) view.findViewById(R.id.first))
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources()
									, R.drawable.beach_close1_thumbnail, options));
					((ImageView) view.findViewById(R.id.first)).setTag("2130837522");
					((ImageView) view.findViewById(R.id.sec))
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
									R.drawable.beach_close2_thumbnail, options));
					((ImageView) view.findViewById(R.id.sec)).setTag("2130837524");
					((ImageView) view.findViewById(R.id.third))
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
									R.drawable.beach_close3_thumbnail, options));
					((ImageView) view.findViewById(R.id.third)).setTag("2130837526");
					((ImageView) view.findViewById(R.id.fourth))
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
									R.drawable.beach_close4_thumbnail, options));
					((ImageView) view.findViewById(R.id.fourth)).setTag("2130837528");
					break;
				case 2:
					((ImageView) view.findViewById(R.id.first))
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources()
									, R.drawable.beach_far1_thumbnail, options));
					((ImageView) view.findViewById(R.id.first)).setTag("2130837530");
					((ImageView) view.findViewById(R.id.sec))
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
									R.drawable.beach_far2_thumbnail, options));
					((ImageView) view.findViewById(R.id.sec)).setTag("2130837532");
					((ImageView) view.findViewById(R.id.third))
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
									R.drawable.beach_far3_thumbnail, options));
					((ImageView) view.findViewById(R.id.third)).setTag("2130837534");
					((ImageView) view.findViewById(R.id.fourth))
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
									R.drawable.beach_far4_thumbnail, options));
					((ImageView) view.findViewById(R.id.fourth)).setTag("2130837536");
					break;
				default:
					break;
				}
			}
		 // Same close_far switch as Beach; with close_far 0 the default case leaves the row's
		 // images and tags untouched.
		 if (name.equalsIgnoreCase("Mountain")) {
				
				switch (close_far) {
				case 1:
					((ImageView) view.findViewById(R.id.first))
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources()
									, R.drawable.mountain_close1_thumbnail, options));
					((ImageView) view.findViewById(R.id.first)).setTag("2130837767");
					
					((ImageView) view.findViewById(R.id.sec))
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
									R.drawable.mountain_close2_thumbnail, options));
					((ImageView) view.findViewById(R.id.sec)).setTag("2130837769");
					
					((ImageView) view.findViewById(R.id.third))
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
									R.drawable.mountain_close3_thumbnail, options));
					((ImageView) view.findViewById(R.id.third)).setTag("2130837771");
					
					((ImageView) view.findViewById(R.id.fourth))
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
									R.drawable.mountain_close4_thumbnail, options));
					((ImageView) view.findViewById(R.id.fourth)).setTag("2130837773");
					break;
				case 2:
						((ImageView) view.findViewById(R.id.first))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources()
								, R.drawable.mountain_far1_thumbnail, options));
						((ImageView) view.findViewById(R.id.first)).setTag("2130837775");
						((ImageView) view.findViewById(R.id.sec))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
								R.drawable.mountain_far2_thumbnail, options));
						((ImageView) view.findViewById(R.id.sec)).setTag("2130837777");
						((ImageView) view.findViewById(R.id.third))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
								R.drawable.mountain_far3_thumbnail, options));
						((ImageView) view.findViewById(R.id.third)).setTag("2130837779");
						((ImageView) view.findViewById(R.id.fourth))
						.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
								R.drawable.mountain_far4_thumbnail, options));
						((ImageView) view.findViewById(R.id.fourth)).setTag("2130837781");
						break;
					default:
					break;
				}
			}
		 // Last of the names setStyle handles; any other category name shows the row's layout
		 // images with no tags.
		 if (name.equalsIgnoreCase("Nature")) {
				
				switch (close_far) {
				case 1:
					((ImageView) view.findViewById(R.id.first))
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources()
									, R.drawable.nature_close1_thumbnail, options));
					((ImageView) view.findViewById(R.id.first)).setTag("2130837783");
					
					((ImageView) view.findViewById(R.id.sec))
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
									R.drawable.nature_close2_thumbnail, options));
					((ImageView) view.findViewById(R.id.sec)).setTag("2130837785");
					
					
					((ImageView) view.findViewById(R.id.third))
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
									R.drawable.nature_close3_thumbnail, options));
					((ImageView) view.findViewById(R.id.third)).setTag("2130837787");
					

					((ImageView) view.findViewById(R.id.fourth))
							.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
									R.drawable.nature_close4_thumbnail, options));
					((ImageView) view.findViewById(R.id.fourth)).setTag("2130837789");
					break;
				case 2:
					((ImageView) view.findViewById(R.id.first))
					.setImageBitmap(BitmapFactory.decodeResource(context.getResources()
							, R.drawable.nature_far1_thumbnail, options));
					((ImageView) view.findViewById(R.id.first)).setTag("2130837791");
					((ImageView) view.findViewById(R.id.sec))
					.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
							R.drawable.nature_far2_thumbnail, options));
					((ImageView) view.findViewById(R.id.sec)).setTag("2130837793");
					((ImageView) view.findViewById(R.id.third))
					.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
							R.drawable.nature_far3_thumbnail, options));
					((ImageView) view.findViewById(R.id.third)).setTag("2130837795");
					((ImageView) view.findViewById(R.id.fourth))
					.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
							R.drawable.nature_far4_thumbnail, options));
					((ImageView) view.findViewById(R.id.fourth)).setTag("2130837797");
					break;
				default:
					break;
				}
			}
	}

	@Override
	public void onBackPressed() {
		
		// Back from the grid returns to the category list. Back from the list closes the screen.
		// While both are hidden, before a choice is made in closeFarDialog, back does nothing.
		if (gridView.getVisibility()==View.VISIBLE)
		{
			// The grid's photos stay in _feed; the next "more" tap calls ShowGrid, which clears
			// them before loading.
			gridView.setVisibility(View.GONE);
			lsListView.setVisibility(View.VISIBLE);
		}
		else if(lsListView.getVisibility()==View.VISIBLE)
		{
			finish();
		}
		
	}
	/**
	 * Caches the cover ImageView on each grid cell, so a recycled cell skips findViewById.
	 */
	class ViewHolder {
		ImageView cover;

	}
	/*---------------------------------------------------------------------------------
	
	Grid view adapter class
	
	----------------------------------------------------------------------------------*/
	
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Overwritten on every getView call and meaningful only within that call.
		 */
		Sticker_Photo photo;
		public ArrayList<View> alv = new ArrayList<View>();
		private RelativeLayout.LayoutParams mImageViewLayoutParams;

		/**
		 * Both stay 0 until the grid layout listener measures the grid; a column count of 0 is
		 * what makes that listener compute.
		 */
		private int mNumColumns = 0;
		private int mItemHeight = 0;
		
		public ImageAdapter() {
			super();
			mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		@Override
		public int getCount() {
			return _feed.size();
		}

		public void setNumColumns(int numColumns) {
			mNumColumns = numColumns;
		}
		
		public int getNumColumns() {
			return mNumColumns;
		}
		 
		/**
		 * Returns early when the height is unchanged, so repeated layout passes do not trigger
		 * redundant refreshes. Otherwise it rebuilds the layout params with the new height (141 in
		 * the layout listener's example) and refreshes the grid.
		 */
		public void setItemHeight(int height) {
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams =  new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight);
			
			notifyDataSetChanged();
		}
		
		@Override
		public Sticker_Photo getItem(int position) {
			return _feed.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridView gridView = (GridView) parent;
			// Cells are sized square from the GridView's requested column width, not from
			// mItemHeight.
			final int size = gridView.getRequestedColumnWidth();
			ViewHolder holder ;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.grid_item, null);
				holder.cover = (ImageView) convertView
						.findViewById(R.id.cover);

				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.cover.setLayoutParams(new LayoutParams(size, size));
			photo = getItem(position);
			// A nonzero ThumnailId means the thumbnail is a bundled resource and is set directly.
			// Otherwise Picasso loads the thumbnail URL from Utils, showing bgsquare until it
			// arrives.
			if (photo.ThumnailId!=0)
				holder.cover.setImageResource(photo.ThumnailId);
			else
				Picasso.with(ChooseBckgrndImg.this).load(Utils.getStickerPhotoThumbnail(photo)).placeholder(R.drawable.bgsquare).into(holder.cover);
			holder.cover.setScaleType(ScaleType.CENTER_CROP);
			
			return convertView;
		}
	}

	/**
	 * 
	 * list view adapter class
	 * 
	 */
	public class ListViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		Listview_Category category;
		
		public ListViewAdapter() {
			super();
			 mInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return _feedList.size();
		}

		@Override
		public Listview_Category getItem(int position) {
			return _feedList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			
			// A new row is inflated on every call, ignoring convertView, so each bind starts from
			// the layout's own images and no listeners carry over.
			convertView = mInflater.inflate(R.layout.format_background_chsr, null);

			
			TextView header=(TextView)convertView.findViewById(R.id.header_bckgrndChsr);
			TextView more=(TextView)convertView.findViewById(R.id.more);
			category=  getItem(position);
			// The position is kept on the "more" view, so the click handler looks up its own row
			// instead of the shared category field, which is overwritten on every bind.
			more.setTag(position);
			header.setText(String.valueOf(Utils.getSubCategoryName(category)));
			more.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				Log.d("abcd", "text"+v.getTag());
				// Switches from the list to the grid and shows the progress bar, which
				// updateRunnable hides when the first page has been handled.
				lsListView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				mProgress.setVisibility(View.VISIBLE);
				Integer rowPosition=(Integer) v.getTag();
				category = getItem(rowPosition); 
				ShowGrid(String.valueOf(Utils.getSubCategoryID(category)));
				}
			});
			// Must run after the header lookup, since setStyle reads the name from the category
			// just fetched for this position.
			setStyle(String.valueOf(Utils.getSubCategoryName(category)),convertView);
			
			// Each of the four thumbnails passes the resource-id tag set by setStyle to getCalled,
			// which opens the next screen with the decoded image.
			convertView.findViewById(R.id.first).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
				Log.d("abcd", "first"+v.getTag());
				getCalled((String) v.getTag());
					
				}
			});
			convertView.findViewById(R.id.sec).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
				Log.d("abcd", "sec"+v.getTag());
				getCalled((String) v.getTag());
				
				}
			});
			convertView.findViewById(R.id.third).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
				Log.d("abcd", "third"+v.getTag());
				getCalled((String) v.getTag());
	
				}
			});
			convertView.findViewById(R.id.fourth).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
				Log.d("abcd", "fourth"+v.getTag());	
				getCalled((String) v.getTag());

				}
			});
			return convertView;
			
		}
		
		

	}

  /**
   * Pauses the banner ad while the activity is not in the foreground; onResume resumes it.
   */
  @Override
  protected void onPause() 
  {
    super.onPause();
    adView.pause();
  }
 
  @Override
  protected void onResume() 
  {
    super.onResume();
    adView.resume();
  }
 
}
