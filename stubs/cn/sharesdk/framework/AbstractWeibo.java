/*
 * Stand-in for ShareSDK's platform class (ShareSDK is not served here). No sharing service is
 * reachable from this build, so a share is kept in `shared` and reported to the listener as an error.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AbstractWeibo {
	public static class ShareParams {
	}

	private static final int ACTION_SHARE = 9;
	private static Context sdkContext = null;
	/** Every platform that was asked to share, oldest first. */
	public static final List<AbstractWeibo> shared = new ArrayList<AbstractWeibo>();

	public final String name;
	public WeiboActionListener listener;
	public ShareParams params;

	private AbstractWeibo(String name) {
		this.name = name;
	}

	public static void initSDK(Context context) {
		sdkContext = context;
	}

	public static void stopSDK(Context context) {
		if (sdkContext == context)
			sdkContext = null;
	}

	public static AbstractWeibo getWeibo(Context context, String name) {
		return new AbstractWeibo(name);
	}

	public void setWeiboActionListener(WeiboActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		this.params = params;
		shared.add(this);
		if (listener == null)
			return;
		if (sdkContext == null)
			listener.onError(this, ACTION_SHARE, new IllegalStateException("initSDK was not called"));
		else
			listener.onError(this, ACTION_SHARE, new UnsupportedOperationException("no " + name + " service in this build"));
	}
}
