/*
 * Provides the shared frame for the app's screens: a main layout with a content area that
 * subclasses fill and a bottom tab bar. It also holds the "member" preferences that store the
 * logged-in account. onCreate fixes the call order for subclasses: bind the frame views, then
 * setContentViews, findViews, setListener and DataTask, each an empty hook here. The tab listener
 * routes to the home, user centre, cart and more screens, using the saved login name to decide
 * whether to show login. Two save methods replace the stored account with either a member (type
 * "1") or a nutritionist (type "2").
 */
package com.taldator.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taldator.modle.Member;
import com.taldator.modle.Nutritionist;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class BaseActivity extends WheelActivity {
	/**
	 * Set to this activity in onCreate so that inner listeners and subclass tasks can use it as
	 * their Context.
	 */
	protected Context context;
	protected LayoutInflater mInflater;
	protected LinearLayout layoutContent;
	protected LinearLayout lilyHome, lilyUser, lilyCar, lilyMore, menuLayout;
	// 用于记录所选中的Tab
	protected int SELECTTAB = 1;
	protected String name = "nutritionist";
	protected SharedPreferences sharedPreferences;
	@SuppressLint("SimpleDateFormat")
	protected DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The frame layout must be set before initView looks up its views.
		setContentView(R.layout.activity_main);
		context = this;

		sharedPreferences = getSharedPreferences("member",
				Context.MODE_PRIVATE);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Order matters. initView binds layoutContent and menuLayout, which subclass
		// setContentViews uses to add its page and to call HiddenMeun. findViews then needs the
		// added page and setListener needs the bound views. DataTask comes last so that adapters
		// exist before results arrive.
		initView();
		selectTab();
		setContentViews();
		findViews();
		setListener();
		DataTask();
	}

	/**
	 * Hides the whole bottom tab bar; this only works after initView has bound menuLayout.
	 */
	protected void HiddenMeun() {
		menuLayout.setVisibility(View.GONE);
	}

	/**
	 * 用于初始化View控件
	 * */
	private void initView() {
		layoutContent = (LinearLayout) findViewById(R.id.layoutContent);

		lilyHome = (LinearLayout) findViewById(R.id.lilyHome);
		lilyUser = (LinearLayout) findViewById(R.id.lilyUser);
		lilyCar = (LinearLayout) findViewById(R.id.lilyCar);
		lilyMore = (LinearLayout) findViewById(R.id.lilyMore);

		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);

		lilyHome.setOnClickListener(new ClickListener());
		lilyUser.setOnClickListener(new ClickListener());
		lilyCar.setOnClickListener(new ClickListener());
		lilyMore.setOnClickListener(new ClickListener());
	}

	/**
	 * 返回已保存的登录名
	 */
	public String getLoginName() {
		// Reads the preferences afresh instead of using the cached field. An empty string means no
		// one is logged in, which is how ClickListener decides whether to send the user to login.
		String content = getSharedPreferences("member",
				Context.MODE_PRIVATE).getString("loginname", "");
		System.out.println("content==================================" + content);
		return content;
	}

	private void selectTab() {
		switch (SELECTTAB) {
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		case 4:
			break;
		default:
			break;
		}
	}

	/**
	 * 保存会员信息到sharedpreference
	 * */
	protected void setMemberSharedPreference(Member result) {
		// Clearing first removes keys left by a previous account, such as the nutritionist-only
		// "intro" or "jiy", so only this member's keys remain.
		clearData();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Null text fields are stored as empty strings. Fields joined with "" are stored in their
		// string form.
		editor.putString("id", "" + result.getId());
		editor.putString("loginname",
				result.getLoginName() == null ? "" : result.getLoginName());
		editor.putString("name", result.getName() == null ? "" : result.getName());
		editor.putString("phone", result.getPhone() == null ? "" : result.getPhone());

		editor.putString("photo", result.getPhoto() == null ? "" : result.getPhoto());
		editor.putString("email", result.getEmail() == null ? "" : result.getEmail());

		editor.putString("province",
				result.getProvince() == null ? "" : result.getProvince());

		editor.putString("city", result.getCity() == null ? "" : result.getCity().toString());
		editor.putString("address", result.getAddress() == null ? "" : result.getAddress().toString());
		editor.putString("isOrganization", result.getIsOrganization() + "");
		editor.putString("loginNum", result.getLoginNum() + "");
		editor.putString("status", result.getStatus() + "");
		editor.putString("uuid", result.getRandomuuid());
		// Records which kind of account is stored: "1" here and "2" for a nutritionist.
		editor.putString("type", "1");
		// commit writes synchronously and returns only after the preferences are saved.
		editor.commit();
	}

	/**
	 * 清除sharedpreference
	 * */
	protected void clearData() {
		// Removes every key in the "member" file, including the login name, so getLoginName
		// returns an empty string afterwards.
		sharedPreferences.edit().clear().commit();
	}

	/**
	 * 保存营养师信息到sharedpreference
	 * */
	protected void setNutritionistSharedPreference(Nutritionist result) {
		clearData();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Unlike the other fields, id and login name have no null fallback, so both must be
		// non-null for this method to finish.
		editor.putString("id", result.getId().toString());
		editor.putString("loginname", result.getLoginName().toString());
		editor.putString("photo", result.getPhoto() == null ? "" : result.getPhoto().toString());
		editor.putString("intro", result.getIntro() == null ? "" : result.getIntro().toString());
		editor.putString("head", result.getHead() == null ? "" : result.getHead().toString());
		editor.putString("sheji", result.getSheji() == null ? "" : result.getSheji().toString());
		editor.putString("jiy", result.getJiy() == null ? "" : result.getJiy().toString());
		editor.putString("name", result.getName() == null ? "" : result.getName().toString());
		editor.putString("phone", result.getPhone() == null ? "" : result.getPhone().toString());
		editor.putString("email", result.getEmail() == null ? "" : result.getEmail().toString());
		editor.putString("promoCode", result.getPromoCode() == null ? "" : result.getPromoCode().toString());
		editor.putString("province", result.getProvince() == null ? "" : result.getProvince().toString());
		editor.putString("city", result.getCity() == null ? "" : result.getCity().toString());
		editor.putString("sex", result.getSex() == null ? "" : result.getSex().toString());
		editor.putString("zli", result.getZli() == null ? "" : result.getZli().toString());
		editor.putString("dji", result.getDji() == null ? "" : result.getDji().toString());
		editor.putString("address", result.getAddress() == null ? "" : result.getAddress().toString());
		editor.putString("employer", result.getEmployer() == null ? "" : result.getEmployer().toString());
		editor.putString("jobs", result.getJobs() == null ? "" : result.getJobs().toString());

		// getShif is joined with "" rather than null-checked, so whatever value it holds is stored
		// in string form.
		editor.putString("shif", result.getShif() + "");

		editor.putString("uuid", result.getRandomuuid());
		editor.putString("type", "2");
		editor.commit();
	}

	// 用于本类Tab对应类
	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.lilyHome:
				Intent intent = new Intent();

				intent.setClass(context, MainActivity.class);
				startActivity(intent);
				break;
			case R.id.lilyUser:
				// With no saved login, the placeholder user centre starts first and the login
				// screen second. That puts login on top, and backing out of it returns to the
				// placeholder.
				if (getLoginName().equals("")) {
					Intent intent_user = new Intent();
					// 标题
					intent_user.putExtra("title", "我的");
					intent_user.setClass(context, UserCenterNoActivity.class);
					startActivity(intent_user);

					Intent login = new Intent();
					login.setClass(context, LoginActivity.class);
					startActivity(login);
				} else {
					Intent intent_user = new Intent();

					intent_user.setClass(context, UserCenterActivity.class);
					startActivity(intent_user);
				}

				break;
			case R.id.lilyCar:
				// Both branches open the same cart screen, so login state does not change where
				// this tab goes.
				if (getLoginName().equals("")) {
					Intent intent_car = new Intent();
					intent_car.setClass(context, SubmitCarActivity.class);
					startActivity(intent_car);

				} else {
					Intent intent_car = new Intent();

					intent_car.setClass(context, SubmitCarActivity.class);
					startActivity(intent_car);
				}

				break;
			case R.id.lilyMore:
				Intent intent_more = new Intent();

				intent_more.setClass(context, MoreActivity.class);
				startActivity(intent_more);

				break;
			default:
				break;
			}

		}
	}

	/**
	 * These hooks are called by onCreate in the order setContentViews, findViews, setListener,
	 * DataTask, and do nothing unless a subclass overrides them.
	 */
	protected void setListener() {

	}

	protected void DataTask() {
	}

	// 初始化视图
	protected void setContentViews() {

	}

	// 查找UI内容
	protected void findViews() {

	}
}
