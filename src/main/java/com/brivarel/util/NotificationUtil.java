package com.brivarel.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivarel.application.service.NotificationService;
import com.brivarel.shopytj2.entry.R;

/**
 * Posts a single app notification whose tap starts NotificationService with the title, message
 * and, when given, the target URL.
 */
public class NotificationUtil {
	
	public static final int PAGE = 0;
	public static final int MESSAGE = 1;
	
	public static void pop(Context context, String title, String desc, String targetURL) {
		if(context == null || title == null || desc == null)
			return;
		// A null or empty URL makes a MESSAGE; anything else makes a PAGE, and only a PAGE puts
		// "url" in the extras.
		int type = ((targetURL == null || targetURL.equals("")) ? MESSAGE : PAGE);
		Notification notification = new Notification(R.drawable.icon, title, System
				.currentTimeMillis());
		notification.tickerText = desc;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, NotificationService.class);
		intent.setAction(NotificationService.GO_CLIENT);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP + Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		Bundle bundle = new Bundle();
		switch (type) {
		case PAGE:
			bundle.putString("title", title);
			bundle.putInt("type", type);
			bundle.putString("message", desc);
			bundle.putString("url", targetURL);
			break;
		default:
			bundle.putString("title", title);
			bundle.putInt("type", type);
			bundle.putString("message", desc);
			break;
		}
		intent.putExtras(bundle);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so its extras are
		// replaced by the latest call's.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, title, desc, pendingIntent);
		// The fixed id 0 means each call replaces the previous notification.
		nm.cancel(0);
		nm.notify(0, notification);
	}
	
}
