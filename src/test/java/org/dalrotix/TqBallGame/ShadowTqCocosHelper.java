/*
 * Replaces the native methods of TqCocosHelper under Robolectric, so each call the Java side makes
 * into the game engine is appended to a static list instead. Tests read that list through named
 * and clear it themselves; nothing here removes entries. Each entry keeps argument order with the
 * method name at index 0, so index 1 is the first parameter.
 */
package org.dalrotix.TqBallGame;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records what the Java side hands to the native game: one entry a call, its name then its arguments (text bytes as Strings). */
@Implements(value = TqCocosHelper.class, isInAndroidSdk = false)
public class ShadowTqCocosHelper {
	/**
	 * Static and shared between tests; tests call clear() to start a fresh record.
	 */
	public static final List<Object[]> calls = new ArrayList<>();

	private static void record(Object... call) {
		// Index 0 is the name, so conversion starts at 1; byte[] arguments become UTF-8 Strings so
		// tests can compare them with assertArrayEquals, while nativeSetImageResult keeps its PNG
		// bytes.
		for (int i = 1; i < call.length; i++)
			if (call[i] instanceof byte[] && !"nativeSetImageResult".equals(call[0]))
				call[i] = new String((byte[]) call[i], StandardCharsets.UTF_8);
		calls.add(call);
	}

	/** The calls of one native method, oldest first. */
	public static List<Object[]> named(String name) {
		// Builds a new list on every call, so a caller can index into it while later calls are
		// still being recorded.
		List<Object[]> found = new ArrayList<>();
		for (Object[] call : calls)
			if (call[0].equals(name))
				found.add(call);
		return found;
	}

	@Implementation protected static void nativePhonePermissionCallback(int tag, int status) { record("nativePhonePermissionCallback", tag, status); }
	@Implementation protected static void nativeSetImageResult(int code, byte[] result) { record("nativeSetImageResult", code, result); }
	@Implementation protected static void nativeKeepAccelerometers(float[] rotate) { record("nativeKeepAccelerometers", rotate); }
	@Implementation protected static void nativeSetLocationResult(byte[] data, int flag) { record("nativeSetLocationResult", data, flag); }
	@Implementation protected static void nativeThridLoginCallback(int type, byte[] id, byte[] name, int sex, byte[] error) { record("nativeThridLoginCallback", type, id, name, sex, error); }
	@Implementation protected static void nativeSocialBindCallback(int type, byte[] code, byte[] error) { record("nativeSocialBindCallback", type, code, error); }
	@Implementation protected static void nativeGetSocialFriendsListCallBack(int type, byte[] id, byte[] list) { record("nativeGetSocialFriendsListCallBack", type, id, list); }
	@Implementation protected static void nativeMediaPlayResult() { record("nativeMediaPlayResult"); }
	@Implementation protected static void nativeStartGame() { record("nativeStartGame"); }
	@Implementation protected static void nativeDownApkPatchFail() { record("nativeDownApkPatchFail"); }
	/**
	 * Ints are stored as boxed Integers, so tests compare them against int literals inside an
	 * Object array.
	 */
	@Implementation protected static void nativeProgressLoad(int down, int total) { record("nativeProgressLoad", down, total); }
	@Implementation protected static void nativeWXPayResult(byte[] data) { record("nativeWXPayResult", data); }
	@Implementation protected static void nativeDisplayWebViewResult(byte[] data) { record("nativeDisplayWebViewResult", data); }
	@Implementation protected static void nativeGooglePayResult(byte[] data) { record("nativeGooglePayResult", data); }
	@Implementation protected static void nativeAlipayResult(byte[] data) { record("nativeAlipayResult", data); }
	@Implementation protected static void nativeShareCallback(int code) { record("nativeShareCallback", code); }
	/**
	 * orderId and paycode are decoded as text, so an empty byte array is recorded as "".
	 */
	@Implementation protected static void nativeSetMMpayResult(int code, byte[] orderId, byte[] paycode) { record("nativeSetMMpayResult", code, orderId, paycode); }
}
