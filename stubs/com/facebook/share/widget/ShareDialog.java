/*
 * Stand-in for the Facebook SDK's share dialog: nothing is posted anywhere. Showing keeps the
 * content in "shown", where a test can read it, and reports success to the registered callback.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
	public enum Mode {
		AUTOMATIC
	}

	public static ShareContent shown;
	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	public void show(ShareContent content, Mode mode) {
		shown = content;
		// Succeeds inside show(), whereas Facebook reports only once its dialog closes.
		if (callback != null)
			callback.onSuccess(new Sharer.Result());
	}
}
