/*
 * The constructor makes this one object every listener of the panel: edit field, three horizontal
 * lists, opacity seek bar and both buttons. Typed text flows through afterTextChanged into the
 * preview, and list taps and seek bar moves change only the preview's style. On done the preview
 * is drawn into a bitmap at its current size and opacity and handed to
 * CollageViewMaker.loadImages; either button then hides the panel and the keyboard and resets
 * Adustment's state.
 */
package com.example.textwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.quaravio.newcollage.CollageViewMaker;
import com.rallabex.photobackgroundchanger.Adustment;
import com.rallabex.photobackgroundchanger.HorizontalListView;
import com.rallabex.photobackgroundchanger.R;

import java.util.ArrayList;

/**
 * The text panel of the adjust screen: what is typed in the edit field is mirrored in the
 * preview, which the font, colour and option lists restyle; done adds the preview to the collage
 * as a picture.
 */
public class TextInput implements OnClickListener, OnItemClickListener, OnSeekBarChangeListener, TextWatcher {

	/**
	 * The typefaces FontAdapter draws: the system font families, each plain and bold.
	 */
	public static ArrayList<Typeface> typeFaceArrayLst = new ArrayList<Typeface>();

	static {
		// Thirteen families, each added plain then bold, give 26 typefaces: family k sits at 2k
		// plain and 2k+1 bold, and a font list position indexes this list directly.
		String[] families = {"sans-serif", "sans-serif-light", "sans-serif-thin", "sans-serif-medium",
				"sans-serif-black", "sans-serif-condensed", "sans-serif-condensed-light",
				"sans-serif-smallcaps", "serif", "monospace", "serif-monospace", "casual", "cursive"};
		for (String family : families) {
			typeFaceArrayLst.add(Typeface.create(family, Typeface.NORMAL));
			typeFaceArrayLst.add(Typeface.create(family, Typeface.BOLD));
		}
	}

	Context context;
	CollageViewMaker collageViewMaker;
	View view;
	EditText editText;
	TextView preview;
	/**
	 * textVew is the options list whose positions onItemClick switches on.
	 */
	HorizontalListView hrzFonts, hrzColor, textVew;
	SeekBar seekBar;
	/**
	 * align indexes gravities; its start value 1 centres the preview.
	 */
	int[] gravities = {Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT};
	int align = 1;
	/**
	 * Flipped by the option taps; each tap toggles the preview's paint or shadow to match.
	 */
	boolean border = false, shadow = false;

	public TextInput(Context context, CollageViewMaker collageViewMaker, View view, Activity activity) {
		this.context = context;
		this.collageViewMaker = collageViewMaker;
		this.view = view;

		editText = (EditText) view.findViewById(R.id.tv);
		preview = (TextView) view.findViewById(R.id.tv_preview);
		preview.setGravity(gravities[align]);
		editText.addTextChangedListener(this);

		hrzFonts = (HorizontalListView) view.findViewById(R.id.hrzFonts);
		hrzFonts.setAdapter(new FontAdapter(context));
		hrzFonts.setOnItemClickListener(this);
		hrzColor = (HorizontalListView) view.findViewById(R.id.hrzColor);
		hrzColor.setAdapter(new HrzColorAdapter(context));
		hrzColor.setOnItemClickListener(this);
		textVew = (HorizontalListView) view.findViewById(R.id.textVew);
		textVew.setAdapter(new TextVwAdapter(context));
		textVew.setOnItemClickListener(this);

		seekBar = (SeekBar) view.findViewById(R.id.seekbar_colors);
		seekBar.setOnSeekBarChangeListener(this);
		view.findViewById(R.id.done).setOnClickListener(this);
		view.findViewById(R.id.close_text).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> list, View item, int pos, long id) {
		// One handler serves all three lists, so it tells them apart by identity.
		if (list == hrzFonts) {
			preview.setTypeface(typeFaceArrayLst.get(pos));
		} else if (list == hrzColor) {
			// Colour items carry their colour string as the view's tag; Color.parseColor throws
			// IllegalArgumentException on a string it can't read.
			preview.setTextColor(Color.parseColor((String) item.getTag()));
		} else {
			// Color, Align, Border, Shadow, Opacity, in TextVwAdapter's order
			switch (pos) {
			case 0:
				// Colour and Opacity swap which control shows under the options: the colour row or
				// the seek bar.
				seekBar.setVisibility(View.GONE);
				hrzColor.setVisibility(View.VISIBLE);
				break;
			case 1:
				// Cycles through the three gravities: from centre (1) to right (2), then left (0),
				// then centre again.
				align = (align + 1) % gravities.length;
				preview.setGravity(gravities[align]);
				break;
			case 2:
				border = !border;
				// Stroke style draws only glyph outlines, 2 pixels wide; the paint is changed
				// directly, so invalidate is needed to redraw.
				preview.getPaint().setStyle(border ? Paint.Style.STROKE : Paint.Style.FILL);
				preview.getPaint().setStrokeWidth(border ? 2 : 0);
				preview.invalidate();
				break;
			case 3:
				shadow = !shadow;
				// A radius of 0 removes the shadow layer; otherwise a black shadow offset 3 pixels
				// right and down.
				preview.setShadowLayer(shadow ? 4 : 0, 3, 3, Color.BLACK);
				break;
			case 4:
				hrzColor.setVisibility(View.GONE);
				seekBar.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// An empty preview skips the bitmap, so done with no text acts like close; the preview
		// must already be laid out, since a zero width or height makes createBitmap throw.
		if (v.getId() == R.id.done && preview.length() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// draw paints the view's content without the alpha its parent would apply, so this
			// layer carries the chosen opacity into the bitmap: alpha 0.5 gives 127.
			canvas.saveLayerAlpha(null, (int) (preview.getAlpha() * 255));
			preview.draw(canvas);
			canvas.restore();
			collageViewMaker.loadImages(context, bitmap);
		}
		// done and close_text both leave the panel; the top bar keeps its way back, and the back
		// press that takes it restores the save button instead of leaving the screen.
		view.setVisibility(View.GONE);
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		// Runs for both buttons, after the panel is hidden.
		Adustment.setAll();
		Adustment.textShowed = false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// progress / 255: 255 is opaque, 128 is about half.
		preview.setAlpha(progress / 255f);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Copies the whole text on each change, so the preview always matches the field.
		preview.setText(s.toString());
	}
}
