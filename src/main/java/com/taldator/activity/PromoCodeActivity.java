/*
 * Lets the user type a promo code or decline one, and hands the choice back to the calling screen
 * as an activity result. Each result carries type "2" and a code extra. setListener routes all
 * four views to onClick.
 */
package com.taldator.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

//选择优惠券页面
public class PromoCodeActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle,tvmxi;
	private TextView defaultPromoCode;
    private EditText selectPromoCode;
	@Override
	public void setContentViews() {
		View convertView = mInflater.inflate(R.layout.activity_promocode, null);
		layoutContent.addView(convertView);
		
		HiddenMeun();
	}

	@Override
	protected void findViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvmxi = (TextView) findViewById(R.id.tvmxi); //搜索框里的确定按钮
		defaultPromoCode = (TextView) findViewById(R.id.order_default_promoCode); //不用优惠券按钮
		selectPromoCode = (EditText) findViewById(R.id.order_select_promoCode); //选择优惠券填写框
		tvTitle.setText("输入优惠码");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
   case R.id.order_select_promoCode://点击弹出内部的“确定按钮”
     // The confirm button appears only after the code field is tapped.
     tvmxi.setVisibility(View.VISIBLE);
	  break;
  case R.id.ivBack:
	  finish();
	  break;
  case R.id.order_default_promoCode:
	  Intent intent1=new Intent();
			intent1.setClass(context,SubmitOrderActivity.class);
			// Declining returns the fixed no-promo-code label in place of a code.
			intent1.putExtra("code", "未使用优惠码");
			intent1.putExtra("type", "2");
			setResult(RESULT_OK,intent1);
			finish();
	  break;
  case R.id.tvmxi:
	  Intent intent=new Intent();
	  intent.setClass(context,SubmitOrderActivity.class);
		intent.putExtra("type", "2");
		// The code is trimmed; an empty field returns an empty string rather than the no-code
		// label.
		intent.putExtra("code", selectPromoCode.getText().toString().trim());
		setResult(RESULT_OK,intent);
	  finish();
	  break;
   default:
	  break;
        }
	}

	@Override
	protected void setListener() {
		ivBack.setOnClickListener(this);
		defaultPromoCode.setOnClickListener(this);
		selectPromoCode.setOnClickListener(this);
		tvmxi.setOnClickListener(this);
	}

	
	@Override
	protected void DataTask() {
	}
}
