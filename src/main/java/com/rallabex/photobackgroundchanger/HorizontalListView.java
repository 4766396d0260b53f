/*
 * rebuild asks the adapter for every view at once, with no recycling, and runs again whenever the
 * adapter reports a change. onMeasure sums the children's widths and dividers and takes the
 * tallest height; onLayout clamps offset to the scrollable range and places the children from x =
 * -offset. Touches reach the children first, then a GestureDetector that turns drags into offset
 * changes and taps into item clicks.
 */
package com.rallabex.photobackgroundchanger;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of all the adapter's views, left to right at their measured widths with dividerWidth
 * pixels between them; a horizontal drag scrolls it and a tap on a child reports that item.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	ListAdapter adapter;
	int dividerWidth;
	/**
	 * Pixels scrolled from the left edge; onLayout keeps it between 0 and the overflow width.
	 */
	int offset;

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	private GestureDetector detector;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event is what lets the detector report the scroll and tap that
				// follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the previous x minus the current x: a finger moving from 300 to 280 gives
				// dx 20, offset grows by 20 and the row moves left.
				offset += (int) dx;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Child index equals adapter position, because rebuild adds one child per item in
				// order.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
							&& e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	public void setDividerWidth(int width) {
		dividerWidth = width;
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// A new adapter starts scrolled fully left.
		offset = 0;
		rebuild();
	}

	private void rebuild() {
		removeAllViewsInLayout();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// No convertView is passed, so each rebuild gets a fresh view for every item.
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			// Adds without a layout request per child; rebuild requests one layout at the end.
			addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The width is unspecified, so each child takes its natural width; the height follows
			// this view's spec.
			child.measure(getChildMeasureSpec(MeasureSpec.UNSPECIFIED, 0, child.getLayoutParams().width),
					getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			width += (i > 0 ? dividerWidth : 0) + child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Starting at -dividerWidth makes n children count n - 1 dividers.
		int width = -dividerWidth;
		for (int i = 0; i < getChildCount(); i++) {
			width += getChildAt(i).getMeasuredWidth() + dividerWidth;
		}
		// Children totalling 500 pixels in a 300-pixel view allow offsets 0 to 200; when the
		// content is narrower the upper bound goes negative and max pins offset to 0.
		offset = Math.max(0, Math.min(offset, width - (right - left)));
		int x = -offset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth() + dividerWidth;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// Children get the event first, then the detector always sees it too; the event counts as
		// handled if either one consumed it.
		return detector.onTouchEvent(ev) || handled;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}
}
