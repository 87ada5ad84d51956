/*
 * Lets the user pick two ID images, from the camera or the gallery, and uploads them one after the
 * other to the same endpoint. Tapping an image records which slot is being filled and shows a
 * popup whose buttons start the camera (request 1) or the gallery (request 2). onActivityResult
 * turns either result into a file path, previews it and stores it in srcPath1 or srcPath2.
 * Submitting needs both paths. GetDataTask uploads type "1" with the first path, and its
 * onPostExecute starts type "2" with the second, so one loading dialog covers both uploads.
 */
package com.taldator.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldator.customviews.ToastSingle;
import com.taldator.network.NetWork;
import com.taldator.ui.dialog.DialogActivity;
import com.taldator.ui.dialog.LoadingDialog;
import com.taldator.util.FormFile;
import com.taldator.util.HttpUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传证件：两张图片依次上传到同一个接口
 */
@SuppressLint("SimpleDateFormat")
public class UploadActivity extends BaseActivity implements View.OnClickListener {

	private ImageView uploadImage1;
	private ImageView uploadImage2;
	private TextView tvmxi;
	private SelectPicPopupWindow popWindow;
	private ImageView ivBack;
	/**
	 * File paths of the two chosen images; a slot is only set from onActivityResult, and it
	 * becomes null if the gallery gives no file path.
	 */
	private String srcPath1;
	private String srcPath2;
	private TextView tvTitle;
	/**
	 * Tells onActivityResult which slot to fill, since both slots share request codes 1 and 2; it
	 * starts as the first slot.
	 */
	private String imageViewName = "uploadImage1";
	private boolean judgeInternet;
	/**
	 * Set back to true at the start of each upload, so a "[]" reply from the first upload does not
	 * affect the second.
	 */
	private boolean typeFlag = true;

	@Override
	public void setContentViews() {
		View convertView = mInflater.inflate(R.layout.activity_upload, null);
		layoutContent.addView(convertView);
		HiddenMeun();
	}

