/*
 * Reuses UserRegisterActivity for nutritionists. It inflates its own layout, sets the inherited
 * bean and action to nutritionist and registerNutritionist, and binds the inherited phone,
 * password, confirmation and button fields to this layout's views.
 */
package com.taldator.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * 注册页第二个标签：营养师注册
 */
public class NutritionistRegisterActivity extends UserRegisterActivity {

	@Override
	public void setContentViews() {
		View convertView = mInflater.inflate(R.layout.activity_nutritionistregister, null);
		layoutContent.addView(convertView);
		HiddenMeun();
		bean = "nutritionist";
		action = "registerNutritionist";
	}

	@Override
	protected void findViews() {
		phoneEdit = (EditText) findViewById(R.id.Nutritionistregist_phoneEdit);
		password = (EditText) findViewById(R.id.Nutritionistregist_password);
		confirmpassword = (EditText) findViewById(R.id.Nutritionistregist_confirmpassword);
		registButton = (Button) findViewById(R.id.Nutritionistregist_next);
	}
}
