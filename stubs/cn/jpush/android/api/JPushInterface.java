/*
 * Stand-in for the JPush push SDK, which registers with JPush's servers: it registers nothing and
 * keeps the alias, tags and local notifications that it was handed.
 */
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class JPushInterface {
	public static boolean inited = false;
	public static String alias;
	public static Set<String> tags;
	public static final List<JPushLocalNotification> localNotifications = new ArrayList<JPushLocalNotification>();

	public static void init(Context context) {
		inited = true;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * Never calls the callback, whereas JPush reports the result to it.
	 */
	public static void setAlias(Context context, String newAlias, Object callback) {
		alias = newAlias;
	}

	public static void setTags(Context context, Set<String> newTags, Object callback) {
		tags = newTags;
	}

	public static void addLocalNotification(Context context, JPushLocalNotification notification) {
		localNotifications.add(notification);
	}
}
