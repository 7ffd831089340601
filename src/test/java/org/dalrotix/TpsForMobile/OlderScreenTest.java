/*
 * Robolectric tests for the TpsForMobile activity, driven through its UtilityHelper statics. They
 * cover location fixes, photo capture and crop, the embedded web view, APK download and install,
 * payment and device queries, and sharing. Each test begins with TestSupport.fresh() and cleared
 * share records, then builds and sets up a new activity. Results are read from started intents,
 * dialogs, views, and the native calls recorded in ShadowTqCocosHelper.
 */
package org.dalrotix.TpsForMobile;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.onekeyshare.ShareAllGird;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatHelper;
import com.sun.net.httpserver.HttpServer;
import com.umeng.fb.UMFeedbackService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.dalrotix.TqBallGame.ShadowTqCocosHelper;
import org.dalrotix.TqBallGame.TestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class OlderScreenTest {
	private ActivityController<TpsForMobile> ctl;
	private TpsForMobile act;
	private ShadowActivity sa;

	@Before
	public void start() {
		TestSupport.fresh();
		AbstractWeibo.shared.clear();
		ShareAllGird.shown.clear();
		ctl = Robolectric.buildActivity(TpsForMobile.class).setup();
		act = ctl.get();
		sa = shadowOf(act);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Location fix(String provider, double lat, double lng, long time) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(time);
		return l;
	}

	/**
	 * Formats each nativeSetLocationResult call as "first/second argument", for example
	 * "3.0:4.0/1".
	 */
	private static List<String> locations() {
		List<String> out = new ArrayList<>();
		for (Object[] c : ShadowTqCocosHelper.named("nativeSetLocationResult"))
			out.add(c[1] + "/" + c[2]);
		return out;
	}

	@Test
	public void setLocation() {
		LocationManager lm = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager slm = shadowOf(lm);
		// Network's last fix is (1, 2) at time 1000 and GPS's is (3, 4) at time 2000.
		slm.setLastKnownLocation(NETWORK_PROVIDER, fix(NETWORK_PROVIDER, 1, 2, 1000));
		slm.setLastKnownLocation(GPS_PROVIDER, fix(GPS_PROVIDER, 3, 4, 2000));
		UtilityHelper.setLocation();
		idle();
		// Each last known fix is reported with /0, then the newer one, GPS at time 2000, is
		// reported again with /1. Then one update listener is registered per provider.
		assertEquals(Arrays.asList("1.0:2.0/0", "3.0:4.0/0", "3.0:4.0/1"), locations());
		assertEquals(2, slm.getRequestLocationUpdateListeners().size());
		// A provider's listener is removed after its first new fix, so two listeners drop to one.
		slm.simulateLocation(fix(NETWORK_PROVIDER, 5, 6, 3000));
		idle();
		assertEquals("5.0:6.0/0", locations().get(3));
		assertEquals(1, slm.getRequestLocationUpdateListeners().size());
		// Pausing removes the remaining listener, and resuming registers it again.
		ctl.pause();
		assertEquals(0, slm.getRequestLocationUpdateListeners().size());
		ctl.resume();
		assertEquals(1, slm.getRequestLocationUpdateListeners().size());
		slm.simulateLocation(fix(GPS_PROVIDER, 7, 8, 4000));
		idle();
		// The GPS fix is reported with /0 and its listener is removed, leaving none.
		assertEquals(Arrays.asList("5.0:6.0/0", "7.0:8.0/0"), locations().subList(3, 5));
		assertEquals(0, slm.getRequestLocationUpdateListeners().size());

		assertTrue(UtilityHelper.isLocationEnable());
		// Location counts as enabled while a provider is on; with both off it is false.
		slm.setProviderEnabled(NETWORK_PROVIDER, false);
		slm.setProviderEnabled(GPS_PROVIDER, false);
		assertFalse(UtilityHelper.isLocationEnable());
		UtilityHelper.setLocationServics();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, sa.getNextStartedActivity().getAction());
	}

	@Test
	public void putUserImage() {
		UtilityHelper.putUserImage(0);
		idle();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, sa.getNextStartedActivity().getAction());
		UtilityHelper.putUserImage(1);
		idle();
		Intent pick = sa.getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		Uri picked = Uri.parse("content://media/1");
		// A picked image leads to a crop request on the same URI.
		sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		idle();
		Intent crop = sa.getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// A cancelled crop sends nothing to the game, even when a bitmap is attached.
		sa.receiveResult(crop, Activity.RESULT_CANCELED, new Intent().putExtra("data", bmp));
		idle();
		assertTrue(ShadowTqCocosHelper.named("nativeSetImageResult").isEmpty());
		sa.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
		idle();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A successful crop sends the bitmap as PNG at quality 100 in the third argument, compared
		// byte for byte.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
		assertArrayEquals(png.toByteArray(), (byte[]) ShadowTqCocosHelper.named("nativeSetImageResult").get(0)[2]);
	}

	@Test
	public void webView() {
		ViewGroup content = act.findViewById(android.R.id.content);
		// The web view layer is the last child of the content view, with the web view first and
		// its close button second.
		ViewGroup layer = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		String url = "http://127.0.0.1:9/page";
		UtilityHelper.displayWebView(url, 10, 20, 300, 200, 100);
		WebView wv = (WebView) layer.getChildAt(0);
		assertEquals(url, shadowOf(wv).getLastLoadedUrl());
		// A page start reports the new URL to the game as the first argument.
		shadowOf(wv).getWebViewClient().onPageStarted(wv, url + "2", null);
		assertEquals(url + "2", ShadowTqCocosHelper.named("nativeDisplayWebViewResult").get(0)[1]);
		UtilityHelper.closeWebView();
		assertEquals(0, layer.getChildCount());

		UtilityHelper.displayWebView(url, 10, 20, 300, 200, 100);
		assertEquals(2, layer.getChildCount());
		layer.getChildAt(1).performClick();
		assertEquals(0, layer.getChildCount());

		UtilityHelper.displayWebView(url, 10, 20, 300, 200, 100);
		assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(0, layer.getChildCount());

		UtilityHelper.displayWebView(url, 10, 20, 300, 200, 100);
		wv = (WebView) layer.getChildAt(0);
		// A load error closes the page and shows an alert carrying the error description.
		shadowOf(wv).getWebViewClient().onReceivedError(wv, WebViewClient.ERROR_HOST_LOOKUP, "no host", url);
		assertEquals(0, layer.getChildCount());
		assertEquals("no host", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void retrieveNewApk() throws Exception {
		byte[] apk = new byte[5000];
		Arrays.fill(apk, (byte) 7);
		// A local HTTP server serves 5000 bytes of value 7 at /a.apk.
		HttpServer server = TestSupport.serve(Collections.singletonMap("/a.apk", apk));
		try {
			File file = new File(act.getExternalCacheDir(), "new.apk");
			UtilityHelper.retrieveNewApk(TestSupport.url(server, "/a.apk"), file.getPath());
			// ProgressDialog is itself an AlertDialog, so the wait lasts until a later,
			// non-progress alert has appeared.
			TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
			assertEquals(act.getString(OtherPlatform.string.download_new_apk), shadowOf(progress).getTitle());
			// The first shown dialog is the download progress; it is dismissed once the file is
			// written.
			assertFalse(progress.isShowing());
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(act.getString(OtherPlatform.string.confirm_install_hint), shadowOf(confirm).getMessage());
			// Nothing is installed until the positive button of the confirm dialog is pressed.
			assertNull(sa.getNextStartedActivity());
			assertEquals(act.getString(OtherPlatform.string.confirm_apk_install), confirm.getButton(AlertDialog.BUTTON_POSITIVE).getText());
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			// Confirming starts a VIEW intent with the APK MIME type, and the downloaded bytes
			// stay unchanged.
			Intent install = sa.getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void bridge() {
		UtilityHelper.alipay("o=1");
		// mmpay is called again on each poll until both alipay and mmpay results are recorded. The
		// product of the two counts is positive only when both are non-empty.
		TestSupport.waitFor(() -> {
			UtilityHelper.mmpay("P1");
			return ShadowTqCocosHelper.named("nativeAlipayResult").size() * ShadowTqCocosHelper.named("nativeSetMMpayResult").size() > 0;
		});
		assertEquals(401, ShadowTqCocosHelper.named("nativeSetMMpayResult").get(0)[1]);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf((WifiManager) act.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		// The MAC is returned without colons and in upper case.
		assertEquals("0A1B2C3D4E5F", UtilityHelper.GetMac());
		assertEquals(1.25f, UtilityHelper.getAppVersion(), 0);
		shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).versionName = "1.2.3";
		// A version name that does not parse as a float, here "1.2.3", gives 0 instead of 1.25.
		assertEquals(0f, UtilityHelper.getAppVersion(), 0);
		ShadowConnectivityManager scm = shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE));
		scm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(ConnectivityManager.TYPE_WIFI, UtilityHelper.getConnectedType());
		scm.setActiveNetworkInfo(null);
		assertEquals(-1, UtilityHelper.getConnectedType());
		assertEquals("google", UtilityHelper.GetChannelName());
		assertEquals(1, UtilityHelper.getChannelType());
		TimeZone tz = TimeZone.getDefault();
		// Shanghai is UTC+8, so the offset is 28800 seconds; the old default zone is restored in
		// finally.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			assertEquals(28800, UtilityHelper.getTimeOffset());
		} finally {
			TimeZone.setDefault(tz);
		}
		// This helper reports just "Android", with no release number.
		assertEquals("Android", UtilityHelper.GetOSVersion());
		ShadowBuild.setManufacturer("Acme");
		ShadowBuild.setModel("X1");
		assertEquals("Acme X1", UtilityHelper.GetModel());
		ShadowTelephonyManager stm = shadowOf((TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE));
		stm.setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		// PHONE_TYPE_NONE means no calling; GSM means calling is possible.
		assertFalse(UtilityHelper.isCanPhone());
		stm.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		assertTrue(UtilityHelper.isCanPhone());
		UtilityHelper.OpenURLWithWeb("http://127.0.0.1:9/x");
		Intent web = sa.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://127.0.0.1:9/x", web.getDataString());
	}

	@Test
	public void share() throws Exception {
		// Platforms 1 to 4 open the share grid in this order, each with its platform name in the
		// "platform" extra.
		for (int p = 1; p <= 4; p++)
			UtilityHelper.ThirdShare(p, "t", "u", "i");
		List<String> platforms = new ArrayList<>();
		for (Intent i : ShareAllGird.shown)
			platforms.add(i.getStringExtra("platform"));
		assertEquals(Arrays.asList("TencentWeibo", "Facebook", "Twitter", "SinaWeibo"), platforms);

		File img = new File(act.getCacheDir(), "s.png");
		img.createNewFile();
		// Type 0 with a URL shares to Wechat with share type 4. Type 1 shares to WechatMoments
		// with share type 1, both with an empty URL and with a URL whose image file does not
		// exist.
		UtilityHelper.WeChatShare(0, "T", "x", "http://u", img.getPath());
		UtilityHelper.WeChatShare(1, "T", "x", "", img.getPath());
		UtilityHelper.WeChatShare(1, "T", "x", "http://u", img.getPath() + "0");
		List<String> shared = new ArrayList<>();
		for (AbstractWeibo w : AbstractWeibo.shared)
			shared.add(w.name + "/" + ((WechatHelper.ShareParams) w.params).shareType);
		assertEquals(Arrays.asList("Wechat/4", "WechatMoments/1", "WechatMoments/1"), shared);
		assertTrue(AbstractWeibo.shared.get(0).params instanceof Wechat.ShareParams);

		UtilityHelper.UMFeedback();
		// UMFeedback opens feedback from this activity.
		assertSame(act, UMFeedbackService.openedFrom);
	}
}
