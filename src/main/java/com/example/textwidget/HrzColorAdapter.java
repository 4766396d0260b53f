/*
 * Shows each hex string in colorArray as a 100x100 colored ImageView inside a RelativeLayout with
 * 10 px padding on every side. Each cell is tagged with its hex string, so whoever handles a click
 * can read the color back from the view without going through the adapter.
 */
package com.example.textwidget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class HrzColorAdapter extends BaseAdapter {

	Context context;
	
	/**
	 * Holds 50 entries: eight rows of six and a final row of two, and every cell in the grid comes
	 * from one of them. Each entry must be in a form Color.parseColor accepts, here "#rrggbb", or
	 * getView throws for that cell.
	 */
	String[] colorArray = {
			"#000000", "#191919", "#333333", "#4c4c4c", "#666666", "#ffffff", //Tons of grey
			"#ff2200", "#ff4400", "#ff6600", "#ff6600", "#ffaa00", "#ffcc00", //Tons of Orange
			"#ffee00", "#efff00", "#cdff00", "#abff00", "#89ff00", "#67ff00", //Tons of Yellow Green
			"#45ff00", "#23ff00", "#00ff00", "#00ff22", "#00ff44", "#00ff66", //Tons of Spring Green
			"#00ff88", "#00ffaa", "#00ffcc", "#00ffee", "#00efff", "#00cdff", //Tons of Cyan
			"#00abff", "#0089ff", "#0067ff", "#0045ff", "#0023ff", "#0000ff", //Tons of Blue
			"#2200ff", "#4400ff", "#6600ff", "#8800ff", "#aa00ff", "#cc00ff", //Tons of Violet
			"#ee00ff", "#ff00ef", "#ff00cd", "#ff00ab", "#ff0089", "#ff0067", //Tons of Pink
			"#ff0045", "#ff0023"                                              //Tons of Red
	};
	
	public HrzColorAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count follows the array length, so adding an entry adds a cell with no other change.
		return colorArray.length;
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
	public View getView(int pos, View view, ViewGroup vg) {
		RelativeLayout rl = new RelativeLayout(context);
		
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
		imageView.setBackgroundColor(Color.parseColor(colorArray[pos]));
		rl.addView(imageView);
		
		rl.setPadding(10,10,10,10);
		// The tag is the original string, not the parsed int, so a reader must parse it again to
		// get a color value.
		rl.setTag(colorArray[pos]);
		return rl;
	}

}
