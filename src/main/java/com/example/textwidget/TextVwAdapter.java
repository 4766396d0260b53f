/*
 * Supplies one icon cell for each text option, decoding the drawable at the same index of icons
 * into a padded ImageView.
 */
package com.example.textwidget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rallabex.photobackgroundchanger.R;

public class TextVwAdapter extends BaseAdapter {

	Context ctx;
	String[] options = {"Color", "Align", "Border", "Shadow", "Opacity"};
	/**
	 * icons is parallel to options. getCount uses options.length, so icons needs at least as many
	 * entries, and the order must match.
	 */
	int[] icons = {R.drawable.color, R.drawable.align_left, R.drawable.border, R.drawable.shadow, R.drawable.opacity};
	
	public TextVwAdapter(Context ctx)
	{
		this.ctx = ctx;
	}
	
	@Override
	public int getCount() {
		return options.length;
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup vg) {
		
		ImageView imageView = new ImageView(ctx);
		// The resource is decoded into a new bitmap on every call, because convertView is never
		// reused.
		imageView.setImageBitmap(BitmapFactory.decodeResource(ctx.getResources(),
				icons[pos]));
		imageView.setPadding(10, 10, 10, 10);
		return imageView;
	}

}
