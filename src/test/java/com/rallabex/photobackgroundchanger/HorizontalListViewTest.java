/*
 * Checks the layout and touch handling of HorizontalListView, filled by a Sticker adapter inside a
 * bare activity. Children are placed one item width plus the divider apart, and a drag scrolls
 * them. A later tap must reach the click listener with the list's adapter, the touched child and
 * its position. send dispatches one event at y = 10 and advances the looper 50 ms.
 */
package com.rallabex.photobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

	static void send(View v, int action, float x) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	@Test
	public void tapAfterDragReachesListenerWithItsAdapter() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HorizontalListView list = new HorizontalListView(activity, null);
		Sticker stickers = new Sticker(activity);
		list.setAdapter(stickers);
		list.setDividerWidth(30);
		Object[] clicked = new Object[3];
		list.setOnItemClickListener((AdapterView<?> parent, View view, int pos, long id) -> {
			clicked[0] = parent.getAdapter();
			clicked[1] = view;
			clicked[2] = pos;
		});
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// After layout, 51 children are expected.
		assertEquals(51, list.getChildCount());
		int stride = list.getChildAt(1).getLeft() - list.getChildAt(0).getLeft();
		// With a divider of 30, each child starts one width plus 30 px after the one before it.
		assertEquals(list.getChildAt(0).getWidth() + 30, stride);

		send(list, MotionEvent.ACTION_DOWN, 300);
		send(list, MotionEvent.ACTION_MOVE, 200);
		send(list, MotionEvent.ACTION_MOVE, 100);
		send(list, MotionEvent.ACTION_UP, 100);
		// The drag goes from x = 300 to x = 100, so the content scrolls 200 px left and the first
		// child starts at −200.
		assertEquals(-200, list.getChildAt(0).getLeft());

		// the fourth item now starts at 3 * stride - 200
		send(list, MotionEvent.ACTION_DOWN, 3 * stride - 200 + 5);
		// The extra 5 px puts the tap just inside the fourth child's left edge.
		send(list, MotionEvent.ACTION_UP, 3 * stride - 200 + 5);
		assertSame(stickers, clicked[0]);
		assertSame(list.getChildAt(3), clicked[1]);
		assertEquals(3, clicked[2]);
	}
}
