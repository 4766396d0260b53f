/*
 * Supplies a fixed list of 16 frame thumbnail drawables to an AdapterView. The count is the length
 * of the array, and both the item and its id are simply the position. Each row shows the thumbnail
 * at its position in the ImageView of the inflated row layout.
 */
package com.rallabex.photobackgroundchanger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class FrameAdapter extends BaseAdapter {
	Context context;

	LayoutInflater inflater;

	int frameIcons[] = { R.drawable.frames_a1_thumbnail,
			R.drawable.frames_a2_thumbnail, R.drawable.frames_a3_thumbnail,
			R.drawable.frames_a4_thumbnail, R.drawable.frames_a5_thumbnail,
			R.drawable.frames_a6_thumbnail, R.drawable.frames_a7_thumbnail,
			R.drawable.frames_a8_thumbnail, R.drawable.frames_a9_thumbnail,
			R.drawable.frames_a10_thumbnail, R.drawable.frames_a11_thumbnail,
			R.drawable.frames_a12_thumbnail, R.drawable.frames_a13_thumbnail,
			R.drawable.frames_a14_thumbnail, R.drawable.frames_a15_thumbnail,
			R.drawable.frames_a16_thumbnail,

	};

	public FrameAdapter(Context context) {
		this.context = context;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return frameIcons.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer rather than the drawable id; callers index
		// frameIcons themselves.
		return position;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused. With a null parent,
		// the root's layout parameters from the parent are not applied.
		View row = inflater.inflate(R.layout.toinflate_adjustment, null);
		ImageView icon = (ImageView) row
				.findViewById(R.id.toinflate_imageViw);
		icon.setImageDrawable(context.getResources().getDrawable(
				frameIcons[position]));
		return row;
	}

}
