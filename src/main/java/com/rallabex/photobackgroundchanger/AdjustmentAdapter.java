/*
 * Supplies a list or grid with seven adjustment entries. getView inflates one layout per row and
 * fills it with the icon and label found at the same index of two parallel arrays.
 */
package com.rallabex.photobackgroundchanger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressLint("NewApi")
public class AdjustmentAdapter extends BaseAdapter {
	Context context;
	/**
	 * Icons are matched to labels by index, so this array and labels must stay the same length and
	 * in the same order.
	 */
	int[] arrayIcon = { R.drawable.brightness_xml, R.drawable.contrast_xml,
			R.drawable.sharpness_xml, R.drawable.hue_xml,
			R.drawable.saturation_xml, R.drawable.invert_xml,
			R.drawable.blur_xml };
	LayoutInflater inflater;
	/**
	 * getCount takes its size from this array, so every position passed to getView is also used to
	 * index arrayIcon.
	 */
	String labels[] = { "Brightness", "Contrast", "Sharpness", "Hue",
			"Saturation", "Invert", "Blur" };
	float density;

	public AdjustmentAdapter(Context context) {
		this.context = context;
		density = context.getResources().getDisplayMetrics().density;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		// Items carry no data object. The position itself is returned, so callers identify an
		// entry by its index, from 0 (Brightness) to 6 (Blur).
		return position;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new row is inflated on every call and the view passed in is not reused, so each row is
		// built from scratch.
		view = inflater.inflate(R.layout.toinflate_adjustment, null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.toinflate_imageViw);
		imageView.setImageDrawable(context.getResources().getDrawable(
				arrayIcon[position]));
		TextView txtView = (TextView) view.findViewById(R.id.toinflate_txtVw);
		txtView.setText(labels[position]);
		return view;
	}

}
