/*
 * Adapts a fixed array of 51 sticker thumbnail drawables to an adapter view, one cell per
 * position. getCount returns the array length, and getItem and getItemId both echo the position.
 * getView inflates a new cell on each call and sets the drawable at that index.
 */
package com.rallabex.photobackgroundchanger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class Sticker extends BaseAdapter {
	Context context;
	LayoutInflater inflater;

	/**
	 * Drawable ids in display order; the adapter position indexes this array directly, so valid
	 * positions are 0 to 50.
	 */
	int [] stickerIcons = { R.drawable.sticker_a1_thumbnail, R.drawable.sticker_a2_thumbnail,
			R.drawable.sticker_a3_thumbnail, R.drawable.sticker_a4_thumbnail,
			R.drawable.sticker_a5_thumbnail, R.drawable.sticker_a6_thumbnail,
			R.drawable.sticker_a7_thumbnail, R.drawable.sticker_a8_thumbnail,
			R.drawable.sticker_a9_thumbnail, R.drawable.sticker_a10_thumbnail,
			R.drawable.sticker_a11_thumbnail, R.drawable.sticker_a12_thumbnail,
			R.drawable.sticker_a13_thumbnail, R.drawable.sticker_a14_thumbnail,
			R.drawable.sticker_a15_thumbnail, R.drawable.sticker_a16_thumbnail,
			R.drawable.sticker_a17_thumbnail, R.drawable.sticker_a18_thumbnail,
			R.drawable.sticker_a19_thumbnail, R.drawable.sticker_a20_thumbnail,
			R.drawable.sticker_a21_thumbnail, R.drawable.sticker_a22_thumbnail,
			R.drawable.sticker_a23_thumbnail, R.drawable.sticker_a24_thumbnail,
			R.drawable.sticker_a25_thumbnail, R.drawable.sticker_a26_thumbnail,
			R.drawable.sticker_a27_thumbnail, R.drawable.sticker_a28_thumbnail,
			R.drawable.sticker_a29_thumbnail, R.drawable.sticker_a30_thumbnail,
			R.drawable.sticker_a31_thumbnail, R.drawable.sticker_a32_thumbnail ,
			R.drawable.sticker_a33_thumbnail, R.drawable.sticker_a34_thumbnail, 
			R.drawable.sticker_a35_thumbnail, R.drawable.sticker_a36_thumbnail ,
			R.drawable.sticker_a37_thumbnail, R.drawable.sticker_a38_thumbnail,
			R.drawable.sticker_a39_thumbnail, R.drawable.sticker_a40_thumbnail
			, R.drawable.sticker_a41_thumbnail, R.drawable.sticker_a42_thumbnail
			, R.drawable.sticker_a43_thumbnail, R.drawable.sticker_a44_thumbnail,
			R.drawable.sticker_a45_thumbnail, R.drawable.sticker_a46_thumbnail,
			R.drawable.sticker_a47_thumbnail, R.drawable.sticker_a48_thumbnail ,
			R.drawable.sticker_a49_thumbnail, R.drawable.sticker_a50_thumbnail,
			R.drawable.sticker_a51_thumbnail};


	public Sticker(Context context) {		
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	}

	@Override
	public int getCount() {
		return stickerIcons.length;
	}


	@Override
	public Object getItem(int position) {		    	
		// Returns the position boxed as an Integer, not the drawable id; to get the drawable,
		// index stickerIcons with it.
		return position;	  
	}


	@Override
	public long getItemId(int id) {
		return id;  
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a fresh cell is inflated each time. Inflating with a null
		// root means the layout root's own layout parameters are not applied.
		View view = inflater.inflate(R.layout.toinflate_adjustment ,null);
		ImageView imageView = (ImageView) view.findViewById(R.id.toinflate_imageViw);
		// Throws ArrayIndexOutOfBoundsException for a position outside the array.
		imageView.setImageDrawable(context.getResources().getDrawable(stickerIcons[position]));
		return view;
	}
}
