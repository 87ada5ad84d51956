// Stand-in for com.karl.view.MyListView (a list view library): a ListView that lays out all its rows,
// for use inside a ScrollView, with one (empty, not clickable) header row, so the adapter's item n
// is at position n + 1.
package com.karl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeaderView(new View(context), null, false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
