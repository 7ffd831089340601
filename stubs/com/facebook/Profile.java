/*
 * Stand-in for the Facebook SDK's profile of the signed-in user, and of that user's friends (each with
 * id, name and gender) that the Graph request answers with: only a test sets them.
 */
package com.facebook;

import org.json.JSONArray;

public class Profile {
	private static Profile current;
	private static JSONArray currentFriends;
	private final String id;
	private final String name;

	public Profile(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public static Profile getCurrentProfile() {
		return current;
	}

	public static void setCurrentProfile(Profile profile) {
		current = profile;
	}

	public static JSONArray getCurrentFriends() {
		return currentFriends;
	}

	public static void setCurrentFriends(JSONArray friends) {
		currentFriends = friends;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
