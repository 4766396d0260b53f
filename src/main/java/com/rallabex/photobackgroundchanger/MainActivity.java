/*
 * Runs the home screen of a photo editor. It shows a recent device thumbnail in a circular view
 * over a blurred copy of it, and lets the user swipe through up to 50 recent thumbnails. It
 * gathers a source image from the gallery, the camera, the circle itself, or the FacebookActivity
 * and InstagramActivty pickers. Each successful path stores a bitmap in the UserObject singleton
 * with setBitmapForCropping and then starts ShowImage. Pickers report back through
 * onActivityResult, keyed by request code, while the circle's thumbnail is taken directly in
 * onClick. An interstitial ad loaded in onCreate is shown at hand-off when ready, and a GIF
 * tutorial shows until its preference flag is set.
 */
package com.rallabex.photobackgroundchanger;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.showgiftutorial.GifWebView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.parse.ParseAnalytics;
import com.calrorix.facebook.FacebookActivity;
import com.calrorix.utils.UserObject;
import com.rallabex.photobackgroundchanger.instagram.InstagramActivty;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;

/**
 * Marks the class as targeting API 11 so lint accepts android.content.CursorLoader, which
 * getAlbumThumbnailsforHomePage builds and which first appeared at that level.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends BaseActivity implements
        OnClickListener, OnTouchListener {
    /**
     * Position, in the thumbnail list, of the image now in the circle. Swipes move it and wrap it
     * using size, and the circle's button crops the thumbnail at this position.
     */
    int index = 0;
    /**
     * Thumbnail count captured once in onCreate. Swipe wrapping uses this stored value even though
     * each swipe queries the list again.
     */
    int size = 0;
    /**
     * Touch-down coordinates recorded by onTouch. On release, the horizontal distance from mX
     * decides the swipe direction.
     */
    float mX = 0, mY = 0;
    ImageView bckgrndImgVw;
    RelativeLayout gallery, instagram, facebook, camera;
    /**
     * Request codes for the gallery pick and the camera capture, matched in onActivityResult.
     */
    static final int RESULT_LOAD_IMAGE = 12345;
    protected static final int IMAGE_CAPTURE = 0;
    /**
     * Singleton that carries the chosen bitmap to ShowImage and, for the social pickers, the photo
     * link to download.
     */
    UserObject userObject;
    /**
     * Progress dialog shown while Picasso downloads a photo picked through a social picker.
     */
    ProgressDialog dialog;
    InterstitialAd interstitialAd;
    private String imagePath;
    GifWebView gifWebView;
    /**
     * Circular view whose public image field holds the thumbnail; after setting that field,
     * invalidate must be called for it to redraw.
     */
    CircularImageView imageView;
    /**
     * Default preferences. The boolean key showImage records that the tutorial was dismissed and
     * defaults to false, so the tutorial shows until the cross is handled.
     */
    SharedPreferences sharedPreferences;
    /**
     * Path of the temp file handed to the camera app, read back in the IMAGE_CAPTURE branch.
     */
    private String mCurrentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        imageView = (CircularImageView) findViewById(R.id.circle);
        bckgrndImgVw = (ImageView) findViewById(R.id.bckgrnd);
        ParseAnalytics.trackAppOpenedInBackground(getIntent());
        // Shows the newest thumbnail at start: sharp in the circle, and blurred behind it by
        // BlurredBitmap with 25. Each line queries MediaStore again. With no thumbnails, get(0)
        // throws, the catch swallows it, and both views keep their layout defaults.
        try {
            imageView.image = BitmapFactory.decodeFile(getAlbumThumbnailsForHomepagePreHonecomb(MainActivity.this).get(index));
            bckgrndImgVw.setImageBitmap(BlurredBitmap.GetBlurredBitmap(BitmapFactory.decodeFile(getAlbumThumbnailsForHomepagePreHonecomb(MainActivity.this).get(index)),25));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reports a screen view to the app tracker held by the Controller application class.
        Tracker t = ((Controller) getApplication()).getTracker(Controller.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName("Main Screen");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // Starts loading the interstitial now so it may be ready by hand-off time. isLoaded is
        // checked before each show, and loadAd is never called again.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequests = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequests);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        gifWebView = (GifWebView) findViewById(R.id.tutoriial_toShown_main);
        gifWebView.loadUrl("file:///android_asset/responsive/tutorial_ph.html");
        // The tutorial overlay and its close cross stay visible until the showImage flag is true.
        if(!sharedPreferences.getBoolean("showImage",false)){
            gifWebView.setVisibility(View.VISIBLE);
            findViewById(R.id.cross_cross_main).setVisibility(View.VISIBLE);
        }else {
            gifWebView.setVisibility(View.GONE);
            findViewById(R.id.cross_cross_main).setVisibility(View.GONE);
        }
        imageView.setOnTouchListener(this);
        // Another MediaStore query, made only to record the count used for wrapping.
        size = getAlbumThumbnailsForHomepagePreHonecomb(this).size();
        findViewById(R.id.click_to_pic).setOnClickListener(this);
        userObject = UserObject.getInstance();
        dialog = new ProgressDialog(this);
        gallery = (RelativeLayout) findViewById(R.id.galleryRL);
        instagram = (RelativeLayout) findViewById(R.id.instagramRL);
        facebook = (RelativeLayout) findViewById(R.id.facebookRL);
        camera = (RelativeLayout) findViewById(R.id.cameraRL);

        // Each source button starts a picker for a result, and the answer comes back through
        // onActivityResult.
        gallery.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pick_Image_From_Gallery();

            }
        });



        camera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pick_Image_From_Camera();
            }
        });

        // Both social pickers use request code 1111. For that code, onActivityResult downloads
        // whatever UserObject.getPhotoLink returns.
        facebook.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent facebkIntent = new Intent(MainActivity.this,
                        FacebookActivity.class);
                startActivityForResult(facebkIntent, 1111);

            }
        });

        instagram.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent instagramIntent = new Intent(MainActivity.this,
                        InstagramActivty.class);
                startActivityForResult(instagramIntent, 1111);
            }
        });
    }

    /**
     * Asks a camera app to write a full-size photo into a new temp file from FileUtils. The path
     * is saved before launch because, with EXTRA_OUTPUT, the photo lands in that file rather than
     * in the returned intent. If the file cannot be created, a toast is shown and no camera is
     * launched.
     */
    protected void pick_Image_From_Camera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f;
        try {
            f = FileUtils.createTmpImageFile();
            mCurrentPhotoPath = f.getAbsolutePath();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            startActivityForResult(takePictureIntent, IMAGE_CAPTURE);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to create file!",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the system picker over external images; the chosen item's URI arrives in the
     * RESULT_LOAD_IMAGE branch.
     */
    protected void pick_Image_From_Gallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, RESULT_LOAD_IMAGE);
    }

    /**
     * Builds up to 50 entries from the MediaStore Files table, filtered to images and newest by
     * DATE_ADDED, and looks up a mini thumbnail path for each row. ThumbURI is declared outside
     * the loop, so a row with no mini thumbnail adds the previous row's path, or null if the first
     * row has none.
     */
    public static ArrayList<String> getAlbumThumbnailsforHomePage(Context context) {
        ArrayList<String> result = new ArrayList<String>();
        String ThumbURI = null;

        String[] projection = {MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.TITLE};

        // Restricts rows to the image media type, since the Files table also holds other kinds of
        // media.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;

        //use Files instead of Images
        Uri queryUri = MediaStore.Files.getContentUri("external");

        // LIMIT 50 rides on the sort-order string, which the provider places after ORDER BY in its
        // SQL.
        CursorLoader cursorLoader = new CursorLoader(context, queryUri,
                projection, selection, null, // Selection args (none).
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC LIMIT 50");


        // loadInBackground runs the query synchronously on the calling thread; no loader is
        // started.
        Cursor cursor = cursorLoader.loadInBackground();
        int thumbnailColumnIndex = cursor
                .getColumnIndex(MediaStore.Files.FileColumns.DATA);

        if (cursor.moveToFirst()) {

            int thumbnailImageID;
            String thumbnailPath;

            do {

                thumbnailImageID = cursor.getInt(thumbnailColumnIndex);
                thumbnailPath = cursor.getString(thumbnailImageID).trim();

                Cursor cursorThumb = MediaStore.Images.Thumbnails.queryMiniThumbnail(context.getContentResolver(), Integer.parseInt(thumbnailPath), MediaStore.Images.Thumbnails.MINI_KIND, null);
                if (cursorThumb != null && cursorThumb.getCount() > 0) {
                    cursorThumb.moveToFirst();
                    ThumbURI = cursorThumb.getString(cursorThumb.getColumnIndex(MediaStore.Images.Thumbnails.DATA)).trim();
                }
                // Each per-row thumbnail cursor is closed whether or not it matched.
                if (cursorThumb != null) {
                    cursorThumb.close();
                }
                result.add(ThumbURI);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Returns the trimmed DATA paths of up to 50 rows from the external images thumbnails table,
     * largest IMAGE_ID first. The query runs on the calling thread every time: onCreate, onClick
     * and each swipe call it again rather than caching a list. An empty table yields an empty
     * list.
     */
    public static ArrayList<String> getAlbumThumbnailsForHomepagePreHonecomb(Context context) {
        String[] projection = {MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID};
        Cursor thumbnailsCursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Thumbnails.IMAGE_ID + " DESC LIMIT 50 ");

        int thumbnailColumnIndex = thumbnailsCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
        ArrayList<String> result = new ArrayList<String>(thumbnailsCursor.getCount());
        if (thumbnailsCursor.moveToFirst()) {
            String thumbnailPath;

            int thumbnailImageID;
            do {
                thumbnailImageID = thumbnailsCursor.getInt(thumbnailColumnIndex);
                thumbnailPath = thumbnailsCursor.getString(thumbnailImageID);
                int image_id = thumbnailsCursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                String id = thumbnailsCursor.getString(image_id);

                result.add(thumbnailPath.trim());
            } while (thumbnailsCursor.moveToNext());
        }
        thumbnailsCursor.close();
        return result;
    }

    /**
     * Handles the circle's button and the tutorial cross by view id; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_to_pic:
                // Queried afresh so the path matches the current media store. An empty list would
                // make get(index) throw, hence the early toast and break.
                ArrayList<String> thumbnails = getAlbumThumbnailsForHomepagePreHonecomb(this);
                if (thumbnails.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Impossible to find image.",
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                // The ad shows only if already loaded. No new ad is requested afterwards, since
                // loadAd is called only in onCreate.
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                // Crops from the thumbnail at index, the one currently in the circle.
                userObject.setBitmapForCropping(compressImage(thumbnails.get(index)));
                Intent in = new Intent(getApplicationContext(),ShowImage.class);
                startActivity(in);
                break;


            case R.id.cross_cross_main:
                gifWebView.setVisibility(View.GONE);
                findViewById(R.id.cross_cross_main).setVisibility(View.GONE);
                // commit writes synchronously, so the flag is stored before the handler returns
                // and the tutorial stays hidden on later launches.
                sharedPreferences.edit().putBoolean("showImage",true).commit();
                break;

            default:
                break;
        }

    }


    /**
     * Picasso callback for the Facebook/Instagram download. The loaded bitmap is stored for
     * cropping, then ShowImage is started.
     */
    private Target target = new Target() {

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // Not cancelable, so the user waits until one of the two callbacks below dismisses it.
            dialog.setMessage("Downloading from Facebook");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public void onBitmapLoaded(Bitmap bm, LoadedFrom from) {


            dialog.dismiss();
            userObject.setBitmapForCropping(bm);
            Intent in = new Intent(MainActivity.this,ShowImage.class);
            startActivity(in);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // On failure the dialog closes and the user stays on this screen with a toast.
            dialog.dismiss();
            Toast.makeText(MainActivity.this, "Failded", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Turns a horizontal drag on the circle into next or previous thumbnail. ACTION_DOWN stores
     * the start and ACTION_UP compares against it. More than 20 pixels right advances, more than
     * 20 left goes back, and shorter drags do nothing. For example, down at x 100 and up at x 150
     * gives 100 - 150 = -50, below -20, so the next thumbnail shows. Returning false leaves the
     * event unconsumed, so the view's own touch handling still runs.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(view.getId()==R.id.circle) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mX = event.getX();
                    mY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    if (mX - event.getX() < -20) {
                        Log.d("abcd", "right");
                        try {
                            // Pre-increments index and wraps it to 0 past size-1; for example,
                            // with size 50 and index 49, index becomes 0.
                            bckgrndImgVw.setImageBitmap(BlurredBitmap.GetBlurredBitmap(BitmapFactory.decodeFile(getAlbumThumbnailsForHomepagePreHonecomb(this).get(++index<=size-1?index:(index=0))), 25));
                            imageView.image = BitmapFactory.decodeFile(getAlbumThumbnailsForHomepagePreHonecomb(MainActivity.this).get(index));
                        } catch (Exception e) {
                            // Any exception while loading, such as an index past a list that has
                            // since shrunk, puts the launcher icon in both views instead.
                            bckgrndImgVw.setImageBitmap(BlurredBitmap.GetBlurredBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), 25));
                            imageView.image = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                        }
                        // image is a plain field, so the circle has to be invalidated to repaint.
                        imageView.invalidate();
                    } else if (mX - event.getX() > 20) {
                        try {
                            // Pre-decrements index and wraps it to size-1 below 0.
                            bckgrndImgVw.setImageBitmap(BlurredBitmap.GetBlurredBitmap(BitmapFactory.decodeFile(getAlbumThumbnailsForHomepagePreHonecomb(MainActivity.this).get(--index>=0?index:(index=size-1))), 25));
                            imageView.image = BitmapFactory.decodeFile(getAlbumThumbnailsForHomepagePreHonecomb(MainActivity.this).get(index));
                        } catch (Exception e) {
                            bckgrndImgVw.setImageBitmap(BlurredBitmap.GetBlurredBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), 25));
                            imageView.image = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                        }
                        imageView.invalidate();
                        break;
                    }
            }
        }

        return false;
    }


    /**
     * Dispatches picker results by request code and ignores any result other than RESULT_OK. When
     * an ad is loaded, it is shown for any successful result, before the image is processed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (resultCode == RESULT_OK) {
            if(interstitialAd.isLoaded()){
                interstitialAd.show();
            }
            switch (requestCode) {
                case RESULT_LOAD_IMAGE:
                    if (resultCode == RESULT_OK && null != imageReturnedIntent) {
                        try {

                            Uri selectedImages = imageReturnedIntent.getData();
                            Log.d("selectedimage","selectedimage ="+selectedImages);
                            if (selectedImages == null) {
                                Toast.makeText(getApplicationContext(),
                                        "Impossible to find image.",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (selectedImages.toString().startsWith("file://")) {
                                imagePath = Uri.decode(
                                        selectedImages.toString()).replace("file://",
                                        "");
                            } else {
                                imagePath = FileUtils.getRealPathFromURI(selectedImages,
                                        this);
                            }

                            Log.d("image path","image path= "+imagePath);
                            // A null path or a file missing on disk ends the branch with a toast,
                            // before any decoding.
                            if (imagePath == null) {
                                Toast.makeText(getApplicationContext(),
                                        "Error Fetching Image",
                                        Toast.LENGTH_SHORT).show();

                                return;
                            } else if (imagePath != null && !new File(imagePath).exists()) {
                                Toast.makeText(getApplicationContext(),
                                        "Impossible to find image.",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (Uri.parse(imagePath) != null) {
                                userObject.setBitmapForCropping(compressImage(imagePath));
                                Intent inten = new Intent(
                                        getApplicationContext(),
                                        ShowImage.class
                                );
                                startActivity(inten);
                            }

                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Picture Size is Too Big",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case IMAGE_CAPTURE:

                    // Relies on mCurrentPhotoPath set before the capture intent. It is a plain
                    // field, so it is null if the activity was recreated in between, and the
                    // user is told so.
                    imagePath = mCurrentPhotoPath;
                    try {
                        if (imagePath == null) {
                            Toast.makeText(getApplicationContext(),
                                    "Memory is Low.", Toast.LENGTH_SHORT)
                                    .show();

                            return;
                        }
                        if (Uri.parse(imagePath) != null) {
                            userObject.setBitmapForCropping(compressImage(imagePath));
                            Intent inten = new Intent(getApplicationContext(),
                                    ShowImage.class);
                            startActivity(inten);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                // Shared by FacebookActivity and InstagramActivty. The link comes from UserObject,
                // and the download finishes in target's callbacks.
                case 1111:
                    Toast.makeText(MainActivity.this,
                            "downloading... image from facebook",
                            Toast.LENGTH_LONG).show();
                    // Picasso keeps only a weak reference to a Target, so target is held in a
                    // field; a local anonymous target could be collected before a callback fires.
                    Picasso.with(MainActivity.this)
                            .load(userObject.getPhotoLink()).into(target);
                    break;
            }
        }


    }

    /**
     * Replaces the default back action with a non-cancelable dialog, so back never finishes this
     * activity directly. The rate button finishes and opens the app's store page. Invite opens a
     * share chooser and leaves the activity running. Exit ends the whole process with
     * System.exit(0).
     */
    @Override
    public void onBackPressed(){
        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(this);
        alertDialogBuilder2.setTitle(Html.fromHtml("<font color='#a0a0e0'>Rate 5 Stars before exit</font>"));
        alertDialogBuilder2.setMessage(Html.fromHtml("<font color='#C0F0C0'>Dear user, your 5 stars ratings will encourage us to better improve the product, and provide you the most quality products.</font>"))
                .setCancelable(false)
                .setPositiveButton("Give us 5 star",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        finish();
                        // finish only schedules the close, so the store intent can still be
                        // started from this activity.
                        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+"com.rallabex.photobackgroundchanger")));
                    }
                })
                .setNeutralButton("Invite", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        String shareBody = "I just love Photo Background Changer App and hope you will love it too. \n https://play.google.com/store/apps/details?id=com.rallabex.photobackgroundchanger";
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(sharingIntent, "Share App Via"));
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        System.exit(0);
                    }
                });
        AlertDialog alertDialog2 = alertDialogBuilder2.create();
        alertDialog2.show();
    }
}
