/*
 * Stand-in for Umeng's analytics SDK, which reports to Umeng's servers: it sends nothing and keeps
 * the custom events it was handed, so that they can be read.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
	/** Each event as {event id, its map}, oldest first. */
	public static final List<Object[]> events = new ArrayList<Object[]>();

	/**
	 * Does nothing; Umeng's version times sessions.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
		events.add(new Object[]{eventId, map});
	}
}
