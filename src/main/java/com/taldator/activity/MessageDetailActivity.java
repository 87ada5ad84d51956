/*
 * Shows one message thread passed in through the intent and lets the user reply to it or delete
 * it. setContentViews reads the "Message" extra into the message field, and every network task
 * takes its id from that field. DataTask fetches the thread (the root message plus its replies)
 * and also starts a task that marks it read. A successful reply runs the fetch again so the new
 * reply appears. Each click that starts a task shows the loading dialog, and the task's
 * onPostExecute branches dismiss it, except that a successful reply leaves it open for the
 * follow-up GetDataTask.
 */
package com.taldator.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldator.biz.JsonParserFactory;
import com.taldator.customviews.ToastSingle;
import com.taldator.modle.Message;
import com.taldator.network.NetWork;
import com.taldator.ui.dialog.DialogActivity;
import com.taldator.ui.dialog.LoadingDialog;
import com.taldator.util.FileUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息详情取得
 */

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {
	private View convertView;
	private ImageView ivBack;
	private ImageView messagedel;
	private LinearLayout replyLinearLayout;
	private Message message;
	private TextView editText;
	private Button send;
	private Resources resources;

	@Override
	public void setContentViews() {
		// The inflated layout goes into layoutContent; initData runs here so that message is set
		// before any task reads it.
		convertView = mInflater.inflate(R.layout.mymessage, null);
		layoutContent.addView(convertView);
		initData();
		HiddenMeun();
		// Kept so that GetImageTask can decode the cached avatar files against these resources.
		resources = getResources();
	}

	protected void findViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		messagedel = (ImageView) findViewById(R.id.messagedel);
		// Made visible on this screen so that clicking it can reach the messagedel case in onClick
		// and start DelDataTask.
		messagedel.setVisibility(View.VISIBLE);
		replyLinearLayout = (LinearLayout) findViewById(R.id.message_reply);
		editText = (TextView) findViewById(R.id.message_editText);
		send = (Button) findViewById(R.id.message_sendbutton);

		((TextView) findViewById(R.id.tvTitle)).setText("我的消息");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		// The task starts first and the dialog is shown after it; the task's onPostExecute
		// dismisses the dialog, or for a successful reply GetDataTask's does.
		case R.id.message_sendbutton:
			new SendDataTask().execute();
			LoadingDialog.obtainLoadingDialog(context).show();
			break;
		case R.id.messagedel:
			new DelDataTask().execute();
			LoadingDialog.obtainLoadingDialog(context).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		ivBack.setOnClickListener(this);
		send.setOnClickListener(this);
		messagedel.setOnClickListener(this);
	}

	// 删除数据
	private class DelDataTask extends AsyncTask<Void, Void, String> {
		/**
		 * Both flags are written in doInBackground and read in onPostExecute, and AsyncTask makes
		 * the background writes visible to the UI-thread callback. typeFlag stays true unless the
		 * server answers with exactly "[]".
		 */
		private boolean judgeInternet;
		private boolean typeFlag = true;

		@Override
		protected String doInBackground(Void... arg0) {
			StringBuilder jsonStr = null;
			String result = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(message.getId()));
			// type is "1" when the stored user type is "2" and "0" for any other value, including
			// a missing entry (default "").
			map.put(
					"type",
					sharedPreferences.getString("type", "").equals("2") ? "1"
							: "0");

			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!delMessage.action";
					jsonStr = NetWork.postStringFromUrl(url, map);
					// If postStringFromUrl throws or returns null, the exception is caught, result
					// stays null and typeFlag stays true, so onPostExecute shows the load-failure
					// toast.
					if (jsonStr.toString().equals("[]")) {
						typeFlag = false;
					}
					result = jsonStr.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// No network gives the connectivity toast. A "[]" body opens DialogActivity with flag
			// "map". Any other body containing "success" gives the success toast, and anything
			// else gives the failure toast. The dialog is dismissed on every branch and the
			// activity stays open.
			if (judgeInternet) {
				if (typeFlag) {
					if (result != null && result.contains("success")) {
						ToastSingle.showToast(context, "删除成功！");
						LoadingDialog.obtainLoadingDialog(context).dismiss();
					} else {
						ToastSingle.showToast(context, "数据加载失败");
						LoadingDialog.obtainLoadingDialog(context).dismiss();
					}
				} else {
					Intent intent = new Intent(context, DialogActivity.class);
					intent.putExtra("flag", "map");
					startActivity(intent);
					LoadingDialog.obtainLoadingDialog(context).dismiss();
				}
			} else {
				ToastSingle.showToast(context, "请检查网络连接是否正常");
				LoadingDialog.obtainLoadingDialog(context).dismiss();
			}
		}
	}

	// 发送数据
	private class SendDataTask extends AsyncTask<Void, Void, String> {
		private boolean judgeInternet;
		private boolean typeFlag = true;

		@Override
		protected String doInBackground(Void... arg0) {
			StringBuilder jsonStr = null;
			String result = null;
			Map<String, String> map = new HashMap<String, String>();
			// The sender fields come from the logged-in user's SharedPreferences entries; the
			// photo falls back to "default.png".
			map.put("message.senderId", sharedPreferences.getString("uuid", ""));
			map.put("message.sender", sharedPreferences.getString("name", ""));
			map.put("message.msg", editText.getText().toString().trim());
			map.put("message.photo",
					sharedPreferences.getString("photo", "default.png"));
			// The addressee depends on the stored user type. For type "2" the reply goes to the
			// message's sender, otherwise to its toSender; for example, a type "2" user replying
			// to a message from A sends it to A.
			map.put("message.toSenderId", sharedPreferences.getString("type",
					"").equals("2") ? message.getSenderId() : message
					.getToSenderId());
			map.put("message.toSender",
					sharedPreferences.getString("type", "").equals("2") ? message
							.getSender() : message.getToSender());
			// parentid is the shown message's id, which links the new reply to this thread; isyys
			// follows the same "2" → "1" rule as the delete request.
			map.put("message.parentid", String.valueOf(message.getId()));
			map.put(
					"message.isyys",
					sharedPreferences.getString("type", "").equals("2") ? "1"
							: "0");
			// These three flags are sent as the constant "1" on every reply.
			map.put("message.iszt", "1");
			map.put("message.status", "1");
			map.put("message.receive", "1");

			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!addMesage.action";
					jsonStr = NetWork.postStringFromUrl(url, map);
					if (jsonStr.toString().equals("[]")) {
						typeFlag = false;
					}
					result = jsonStr.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (judgeInternet) {
				if (typeFlag) {
					// On success the dialog is left showing; the chained GetDataTask reloads the
					// thread and dismisses it.
					if (result != null && result.contains("success")) {
						ToastSingle.showToast(context, "回复成功！");
						new GetDataTask().execute();
					} else {
						ToastSingle.showToast(context, "数据加载失败");
						LoadingDialog.obtainLoadingDialog(context).dismiss();
					}
				} else {
					Intent intent = new Intent(context, DialogActivity.class);
					intent.putExtra("flag", "map");
					startActivity(intent);
					LoadingDialog.obtainLoadingDialog(context).dismiss();
				}
			} else {
				ToastSingle.showToast(context, "请检查网络连接是否正常");
				LoadingDialog.obtainLoadingDialog(context).dismiss();
			}
		}
	}

	// 更新状态
	private class UpdateStatusTask extends AsyncTask<Void, Void, String> {
		private boolean judgeInternet;
		private boolean typeFlag = true;

		@Override
		protected String doInBackground(Void... arg0) {
			StringBuilder jsonStr = null;
			String result = null;
			Map<String, String> map = new HashMap<String, String>();
			// Sends status "1" for the shown message, or id "0" when message is null. With no
			// onPostExecute, the response and both flags are ignored, and this task never touches
			// the dialog.
			map.put("id",
					message == null ? "0" : message.getId().toString());
			map.put("status", "1");

			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!updateStatus.action";
					jsonStr = NetWork.postStringFromUrl(url, map);
					if (jsonStr.toString().equals("[]")) {
						typeFlag = false;
					}
					result = jsonStr.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	}

	// 获取数据
	private class GetDataTask extends AsyncTask<Void, Void, Message> {
		private boolean judgeInternet;
		private boolean typeFlag = true;

		@Override
		protected Message doInBackground(Void... arg0) {
			StringBuilder jsonStr = null;
			Message result = null;
			Map<String, String> map = new HashMap<String, String>();
			// Fetches the message by id; JsonParserFactory.jsonParserReplyList turns the body into
			// one Message whose getReply() list holds the replies.
			map.put("id",
					message == null ? "0" : message.getId().toString());

			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!findMessageById.action";
					jsonStr = NetWork.postStringFromUrl(url, map);
					if (jsonStr.toString().equals("[]")) {
						typeFlag = false;
					}
					result = JsonParserFactory.jsonParserReplyList(jsonStr
							.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Message result) {
			super.onPostExecute(result);
			if (judgeInternet) {
				if (typeFlag) {
					if (result != null) {
						LoadingDialog.obtainLoadingDialog(context).dismiss();
						// Clearing first stops a reload after a reply from appending a second copy
						// of the thread.
						replyLinearLayout.removeAllViews();
						LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

						// The root message uses the same item layout as the replies and is added
						// first, so it sits at the top of replyLinearLayout.
						View theme = inflater.inflate(R.layout.mymessage_item, null);
						ViewHolder holder = new ViewHolder();
						holder.messagePhot = (ImageView) theme.findViewById(R.id.message_phot);
						holder.messagename = (TextView) theme.findViewById(R.id.message_name);
						holder.messagedate = (TextView) theme.findViewById(R.id.message_createDate);
						holder.messagemsg = (TextView) theme.findViewById(R.id.message_text);
						holder.messagedate.setText(dateFormat.format(result.getCreateDate()));
						holder.messagename.setText(result.getSender());
						holder.messagemsg.setText(result.getMsg());
						replyLinearLayout.addView(theme);

						// Each row starts its own image task, so N replies launch N+1 GetImageTask
						// instances, and each of them calls dismiss on the loading dialog when it
						// ends.
						new GetImageTask(resources, holder.messagePhot, result.getPhoto(), result.getIsyys()).execute();

						// An empty reply list renders only the root row.
						for (Message mesage : result.getReply()) {
							View reply = inflater.inflate(R.layout.mymessage_item,null);
							ViewHolder holder1 = new ViewHolder();
							holder1.messagePhot = (ImageView) reply.findViewById(R.id.message_phot);
							holder1.messagename = (TextView) reply.findViewById(R.id.message_name);
							holder1.messagedate = (TextView) reply.findViewById(R.id.message_createDate);
							holder1.messagemsg = (TextView) reply.findViewById(R.id.message_text);
							holder1.messagedate.setText(dateFormat.format(mesage.getCreateDate()));
							holder1.messagename.setText(mesage.getSender());
							holder1.messagemsg.setText(mesage.getMsg());
							replyLinearLayout.addView(reply);

							new GetImageTask(resources, holder1.messagePhot, mesage.getPhoto(), mesage.getIsyys()).execute();
						}
					} else {
						ToastSingle.showToast(context, "数据加载失败");
						LoadingDialog.obtainLoadingDialog(context).dismiss();
					}
				} else {
					Intent intent = new Intent(context, DialogActivity.class);
					intent.putExtra("flag", "map");
					startActivity(intent);
					LoadingDialog.obtainLoadingDialog(context).dismiss();
				}
			} else {
				ToastSingle.showToast(context, "请检查网络连接是否正常");
				LoadingDialog.obtainLoadingDialog(context).dismiss();
			}
		}

	}

	/**
	 * Starts the thread fetch and the mark-read update, then shows the loading dialog that
	 * GetDataTask's result handling dismisses.
	 */
	protected void DataTask() {
		new GetDataTask().execute();
		// 更新状态 已读
		new UpdateStatusTask().execute();
		LoadingDialog.obtainLoadingDialog(context).show();
	}

	private void initData() {
		// If the intent has no "Message" extra, message is null; UpdateStatusTask and GetDataTask
		// then send id "0".
		message = (Message) this.getIntent().getSerializableExtra("Message");
	}

	/**
	 * Downloads an avatar once, caches it on external storage and sets a rounded version on the
	 * given ImageView.
	 */
	private class GetImageTask extends AsyncTask<Void, Void, BitmapDrawable> {
		private boolean judgeInternet;
		private ImageView productImage;
		private Resources resources;
		private String image;
		private int type;

		public GetImageTask(Resources resources, ImageView productImage,
				String image, int type) {
			this.resources = resources;
			this.productImage = productImage;
			this.image = image;
			// type is the message's isyys value: 1 selects the nutritionist image folder and any
			// other value selects the member folder.
			this.type = type;
		}

		@Override
		protected BitmapDrawable doInBackground(Void... arg0) {
			String imagePath;
			Bitmap result = null;
			BitmapDrawable drawable = null;
			String url = null;
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					if (type == 1) {
						url = "http://203.0.113.10/yygj/file/nutritionist/" + image;
					} else {
						url = "http://203.0.113.10/yygj/file/member/" + image;
					}
					// The cache file name is the MD5 of the full URL, so the same photo name in
					// the two folders maps to two different files.
					imagePath = Environment.getExternalStorageDirectory()
							+ "/yygj/"
							+ FileUtil.md5(url);
					// A download happens only when the file is missing; both a fresh download and
					// a cache hit then read the drawable back from disk.
					if (!FileUtil.fileIsExists(imagePath)) {
						result = FileUtil.getHttpBitmap(url);
						FileUtil.saveBitmap2SD(imagePath, result);
					}
					drawable = FileUtil.readBitmap(resources, imagePath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return drawable;
		}

		@Override
		protected void onPostExecute(BitmapDrawable result) {
			super.onPostExecute(result);
			if (judgeInternet) {
				// A null result (no network or a caught exception) leaves the ImageView unchanged.
				// A drawable without a bitmap falls back to the ic_icon resource before being
				// passed to FileUtil.toRoundCorner with 150.
				if (result != null) {
					Bitmap bitmap = result.getBitmap();
					if (bitmap == null) {
						Drawable image = MessageDetailActivity.this.getResources().getDrawable(R.drawable.ic_icon);
						bitmap = ((BitmapDrawable) image).getBitmap();
					}
					productImage.setImageBitmap(FileUtil.toRoundCorner(bitmap, 150));
				}
			}
			// Dismissed on every outcome, including no network.
			LoadingDialog.obtainLoadingDialog(context).dismiss();
		}
	}

	/**
	 * 消息
	 */
	public class ViewHolder {
		/**
		 * Filled once for each inflated row and used only inside GetDataTask.onPostExecute; the
		 * holders are not stored on the views.
		 */
		private ImageView messagePhot;//头像
		private TextView messagename;// 名字
		private TextView messagedate;// 信息日期
		private TextView messagemsg;// 信息详情
	}
}
