/*
 * Binds a list of Cart entries to list rows. Each row shows the product's name and title, the
 * price that matches the entry's chosen specification, the quantity, and an image loaded in the
 * background. A horizontal swipe reveals that row's delete button, and curDel_btn remembers the
 * one button that is currently revealed. Deleting removes the entry on the device through
 * CartService when the activity's login name is empty. Otherwise GetDataTasks posts the entry's id
 * to the server and removes it only when the reply contains "success". The deleting flag is shared
 * by the delete and image tasks, so an image that finishes first does not close the delete's
 * loading dialog.
 */
package com.taldator.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldator.activity.R;
import com.taldator.activity.SubmitCarActivity;
import com.taldator.customviews.ToastSingle;
import com.taldator.downapk.CartService;
import com.taldator.modle.Cart;
import com.taldator.network.NetWork;
import com.taldator.ui.dialog.LoadingDialog;
import com.taldator.util.FileUtil;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarAdapter extends BaseAdapter{
	
	private Context mContext ;
	/**
	 * Opens a product's detail screen on row click and supplies the login name that chooses
	 * between local and server deletion.
	 */
	private SubmitCarActivity mActivity;
	/**
	 * True from a server delete click until that task's onPostExecute runs. GetImageTask reads it
	 * before dismissing the loading dialog.
	 */
	private boolean deleting;
	
	/**
	 * List shared with the caller. Entries are removed from it in place on a successful delete, so
	 * getCount shrinks after notifyDataSetChanged.
	 */
	private List<Cart> arrays = null; 
	
	/**
	 * Delete button last revealed by a swipe, across all rows. It is null until the first swipe.
	 */
	private TextView curDel_btn;   
	private float x; //用来存储刚触摸下去的x坐标 
    /**
     * X coordinate of the touch-up, compared with x to measure the swipe length.
     */
    private float ux;  
    private Resources resources;
	
	public CarAdapter(Context context,  List<Cart> arrays , SubmitCarActivity activity,Resources resources){
		this.mContext = context;
		this.arrays = arrays; 
		this.mActivity =activity;
		this.resources=resources;
	}

	@Override
	public int getCount() {
		return arrays.size();
	}

	@Override
	public Object getItem(int position) { 
		// Returns null for every position, so entries must be read from the list given to the
		// constructor.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when an entry is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 
		ViewHolder viewHolder = null;
		
		// A recycled row keeps its holder as its tag, which avoids repeated findViewById calls.
		// The touch listener also reads this tag back.
		if(convertView == null){
			
			viewHolder = new ViewHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.car_item, null);
			
			viewHolder.productImage=(ImageView)convertView.findViewById(R.id.car_productImage);
			viewHolder.btnDel=(TextView)convertView.findViewById(R.id.cardelete);
			viewHolder.tvName=(TextView)convertView.findViewById(R.id.car_productname);
			viewHolder.tvTitle=(TextView)convertView.findViewById(R.id.car_producttitle);
			viewHolder.carPrice=(TextView)convertView.findViewById(R.id.car_productprice);
			viewHolder.carCount=(TextView)convertView.findViewById(R.id.car_productcount);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvName.setText(arrays.get(position).getProduct().getName());
		viewHolder.tvTitle.setText(arrays.get(position).getProduct().getTitle());
		// specification and repertoryPrice are parallel comma-separated lists, so the price at
		// index i belongs to specification i.
		String[] specification = arrays.get(position).getProduct().getSpecification().split(",");
		String[] repertoryprice = arrays.get(position).getProduct().getRepertoryPrice().split(",");
		viewHolder.carPrice.setText("");  // a recycled row must not keep another row's price
		// Example: specifications "500g,1kg", prices "30,55" and an entry spec of "1kg" match at
		// i=1, showing "￥55元". With no match the text stays empty, and with several matches the
		// last one wins.
		for(int i=0;i<specification.length;i++){
			if(arrays.get(position).getSpecification().trim().equals(specification[i].trim())){
				String price=repertoryprice[i];
				viewHolder.carPrice.setText("￥" + price + "元");
			}
		}
		viewHolder.carCount.setText(arrays.get(position).getQuantity().toString());
		
		
		// 事件：点击每行的事件。 
	    convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { 
            	// Uses the position captured when this row was last bound.
            	mActivity.openActivity(arrays.get(position).getProduct());
            } 
         });
	    
	    //绑定图片
	    viewHolder.productImage.setTag(arrays.get(position).getProduct().getImg());
	    // A new task starts on every bind, including rebinds of recycled rows.
	    new GetImageTask(resources,viewHolder.productImage, arrays.get(position).getProduct().getImg()).execute();
	    
	    // 事件：监听每行的滑动事件 
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) { 
            	
            	// The touched row's own holder, so a swipe reveals this row's delete button and
            	// not another's.
            	ViewHolder holder = (ViewHolder) v.getTag();
                // getAction：Values are ACTION_DOWN, ACTION_UP, ACTION_MOVE, ACTION_PRESSURE, ACTION_CANCEL, ACTION_OUTSIDE, and ACTION_POINTER_DOWN and ACTION_POINTER_UP. 
                if (event.getAction() == MotionEvent.ACTION_DOWN) { 
                    x=event.getX();
                    // A touch-down while any delete button is visible only hides that button and
                    // consumes the event. That touch therefore neither opens the product nor
                    // counts as a swipe start.
                    if(curDel_btn!= null && curDel_btn.getVisibility() == View.VISIBLE){  //如果 "删除按钮"为显示状态。 
                    	curDel_btn.setVisibility(View.GONE);                    //设置它为 "隐藏"状态。 
                    	return true;
                    } 
                } else if (event.getAction() == MotionEvent.ACTION_UP) { 
                    ux = event.getX();
                    // 滑动距离足够时显示删除按钮 
                    if(holder.btnDel!= null && (Math.abs(x-ux)>20)) { 
                    	holder.btnDel.setVisibility(View.VISIBLE);
                        curDel_btn = holder.btnDel;   //让全局变量 curDel_btn不为空。 
                        return true;
                    } 
                } else if(event.getAction() == MotionEvent.ACTION_MOVE) 
                { 
                	// Moves are consumed, because only the down and up positions decide the swipe.
                	return true;
                } 
                 
                // Returning false lets the view handle the event itself, so a short tap still
                // reaches the click listener.
                return false; 
            } 
        });
        
	    // 事件：按钮删除事件 
        viewHolder.btnDel.setOnClickListener(new View.OnClickListener() { 
        @Override 
        public void onClick(View v) {  
        	if (mActivity.getLoginName().equals("")) {  // a guest's cart is kept on the device, not on the server
        		// The local path deletes by id from the device store, then removes by position
        		// from the list.
        		new CartService(mContext).delete(arrays.get(position).getId().toString());
        		arrays.remove(position);
        		CarAdapter.this.notifyDataSetChanged();
        		ToastSingle.showToast(mContext, "删除成功");
        		return;
        	}
        	// On the server path, the task later removes the Cart object itself, not the position.
        	new GetDataTasks(arrays.get(position)).execute(); 
    		LoadingDialog.obtainLoadingDialog(mContext).show();
    		// Set after the dialog is shown, so image tasks finishing meanwhile leave the dialog
    		// open.
    		deleting = true;
        	 // The revealed button is hidden at once, before the server answers.
        	 if (curDel_btn != null)
        		 curDel_btn.setVisibility(View.GONE);  
        } 
     }); 
	    
        return convertView;
	}
	
	/**
	 * 删除 异步任务
	 * */
	class GetDataTasks extends AsyncTask<Void, Void, String> {   
        
		/**
		 * The cart id as a string, sent as the "strId" form field.
		 */
		private String id;
		private Cart item;
		/**
		 * Network state seen by doInBackground. onPostExecute uses it to tell being offline apart
		 * from a failed delete.
		 */
		private boolean judgeInternet;
		/**
		 * Cleared when the server replies "[]". onPostExecute then skips every branch after
		 * resetting deleting.
		 */
		private boolean typeFlag = true;
		
		public GetDataTasks(Cart item){
			this.item = item;
			this.id = item.getId().toString();
		}
		  
        @Override   
        protected String doInBackground(Void... arg0) { 
        	Map<String, String> map = new HashMap<String, String>();
        	map.put("strId", id);
            String jsonStr = null;
            // Checked on the worker thread. When it is false, no request is made and null is
            // returned.
            judgeInternet=NetWork.checkNetWorkStatus( mContext);
            try {  
                if(judgeInternet){
                	String url="http://203.0.113.10/yygj/data/data!delCart.action";  
                    System.out.println("url=="+url);
                	
                    // Any exception here leaves jsonStr null and typeFlag true, which
                    // onPostExecute reports as a parameter error.
                    jsonStr = NetWork.postStringFromUrl(url,map).toString();
                    if(jsonStr.equals("[]")){
                    	typeFlag = false;
                    }
				}
            } catch (Exception e) {  
            	e.printStackTrace();
            }  
            return jsonStr;   
        }   
        
        @Override   
        protected void onPostExecute(String str) {   
        	super.onPostExecute(str);
        	// Cleared first, so later image tasks may again dismiss the dialog.
        	deleting = false;
        	if(judgeInternet){
        		if(typeFlag){
        			if(str!=null){ 
        				// Success is a substring test, so any reply that contains "success"
        				// counts.
        				if (str.contains("success")) {
        					// Removes by equals on the Cart object rather than by position.
        					arrays.remove(item);  // 删除一行 
        					CarAdapter.this.notifyDataSetChanged();  //通知列表刷新数据。 
        					ToastSingle.showToast(mContext, "删除成功");
        					LoadingDialog.obtainLoadingDialog(mContext).dismiss();
        				} else {
        					ToastSingle.showToast(mContext, "删除失败");
        					LoadingDialog.obtainLoadingDialog(mContext).dismiss();
        				}
        			}else{
        				ToastSingle.showToast(mContext, "参数错误");
        				LoadingDialog.obtainLoadingDialog(mContext).dismiss();
        			}
        		}
        	}else{
        		ToastSingle.showToast(mContext, "请检查网络连接是否正常");
        		LoadingDialog.obtainLoadingDialog(mContext).dismiss();
        	}
        }
    } 
	
	  /**
     * 异步任务获取产品图片
     * */
    private class GetImageTask extends AsyncTask<Void, Void, BitmapDrawable> {
        private ImageView productImage;
        private String Image;
        private Resources resources;
        private boolean judgeInternet;
        
        public GetImageTask(Resources resources,ImageView productImage, String Image){
            this.resources=resources;
        	this.productImage = productImage;
            this.Image = Image;
        }

        @Override
        protected BitmapDrawable doInBackground(Void... arg0) {
            // Stays null when offline or on any exception, because the empty catch swallows
            // errors. The user then sees only the generic toast.
            BitmapDrawable result = null;
            judgeInternet=NetWork.checkNetWorkStatus(mContext);
            String imageUrl;
            String imagePath;
            try {
                if(judgeInternet){
                	imageUrl = "http://203.0.113.10/yygj/file/nutritiou/"+Image;
                    // The cache file is named by the md5 of the full URL under a folder on
                    // external storage. The same image URL therefore maps to one file across rows.
                    imagePath = Environment.getExternalStorageDirectory()+"/yygj/"+FileUtil.md5(imageUrl);
                	
                    // The cache is consulted only after the online check above, so when offline
                    // the cached file is not read.
                    if(FileUtil.fileIsExists(imagePath)){
                        result = FileUtil.readBitmap(resources, imagePath);
                    }else{
                        URL url=new URL(imageUrl);
                        URLConnection conn=url.openConnection();
                        conn.connect();
                        BufferedInputStream bis=new BufferedInputStream(conn.getInputStream(),8192);
                        try {
                            Bitmap bit= BitmapFactory.decodeStream(bis);
                            FileUtil.saveBitmap2SD(imagePath,bit);
                        } finally {
                            // Closes the stream even if decoding or saving throws.
                            bis.close();
                        }
                        result = FileUtil.readBitmap(resources, imagePath);
                    }
                }
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(BitmapDrawable result) {
            super.onPostExecute(result);
            // Each task shows its own toast, so being offline gives one toast per bound row.
            if(judgeInternet){
                if(result!=null){
                    if(Image.equals(productImage.getTag())){  // the row may show another item by now
                        productImage.setImageDrawable(result);
                        productImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                }else{
                	ToastSingle.showToast(mContext, "数据加载失败");
                }
            }else{
            	ToastSingle.showToast(mContext, "请检查网络连接是否正常");
            }
            if(!deleting)  // a pending delete closes its own dialog
                LoadingDialog.obtainLoadingDialog(mContext).dismiss();
        }
    }
    
	/**
	 * Stored as each row's tag by getView and read back by the touch listener.
	 */
	static final class ViewHolder { 
        ImageView productImage;   //产品图片ID 
        TextView tvName;   //产品名字ID 
        TextView tvTitle;  //产品介绍ID 
        TextView carPrice;//产品金额ID
        TextView carCount;//产品数目ID
        TextView btnDel;   //产品滑动删除按钮 
    } 	  
	
}
