/*
 * Tests the social login, friend list, sharing and binding helpers of UtilityHelper for the
 * provider types 3, 5, 6 and 103, using the Facebook, QQ and WeChat SDK classes. Every test resets
 * the static login state of those classes and of WxLoginFunc before starting the game. It then
 * wraps WxLoginFunc's API so each WeChat request lands in sent. Results are checked one native
 * call at a time with expect, which clears the record after each match.
 */
package org.dalrotix.TqBallGame;

import static org.dalrotix.TqBallGame.ShadowTqCocosHelper.named;
import static org.dalrotix.TqBallGame.UtilityHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.*;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.cpp.TqBallGameActivity;
import org.dalrotix.TpsForMobile.wxapi.WXEntryActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	TqBallGameActivity game;
	/**
	 * Every BaseReq passed to the WeChat API's sendReq, in order.
	 */
	final List<BaseReq> sent = new ArrayList<>();

	@Before
	public void setUp() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
		Profile.setCurrentFriends(null);
		Tencent.setUser(null, null, null);
		WxLoginFunc.userId = WxLoginFunc.userName = null;
		game = TestSupport.startGame();
		IWXAPI real = WxLoginFunc.wx_api;
		// Forwards all calls to the real API, recording only sendReq arguments.
		WxLoginFunc.wx_api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class}, (p, m, a) -> {
			if (m.getName().equals("sendReq"))
				sent.add((BaseReq) a[0]);
			return m.invoke(real, a);
		});
	}

	/** Waits for the first native call of that name, checks it and forgets all calls. */
	static void expect(Object... call) {
		TestSupport.waitFor(() -> !named((String) call[0]).isEmpty());
		// Compares the whole call, name and every argument, so any changed text or flag fails
		// here.
		assertArrayEquals(call, named((String) call[0]).get(0));
		// Clearing every call means the next expect only sees calls made after this point.
		ShadowTqCocosHelper.calls.clear();
	}

	String image() throws IOException {
		File f = new File(game.getCacheDir(), "s.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A 4x3 PNG; facebookShare checks that the width of 4 survives the share.
			Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	@Test
	public void facebookLogin() throws JSONException {
		Sociallogin(3);
		// With no access token, login ends as a cancel with an empty id and name.
		expect("nativeThridLoginCallback", 3, "", "", 0, "Cancel");
		Sociallogin(3);
		// the user signs in while the login screen is up
		AccessToken.setCurrentAccessToken(new AccessToken("tok"));
		Profile.setCurrentProfile(new Profile("42", "A_b @c d"));
		// The token arrives while login is pending, and the display name is reduced so that "A_b
		// @c d" loses its underscore, spaces and @ and becomes "Abcd".
		expect("nativeThridLoginCallback", 3, "42", "Abcd", 0, "");
		// Info index 0 is the id, 1 the name, and 2 gives "1" here.
		assertEquals("42", GetCurSocialLoginInfo(3, "", 0));
		assertEquals("Abcd", GetCurSocialLoginInfo(3, "", 1));
		assertEquals("1", GetCurSocialLoginInfo(3, "", 2));
		assertEquals("tok", GetAccessToken());
		// Auto-login with the stored token repeats the same callback.
		AutoLoginWithSocial(3);
		expect("nativeThridLoginCallback", 3, "42", "Abcd", 0, "");
		Profile.setCurrentFriends(new JSONArray().put(new JSONObject().put("id", "7").put("name", "Bo").put("gender", "male"))
				.put(new JSONObject().put("id", "8").put("name", "Cy").put("gender", "female")));
		GetSocialFriendsList(3, "42");
		// Friend ids are joined with a comma after each one, giving "7,8,"; a second request gives
		// the same list.
		expect("nativeGetSocialFriendsListCallBack", 3, "42", "7,8,");
		GetSocialFriendsList(3, "42");
		expect("nativeGetSocialFriendsListCallBack", 3, "42", "7,8,");
		// Info for a friend id looks that friend up in the loaded list.
		assertEquals("Cy", GetCurSocialLoginInfo(3, "8", 1));
	}

	@Test
	public void facebookShare() throws IOException {
		AccessToken.setCurrentAccessToken(new AccessToken("tok"));
		Profile.setCurrentProfile(new Profile("42", "A"));
		ShareToSocial(3, 1, "T", "x", "", image());
		// Mode 1 shares the image file as a photo; mode 2 shares the link.
		assertEquals(4, ((SharePhotoContent) ShareDialog.shown).getPhotos().get(0).getBitmap().getWidth());
		ShareToSocial(3, 2, "T", "x", "http://l/p", "");
		assertEquals(Uri.parse("http://l/p"), ((ShareLinkContent) ShareDialog.shown).getContentUrl());
	}

	@Test
	public void wechatLoginBindAndShareResponses() throws Exception {
		SocialBind(6);
		// Binding sets WxCallback to 1 and login sets it to 0; later auth responses are routed to
		// bind or login by this flag.
		assertEquals(1, WxCallback);
		Sociallogin(6);
		assertEquals(0, WxCallback);
		// The first auth request, from SocialBind, asks for the snsapi_userinfo scope.
		assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);
		assertTrue(sent.get(1) instanceof SendAuth.Req);

		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		SendAuth.Resp auth = new SendAuth.Resp();
		auth.code = "C1";
		List<URI> asked = new CopyOnWriteArrayList<>();
		ProxySelector old = ProxySelector.getDefault();
		// A selector that records each URI and throws, so the token request started by onResp is
		// captured without any network traffic.
		ProxySelector.setDefault(new ProxySelector() {
			public List<java.net.Proxy> select(URI uri) {
				asked.add(uri);
				throw new IllegalStateException("offline");
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			entry.onResp(auth);
			TestSupport.waitFor(() -> !asked.isEmpty());
		} finally {
			// Restores the default selector even if the wait fails.
			ProxySelector.setDefault(old);
		}
		// The request to the login server carries the auth code in its query.
		assertEquals("action=WeChatAppLogin&code=C1", asked.get(0).getQuery());
		// The entry activity finishes after passing the response on.
		assertTrue(entry.isFinishing());

		HttpServer server = TestSupport.serve(Map.of("/ok", "{\"status\":0,\"openid\":\"o1\",\"nickname\":\"Nick\",\"sex\":1}".getBytes(), "/no", "{\"status\":3}".getBytes()));
		// The handler is a private static field of WxLoginFunc, read by reflection so the token
		// reply can be driven directly.
		Field f = WxLoginFunc.class.getDeclaredField("handler");
		f.setAccessible(true);
		// Status 0 logs in with openid and nickname; sex 1 shows up as "1" at info index 2.
		NetworkUtil.sendWxAPI((Handler) f.get(null), TestSupport.url(server, "/ok?code=C1"), WxLoginFunc.HANDLE_GET_TOKEN);
		expect("nativeThridLoginCallback", 6, "o1", "Nick", 0, "");
		assertEquals("o1", GetCurSocialLoginInfo(6, "", 0));
		assertEquals("Nick", GetCurSocialLoginInfo(6, "", 1));
		assertEquals("1", GetCurSocialLoginInfo(6, "", 2));
		NetworkUtil.sendWxAPI((Handler) f.get(null), TestSupport.url(server, "/no?code=C1"), WxLoginFunc.HANDLE_GET_TOKEN);
		// A nonzero status, 3 here, reports the fixed failure text with an empty id and name.
		expect("nativeThridLoginCallback", 6, "", "", 0, "授权失败");
		server.stop(0);

		// Error -2 on an auth response is reported to login as a cancel.
		auth.errCode = -2;
		entry.onResp(auth);
		expect("nativeThridLoginCallback", 6, "", "", 0, "Cancel");
		WxCallback = 1;
		auth.errCode = 0;
		entry.onResp(auth);
		// With WxCallback at 1, a successful auth response goes to bind and carries the code.
		expect("nativeSocialBindCallback", 6, "C1", "");
		SendMessageToWX.Resp share = new SendMessageToWX.Resp();
		share.errCode = -2;
		entry.onResp(share);
		// A share response hands its error code straight to the game.
		expect("nativeShareCallback", -2);
	}

	@Test
	public void wechatShareRequestsAndMiniGame() throws Exception {
		String img = image();
		// Type 6 sends to WXSceneSession and type 103 to WXSceneTimeline; mode 0 is text, 1 an
		// image, and 2 a web page with a thumbnail made from the image file.
		ShareToSocial(6, 0, "T", "hello", "", "");
		ShareToSocial(103, 1, "T", "pic", "", img);
		ShareToSocial(6, 2, "T", "page", "http://l/p", img);
		// Sharing leaves WxCallback at 2.
		assertEquals(2, WxCallback);
		SendMessageToWX.Req text = (SendMessageToWX.Req) sent.get(0), pic = (SendMessageToWX.Req) sent.get(1), page = (SendMessageToWX.Req) sent.get(2);
		assertEquals("hello", ((WXTextObject) text.message.mediaObject).text);
		assertEquals(SendMessageToWX.Req.WXSceneSession, text.scene);
		assertTrue(pic.message.mediaObject instanceof WXImageObject);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, pic.scene);
		assertEquals("http://l/p", ((WXWebpageObject) page.message.mediaObject).webpageUrl);
		assertTrue(page.message.thumbData.length > 0);
		assertFalse(isWXAppInstalledAndSupported());
		Method open = UtilityHelper.class.getDeclaredMethod("OpenWxMiniGame", String.class, String.class, int.class);
		open.setAccessible(true);
		// OpenWxMiniGame is private and is invoked by reflection; it sends no request here, so
		// sent stays at 3.
		open.invoke(null, "gh_1", "", 0);
		assertEquals(3, sent.size());
		// Once invalid image data is refused, the missing file s.png0 gives no thumbnail, yet the
		// page is still sent with null thumbData.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		ShareToSocial(6, 2, "T", "page", "http://l/p", img + "0");
		assertNull(((SendMessageToWX.Req) sent.get(3)).message.thumbData);
	}

	@Test
	public void qq() {
		// QQ counts as installed only once a package named com.tencent.mobileqq is present.
		assertFalse(bInstallQQ());
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(game.getPackageManager()).installPackage(qq);
		assertTrue(bInstallQQ());
		Sociallogin(5);
		// With no QQ user, login cancels, sharing reports -2 and info index 2 gives "0".
		expect("nativeThridLoginCallback", 5, "", "", 0, "Cancel");
		ShareToSocial(5, 2, "T", "x", "http://l/p", "");
		expect("nativeShareCallback", -2);
		assertEquals("0", GetCurSocialLoginInfo(5, "", 2));
		Tencent.setUser("q1", "QQ", "男");
		Sociallogin(5);
		// After a user is set, login reports its id and name, and index 2 becomes "1" for the
		// gender string given to setUser.
		expect("nativeThridLoginCallback", 5, "q1", "QQ", 0, "");
		assertEquals("q1", GetCurSocialLoginInfo(5, "", 0));
		assertEquals("QQ", GetCurSocialLoginInfo(5, "", 1));
		assertEquals("1", GetCurSocialLoginInfo(5, "", 2));
		ShareToSocial(5, 2, "T", "x", "http://l/p", "");
		// Sharing now succeeds with 0 and passes the link as targetUrl.
		expect("nativeShareCallback", 0);
		assertEquals("http://l/p", Tencent.shared.getString("targetUrl"));
	}
}
