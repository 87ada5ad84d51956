/*
 * Shows a bottom popup with a date-and-time wheel. Confirming it parses the picked time, shows it
 * in the given TextView and schedules a wake-up alarm for that moment with the supplied
 * PendingIntent. Cancel, or a tap above the popup's content, just dismisses it. The AlarmManager
 * and PendingIntent come from the caller, and setReminder(false) cancels that same intent.
 */
package com.taldator.ui.wheel;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldator.activity.R;
import com.taldator.widget.time.ScreenInfo;
import com.taldator.widget.time.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WheelViewActivity extends PopupWindow {

	private View mMenuView;
	private WheelMain wheelMain;
	private LinearLayout wheelviewLinearLayout;
	/**
	 * The single-letter fields accept one- or two-digit values from the wheel's text.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-M-d H:m");
	/**
	 * Display format with two-digit fields, so a month of 3 and a minute of 7 appear as 03 and 07.
	 */
	private DateFormat dateFormat1 = new SimpleDateFormat("yyyy年-MM月-dd日 HH:mm");
	private Date date;
	private AlarmManager am;
	private PendingIntent pi;

	public WheelViewActivity(final Activity context,final TextView tvdate,AlarmManager am1,PendingIntent pi1) {
		super(context);
		this.am = am1;
		this.pi = pi1;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.activity_wheel, null);
		wheelviewLinearLayout = (LinearLayout) mMenuView.findViewById(R.id.wheelviewLinearLayout);
		ScreenInfo screenInfo = new ScreenInfo(context);
		wheelMain = new WheelMain(wheelviewLinearLayout, true);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based and are passed to the wheel that way.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
		
		Button btnCancel = (Button) mMenuView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WheelViewActivity.this.dismiss();

			}
		});
		Button btnSure = (Button) mMenuView.findViewById(R.id.btnSure);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WheelViewActivity.this.dismiss();
				System.out.println("年--->" + wheelMain.getTime());
				// A ParseException skips the alarm and leaves the text unchanged, after the popup
				// is already dismissed.
				try {
					// Formatting and reparsing through dateFormat1 keeps the same minute and
					// stores it in the date field that setReminder reads.
					Date pickedDate =  dateFormat.parse(wheelMain.getTime());
					String date = dateFormat1.format(pickedDate);
					WheelViewActivity.this.date = dateFormat1.parse(date);
					setReminder(true);
					tvdate.setText("服用提醒:"+date);
					System.out.println("========="+wheelMain.getTime()+"====");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);

		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touches are measured against the top of pop_layout: with that top at 600,
				// lifting a finger at y 400 dismisses the popup, while at y 700 it stays.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						WheelViewActivity.this.dismiss();
					}
				}
				// Returning true consumes every touch on the root view.
				return true;
			}
		});

	}
	public void setReminder(boolean enable) {
		if (enable) {
			Calendar calendar = Calendar.getInstance();
			// Needs date set by a successful pick; the alarm fires at that wall-clock time and can
			// wake the device.
			calendar.setTime(date);
			am.set(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), pi);
		} else {
			am.cancel(pi);
		}
	}

}
