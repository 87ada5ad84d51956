/*
 * Builds a full-width bottom popup from the alert_dialog layout, with take-photo, pick-photo and
 * cancel buttons. The caller's listener receives clicks on both photo buttons, so it has to tell
 * them apart by id; this class does not dismiss the window on those clicks. Cancel, and a touch
 * above the panel, dismiss the window here.
 */
package com.taldator.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * 底部弹出的选择图片窗口：拍照、从相册选择、取消
 */
@SuppressLint("ViewConstructor")
public class SelectPicPopupWindow extends PopupWindow {
	private Button btnTakePhoto, btnPickPhoto, btnCancel;
	private View mMenuView;

	public SelectPicPopupWindow(Activity context,
			View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);
		btnTakePhoto = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		btnPickPhoto = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		btnCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// 取消按钮
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置按钮监听
		btnTakePhoto.setOnClickListener(itemsOnClick);
		btnPickPhoto.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View、宽高、可点击、动画效果和半透明背景
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
		// 点击弹出框以外的区域时销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A touch released above the top of pop_layout, in the root view's coordinates,
				// counts as outside the panel. For example, with the panel top at 400, an
				// ACTION_UP at y 120 dismisses the window and one at y 450 does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
}
