/*
 * Displays an Orders object passed under the extra key order: receiver, phone, address, one row
 * per OrderItem, shipping details when they exist, the promo code and the total. Rows reuse the
 * submit-order item layout and load their images with SubmitOrderActivity.GetImageTask. The apply
 * button forwards the same object to ApplyrefundActivity under the key orders, not order.
 */
package com.taldator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldator.modle.OrderItem;
import com.taldator.modle.Orders;

/**
 * 订单详情
 */
public class OrderdetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivBack;
	private Button applyButton;
	private Orders orders;

	@Override
	public void setContentViews() {
		View convertView = mInflater.inflate(R.layout.orderdetail, null);
		layoutContent.addView(convertView);
		// Read here because findViews dereferences orders and its item list.
		orders = (Orders) getIntent().getSerializableExtra("order");
		HiddenMeun();
	}

	@Override
	protected void findViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		applyButton = (Button) findViewById(R.id.orderdetail_button);
		((TextView) findViewById(R.id.tvTitle)).setText("订单详情");

		((TextView) findViewById(R.id.orderdetail_name)).setText(orders.getReceiver());
		((TextView) findViewById(R.id.orderdetail_phone)).setText(orders.getPhone());
		((TextView) findViewById(R.id.orderdetail_address)).setText(orders.getAddress());

		// 每个商品一行，沿用提交订单的行布局
		LinearLayout productLayout = (LinearLayout) findViewById(R.id.orderdetail_proudct);
		// Rows are inflated directly into the LinearLayout rather than through an adapter, so all
		// of them are built at once when the screen is created; an empty item list leaves the
		// section empty.
		for (OrderItem item : orders.getOrderItemList()) {
			View itemView = mInflater.inflate(R.layout.submitorder_item, null);
			((TextView) itemView.findViewById(R.id.submitorder_productName)).setText(item.getProductName());
			((TextView) itemView.findViewById(R.id.submitorder_productguige)).setText(item.getSpecification());
			((TextView) itemView.findViewById(R.id.submitorder_productCount)).setText("x" + item.getQuantity());
			((TextView) itemView.findViewById(R.id.submitorder_productPrice)).setText("￥" + item.getProductPrice() + "元");
			((TextView) itemView.findViewById(R.id.submitorder_productToallPrice)).setText("￥" + item.getTotalPrice() + "元");
			// The nested task is static and needs only the ImageView and the image name, which is
			// why this screen can start it without a SubmitOrderActivity instance; each row starts
			// its own download.
			new SubmitOrderActivity.GetImageTask((ImageView) itemView.findViewById(R.id.submitorder_productImage), item.getImg()).execute();
			productLayout.addView(itemView);
		}

		// 有配送信息时显示快递公司和快递单号
		TextView express = (TextView) findViewById(R.id.orderdetail_youfei);
		// When Reshipping is null, the shipping view is hidden instead of showing empty labels.
		if (orders.getReshipping() != null) {
			express.setText("快递公司：" + orders.getReshipping().getExpressName()
					+ "\n快递单号：" + orders.getReshipping().getExpressSingle());
		} else {
			express.setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.orderdetail_promcode)).setText("优惠码：" + orders.getPromoCode()
				+ "\n合计：￥" + orders.getTotalMoney() + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.orderdetail_button:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("orders", orders);
			intent.putExtras(bundle);
			intent.setClass(OrderdetailActivity.this, ApplyrefundActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		ivBack.setOnClickListener(this);
		applyButton.setOnClickListener(this);
	}
}
