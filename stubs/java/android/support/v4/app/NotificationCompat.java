// Stand-in for the support library's android.support.v4.app.NotificationCompat (r6 has none, r7's
// Builder lacks setProgress and build): a Builder that hands on to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

	public static class Builder {
		private final Notification.Builder b;

		@SuppressWarnings("deprecation")
		public Builder(Context context) {
			// Every call is handed to the platform Notification.Builder. Unlike the support
			// library's class, which also covers older Android versions, this one works only where
			// the platform builder and its build() and setProgress methods exist.
			b = new Notification.Builder(context);
		}

		public Builder setAutoCancel(boolean autoCancel) {
			b.setAutoCancel(autoCancel);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			b.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			b.setContentText(text);
			return this;
		}

		public Builder setSmallIcon(int icon) {
			b.setSmallIcon(icon);
			return this;
		}

		public Builder setProgress(int max, int progress, boolean indeterminate) {
			b.setProgress(max, progress, indeterminate);
			return this;
		}

		public Builder setWhen(long when) {
			b.setWhen(when);
			return this;
		}

		public Builder setTicker(CharSequence ticker) {
			b.setTicker(ticker);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			b.setContentIntent(intent);
			return this;
		}

		@SuppressWarnings("deprecation")
		public Builder setDefaults(int defaults) {
			b.setDefaults(defaults);
			return this;
		}

		public Notification build() {
			return b.build();
		}
	}
}
