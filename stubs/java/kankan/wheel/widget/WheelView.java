// Stand-in for the android-wheel library (kankan.wheel.widget.WheelView): a vertical wheel showing
// visibleItems rows of its adapter with the current item in the middle; dragging up or down by a
// row's height moves the current item and tells the changing listeners.
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WheelView extends LinearLayout {
	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem;
	private float lastY;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		rebuild();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to index (kept inside the adapter's items); listeners hear of a change. */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** Shows the rows around the current item, the current one bold and dark. */
	private void rebuild() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int first = currentItem - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++) {
			TextView row = adapter.getItem(i);
			if (i == currentItem) {
				row.setTextColor(Color.BLACK);
				row.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				row.setTextColor(Color.GRAY);
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || getChildCount() == 0) {
			return false;
		}
		int rowHeight = Math.max(1, getChildAt(0).getHeight());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			int rows = (int) ((lastY - event.getY()) / rowHeight);
			if (rows != 0) {
				lastY -= rows * rowHeight;
				setCurrentItem(currentItem + rows);
			}
			return true;
		default:
			return true;
		}
	}
}
