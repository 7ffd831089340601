/*
 * Stand-in for the Umeng feedback SDK (not served here). No feedback service is reachable, so no
 * reply ever arrives; it keeps what it was handed where a test can read it.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class UMFeedbackService {
	public static NotificationType notificationType = null;
	public static boolean goBackButtonVisible = false;
	/** The context the feedback screen was last opened from. */
	public static Context openedFrom = null;

	public static void enableNewReplyNotification(Context context, NotificationType type) {
		notificationType = type;
	}

	public static void setGoBackButtonVisible() {
		goBackButtonVisible = true;
	}

	public static void openUmengFeedbackSDK(Context context) {
		openedFrom = context;
		Log.w("UMFeedbackService", "no feedback service in this build");
	}
}
