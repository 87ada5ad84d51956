package com.taldator.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taldator.AppTestCase;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The nutritionist list by city, a nutritionist's page, my messages and a conversation. */
public class NutritionistTest extends AppTestCase {

	/** Waits until the list shows n data rows below its header row (position 0). */
	private static ListView rows(Activity screen, int listId, final int n) {
		// Adding 1 to n counts the header row. The last-visible check makes sure every data row is
		// laid out, so row() can reach it through getChildAt.
		final ListView list = (ListView) screen.findViewById(listId);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == n + 1 && list.getLastVisiblePosition() == n;
			}
		});
		return list;
	}

	/** The row view at a list position (the header row is position 0). */
	private static View row(ListView list, int position) {
		// getChildAt indexes only the laid-out children. With the first visible position at 0,
		// position 1 is child 1.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Waits until the image shows a downloaded 64 px photo (the placeholder icon is 48 px). */
	private static void waitForPhoto(final ImageView image) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Drawable d = image.getDrawable();
				// The width separates a downloaded photo (64) from the placeholder (48), since
				// both are BitmapDrawables.
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
			}
		});
	}

	/** 营养顾问 on the home screen. */
	private static NutritionistActivity nutritionists(MainActivity main) {
		click(main.findViewById(R.id.lv_nutritionist_bt));
		return next(NutritionistActivity.class);
	}

	/** Logs in, goes home and opens 李营养's page from the nutritionist list. */
	private static NutritionistDetailActivity liPageAsMember() {
		// login(..., false) returns the user centre; its home tab leads back to the home screen.
		click(login(MEMBER, PASSWORD, false).findViewById(R.id.lilyHome));
		ListView list = rows(nutritionists(next(MainActivity.class)), R.id.nutritionist_listview, 2);
		// Position 1 is the first data row, just below the header.
		list.performItemClick(row(list, 1), 1, 1);
		return next(NutritionistDetailActivity.class);
	}

	/** The next Activity start the app asked for, left in place (null when none). */
	private static Intent started() {
		// Peeking leaves the intent queued, unlike nextIntent().
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/**
	 * 我的消息 from the user centre; returns the Activity of its current tab. For 已读 it first lets 未读 load
	 * and drops the no-data dialog 未读 may open, so that a dialog seen later is 已读's.
	 */
	private static BaseActivity messages(UserCenterActivity centre, boolean readTab) {
		click(centre.findViewById(R.id.messageLayout));
		MymessageActivity tabs = next(MymessageActivity.class);
		if (readTab) {
			final ListView unread = (ListView) tabs.getLocalActivityManager().getCurrentActivity()
					.findViewById(R.id.message_listview);
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					// A count above 1 means 未读 has data rows; a queued start means its no-data
					// dialog was asked for.
					return unread.getCount() > 1 || started() != null;
				}
			});
			// Drains every queued start, so that next() and noDataDialog() afterwards see only
			// what 已读 asks for.
			while (started() != null) {
				nextIntent();
			}
			// Tab 1 is 已读.
			click(tabs.getTabHost().getTabWidget().getChildTabViewAt(1));
		}
		return (BaseActivity) tabs.getLocalActivityManager().getCurrentActivity();
	}

	/** Opens the first conversation of a message list. */
	private static MessageDetailActivity openConversation(BaseActivity tab) {
		ListView list = rows(tab, R.id.message_listview, 1);
		list.performItemClick(row(list, 1), 1, 1);
		return next(MessageDetailActivity.class);
	}

	@Test
	public void listShowsTheHomeCitysNutritionistsOrAll() {
		MainActivity main = startApp();
		NutritionistActivity all = nutritionists(main);
		View row = row(rows(all, R.id.nutritionist_listview, 2), 1);
		assertEquals("一级营养师", text(row, R.id.tv_head));
		assertEquals("李营养", text(row, R.id.tv_name));
		assertEquals("涉及:慢病营养、减重", text(row, R.id.tv_shej));
		waitForPhoto((ImageView) row.findViewById(R.id.advisory_image));
		final ViewPager pager = (ViewPager) all.findViewById(R.id.vp_ad);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null;
			}
		});
		assertEquals(1, pager.getAdapter().getCount());

		// the city picked in SortActivity comes back to the home screen as its result
		click(main.findViewById(R.id.tvmxi));
		Intent sort = nextIntent();
		assertEquals(SortActivity.class.getName(), sort.getComponent().getClassName());
		// Delivers the result as if SortActivity had returned RESULT_OK with the chosen city.
		shadowOf(main).receiveResult(sort, Activity.RESULT_OK, new Intent().putExtra("name", "北京"));
		assertEquals("北京", text(main, R.id.tvmxi));
		ListView beijing = rows(nutritionists(main), R.id.nutritionist_listview, 1);
		assertEquals("王营养", text(row(beijing, 1), R.id.tv_name));

		// 营养咨询 on a product lists them all, whatever the home city
		GridView grid = (GridView) main.findViewById(R.id.index_listview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		click(next(ShopDetailActivity.class).findViewById(R.id.tl_yyzx));
		rows(next(NutritionistActivity.class), R.id.nutritionist_listview, 2);
	}

	@Test
	public void cityWithoutNutritionistsOpensTheNoDataDialog() {
		MainActivity main = startApp();
		click(main.findViewById(R.id.tvmxi));
		// This city has no nutritionists, so the list's load opens the no-data dialog.
		shadowOf(main).receiveResult(nextIntent(), Activity.RESULT_OK, new Intent().putExtra("name", "上海"));
		NutritionistActivity list = nutritionists(main);
		noDataDialog();
		settle();
		// A count of 1 is the header row alone.
		assertEquals(1, ((ListView) list.findViewById(R.id.nutritionist_listview)).getCount());
	}

	@Test
	public void memberAsksANutritionistWhoFindsTheQuestion() {
		NutritionistDetailActivity page = liPageAsMember();
		assertEquals("高级营养师", text(page, R.id.NutritionistDetailHead));
		assertEquals("李营养", text(page, R.id.NutritionistDetailName));
		assertEquals("慢病营养、减重", text(page, R.id.NutritionistDetailshej));
		assertEquals("YYS001", text(page, R.id.NutritionistPromoCode));
		assertEquals("", text(page, R.id.NutritionistDetailJob)); // the list parser does not read jobs
		assertEquals("从事临床营养工作十年", text(page, R.id.NutritionistDetailGrzy));
		waitForPhoto((ImageView) page.findViewById(R.id.NutritionistDetailImage));

		type(page, R.id.NutritionistDetailEdit, "孕期可以吃鱼油吗？");
		click(page.findViewById(R.id.NutritionistDetailButton));
		waitForToast("发送成功！");

		// The nutritionist's 未读 holds the seeded question plus the one just sent; the new one is
		// row 2.
		ListView list = rows(messages(login(NUTRITIONIST, PASSWORD, true), false), R.id.message_listview, 2);
		View row = row(list, 2);
		assertEquals("张三", text(row, R.id.message1_name));
		assertEquals("孕期可以吃鱼油吗？", text(row, R.id.message1_msg));
		waitForPhoto((ImageView) row.findViewById(R.id.message_image));
	}

	@Test
	public void sendingNeedsALoginAndAText() {
		MainActivity main = startApp();
		ListView list = rows(nutritionists(main), R.id.nutritionist_listview, 2);
		list.performItemClick(row(list, 1), 1, 1);
		NutritionistDetailActivity page = next(NutritionistDetailActivity.class);
		type(page, R.id.NutritionistDetailEdit, "你好");
		click(page.findViewById(R.id.NutritionistDetailButton));
		next(LoginActivity.class);

		page = liPageAsMember();
		// Whitespace only counts as empty input.
		type(page, R.id.NutritionistDetailEdit, "  ");
		click(page.findViewById(R.id.NutritionistDetailButton));
		assertEquals("请输入咨询内容", toast());
		// After pending work has run, the toast is unchanged, so no request went out.
		settle();
		assertEquals("请输入咨询内容", toast()); // no request: that would have said 发送成功！
	}

	@Test
	public void myUnreadMessagesListTheConversation() {
		UserCenterActivity centre = login(MEMBER, PASSWORD, false);
		View row = row(rows(messages(centre, false), R.id.message_listview, 1), 1);
		assertEquals("张三", text(row, R.id.message1_name));
		assertEquals("2024-05-12", text(row, R.id.message1_date));
		assertEquals("请问血脂偏高每天吃多少鱼油合适？", text(row, R.id.message1_msg));
		waitForPhoto((ImageView) row.findViewById(R.id.message_image));
	}

	@Test
	public void aReadRowBoundAgainBeforeItsPhotoCameTakesNoStalePhoto() {
		// a new member, with no photo on the server yet, asks 李营养 too
		click(startApp().findViewById(R.id.lilyUser));
		LoginActivity login = next(LoginActivity.class);
		next(UserCenterNoActivity.class);
		click(login.findViewById(R.id.login_register));
		Activity tab = next(RegisterActivity.class).getLocalActivityManager().getCurrentActivity();
		type(tab, R.id.regist_phoneEdit, "13700000001");
		type(tab, R.id.regist_password, PASSWORD);
		type(tab, R.id.regist_confirmpassword, PASSWORD);
		click(tab.findViewById(R.id.regist_button));
		waitForToast("注册成功");
		click(login("13700000001", PASSWORD, false).findViewById(R.id.lilyHome));
		ListView list = rows(nutritionists(next(MainActivity.class)), R.id.nutritionist_listview, 2);
		list.performItemClick(row(list, 1), 1, 1);
		NutritionistDetailActivity page = next(NutritionistDetailActivity.class);
		type(page, R.id.NutritionistDetailEdit, "孕期可以吃鱼油吗？");
		click(page.findViewById(R.id.NutritionistDetailButton));
		waitForToast("发送成功！");

		// 李营养 reads both questions; in 已读 a row view is bound to 张三, then, before his photo came, to the new member
		UserCenterActivity centre = login(NUTRITIONIST, PASSWORD, true);
		// Opening each conversation marks it read, which moves both into 已读.
		list = rows(messages(centre, false), R.id.message_listview, 2);
		for (int i = 1; i <= 2; i++) {
			list.performItemClick(row(list, i), i, i);
			next(MessageDetailActivity.class);
		}
		list = rows(messages(centre, true), R.id.message_listview, 2);
		ListAdapter adapter = list.getAdapter();
		// A null convertView makes a fresh row for position 1, which starts loading that sender's
		// photo. The same view is then rebound to position 2, whose sender has no photo.
		View reused = adapter.getView(1, null, list);
		adapter.getView(2, reused, list);
		// A fresh view for position 1 gets the photo, so the task started for the reused view has
		// ended too.
		waitForPhoto((ImageView) adapter.getView(1, null, list).findViewById(R.id.message_image)); // image tasks end in order
		Drawable photo = ((ImageView) reused.findViewById(R.id.message_image)).getDrawable();
		assertEquals(48, ((BitmapDrawable) photo).getBitmap().getWidth()); // still the placeholder icon
	}

	@Test
	public void conversationIsReadRepliedToAndDeleted() {
		UserCenterActivity centre = login(MEMBER, PASSWORD, false);
		MessageDetailActivity detail = openConversation(messages(centre, false));
		final LinearLayout thread = (LinearLayout) detail.findViewById(R.id.message_reply);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Two children: the member's question and the nutritionist's reply.
				return thread.getChildCount() == 2;
			}
		});
		assertEquals("请问血脂偏高每天吃多少鱼油合适？", text(thread.getChildAt(0), R.id.message_text));
		assertEquals("李营养", text(thread.getChildAt(1), R.id.message_name));
		assertEquals("建议每日2粒，随餐服用，并复查血脂。", text(thread.getChildAt(1), R.id.message_text));

		type(detail, R.id.message_editText, "好的，谢谢");
		click(detail.findViewById(R.id.message_sendbutton));
		waitForToast("回复成功！");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return thread.getChildCount() == 3;
			}
		});
		assertEquals("张三", text(thread.getChildAt(2), R.id.message_name));
		assertEquals("好的，谢谢", text(thread.getChildAt(2), R.id.message_text));

		// read: it left 未读 for 已读
		messages(centre, false);
		noDataDialog();
		detail = openConversation(messages(centre, true));

		click(detail.findViewById(R.id.messagedel));
		waitForToast("删除成功！");
		// After the delete, 已读 is empty as well.
		messages(centre, true);
		noDataDialog();
	}

	@Test
	public void aReplyOrDeleteTheServerRefusesIsNotReportedAsDone() {
		NutritionistDetailActivity page = liPageAsMember();
		type(page, R.id.NutritionistDetailEdit, "孕期可以吃鱼油吗？");
		click(page.findViewById(R.id.NutritionistDetailButton));
		waitForToast("发送成功！");
		ListView list = rows(messages(login(MEMBER, PASSWORD, false), false), R.id.message_listview, 2);
		// Row 2 is the question just sent, which has no reply yet, so its thread holds one entry.
		list.performItemClick(row(list, 2), 2, 2);
		MessageDetailActivity detail = next(MessageDetailActivity.class);
		final LinearLayout thread = (LinearLayout) detail.findViewById(R.id.message_reply);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return thread.getChildCount() == 1;
			}
		});

		click(detail.findViewById(R.id.message_sendbutton)); // nothing typed: the server answers error
		waitForToast("数据加载失败");
		// Clears the first toast, so the next wait can only pass on the delete's own toast.
		ShadowToast.reset();
		server.reset(); // the server no longer holds the question: it answers the delete with error
		click(detail.findViewById(R.id.messagedel));
		waitForToast("数据加载失败");
	}

	@Test
	public void aDeletedConversationStaysForTheOtherSide() {
		// Opening the conversation moves it to the nutritionist's 已读 before it is deleted there.
		click(openConversation(messages(login(NUTRITIONIST, PASSWORD, true), false)).findViewById(R.id.messagedel));
		waitForToast("删除成功！");
		messages(login(NUTRITIONIST, PASSWORD, true), true);
		noDataDialog();

		// The member still has the conversation as one row in 已读.
		rows(messages(login(MEMBER, PASSWORD, false), true), R.id.message_listview, 1);
	}
}
