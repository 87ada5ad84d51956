/*
 * Turns five WheelViews from the given layout into a date-time picker. initDateTimePicker sets the
 * text size, adapters and start values, then links the year and month wheels to updateDays so the
 * day wheel lists that month's days. getTime reads the indices back as text, and screenheight must
 * be set before init.
 */
package com.taldator.widget.time;

import android.view.View;

import com.taldator.activity.R;
import com.taldator.adapter.NumericWheelAdapter;
import com.taldator.view.WheelView;

import java.util.Calendar;

/**
 * 年、月、日、时、分滚轮，getTime()返回"yyyy-M-d H:m"
 */
public class WheelMain {
	/**
	 * Year item i stands for START_YEAR + i.
	 */
	private static final int START_YEAR = 1990, END_YEAR = 2100;

	public int screenheight;
	private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;

	public WheelMain(View view, boolean hasSelectTime) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
	}

	/**
	 * month从0开始（同Calendar）；时、分从当前时刻开始
	 */
	public void initDateTimePicker(int year, int month, int day) {
		Calendar now = Calendar.getInstance();
		// 字号随屏幕高度
		int textSize = screenheight / 40;
		WheelView[] wheels = { wv_year, wv_month, wv_day, wv_hours, wv_mins };
		for (WheelView wheel : wheels) {
			wheel.setTextSize(textSize);
		}
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "%d年"));
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%d月"));
		wv_month.setCurrentItem(month);
		// Builds the day adapter first, because setCurrentItem needs an adapter and clamps to its
		// length.
		updateDays();
		wv_day.setCurrentItem(day - 1);
		// 年、月变了，日的天数随之变
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d时"));
		wv_hours.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d分"));
		wv_mins.setCurrentItem(now.get(Calendar.MINUTE));
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() followed by day 1 gives a well-defined date, so getActualMaximum returns that
		// month's length, for example 29 for February of a leap year. The new adapter re-clamps
		// the day index, so a selected 31st becomes the 30th in a 30-day month.
		calendar.set(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem(), 1);
		wv_day.setAdapter(new NumericWheelAdapter(1,
				calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%d日"));
	}

	public String getTime() {
		// Nothing is zero-padded: hour index 9 and minute index 7 give "9:7".
		return (wv_year.getCurrentItem() + START_YEAR) + "-"
				+ (wv_month.getCurrentItem() + 1) + "-"
				+ (wv_day.getCurrentItem() + 1) + " "
				+ wv_hours.getCurrentItem() + ":" + wv_mins.getCurrentItem();
	}
}
