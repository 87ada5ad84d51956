/*
 * Edits a single delivery address that is stored locally through AdressService instead of on the
 * server. The form is filled from adressService.getData() and starts read-only. The tvmxi label
 * toggles edit mode in the same way as the server-backed detail screen. Leaving edit mode updates
 * the stored row when the loaded address has an id, or inserts a new one when it does not. The
 * activity then re-reads the data, returns it to the caller as a result, and finishes.
 */
package com.taldator.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldator.customviews.ToastSingle;
import com.taldator.downapk.AdressService;
import com.taldator.modle.DeliverAddress;
import com.taldator.util.CityWheelUtil;

public class AddressdetailActivity1 extends BaseActivity implements
		View.OnClickListener {
	private AdressService adressService;
	private DeliverAddress deliverAddress;
	private CityWheelUtil cityWheelUtil;
	private Button regist2Province;
	private Button regist2City;
	private EditText editReceiver;
	private EditText editPhone;
	private EditText editAdress;
	private ImageView ivBack;
	private TextView tvTitle;
	private TextView tvmxi;

	@Override
	public void setContentViews() {

		View convertView = mInflater.inflate(R.layout.addressdetail1, null);
		layoutContent.addView(convertView);
		// The service is created here, ahead of findViews, which calls getData on it.
		adressService = new AdressService(context);
		HiddenMeun();

	}

	@Override
	protected void findViews() {
		tvmxi = (TextView) findViewById(R.id.tvmxi);
		regist2Province = (Button) findViewById(R.id.regist2_province);
		regist2City = (Button) findViewById(R.id.regist2_city);
		editReceiver = (EditText) findViewById(R.id.edit_receiver);
		editPhone = (EditText) findViewById(R.id.edit_phone);
		editAdress = (EditText) findViewById(R.id.edit_adress);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("修改");

		// The stored address, read once when the views are set up. Its id later decides between
		// update and insert.
		deliverAddress = adressService.getData();
		editReceiver.setText(deliverAddress.getReceiver());
		editPhone.setText(deliverAddress.getMobile());
		editAdress.setText(deliverAddress.getAddress());
		regist2Province.setText(deliverAddress.getProvince());
		regist2City.setText(deliverAddress.getCity());

		// The fields stay locked until the first tap on tvmxi switches to edit mode.
		editReceiver.setEnabled(false);
		editPhone.setEnabled(false);
		editAdress.setEnabled(false);

		cityWheelUtil = new CityWheelUtil(regist2Province, regist2City,
				AddressdetailActivity1.this, mCurrentProviceName,
				mCurrentCityName, mCitisDatasMap, mDistrictDatasMap);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.ivBack:
			finish();
			break;
		case R.id.tvmxi:
			String mxi = tvmxi.getText().toString();
			if ("编辑".equals(mxi)) {
				tvmxi.setText("保存");
				editReceiver.setEnabled(true);
				editPhone.setEnabled(true);
				editAdress.setEnabled(true);
				return;
			} else {
				tvmxi.setText("编辑");
				editReceiver.setEnabled(false);
				editPhone.setEnabled(false);
				editAdress.setEnabled(false);

				// A null id means getData returned an address with no stored row. In that case the
				// form is inserted as a new record.
				if (deliverAddress.getId() != null) {
					ContentValues map = new ContentValues();

					map.put("province", regist2Province.getText().toString()
							.trim());
					map.put("city", regist2City.getText().toString().trim());
					map.put("address", editAdress.getText().toString().trim());
					map.put("receiver", editReceiver.getText().toString()
							.trim());
					map.put("mobile", editPhone.getText().toString().trim());

					// The update is keyed on the id converted to a string. The same five columns
					// are written in both branches.
					boolean result = adressService.update(map, String
							.valueOf(deliverAddress.getId()));
					if (result) {
						ToastSingle.showToast(context, "修改成功");
					} else {
						ToastSingle.showToast(context, "修改失败");
					}
				} else {
					ContentValues map = new ContentValues();
					map.put("province", regist2Province.getText().toString()
							.trim());
					map.put("city", regist2City.getText().toString().trim());
					map.put("address", editAdress.getText().toString().trim());
					map.put("receiver", editReceiver.getText().toString()
							.trim());
					map.put("mobile", editPhone.getText().toString().trim());
					// The outcome of save or update only chooses the toast. The code below still
					// re-reads the data and finishes either way.
					boolean result = adressService.save(map);
					if (result) {
						ToastSingle.showToast(context, "添加成功");
					} else {
						ToastSingle.showToast(context, "添加失败");
					}
				}
				// 重新查询数据库
				deliverAddress = adressService.getData();
				// The address is re-read right after writing, so the caller receives the stored
				// values rather than the in-memory object.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The caller receives type "3" and the refreshed address in the result intent.
				intent.putExtra("type", "3");
				bundle.putSerializable("address", deliverAddress);
				intent.putExtras(bundle);
				intent.setClass(context, SubmitOrderActivity.class);
				// The intent is only returned through setResult. Nothing here starts the class set
				// on it.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;

		default:
			// The province and city buttons land here and open the city wheel. They stay clickable
			// even while the text fields are locked.
			cityWheelUtil.init();
			break;

		}
	}

	@Override
	protected void setListener() {
		ivBack.setOnClickListener(this);
		tvmxi.setOnClickListener(this);
		regist2Province.setOnClickListener(this);
		regist2City.setOnClickListener(this);
	}

	@Override
	protected void DataTask() {

	}

}
