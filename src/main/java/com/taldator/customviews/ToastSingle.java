package com.taldator.customviews;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

/**
 * One Toast per application is cached, so repeated calls replace the visible text instead of
 * queueing new toasts.
 */
public class ToastSingle {
	private static HashMap<Context,Toast> toasts=new HashMap<Context,Toast>();
	//单例Toast
	public static synchronized void showToast(Context context,String s){
		// Keyed by the application context, so no Activity is kept after it is destroyed.
		context=context.getApplicationContext();
		Toast toast=toasts.get(context);
		if(toast==null){
			toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
			toasts.put(context, toast);
		}
		toast.setText(s);
		toast.show();
	}
}
