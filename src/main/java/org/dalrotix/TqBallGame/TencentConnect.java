/*
 * Holds one Tencent SDK instance created from the activity's QQ_APP_ID meta-data. tencentLogin and
 * tencentShare open QQ's screens with the two listeners. The activity must pass its results to
 * onActivityResult, which routes request code 11101 to the login listener and every other code to
 * the share listener. A successful sign-in caches openid and nickname, which
 * GetQQCurSocialLoginInfo reads back later.
 */
package org.dalrotix.TqBallGame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ sign-in and sharing through the QQ Connect SDK. Sign-in reaches the game as
 * ThirdLoginCallBack(UtilityHelper.Platform_TencentQQ, ...), sharing as ShareCallback with the
 * codes of WeChat's share response.
 */
public class TencentConnect {
	/**
	 * The request code QQ's sign-in screen returns with; onActivityResult compares against it to
	 * pick a listener.
	 */
	private static final int REQUEST_LOGIN = 11101;

	private Activity activity;
	private Tencent tencent;
	/**
	 * Set only by a successful sign-in; errors and cancels leave earlier values in place.
	 */
	private String userId = null;
	private String userName = null;

	private IUiListener loginListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			try {
				JSONObject obj = (JSONObject) response;
				// QQ gives the gender as text: "男" (male) becomes 0 for the game, anything else 1.
				int sex = "男".equals(obj.optString("gender")) ? 0 : 1;
				String id = obj.getString("openid");
				String name = obj.getString("nickname");
				userId = id;
				userName = name;
				TqCocosHelper.ThirdLoginCallBack(UtilityHelper.Platform_TencentQQ, id, name, sex, "");
			} catch (JSONException e) {
				// A missing openid or nickname is reported as a failed sign-in with empty id and
				// name and the JSON error text.
				TqCocosHelper.ThirdLoginCallBack(UtilityHelper.Platform_TencentQQ, "", "", 0, e.getMessage());
			}
		}

		@Override
		public void onError(UiError error) {
			// String.valueOf turns a null message into the text "null" instead of throwing.
			TqCocosHelper.ThirdLoginCallBack(UtilityHelper.Platform_TencentQQ, "", "", 0, String.valueOf(error.errorMessage));
		}

		@Override
		public void onCancel() {
			TqCocosHelper.ThirdLoginCallBack(UtilityHelper.Platform_TencentQQ, "", "", 0, "Cancel");
		}
	};

	private IUiListener shareListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			TqCocosHelper.ShareCallback(BaseResp.ErrCode.ERR_OK);
		}

		@Override
		public void onError(UiError error) {
			TqCocosHelper.ShareCallback(BaseResp.ErrCode.ERR_COMM);
		}

		@Override
		public void onCancel() {
			TqCocosHelper.ShareCallback(BaseResp.ErrCode.ERR_USER_CANCEL);
		}
	};

	public TencentConnect(Activity _activity) {
		activity = _activity;
		String appId = UtilTool.getMetaData(activity, "QQ_APP_ID");
		// A missing meta-data entry becomes "" so createInstance never receives null.
		tencent = Tencent.createInstance(appId == null ? "" : appId, activity.getApplicationContext());
	}

	public void tencentLogin() {
		tencent.login(activity, "all", loginListener);
	}

	/**
	 * shareID 1 shares the local image alone; any other value shares a link with title, text and
	 * the image.
	 */
	public void tencentShare(int shareID, String title, String text, String url, String imageUrl) {
		Bundle params = new Bundle();
		if (shareID == 1) {
			// Only imageLocalUrl is sent here, so imageUrl must be a local path and title, text
			// and url are dropped.
			params.putString("imageLocalUrl", imageUrl);
		} else {
			params.putString("title", title);
			params.putString("summary", text);
			params.putString("targetUrl", url);
			params.putString("imageUrl", imageUrl);
		}
		tencent.shareToQQ(activity, params, shareListener);
	}

	public boolean bInstallQQ() {
		try {
			activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 0 gives the id, 1 the name, 2 "1" once signed in and "0" before; any other value, and 0 or 1
	 * before sign-in, give null.
	 */
	public String GetQQCurSocialLoginInfo(int method) {
		String result = null;
		switch (method) {
			case 0:
				result = userId;
				break;
			case 1:
				result = userName;
				break;
			case 2:
				result = (userId != null) ? "1" : "0";
				break;
		}
		return result;
	}

	/**
	 * Results of QQ's screens: 11101 sign-in, 10103 and 10102 sharing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Tencent.onActivityResultData(requestCode, resultCode, data, requestCode == REQUEST_LOGIN ? loginListener : shareListener);
	}
}
