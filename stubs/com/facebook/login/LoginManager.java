/*
 * Stand-in for the Facebook SDK's login manager: it signs nobody in by itself. A login answers the
 * registered callback on the main looper, as the login screen would when it closes: success when
 * a current AccessToken and Profile are set by then (only a test sets them), else a cancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();
	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	/**
	 * The activity and permissions are ignored, whereas Facebook's login asks the user for these
	 * permissions.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		final FacebookCallback<LoginResult> answer = callback;
		new Handler(Looper.getMainLooper()).post(() -> {
			AccessToken token = AccessToken.getCurrentAccessToken();
			if (token != null && Profile.getCurrentProfile() != null)
				answer.onSuccess(new LoginResult(token));
			else
				answer.onCancel();
		});
	}
}
