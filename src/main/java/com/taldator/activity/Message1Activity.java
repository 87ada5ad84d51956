package com.taldator.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.karl.view.MyListView;
import com.taldator.biz.JsonParserFactory;
import com.taldator.customviews.ToastSingle;
import com.taldator.modle.Message;
import com.taldator.network.NetWork;
import com.taldator.ui.dialog.DialogActivity;
import com.taldator.ui.dialog.LoadingDialog;
import com.taldator.util.FileUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Message1Activity extends BaseActivity implements AdapterView.OnItemClickListener {
	private View convertView;
	private MyListView mListView;
	private MessageAdapter adapter;
	private boolean judgeInternet;
	private boolean typeFlag = true;
	private int page = 1;
	private int pageSize = 9999;
	private List<Message> listMessage = new ArrayList<Message>();

	@Override
	public void setContentViews() {
		convertView=mInflater.inflate(R.layout.activity_messagelist, null);
		layoutContent.addView(convertView);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("Message", listMessage.get(arg2-1));
		intent.putExtras(bundle);
		intent.setClass(this, MessageDetailActivity.class);
		startActivity(intent);
	}
	@Override
	protected void findViews() {
		mListView=(MyListView) this.findViewById(R.id.message_listview);
		 adapter=new MessageAdapter(context,listMessage);
	     mListView.setAdapter(adapter);
	}
	@Override
	protected void setListener() {
		mListView.setOnItemClickListener(this);

	}
	@Override
	protected void DataTask() {
		new GetDataTask().execute();
		LoadingDialog.obtainLoadingDialog(context).show();
	}
	private class GetDataTask extends AsyncTask<Void, Void, List<Message>> {
		public GetDataTask() {
			super();
		}

		@Override
		protected List<Message> doInBackground(Void... arg0) {

			// 网络访问接口
			Map<String, String> map = new HashMap<String, String>();
			map.put("page", page+"");
			map.put("num", pageSize+"");
			map.put("uuid", sharedPreferences.getString("uuid", ""));
			map.put("receive", "0");
			map.put("status", "0");
			List<Message> messages = null;
			judgeInternet = NetWork.checkNetWorkStatus(context);

			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!getMessages.action";
					System.out.println("url=="+url);
					StringBuilder string = NetWork.postStringFromUrl(url, map);
					// 判断是否没有数据
					if (string.toString().equals("[]")) {
						typeFlag = false;
					}
					// 获得数据
					messages = JsonParserFactory.jsonParserMessageList(string
							.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return messages;
		}

		protected void onPostExecute(List<Message> result) {
			super.onPostExecute(result);

			if (judgeInternet) {
				if (typeFlag) {
					if (null != result) {
						if (result.size() == 0) {
							Intent intent = new Intent(context, DialogActivity.class);
							intent.putExtra("flag", "map");
							startActivity(intent);
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						} else {
							listMessage.clear();
							listMessage.addAll(result);
							adapter.notifyDataSetChanged();
							LoadingDialog.obtainLoadingDialog(context).dismiss();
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
	class MessageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Message> list;
		private Context context;

		public MessageAdapter(Context context, List<Message> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int postion) {
			return list.get(postion);
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
			ViewHolder holder;
			if (convertView == null) {
				mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.message_item, null);
				holder.productImage = (ImageView) convertView
						.findViewById(R.id.message_image);
				holder.messagename = (TextView) convertView
						.findViewById(R.id.message1_name);
				holder.messagedate = (TextView) convertView
						.findViewById(R.id.message1_date);
				holder.messagemsg = (TextView) convertView
						.findViewById(R.id.message1_msg);
				holder.messagestauts = (TextView) convertView
						.findViewById(R.id.message1_stauts);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.messagename.setText(list.get(postion).getSender());
			holder.messagedate.setText(dateFormat.format(list.get(postion).getCreateDate()));
			holder.messagemsg.setText(list.get(postion).getMsg());
			holder.messagestauts.setText("未读 ");
			holder.productImage.setTag(list.get(postion).getPhoto());
			new GetImageTask(getResources(), holder.productImage, list.get(postion).getPhoto(), list.get(postion).getIsyys()).execute();
			return convertView;
		}

		public class ViewHolder {
			private ImageView productImage;
			private TextView messagename;
			private TextView messagedate;
			private TextView messagemsg;
			private TextView messagestauts;
		}
	}
	private class GetImageTask extends AsyncTask<Void, Void, BitmapDrawable> {
		    private Resources resources;
		    private ImageView productImage;
		private String image;
		private int type;

	    public GetImageTask(Resources resources, ImageView productImage,String image,int type) {
	        super();
	        this.resources=resources;
	        this.productImage = productImage;
	        this.image=image;
	        this.type=type;
	    }

	    @Override
	    protected BitmapDrawable doInBackground(Void... arg0) {
	    	  BitmapDrawable bitmapDrawable = null;
		        judgeInternet = NetWork.checkNetWorkStatus(context);
		        try {
		            if (judgeInternet) {
		            	String urlStr="";
		            	if(type == 1){
		            		urlStr="http://203.0.113.10/yygj/file/nutritionist/"+image;
		            	}else{
		            		urlStr="http://203.0.113.10/yygj/file/member/"+image;
		            	}
		            	String bitmapPath=Environment.getExternalStorageDirectory() + "/yygj/".concat(FileUtil.md5(urlStr));
		            	if(!FileUtil.fileIsExists(bitmapPath)){
			                //获取网络图片的bitmap
			                Bitmap bitmap = FileUtil.getHttpBitmap(urlStr);
			                FileUtil.saveBitmap2SD(bitmapPath, bitmap);
		            	}
		            	bitmapDrawable=FileUtil.readBitmap(resources, bitmapPath);
		            }
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }
		        return bitmapDrawable;
	    }
	        @Override
	        protected void onPostExecute(BitmapDrawable result) {
	            super.onPostExecute(result);
	            if (judgeInternet) {
	                if (result != null && image.equals(productImage.getTag())) {
	                	Bitmap bitmap = result.getBitmap();
	                	if(bitmap == null){
	                		Drawable icon = getResources().getDrawable(R.drawable.ic_icon);
	                		bitmap=((BitmapDrawable)icon).getBitmap();
	                	}
	                	productImage.setImageBitmap(FileUtil.toRoundCorner(bitmap, 150));
	                }
	            }
	            LoadingDialog.obtainLoadingDialog(context).dismiss();
	        }
	}


}
