package com.rallabex.photobackgroundchanger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

// SKELETON: to be written by the Adjust work.
public class HorizontalListView extends AdapterView<ListAdapter> {
	ListAdapter adapter;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDividerWidth(int width) {
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}
}
