/*
 * Stand-in for Tencent's QQ Connect SDK (not served here): no QQ app, no network. It signs nobody
 * in: login and share answer cancel unless a test's own call has set a user with setUser; then
 * login answers that user's openid, nickname and gender, and share answers success, keeping the
 * shared params in "shared" where a test can read them.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static JSONObject user;
	public static Bundle shared;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Signs a user in, or nobody when openId is null. */
	public static void setUser(String openId, String nickname, String gender) {
		try {
			user = openId == null ? null : new JSONObject().put("openid", openId).put("nickname", nickname).put("gender", gender);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		if (user == null)
			listener.onCancel();
		else
			listener.onComplete(user);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		if (user == null) {
			listener.onCancel();
			return;
		}
		shared = params;
		listener.onComplete(new JSONObject());
	}

	/** The stand-in opens no QQ screen, so no activity result is ever one of its own. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}
}
