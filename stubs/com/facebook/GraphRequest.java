/*
 * Stand-in for the Facebook SDK's Graph API request: no call leaves the machine. The "me" request
 * answers on the main looper from the current Profile (id and name) when its token is set, with the
 * profile's current friends (an empty list when none are set) when the fields ask for friends, and with
 * no object otherwise.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken token;
	private final GraphJSONObjectCallback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
		this.token = token;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(() -> {
			JSONObject me = null;
			Profile profile = Profile.getCurrentProfile();
			if (token != null && profile != null) {
				try {
					// The name comes even when "fields" omits it, whereas the Graph API gives only
					// the fields asked for, plus id.
					me = new JSONObject().put("id", profile.getId()).put("name", profile.getName());
					JSONArray friends = Profile.getCurrentFriends();
					if (parameters.getString("fields", "").contains("friends"))
						me.put("friends", new JSONObject().put("data", friends != null ? friends : new JSONArray()));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
			callback.onCompleted(me, new GraphResponse(me));
		});
	}
}
