/*
 * Stand-in for ShareSDK's one-key share grid (ShareSDK is not served here): no platform is
 * reachable, so it only keeps each request it is shown in `shown`.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ShareAllGird {
	/** Every request handed to a grid, oldest first. */
	public static final List<Intent> shown = new ArrayList<Intent>();

	private Context context;

	public ShareAllGird(Context context) {
		this.context = context;
	}

	public void show(Intent intent) {
		shown.add(intent);
		Log.w("ShareAllGird", "no share service in this build: " + intent.getStringExtra("platform"));
	}
}
