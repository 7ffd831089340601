/*
 * Stand-in for the Facebook SDK's access token (the real SDK calls Facebook's servers as it starts,
 * which no run here may do). Nobody is signed in until a test sets a current token itself.
 */
package com.facebook;

public class AccessToken {
	private static AccessToken current;
	private final String token;

	public AccessToken(String token) {
		this.token = token;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		current = accessToken;
	}

	public String getToken() {
		return token;
	}
}
