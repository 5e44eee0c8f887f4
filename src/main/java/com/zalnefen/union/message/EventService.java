/*
 * From creation until destruction, the service runs a background thread that every 20 seconds
 * posts a notification reading "on front" or "on back", depending on whether the app's package
 * holds the top task. The number "1" and date "30" are fixed and passed as extras to
 * UnityMainActivity. Every post uses notification id 0 and request code 0, so each one replaces
 * the last. onDestroy clears the flag that the thread's loop checks.
 */
package com.zalnefen.union.message;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.evlenix.union.R;
import com.zalnefen.union.UnityMainActivity;

import java.util.List;

public class EventService extends Service {
	private PendingIntent pi;
	private NotificationManager manager;
	private Notification notification;
	private boolean flag = true;
	private EventThread myThread;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		System.out.println("TestEVENT_onstart()");
		super.onStart(intent, startId);
	}

	@Override
	public void onCreate() {
		System.out.println("TestEVENT_oncreate()");
		super.onCreate();
		// Created once per service instance; the thread runs until flag is false.
		myThread = new EventThread();
		myThread.start();
	}

	@Override
	public void onDestroy() {
		// The thread checks flag only after sleeping and posting, so one more notification may
		// follow.
		flag = false;
		System.out.println("TestEVENT_ondestory()");
		super.onDestroy();
	}

	protected boolean isTopActivity() {
		String packageName = getPackageName();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			System.out.println("---------------包名-----------"
					+ tasksInfo.get(0).topActivity.getPackageName());
			if (packageName.equals(tasksInfo.get(0).topActivity
					.getPackageName()))
				return true;
		}
		return false;
	}

	/**
	 * Each call rebuilds the manager, notification and PendingIntent and keeps them in fields.
	 */
	private void notification(String content, String number, String date) {
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.app_icon, content,
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(getApplicationContext(),
				UnityMainActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("number", number);
		intent.putExtra("date", date);
		// FLAG_UPDATE_CURRENT puts this content, number and date into the shared PendingIntent.
		pi = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The title is the number followed by a fixed label.
		notification.setLatestEventInfo(getApplicationContext(), number
				+ "发来短信", content, pi);
		manager.notify(0, notification);
	}

	/**
	 * 检测服务
	 */
	private class EventThread extends Thread {
		@Override
		public void run() {
			while (flag) {
				System.out.println("发送请求");

				try {
					// An interrupt is printed and the loop goes straight on to post.
					Thread.sleep(20000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				String mess = "on back";
				if (isTopActivity())
					mess = "on front";
				String date = "30";
				String number = "1";
				notification(mess, number, date);
			}
		}
	};
}
