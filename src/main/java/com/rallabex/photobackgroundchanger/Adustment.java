/*
 * Shows a background layer and a foreground layer taken from the static bitmaps in
 * TransferUtilPhoto, lets the user pick an adjustment from a horizontal list, previews it, and on
 * Apply writes the adjusted bitmap back into those static fields. Brightness, contrast, hue,
 * saturation and invert preview as ImageView color filters. Sharpen and blur preview as a
 * processed copy of the bitmap. The shared fields selected (which layer) and CHOOSED (which effect
 * code), together with value or brightnessValue (the effect parameter), carry the user's choice
 * from the list and seek bar to Apply. Two ViewFlippers, a seek bar and a text panel form the
 * panels that back presses unwind one level at a time. Stickers are placed on a CollageViewMaker,
 * and Save captures the middle layout and writes it as a PNG on a background task.
 */
package com.rallabex.photobackgroundchanger;

import static com.rallabex.photobackgroundchanger.TransferUtilPhoto.background;
import static com.rallabex.photobackgroundchanger.TransferUtilPhoto.blurBackground;
import static com.rallabex.photobackgroundchanger.TransferUtilPhoto.foreground;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.branerix.photoeditor.effects.Effects;
import com.example.textwidget.TextInput;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quaravio.newcollage.CollageViewMaker;
import com.rallabex.photobackgroundchanger.Controller.TrackerName;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity implements the click, list-item, seek-bar and animation listener interfaces itself,
 * so one instance receives events from the buttons, the horizontal list, the seek bar and the
 * flipper animations.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN) public class Adustment extends Activity
		implements OnClickListener, OnItemClickListener, OnSeekBarChangeListener, AnimationListener
{
	/**
	 * Child 0 of each flipper is the starting page; onBackPressed steps each one back to 0 before
	 * it allows the activity to finish.
	 */
	ViewFlipper top, bottom;
	InterstitialAd interstitialAd;

	/**
	 * BACKGROUND and FOREGROUND are compared against selected, while FRAME, STICKER, TEXT and
	 * ADJUSTMENT are stored in bottomChoosed. ADJUSTMENT and FOREGROUND share the value 1 but are
	 * never compared against the same field.
	 */
	private static final int BACKGROUND = 0, FOREGROUND = 1,FRAME=2,STICKER=3,TEXT=4,ADJUSTMENT=1;
	HorizontalListView hrz;
	/**
	 * Effect code set only in onItemClick and read by onProgressChanged, onStopTrackingTouch and
	 * Apply. It starts at 0, which matches no case, so Apply before any item is picked only clears
	 * the filters.
	 */
	int CHOOSED;
	/**
	 * The parameter of the last preview: contrast progress times 1.27, hue 180 minus progress, or
	 * the raw progress for sharpen and blur. It is not reset between effects.
	 */
	float value;
	View textPanel;
	/**
	 * Public and static, so it is reachable without an instance. It holds the inflated layout that
	 * onCreate passes to setContentView.
	 */
	public static View	viewMain;
	CollageViewMaker collageViewMaker;
	/**
	 * Static and created in onCreate. ShowDialog and Dismiss act on the dialog made by the most
	 * recent onCreate.
	 */
	static ProgressDialog pd;
	TextInput input;
	/**
	 * When true, a back press at the root page finishes the activity. When false, that back press
	 * only sets it back to true. Because the field is static, its value outlives any one activity
	 * instance.
	 */
	public static boolean textShowed = true;
	RadioGroup rg;
	/**
	 * Defaults to BACKGROUND until the radio group reports a change.
	 */
	int selected = 0;
	/**
	 * Static reference to the latest instance; setAll casts it back to Adustment.
	 */
	static Context context;
	SeekBar seekBar;
	/**
	 * Brightness offset in the range -100..100, derived from a progress of 0..200 in
	 * onProgressChanged and passed to Apply instead of value.
	 */
	int brightnessValue;
	/**
	 * The two inverted flags record whether the invert preview filter is currently on for each
	 * layer. onBackPressed clears both, and Apply clears a flag once it has baked the inversion.
	 */
	boolean backgroundInverted = false;
	boolean foregroundInverted = false;
	ImageView backgrndImageView, frgrndImageView;
	int bottomChoosed;
	/**
	 * Snapshot of rlMid taken in the Savetv click, just before SaveImage is started.
	 */
	Bitmap toSave;
	Animation slideBottom_top, slideUp_bottom, slideBotttom_bottom, slideUp_top;
	AdView adView;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The layout is inflated with no parent, so the root's layout params come from
		// setContentView.
		viewMain = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.adjustment, null);

		setContentView(viewMain);
		// View.setBackground exists only from API 16, which is what the JELLY_BEAN target
		// annotation covers. blurBackground must already be set before this screen opens.
		findViewById(R.id.parent_adjustment).setBackground(
				new BitmapDrawable(blurBackground));
		context = this;
		top = (ViewFlipper) findViewById(R.id.topVF);
		bottom = (ViewFlipper) findViewById(R.id.bottomVF);

		backgrndImageView = (ImageView) findViewById(R.id.imageView_background);
		frgrndImageView = (ImageView) findViewById(R.id.imageView_foreground);

		// The views get mutable ARGB_8888 copies. The static background and foreground remain the
		// inputs that Apply and onStopTrackingTouch process.
		backgrndImageView.setImageBitmap(background.copy(Config.ARGB_8888, true));
		frgrndImageView.setImageBitmap(foreground.copy(Config.ARGB_8888, true));

		hrz = (HorizontalListView) findViewById(R.id.hrz_adjustment);
		hrz.setAdapter(new AdjustmentAdapter(this));
		hrz.setOnItemClickListener(this);
		hrz.setDividerWidth(30);
		rg = (RadioGroup) findViewById(R.id.bcgrnd_frgrnd);
		seekBar = (SeekBar) findViewById(R.id.seekbar_adjustment);
		seekBar.setOnSeekBarChangeListener(this);
		// Initial maximum only; each adjustment item in onItemClick sets its own.
		seekBar.setMax(200);

		// The cast requires the application class to be Controller.
		Tracker t = ((Controller) this.getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);
		t.setScreenName("Final Screen");
		t.send(new HitBuilders.ScreenViewBuilder().build());

		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		interstitialAd = new InterstitialAd(Adustment.this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		AdRequest adRequests = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequests);

		findViewById(R.id.Backtv).setOnClickListener(this);
		findViewById(R.id.applyRL).setOnClickListener(this);
		pd = new ProgressDialog(this);
		pd.setTitle("Please wait....");
		pd.setMessage("Effect is Applying........");
		pd.setCancelable(false);

		collageViewMaker = (CollageViewMaker) findViewById(R.id.collageview_foreground);
		textPanel = findViewById(R.id.text);
		// TextInput receives the collage view and the text panel; the Texttv click and
		// onBackPressed toggle that panel's visibility.
		input = new TextInput(this, collageViewMaker, textPanel, this);
		slideUp_bottom = AnimationUtils.loadAnimation(this, R.anim.slide_down);
		slideBotttom_bottom = AnimationUtils.loadAnimation(this, R.anim.slide_up);

		slideUp_top = AnimationUtils.loadAnimation(this, R.anim.slide_down);
		slideBottom_top = AnimationUtils.loadAnimation(this, R.anim.slide_up);

		slideUp_bottom.setAnimationListener(this);
		slideBotttom_bottom.setAnimationListener(this);

		// Both flippers share the same two Animation objects, slide_up coming in and slide_down
		// going out.
		top.setInAnimation(slideBotttom_bottom);
		top.setOutAnimation(slideUp_bottom);
		bottom.setInAnimation(slideBotttom_bottom);
		bottom.setOutAnimation(slideUp_bottom);

		// Only the two radio ids change selected; any other checked id leaves the previous layer
		// in place.
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			public void onCheckedChanged(RadioGroup rg, int checkedId)
			{
				if (rg.getCheckedRadioButtonId() == R.id.bckgrnd)
				{
					selected = BACKGROUND;
				}
				if (rg.getCheckedRadioButtonId() == R.id.frgrndd)
				{
					selected = FOREGROUND;
				}
			}
		});
		// Apply stays hidden until a preview exists; onProgressChanged and the saturation and
		// invert items reveal it.
		findViewById(R.id.applyRL).setVisibility(View.INVISIBLE);
	}

	/**
	 * Dispatches by view id. Each branch changes which controls are visible, swaps the list
	 * adapter, moves the flippers, or bakes or saves the image.
	 */
	public void onClick(View v)
	{

		switch (v.getId())
		{

			case R.id.Texttv:
				// Entering text mode shows the back controls and hides the save controls, the same
				// switch that setAll performs, then opens the text panel. The next back press
				// closes the panel first.
				if (findViewById(R.id.Back_front).getVisibility() == View.INVISIBLE)
				{
					findViewById(R.id.Back_front).setVisibility(View.VISIBLE);
				}

				if (findViewById(R.id.back_front_tv).getVisibility() == View.INVISIBLE)
				{
					findViewById(R.id.back_front_tv).setVisibility(View.VISIBLE);
				}
				if (findViewById(R.id.savetv_).getVisibility() == View.VISIBLE)
				{
					findViewById(R.id.savetv_).setVisibility(View.INVISIBLE);
				}
				if (findViewById(R.id.Savetv).getVisibility() == View.VISIBLE)
				{
					findViewById(R.id.Savetv).setVisibility(View.INVISIBLE);
				}

				bottomChoosed = TEXT;
				textPanel.setVisibility(View.VISIBLE);
				break;
			case R.id.Back_front:
				onBackPressed();
				break;
			// Steps both flippers back one page without clearing the filters or the effect state.
			case R.id.Backtv:
				top.showPrevious();
				bottom.showPrevious();
				break;
			// Swapping the adapter to Sticker makes onItemClick take its sticker branch for the
			// next taps.
			case R.id.Stickertv:
				if (findViewById(R.id.Back_front).getVisibility() == View.INVISIBLE)
				{
					findViewById(R.id.Back_front).setVisibility(View.VISIBLE);
				}
				if (findViewById(R.id.back_front_tv).getVisibility() == View.INVISIBLE)
				{
					findViewById(R.id.back_front_tv).setVisibility(View.VISIBLE);
				}
				if (findViewById(R.id.savetv_).getVisibility() == View.VISIBLE)
				{
					findViewById(R.id.savetv_).setVisibility(View.INVISIBLE);
				}
				if (findViewById(R.id.Savetv).getVisibility() == View.VISIBLE)
				{
					findViewById(R.id.Savetv).setVisibility(View.INVISIBLE);
				}
				bottomChoosed = STICKER;
				hrz.setAdapter(new Sticker(this));
				bottom.showNext();
				break;

			// Restores the adjustment list and advances both flippers to the adjustment page.
			case R.id.Adjustmenttv:
				bottomChoosed = ADJUSTMENT;
				hrz.setAdapter(new AdjustmentAdapter(this));
				top.showNext();
				bottom.showNext();
				break;

			// Filters are cleared first because the baked bitmap replaces the preview. Leaving a
			// filter on would draw the effect a second time over pixels that already contain it.
			case R.id.applyRL:
				backgrndImageView.setColorFilter(null);
				frgrndImageView.setColorFilter(null);
				findViewById(R.id.applyRL).setVisibility(View.INVISIBLE);
				Log.d("abcd", "apply");
				// CHOOSED codes are 1 saturation, 2 sharpen, 3 blur, 4 brightness, 5 contrast, 6
				// invert and 7 hue. They are set from the adjustment list position in onItemClick,
				// not from the position itself.
				switch (selected)
				{
					case BACKGROUND:
						switch (CHOOSED)
						{
							case 1:
								// Saturation
								backgrndImageView.setImageBitmap(background = Effects.getBitmap(
										background, value, 1));
								break;
							case 2:
								// Sharpen
								backgrndImageView.setImageBitmap(background = Effects
										.applyShapening(background, (int) value));
								// onBackPressed shows the updated static bitmaps and, because the
								// seek bar is visible, swaps it back for the adjustment list.
								onBackPressed();
								break;
							case 3:
								// Blur
								backgrndImageView.setImageBitmap(background = Effects.applyBlur(
										background, (int) value));
								onBackPressed();
								break;

							case 4:
								// BRIGHTNESS
								backgrndImageView.setImageBitmap(background = Effects.getBitmap(
										background, brightnessValue, 4));
								onBackPressed();
								break;
							case 5:
								// Contrast
								backgrndImageView.setImageBitmap(background = Effects.getBitmap(
										background, value, 5));
								onBackPressed();
								break;
							case 6:
								// Invert
								if (backgroundInverted)
								{
									backgrndImageView.setImageBitmap(background = Effects.getBitmap(
											background, value, 6));
									backgroundInverted = false;
								}
								break;
							case 7:
								// Hue
								backgrndImageView.setImageBitmap(background = Effects.getBitmap(
										background, value, 7));
								onBackPressed();
								break;
						}
						break;
					// Mirrors the background branch but acts on foreground and its view.
					case FOREGROUND:
						switch (CHOOSED)
						{
							case 1:
								// Saturation
								frgrndImageView.setImageBitmap(foreground = Effects.getBitmap(
										foreground, value, 1));
								break;
							case 2:
								// Sharpen
								frgrndImageView.setImageBitmap(foreground = Effects
										.applyShapening(foreground, (int) value));
								onBackPressed();
								break;
							case 3:
								// Blur
								frgrndImageView.setImageBitmap(foreground = Effects.applyBlur(
										foreground, (int) value));
								onBackPressed();
								break;

							case 4:
								// BRIGHTNESS
								frgrndImageView.setImageBitmap(foreground = Effects.getBitmap(
										foreground, brightnessValue, 4));
								onBackPressed();
								break;
							case 5:
								// Contrast
								frgrndImageView.setImageBitmap(foreground = Effects.getBitmap(
										foreground, value, 5));
								onBackPressed();
								break;
							case 6:
								// INVERT
								if (foregroundInverted)
								{
									frgrndImageView.setImageBitmap(foreground = Effects.getBitmap(
											foreground, value, 6));
									foregroundInverted = false;
								}
								break;
							case 7:
								// HUE
								frgrndImageView.setImageBitmap(foreground = Effects.getBitmap(
										foreground, value, 7));
								onBackPressed();
								break;
						}
				}
				break;
			case R.id.delete_adjustment:
				collageViewMaker.deleteSelectedImage();
				break;
			// Draws rlMid through its drawing cache at high quality. The copy keeps the pixels
			// independent of the cache, which is dropped when the cache is disabled on the next
			// line.
			case R.id.Savetv:
				((RelativeLayout) findViewById(R.id.rlMid)).setDrawingCacheEnabled(true);
				((RelativeLayout) findViewById(R.id.rlMid)).setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
				toSave = ((RelativeLayout) findViewById(R.id.rlMid)).getDrawingCache().copy(
						Config.ARGB_8888, true);
				((RelativeLayout) findViewById(R.id.rlMid)).setDrawingCacheEnabled(false);
				// The task is started after toSave is assigned, because its onPreExecute reads the
				// field.
				new SaveImage(true).execute();
				break;
		}

	}

	/**
	 * Static, so it can be called without an instance; it acts on the dialog built in onCreate.
	 */
	public static void Dismiss()
	{
		pd.dismiss();
	}

	public static void ShowDialog()
	{
		pd.show();
	}

	/**
	 * Clears all filters and shows the static bitmaps again, which discards any preview that was
	 * not applied, including the processed sharpen and blur copies. It then restores the save
	 * controls and closes exactly one level: the text panel, the seek bar, or the flipper pages.
	 * It finishes only from the root.
	 */
	public void onBackPressed()
	{
		backgrndImageView.setColorFilter(null);
		frgrndImageView.setColorFilter(null);
		backgrndImageView.setImageBitmap(background);
		frgrndImageView.setImageBitmap(foreground);
		backgroundInverted = foregroundInverted = false;
		if (findViewById(R.id.Back_front).getVisibility() == View.VISIBLE)
		{
			findViewById(R.id.Back_front).setVisibility(View.INVISIBLE);
		}
		if (findViewById(R.id.back_front_tv).getVisibility() == View.VISIBLE)
		{
			findViewById(R.id.back_front_tv).setVisibility(View.INVISIBLE);
		}

		if (findViewById(R.id.savetv_).getVisibility() == View.INVISIBLE)
		{
			findViewById(R.id.savetv_).setVisibility(View.VISIBLE);
		}

		if (findViewById(R.id.Savetv).getVisibility() == View.INVISIBLE)
		{
			findViewById(R.id.Savetv).setVisibility(View.VISIBLE);
		}

		if (findViewById(R.id.applyRL).getVisibility() == View.VISIBLE)
		{
			findViewById(R.id.applyRL).setVisibility(View.INVISIBLE);
		}

		if (textPanel.getVisibility() == View.VISIBLE)
		{
			textPanel.setVisibility(View.GONE);
		}

		else if (seekBar.getVisibility() == View.VISIBLE)
		{
			seekbar_LinearLayout();
		}
		else
		{
			// The flippers step back independently. Finishing is considered only when the bottom
			// flipper was already at page 0.
			if (top.getDisplayedChild() != 0)
			{
				top.showPrevious();
			}
			if (bottom.getDisplayedChild() != 0)
			{
				bottom.showPrevious();
			}
			else
			{
				Log.d("abcd", "onBackPressed");
				// A false textShowed absorbs this back press instead of finishing.
				if (textShowed)
				{
					finish();
				}
				else
				{
					textShowed = true;
				}
			}
		}

	}

	/**
	 * One listener serves both the sticker list and the adjustment list, so it branches on the
	 * adapter type.
	 */
	@SuppressWarnings({ "unused" }) public void onItemClick(AdapterView<?> adapterview, View view,
			int pos, long id)
	{
		if (adapterview.getAdapter() instanceof Sticker)
		{

			int[] sticker =
			{ R.drawable.sticker_a1, R.drawable.sticker_a2, R.drawable.sticker_a3,
					R.drawable.sticker_a4, R.drawable.sticker_a5, R.drawable.sticker_a6,
					R.drawable.sticker_a7, R.drawable.sticker_a8, R.drawable.sticker_a9,
					R.drawable.sticker_a10, R.drawable.sticker_a11, R.drawable.sticker_a12,
					R.drawable.sticker_a13, R.drawable.sticker_a14, R.drawable.sticker_a15,
					R.drawable.sticker_a16, R.drawable.sticker_a17, R.drawable.sticker_a18,
					R.drawable.sticker_a19, R.drawable.sticker_a20, R.drawable.sticker_a21,
					R.drawable.sticker_a22, R.drawable.sticker_a23, R.drawable.sticker_a24,
					R.drawable.sticker_a25, R.drawable.sticker_a26, R.drawable.sticker_a27,
					R.drawable.sticker_a28, R.drawable.sticker_a29, R.drawable.sticker_a30,
					R.drawable.sticker_a31, R.drawable.sticker_a32, R.drawable.sticker_a33,
					R.drawable.sticker_a34, R.drawable.sticker_a35, R.drawable.sticker_a36,
					R.drawable.sticker_a37, R.drawable.sticker_a38, R.drawable.sticker_a39,
					R.drawable.sticker_a40, R.drawable.sticker_a41, R.drawable.sticker_a42,
					R.drawable.sticker_a43, R.drawable.sticker_a44, R.drawable.sticker_a45,
					R.drawable.sticker_a46, R.drawable.sticker_a47, R.drawable.sticker_a48,
					R.drawable.sticker_a49, R.drawable.sticker_a50, R.drawable.sticker_a51

			};

			// A position with no matching drawable is ignored; otherwise the decoded sticker is
			// added to the collage view.
			if (pos < sticker.length)
			{
				collageViewMaker.loadImages(this,
						BitmapFactory.decodeResource(getResources(), sticker[pos]));
			}

		}

		if (adapterview.getAdapter() instanceof FrameAdapter)
		{

			int[] frames =
			{ R.drawable.frames_a1, R.drawable.frames_a2, R.drawable.frames_a3,
					R.drawable.frames_a4, R.drawable.frames_a5, R.drawable.frames_a6,
					R.drawable.frames_a7, R.drawable.frames_a8, R.drawable.frames_a9,
					R.drawable.frames_a10, R.drawable.frames_a11, R.drawable.frames_a12,
					R.drawable.frames_a13, R.drawable.frames_a14, R.drawable.frames_a15,
					R.drawable.frames_a16,

			};

		}

		// Clearing any earlier item's preview filter keeps at most one effect previewing at a
		// time.
		if (adapterview.getAdapter() instanceof AdjustmentAdapter)
		{
			backgrndImageView.setColorFilter(null);
			frgrndImageView.setColorFilter(null);
			// Each seekbar effect sets its own maximum and neutral start, which
			// onProgressChanged's formulas depend on: brightness 200/100, contrast 100/50,
			// sharpen 20/0, hue 360/180, blur 25/0.
			switch (pos)
			{
				// setMax must come before setProgress because progress is clamped to the maximum.
				// For example, switching from contrast (max 100) to hue would otherwise clamp 180
				// to 100. A change in progress fires onProgressChanged, which shows Apply.
				case 0:
					CHOOSED = 4;
					seekbar_LinearLayout();
					seekBar.setMax(200);
					seekBar.setProgress(100);
					break;
				case 1:
					CHOOSED = 5;
					seekbar_LinearLayout();
					seekBar.setMax(100);
					seekBar.setProgress(50);
					break;
				case 2:
					CHOOSED = 2;
					seekbar_LinearLayout();
					seekBar.setMax(20);
					seekBar.setProgress(0);
					break;
				case 3:
					CHOOSED = 7;
					seekbar_LinearLayout();
					seekBar.setMax(360);
					seekBar.setProgress(180);
					break;
				case 4:
					CHOOSED = 1;
					// The list position is not the effect code: position 4 maps to code 1, and so
					// on.
					findViewById(R.id.applyRL).setVisibility(View.VISIBLE);
					// The saturation and invert items preview immediately without the seekbar, so the
					// apply button is shown at once.
					switch (selected)
					{
						case BACKGROUND:
							backgrndImageView.setColorFilter(Effects.adjustColor(1, 0));
							break;
						case FOREGROUND:
							frgrndImageView.setColorFilter(Effects.adjustColor(1, 0));
							break;
					}
					break;
				case 5:
					CHOOSED = 6;
					findViewById(R.id.applyRL).setVisibility(View.VISIBLE);
					// Toggles the invert preview on the selected layer
					switch (selected)
					{
						case BACKGROUND:
							// Tapping the item a second time removes the preview and clears the
							// flag.
							if (!backgroundInverted)
							{
								backgrndImageView.setColorFilter(Effects.adjustColor(6, 0));
								backgroundInverted = true;
							}
							else
							{
								backgrndImageView.setColorFilter(null);
								backgroundInverted = false;
							}
							break;
						case FOREGROUND:
							if (!foregroundInverted)
							{
								frgrndImageView.setColorFilter(Effects.adjustColor(6, 0));
								foregroundInverted = true;
							}
							else
							{
								frgrndImageView.setColorFilter(null);
								foregroundInverted = false;
							}

							break;
					}
					break;
				case 6:
					// Blur starts at 0 with a maximum of 25; its preview appears only in
					// onStopTrackingTouch.
					CHOOSED = 3;
					seekbar_LinearLayout();
					seekBar.setMax(25);
					seekBar.setProgress(0);
					break;
			}
		}

	}

	/**
	 * Switches between the list row bottomLL and the seek bar. Opening the seek bar steps the
	 * bottom flipper back and closing it steps forward, so the flipper page stays paired with what
	 * is visible.
	 */
	private void seekbar_LinearLayout()
	{
		if (seekBar.getVisibility() == View.GONE)
		{
			findViewById(R.id.bottomLL).setVisibility(View.GONE);
			seekBar.setVisibility(View.VISIBLE);
			bottom.showPrevious();
		}
		else
		{
			findViewById(R.id.bottomLL).setVisibility(View.VISIBLE);
			seekBar.setVisibility(View.GONE);
			bottom.showNext();
		}
	}

	/**
	 * Previews brightness, contrast and hue on every progress change as cheap color filters.
	 * Sharpen and blur are ignored here and processed in onStopTrackingTouch.
	 */
	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
	{
		findViewById(R.id.applyRL).setVisibility(View.VISIBLE);
		switch (selected)
		{
			case BACKGROUND:
				switch (CHOOSED)
				{
					case 4:
						// bright
						backgrndImageView.setColorFilter(Effects.adjustColor(4, brightnessValue = (seekbar
								.getProgress() - 100)));
						break;
					case 5:
						// contrast
						backgrndImageView.setColorFilter(Effects.adjustColor(5,
								(value = (float) (seekbar.getProgress() * 1.27))));
						break;
					case 7:
						// hue
						Log.d("abcd", "Background:Hue");
						// Hue progress runs 0..360 with 180 as neutral, so the filter gets 180 -
						// progress, from +180 to -180, kept in value for Apply.
						backgrndImageView
								.setColorFilter(Effects.adjustColor(7, value = 180 - seekbar.getProgress()));
						backgrndImageView.invalidate();
						break;
				}
				break;
			case FOREGROUND:

				switch (CHOOSED)
				{
					// Same formulas as the background branch, applied to the foreground view.
					case 4:
						frgrndImageView.setColorFilter(Effects.adjustColor(4, brightnessValue = (seekbar
								.getProgress() - 100)));
						break;
					case 5:
						frgrndImageView.setColorFilter(Effects.adjustColor(5,
								(value = (float) (seekbar.getProgress() * 1.27))));
						break;
					case 7:
						// Hue
						Log.d("abcd", "Foreground:Hue");
						frgrndImageView
								.setColorFilter(Effects.adjustColor(7, value = 180 - seekbar.getProgress()));
						break;
				}
				break;
		}
	}

	/**
	 * Static, so it can be called without an instance. It performs the same visibility switch as
	 * entering text or sticker mode, through the cast context, which must be a created Adustment.
	 */
	public static void setAll()
	{
		if (((Adustment) context).findViewById(R.id.Back_front).getVisibility() == View.INVISIBLE)
		{
			((Adustment) context).findViewById(R.id.Back_front).setVisibility(View.VISIBLE);
		}
		if (((Adustment) context).findViewById(R.id.back_front_tv).getVisibility() == View.INVISIBLE)
		{
			((Adustment) context).findViewById(R.id.back_front_tv).setVisibility(View.VISIBLE);
		}
		if (((Adustment) context).findViewById(R.id.savetv_).getVisibility() == View.VISIBLE)
		{
			((Adustment) context).findViewById(R.id.savetv_).setVisibility(View.INVISIBLE);
		}
		if (((Adustment) context).findViewById(R.id.Savetv).getVisibility() == View.VISIBLE)
		{
			((Adustment) context).findViewById(R.id.Savetv).setVisibility(View.INVISIBLE);
		}

	}

	public void onStartTrackingTouch(SeekBar seekbar)
	{

	}

	/**
	 * Sharpen and blur run once the finger lifts, on a fresh copy, so the static bitmap is
	 * unchanged until Apply. For example, a blur progress of 12 stores 12.0 in value, and Apply
	 * later calls applyBlur with 12.
	 */
	public void onStopTrackingTouch(SeekBar seekbar)
	{
		switch (selected)
		{
			case BACKGROUND:
				switch (CHOOSED)
				{
					case 2:
							value = seekbar.getProgress();
							backgrndImageView.setColorFilter(null);
							backgrndImageView
									.setImageBitmap(Effects.applyShapening(
											background.copy(Config.ARGB_8888, true),
											seekbar.getProgress()));
							break;
					case 3:
							value = seekbar.getProgress();
							backgrndImageView.setColorFilter(null);
							backgrndImageView.setImageBitmap(Effects.applyBlur(
									background.copy(Config.ARGB_8888, true), seekbar.getProgress()));
							break;

				}
				break;
			case FOREGROUND:
				switch (CHOOSED)
				{
					case 2:
					
							value = seekbar.getProgress();
							frgrndImageView.setColorFilter(null);
							frgrndImageView
									.setImageBitmap(Effects.applyShapening(
											foreground.copy(Config.ARGB_8888, true),
											seekbar.getProgress()));
							break;
					case 3:
							value = seekbar.getProgress();
							frgrndImageView.setColorFilter(null);
							frgrndImageView.setImageBitmap(Effects.applyBlur(
									foreground.copy(Config.ARGB_8888, true), seekbar.getProgress()));
							break;

				}
				break;

		}
	}

	public void onAnimationEnd(Animation arg0)
	{
	}

	public void onAnimationRepeat(Animation arg0)
	{
	}

	public void onAnimationStart(Animation arg0)
	{
	}

	/**
	 * Asks the media scanner to index the saved file so it shows up in the gallery; no MIME type
	 * or callback is passed.
	 */
	void updateMedia(String filepath)
	{
		MediaScannerConnection.scanFile(Adustment.this, new String[]
		{ filepath }, null, null);
	}

	/**
	 * The flag passed in is stored in isShare, but the share prompt after a successful save is
	 * shown regardless of it.
	 */
	class SaveImage extends AsyncTask<Void, Void, Void>
	{
		/**
		 * This field shadows the activity's static pd; it is this task's own dialog.
		 */
		ProgressDialog pd;
		/**
		 * Set to true only when compress reports success; onPostExecute checks it.
		 */
		boolean isSaved = false;
		Bitmap bmp = null;
		boolean isShare = false;
		String fileName = null;

		public SaveImage(boolean share)
		{
			isShare = share;
		}

		@Override protected void onPreExecute()
		{
			super.onPreExecute();
			pd = new ProgressDialog(Adustment.this);
			pd.setTitle("Please Wait:");
			pd.setMessage("Your Image is Saving.......");
			pd.show();
			try
			{
				// Captures the bitmap on the UI thread before the background work begins.
				bmp = toSave;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@SuppressLint("SimpleDateFormat") @Override protected Void doInBackground(Void... params)
		{

			// The folder is Pictures/PhotoBackgroundChanger under external storage; mkdirs creates
			// any missing parent directories.
			File file = new File(Environment.getExternalStorageDirectory().toString()
					+ "/Pictures/" + "PhotoBackgroundChanger" );
			if (!file.exists())
			{
				file.mkdirs();
			}
			FileOutputStream out = null;
			try
			{

				try
				{
					// The name has a resolution of one second, so two saves within the same second
					// use the same path and the later write replaces the earlier file.
					SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
					Date now = new Date();
					fileName = file.getAbsolutePath() + "/" + formatter1.format(now) + ".png";

				}
				catch (Exception e)
				{
				}

				out = new FileOutputStream(fileName);
				// PNG is lossless, so compress ignores the quality argument of 90.
				isSaved = bmp.compress(Bitmap.CompressFormat.PNG, 90, out);

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// out is still null if opening the stream failed; the resulting exception is
				// swallowed by the Throwable catch.
				try
				{
					out.close();
				}
				catch (Throwable ignore)
				{
				}

			}
			return null;
		}

		/**
		 * A failed write is reported and offers no share.
		 */
		@Override protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			if (!isSaved)
			{
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "Picture could not be saved!", Toast.LENGTH_SHORT).show();
				return;
			}

			// The interstitial is shown only if its ad has finished loading; otherwise this step
			// is skipped silently.
			if (interstitialAd.isLoaded())
			{
				interstitialAd.show();
			}

			Toast.makeText(getApplicationContext(), "Picture Is Saved!", Toast.LENGTH_SHORT).show();

			// The file is scanned before the share prompt, so the gallery can list it.
			updateMedia(fileName);
			pd.dismiss();

			AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(Adustment.this);
			alertDialogBuilder2.setTitle("Share Picture");
			alertDialogBuilder2.setMessage("Your Picture has been saved in Gallery. Do you want to share this image?")
					.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener()
					{

						public void onClick(DialogInterface dialog, int id)
						{
							// Shares the saved PNG through ACTION_SEND as a file Uri; the new-task
							// flag is set on the intent.
							Uri bmpUri = Uri.fromFile(new File(fileName));
							Intent emailIntent1 = new Intent(Intent.ACTION_SEND);
							emailIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							emailIntent1.putExtra(Intent.EXTRA_STREAM, bmpUri);
							emailIntent1.setType("image/png");
							startActivity(emailIntent1);
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener()
					{

						@Override public void onClick(DialogInterface dialog, int arg1)
						{

						}
					});
			alertDialogBuilder2.show();
		}

	}

	/**
	 * The banner ad is paused with the activity and resumed in onResume.
	 */
	@Override protected void onPause()
	{
		super.onPause();
		adView.pause();
	}

	@Override protected void onResume()
	{
		super.onResume();
		adView.resume();

	}

}