	@Override
	protected void findViews() {
		uploadImage1 = (ImageView) findViewById(R.id.upload_image1);
		uploadImage2 = (ImageView) findViewById(R.id.upload_image2);
		tvmxi = (TextView) findViewById(R.id.tvmxi);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("上传证件");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_image1:
			// The popup is built again on each tap, which keeps itemsOnClick dismissing the
			// current instance.
			imageViewName = "uploadImage1";
			popWindow = new SelectPicPopupWindow(this, itemsOnClick);
			popWindow.showAtLocation(uploadImage1, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.upload_image2:
			imageViewName = "uploadImage2";
			popWindow = new SelectPicPopupWindow(this, itemsOnClick);
			popWindow.showAtLocation(uploadImage2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvmxi:
			// Both images are needed before anything is sent; the task for the second image is
			// started only after the first succeeds.
			if (srcPath1 == null || srcPath1.equals("") || srcPath2 == null
					|| srcPath2.equals("")) {
				ToastSingle.showToast(context, "请选择上传的图片");
			} else {
				new GetDataTask("1", srcPath1).execute();
				LoadingDialog.obtainLoadingDialog(context).show();
			}
			break;
		default:
			break;
		}
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			popWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				Intent captureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera intent gives no output file, so the result carries only the small
				// bitmap in its "data" extra.
				startActivityForResult(captureIntent, 1);
				break;

			case R.id.btn_pick_photo:
				// 激活系统图库，选择一张图片
				Intent pickIntent = new Intent();
				pickIntent.setType("image/*");
				pickIntent.setAction(Intent.ACTION_GET_CONTENT);
				// 开启一个带有返回值的Activity
				startActivityForResult(pickIntent, 2);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 处理拍照或图库选择返回的图片
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String srcPath = "";
			Bitmap bitmap = null;
			// 处理结果
			switch (requestCode) {
			case 1:
				// Only the camera result is read from extras; the gallery result is a content URI
				// handled below.
				Bundle extras = data.getExtras();// 得到返回的bitmap对象
				bitmap = (Bitmap) extras.get("data");

				SimpleDateFormat fileName = new SimpleDateFormat(
						"yyyyMMddHHmmss");

				// Example: a photo taken at 14:30:05 on a given day is saved in the storage root
				// as that day's date followed by "143005.jpg"; two photos in the same second get
				// the same name.
				String fileNmae = Environment.getExternalStorageDirectory()
						.toString()
						+ File.separator
						+ fileName.format(new Date())
						+ ".jpg";
				srcPath = fileNmae;
				System.out.println(srcPath + "----------");
				File myCaptureFile = new File(fileNmae);
				BufferedOutputStream bos = null;
				try {
					// 判断存储卡是否可以用，可用进行存储
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						// An existing file of the same name is not recreated, and FileOutputStream
						// then overwrites it.
						if (!myCaptureFile.exists()) {
							System.out.println(myCaptureFile.createNewFile()
									+ "----------");
								}

						bos = new BufferedOutputStream(
								new FileOutputStream(myCaptureFile));
						// Writing JPEG at quality 80 lets the preview and the upload read this
						// file through srcPath like a gallery image.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);// 把数据写入文件
						bos.flush();
					} else {
						Toast toast = Toast.makeText(this, "保存失败，SD卡无效",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						// Returning here, or from either catch, leaves the chosen slot and its
						// stored path unchanged.
						return;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				} finally {
					try {
						if (bos != null)
							bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = managedQuery(uri, proj, null, null,
						null);
				int actual_image_column_index = actualimagecursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				// If the provider exposes no DATA column, the path is null, and the submit check
				// then rejects that slot.
				srcPath = actual_image_column_index == -1 ? null : actualimagecursor
						.getString(actual_image_column_index);
				System.out.println(srcPath + "----------");
				Log.i("srcPath", String.valueOf(srcPath));
				break;
			default:
				break;
			}

			// 显示所选图片并记录路径
			bitmap = BitmapFactory.decodeFile(srcPath);
			if (imageViewName.equals("uploadImage1")) {
				uploadImage1.setImageBitmap(bitmap);
				srcPath1 = srcPath;
			} else if (imageViewName.equals("uploadImage2")) {
				uploadImage2.setImageBitmap(bitmap);
				srcPath2 = srcPath;
			}
		}
	}

	@Override
	protected void setListener() {
		uploadImage1.setOnClickListener(this);
		uploadImage2.setOnClickListener(this);
		tvmxi.setOnClickListener(this);
		ivBack.setOnClickListener(this);
	}

	@Override
	protected void DataTask() {
	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {
		private String type;
		private String srcPath;

		public GetDataTask(String type, String srcPath) {
			this.type = type;
			this.srcPath = srcPath;
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("loginname",
					sharedPreferences.getString("loginname", ""));
			map.put("typeNum", type);

			SimpleDateFormat imageName = new SimpleDateFormat("yyyyMMddHHmmss");
			// Each image is sent as a multipart field "fileimg" under a new timestamp name,
			// whatever its name on the device.
			FormFile formfile = new FormFile(imageName.format(new Date())
					+ ".jpg", new File(srcPath), "fileimg",
					"application/octet-stream");
			FormFile[] files = new FormFile[] { formfile };
			String result = null;
			typeFlag = true;
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = "http://203.0.113.1/yygj/data/data!upload1.action";
					System.out.println("url==" + url);
					String jsonStr = HttpUtil.post(url, map, files);
					// An empty JSON array makes onPostExecute open DialogActivity instead of
					// continuing the chain.
					if (jsonStr.equals("[]")) {
						typeFlag = false;
					}
					result = jsonStr;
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
					if (result != null) {
						// A failure is detected only when the reply holds both "error" and the
						// Chinese parameter-error text; any other non-null reply counts as
						// success.
						if (result.contains("error") && result.contains("参数错误")) {
							ToastSingle.showToast(context, "上传失败");
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						} else if (type.equals("2")) {
							ToastSingle.showToast(context, "上传成功");
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						} else if (type.equals("1")) {
							// The first upload's success starts the second with srcPath2 from the
							// activity. The loading dialog stays open until the second task ends.
							new GetDataTask("2", srcPath2).execute();
						}

					} else {
						ToastSingle.showToast(context, "参数错误");
						LoadingDialog.obtainLoadingDialog(context).dismiss();
					}
				} else {
					Intent intent = new Intent(context,
							DialogActivity.class);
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
}
