/*
 * Fills a grid with 26 cells, each a new 100x100 white "aA" TextView drawn in the typeface at the
 * same index of TextInput.typeFaceArrayLst.
 */
package com.example.textwidget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FontAdapter extends BaseAdapter{

	Context context;
	
	public FontAdapter(Context context)
	{
		this.context = context;
	}
	@Override
	public int getCount() {
		// The count is fixed rather than read from the list, so TextInput.typeFaceArrayLst needs
		// an entry for every position from 0 to 25.
		return 26;
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int Id) {
		return Id;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup vg) {
		TextView tv = new TextView(context);
		tv.setText("aA");
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(30.0f);
		tv.setLayoutParams(new RelativeLayout.LayoutParams(100, 100));
		tv.setTypeface(TextInput.typeFaceArrayLst.get(pos));
		return tv;
	}

}
