/*
 * Vertical picker that draws adapter text in rows around the selected item, between two divider
 * lines. Dragging accumulates scrollOffset: each whole row dragged shifts currentItem, and
 * releasing rounds to the nearest row. Every change goes through setCurrentItem, which clamps the
 * index and notifies listeners, so an adapter must be set before it is called.
 */
package com.taldator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taldator.adapter.WheelAdapter;
import com.taldator.widget.time.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间滚轮：上下拖动切换当前项，松手时停在最近的一项
 */
public class WheelView extends View {
	// 可见的条数
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private float textSize;
	private int itemHeight;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// 拖动中未满一项的偏移
	private int scrollOffset;
	private int lastY;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextSize(float size) {
		textSize = size;
		// Rows are twice the text size: 18sp at scaled density 2 gives 36px text and 72px rows, so
		// the wanted height is 360px.
		itemHeight = (int) (size * 2);
		paint.setTextSize(size);
		requestLayout();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Re-applies the current index so it is clamped to the new adapter's range, which can
		// notify listeners.
		setCurrentItem(currentItem);
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Clamps to [0, count-1]: with 5 items, 7 becomes 4 and -2 becomes 0, and an empty adapter
		// gives 0. Listeners fire only when the index really changes.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (textSize * (adapter == null ? 2 : adapter.getMaximumLength() + 1));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int center = getHeight() / 2;
		paint.setColor(0xFFCCCCCC);
		canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, paint);
		canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, paint);
		if (adapter == null) {
			return;
		}
		// i runs from -3 to 3, one row past each visible edge, so rows partly dragged into view
		// are drawn; indices out of range are skipped.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			paint.setColor(i == 0 ? 0xFF212121 : 0xFF9E9E9E);
			canvas.drawText(adapter.getItem(index), getWidth() / 2, center + i
					* itemHeight + scrollOffset + textSize / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += y - lastY;
			lastY = y;
			// 每拖过一整项，当前项随之移动（向下拖看前面的项）
			int steps = scrollOffset / itemHeight;
			if (steps != 0) {
				setCurrentItem(currentItem - steps);
				scrollOffset -= steps * itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps to the nearest row: an offset of 40 out of 72 rounds to 1, one item earlier,
			// while 30 rounds to 0.
			setCurrentItem(currentItem - Math.round((float) scrollOffset / itemHeight));
			scrollOffset = 0;
			invalidate();
			break;
		}
		// Returning true keeps the move and up events coming to this view.
		return true;
	}
}
