/*
 * Builds a bottom popup from activity_city_wheel. Its confirm button is wired to the caller's
 * listener, and it uses a semi-transparent dark background and the AnimBottom style. A touch
 * released above the pop_layout area closes it. The owner shows the popup and reaches the inflated
 * view through getMenuView.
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

@SuppressLint("ViewConstructor")
public class PicPopupWindow extends PopupWindow {
private Button btnConfirm;
private View mMenuView;
private LayoutInflater inflater;

public PicPopupWindow(Activity context,View.OnClickListener itemsOnClick) {
super(context);
inflater = (LayoutInflater) context
.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
mMenuView = inflater.inflate(R.layout.activity_city_wheel, null);
btnConfirm = (Button) mMenuView.findViewById(R.id.btn_confirm);
//设置按钮监听
btnConfirm.setOnClickListener(itemsOnClick);
//设置弹出窗体的View
this.setContentView(mMenuView);
//设置弹出窗体的宽
this.setWidth(LayoutParams.FILL_PARENT);
//设置弹出窗体的高
this.setHeight(LayoutParams.WRAP_CONTENT);
//设置弹出窗体可点击
this.setFocusable(true);
//设置弹出窗体动画效果
this.setAnimationStyle(R.style.AnimBottom);
//实例化一个ColorDrawable颜色为半透明
ColorDrawable dw = new ColorDrawable(0xB0000000);
//设置弹出窗体的背景
this.setBackgroundDrawable(dw);
//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
mMenuView.setOnTouchListener(new View.OnTouchListener() {
public boolean onTouch(View arg0, MotionEvent arg1) {
// The top edge of pop_layout within the popup view is the boundary. With that top at 120, a
// release at y 40 dismisses the popup, while a release at 120 or below does not.
int height = mMenuView.findViewById(R.id.pop_layout).getTop();
int y = (int) arg1.getY();
if (arg1.getAction() == MotionEvent.ACTION_UP) {
if (y < height) {
dismiss();
}
}
// Every touch is consumed, including those that do not close the popup.
return true;
}
});
}
public View getMenuView(){
return mMenuView;
}

}
