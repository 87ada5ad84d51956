/*
 * Turns each received broadcast into a status-bar notification. onReceive hands the context to
 * sendNotification, which builds a fixed-text notification with a plain view intent and posts it
 * under one constant id.
 */
package brivania.Broadcast;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldator.activity.R;

/**
 * 用来处理广播并递送通知栏提示
 * **/
@SuppressLint("NewApi")
public class MyReceiver extends BroadcastReceiver {
	/**
	 * Every notification is posted with this same id, so a later broadcast replaces the earlier
	 * notification rather than adding another.
	 */
	private static int NOTIFY_ID = 1000;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		sendNotification(context);
	}

	private void sendNotification(Context context) {
		NotificationManager notifyMgr = 
			(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
		
		Notification notification = new Notification.Builder(context)
			.setSmallIcon(R.drawable.icon)
			.setTicker("提醒")
			.setContentTitle("提醒")
			.setContentText("萌萌哒")
			.setContentIntent(pi).build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;//点击后消失
		notifyMgr.notify(NOTIFY_ID, notification);
	}
}
