/*
 * Stand-in for Tencent Bugly's crash reporting, which uploads to Bugly's servers: it uploads
 * nothing and keeps the app id, strategy and user id that it was handed.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
	public static String appId;
	public static UserStrategy strategy;
	public static String userId;

	public static class UserStrategy {
		public String appChannel;

		public UserStrategy(Context context) {
		}

		public void setAppChannel(String channel) {
			appChannel = channel;
		}
	}

	/**
	 * Unlike Bugly, installs no crash handler; ignores debug.
	 */
	public static void initCrashReport(Context context, String id, boolean debug, UserStrategy userStrategy) {
		appId = id;
		strategy = userStrategy;
	}

	public static void setUserId(String id) {
		userId = id;
	}
}
