/*
 * Aliases and topics are two string sets in the app's private mipush preferences. Each set or
 * unset call adds or removes one value, so a repeated alias is stored once and removing an absent
 * one changes nothing.
 */
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the push service's client. There is no push server here, so no device is
 * registered (getRegId answers null) and no message arrives. It keeps, for the app, the aliases
 * and topics set and unset, and clears the app's notifications. Each call is logged.
 */
public class MiPushClient {
	private static final String TAG = "MiPushClient";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
	}

	private static void change(Context context, String key, String value, boolean add) {
		// Copied first, because Android forbids changing the set that getStringSet returns.
		Set<String> values = new HashSet<String>(prefs(context).getStringSet(key, new HashSet<String>()));
		if (add) {
			values.add(value);
		} else {
			values.remove(value);
		}
		prefs(context).edit().putStringSet(key, values).commit();
	}

	private static List<String> list(Context context, String key) {
		return new ArrayList<String>(prefs(context).getStringSet(key, new HashSet<String>()));
	}

	/**
	 * This stub only logs, whereas the real client contacts the push service to register.
	 */
	public static void registerPush(Context context, String appId, String appKey) {
		Log.i(TAG, "registerPush " + appId + " " + appKey);
	}

	public static void setAlias(Context context, String alias, String category) {
		Log.i(TAG, "setAlias " + alias + " " + category);
		change(context, "alias", alias, true);
	}

	public static void unsetAlias(Context context, String alias, String category) {
		Log.i(TAG, "unsetAlias " + alias + " " + category);
		change(context, "alias", alias, false);
	}

	public static void subscribe(Context context, String topic, String category) {
		Log.i(TAG, "subscribe " + topic + " " + category);
		change(context, "topic", topic, true);
	}

	public static void unsubscribe(Context context, String topic, String category) {
		Log.i(TAG, "unsubscribe " + topic + " " + category);
		change(context, "topic", topic, false);
	}

	public static List<String> getAllAlias(Context context) {
		return list(context, "alias");
	}

	public static List<String> getAllTopic(Context context) {
		return list(context, "topic");
	}

	public static void pausePush(Context context, String category) {
		Log.i(TAG, "pausePush " + category);
	}

	public static void resumePush(Context context, String category) {
		Log.i(TAG, "resumePush " + category);
	}

	public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin,
			String category) {
		Log.i(TAG, "setAcceptTime " + startHour + ":" + startMin + "-" + endHour + ":" + endMin + " " + category);
	}

	public static void reportMessageClicked(Context context, String messageId) {
		Log.i(TAG, "reportMessageClicked " + messageId);
	}

	public static void clearNotification(Context context) {
		Log.i(TAG, "clearNotification");
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	public static void clearNotification(Context context, int notifyId) {
		Log.i(TAG, "clearNotification " + notifyId);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
	}

	public static void setLocalNotificationType(Context context, int type) {
		Log.i(TAG, "setLocalNotificationType " + type);
	}

	public static void clearLocalNotificationType(Context context) {
		Log.i(TAG, "clearLocalNotificationType");
	}

	public static String getRegId(Context context) {
		Log.i(TAG, "getRegId");
		return null;
	}
}
