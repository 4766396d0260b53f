/*
 * An activity where the user arranges foreground images in a CollageViewMaker over a background
 * shown in DrawView2. The two tab buttons decide which of the two views takes touches. Images come
 * from the gallery, the camera or a remote photo link; local picks first go through ShowImage for
 * cropping, and the cropped result is loaded into the collage. "Next" snapshots both views into
 * TransferUtilPhoto's static bitmaps and opens Adustment, so that class is the hand-off between
 * screens. Screen tracking and a banner ad are set up on creation and follow the activity
 * lifecycle.
 */
package com.rallabex.photobackgroundchanger;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calrorix.utils.UserObject;
import com.quaravio.newcollage.CollageViewMaker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ImportFrgrnd_Bckgrnd extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private static final int CROPPING = 34343;
	int currentPage = 1;
	protected static final int IMAGE_CAPTURE = 0;
	static final int RESULT_LOAD_IMAGE = 12345;
	protected static String mCurrentPhotoPath;
	public static String imagePath = "";
	GridView gridView;
	private boolean STATE_TOUCH_SCROLL = false;
	CollageViewMaker collageViewMaker;
	Dialog alertDialog;
	private int pos;

	AdView adView;
	UserObject userObject;
	
	ProgressDialog pd;
	boolean SCROLL = false;

	/**
	 * Kept as a field so that it stays reachable while the load runs, since Picasso holds targets
	 * weakly. A loaded photo becomes the new background and is shown in DrawView2.
	 */
	Target target = new Target() {

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			pd.dismiss();
			DrawView2 drawView = (DrawView2) findViewById(R.id.imageview_importpic);
			TransferUtilPhoto.background = bitmap;
			drawView.setImageBitmap(bitmap);

		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {

		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.import_frgrnd_bckgrnd);

        RelativeLayout layoutBack=(RelativeLayout) findViewById(R.id.parent_import);




        layoutBack.setBackground(new BitmapDrawable(TransferUtilPhoto.blurBackground));

		userObject = UserObject.getInstance();

		collageViewMaker = (CollageViewMaker) findViewById(R.id.collageview_importpic);
		// The screen starts in foreground mode: the collage takes touches and the background view
		// does not, which matches showAll(R.id.foreground) at the end.
		collageViewMaker.touch = true;
		collageViewMaker.loadImages(this, TransferUtilPhoto.foreground);
		DrawView2 drawView = (DrawView2) findViewById(R.id.imageview_importpic);
		drawView.touch = false;
		gridView = (GridView) findViewById(R.id.gridView_overlay);

		gridView.setOnScrollListener(this);

		Tracker mTracker = ((Controller) getApplication())
				.getTracker(Controller.TrackerName.APP_TRACKER);
		mTracker.enableAdvertisingIdCollection(true);
		mTracker.setScreenName("Adjustment Screen");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		pd = new ProgressDialog(this);

		showAll(R.id.foreground);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.gallery_dialog:

			pick_Image_From_Gallery();
			alertDialog.dismiss();
			break;
		case R.id.camera_dialog:
			pick_Image_From_Camera();
			alertDialog.dismiss();
			break;
		case R.id.back_import:
			finish();
			break;
		case R.id.import_import:
			ShowDialog();
			break;
		case R.id.delete_import:
			collageViewMaker.deleteSelectedImage();
			break;
		case R.id.next_import:
			// The drawing caches are bitmaps owned by the views, so they are copied before the
			// caches are turned off again. Adustment then reads the copies from TransferUtilPhoto.
			collageViewMaker.setDrawingCacheEnabled(true);
			collageViewMaker.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			TransferUtilPhoto.foreground = collageViewMaker
					.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);

			((DrawView2) findViewById(R.id.imageview_importpic))
					.setDrawingCacheEnabled(true);
			((DrawView2) findViewById(R.id.imageview_importpic))
					.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			TransferUtilPhoto.background = ((DrawView2) findViewById(R.id.imageview_importpic))
					.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);

			collageViewMaker.setDrawingCacheEnabled(false);
			((DrawView2) findViewById(R.id.imageview_importpic))
					.setDrawingCacheEnabled(false);
			startActivity(new Intent(this, Adustment.class));
			break;
		// Foreground and background modes are exclusive: each sets one view's touch flag to true
		// and the other's to false, and updates the tab icons.
		case R.id.foreground:
			showAll(R.id.foreground);
			DrawView2 imageview = (DrawView2) findViewById(R.id.imageview_importpic);
			imageview.touch = false;
			collageViewMaker.touch = true;
			break;
		case R.id.background:
			showAll(R.id.background);
			imageview = (DrawView2) findViewById(R.id.imageview_importpic);
			imageview.touch = true;
			collageViewMaker.touch = false;
			break;
		}
	}

	/**
	 * The dialog's buttons route to onClick, which dismisses alertDialog. Those cases therefore
	 * depend on this method having created it.
	 */
	public void ShowDialog() {
		alertDialog = new Dialog(ImportFrgrnd_Bckgrnd.this);
		alertDialog.setTitle("Import Pic :");
		alertDialog.setContentView(R.layout.dialog_xml);
		alertDialog.findViewById(R.id.camera_dialog).setOnClickListener(this);
		alertDialog.findViewById(R.id.gallery_dialog).setOnClickListener(this);
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case RESULT_LOAD_IMAGE:
				if (resultCode == RESULT_OK && null != imageReturnedIntent) {
					try {
						Uri selectedImages = imageReturnedIntent.getData();

						Log.d("selectedimage", "selectedimage ="
								+ selectedImages);

						if (selectedImages == null) {
							Toast.makeText(getApplicationContext(),
									"Impossible to find image.",
									Toast.LENGTH_SHORT).show();
							break;
						}

						else if (selectedImages.toString().startsWith(
								"file://")) {
							imagePath = Uri.decode(selectedImages.toString())
									.replace("file://", "");
						} else {
							imagePath = FileUtils.getRealPathFromURI(
									selectedImages, this);
						}
						Log.d("image path", "image path= " + imagePath);

						if (imagePath == null) {
							Toast.makeText(getApplicationContext(),
									"Error Fetching Image", Toast.LENGTH_SHORT)
									.show();
						} else if (imagePath == null || new File(imagePath).exists()) {
							if (Uri.parse(imagePath) != null) {
								Intent i = new Intent(this, ShowImage.class);
								i.putExtra("verify", "fsd");
								i.putExtra("ImagePath", imagePath);

								startActivityForResult(i, CROPPING);
							}
						} else {
							Toast.makeText(getApplicationContext(),
									"Impossible to find image.",
									Toast.LENGTH_SHORT).show();

						}
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(),
								"Picture Size is Too Big", Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;

			case IMAGE_CAPTURE:
				// The camera writes to the file passed as EXTRA_OUTPUT, so the path saved before
				// the launch is used rather than the returned intent.
				imagePath = mCurrentPhotoPath;
				try {
					Uri selectedImage = imagePath == null ? null : Uri.parse(imagePath);
					if (selectedImage == null) {
						Toast.makeText(getApplicationContext(),
								"Memory is Low.", Toast.LENGTH_SHORT).show();
					} else {
						if (Uri.parse(imagePath) != null) {
							Intent i = new Intent(this, ShowImage.class);
							i.putExtra("verify", "fsd");
							i.putExtra("ImagePath", imagePath);
							startActivityForResult(i, CROPPING);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();

				}

				break;

			case CROPPING:

				// The cropped bitmap is read from DrawView.result and added to the collage.
				collageViewMaker.loadImages(this, DrawView.result);

				break;


			// Downloads the user's photo link into target, which sets the background when the load
			// finishes.
			case 1111:
				Toast.makeText(this,
						"downloading... image from facebook",
						Toast.LENGTH_LONG).show();
				Picasso.with(this).load(userObject.getPhotoLink())
						.into(target);
				break;

			default:
				break;
			}
	}

	protected void pick_Image_From_Gallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(photoPickerIntent, RESULT_LOAD_IMAGE);

	}

	/**
	 * The temporary file and its path are made before launching, because the IMAGE_CAPTURE result
	 * needs mCurrentPhotoPath. If the file cannot be made, the camera is not started.
	 */
	protected void pick_Image_From_Camera() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			File f = FileUtils.createTmpImageFile();
			mCurrentPhotoPath = f.getAbsolutePath();
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(f));
			startActivityForResult(takePictureIntent, IMAGE_CAPTURE);

		} catch (Exception e) {
			e.printStackTrace();

			Toast.makeText(getApplicationContext(),
					"Unable to create file!",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// True once the last item is visible. Example: first 10, 6 visible and 16 in total give 16
		// ≥ 16.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			SCROLL = true;

			Log.d("check", "true");

		} else {
			SCROLL = false;
			Log.d("check", "false");
		}

	}

	/**
	 * Shows the hover drawable on the selected tab and the normal drawable on the other, decoding
	 * both resources on each call.
	 */
	protected void showAll(int id) {
		if(R.id.background == id)
			((ImageView) findViewById(R.id.background))
			.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.background_hover));
		else
			((ImageView) findViewById(R.id.background))
			.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.background));

		if(R.id.foreground == id)
			((ImageView) findViewById(R.id.foreground))
			.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.foreground_hover));
		else
			((ImageView) findViewById(R.id.foreground))
			.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.foreground));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// The flag is set on a finger-driven scroll and is not cleared here.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {

			STATE_TOUCH_SCROLL = true;

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The ad view is paused and resumed together with the activity.
		adView.pause();
	}

	/** Called when returning to the activity */
	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}
}
