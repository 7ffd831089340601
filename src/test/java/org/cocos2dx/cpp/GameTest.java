/*
 * Robolectric tests that drive the game activity through UtilityHelper's static calls. They check
 * the Android side effects: started intents, broadcasts, views, permission requests and the native
 * callbacks recorded in ShadowTqCocosHelper. start() runs before each test, so game and app always
 * refer to a freshly set-up activity and its application. Several tests change process-wide values
 * such as the default time zone, the locale, UtilityHelper.DEVICE_UA and Constants.INITJPUSH.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.dalrotix.TpsForMobile.Constants;
import org.dalrotix.TqBallGame.ShadowTqCocosHelper;
import org.dalrotix.TqBallGame.TestSupport;
import org.dalrotix.TqBallGame.UtilityHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Activity from TestSupport.startGame; the intents that UtilityHelper calls start are read
	 * back from its shadow.
	 */
	private TqBallGameActivity game;
	private Application app;

	@Before
	public void start() {
		game = TestSupport.startGame();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Clears every system UI flag, runs the queued main-thread work, then expects immersive-sticky
	 * to be set again. It passes only if the activity reapplies immersive mode after a visibility
	 * reset.
	 */
	private void assertImmersiveAgain() {
		View decor = game.getWindow().getDecorView();
		decor.setSystemUiVisibility(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
	}

	/**
	 * Each call takes the next intent off the shadow's queue, so calls must follow the order of
	 * starts; it gives null once the queue is empty.
	 */
	private Intent started() {
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void startCreatesHelpersThenTracksBatteryOpenUrlAndKeys() {
		// Setup must leave every listed helper constructed, including the QQ wrapper.
		for (Object helper : new Object[]{game.mUpdateApk, game.mUpdateNewApk, game.mSensor, game.mWebViewOperate, game.mMediaHelper,
				game.mMediaPlayer, game.mDownloadApk, game.mDownloadOfficialApk, game.mDownloadPatch, game.mTencent})
			assertNotNull(helper);
		// Idling delivers the broadcast before reading. While discharging, GetSysEtcJNI reports
		// the level, here 42.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(42, UtilityHelper.GetSysEtcJNI());
		// While charging it reports -1 whatever the level is, here 50.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-1, UtilityHelper.GetSysEtcJNI());

		// Back is consumed even with no web page open; other keys such as A fall through with
		// false.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		// After handler message 1061, clearing the UI flags must still end with immersive-sticky
		// restored.
		game.mTqHandler.sendEmptyMessage(1061);
		assertImmersiveAgain();

		// setup runs create, start and resume, and afterwards GetOpenUrl holds the deep link's URI
		// string.
		ActivityController<TqBallGameActivity> linked = Robolectric.buildActivity(TqBallGameActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("tqball://room/7"))).setup();
		assertEquals("tqball://room/7", UtilityHelper.GetOpenUrl());
		UtilityHelper.ResetOpenUrl();
		assertEquals("", UtilityHelper.GetOpenUrl());
		// A new VIEW intent replaces the stored link, here room/7 becomes room/8.
		linked.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tqball://room/8")));
		assertEquals("tqball://room/8", UtilityHelper.GetOpenUrl());
		// After a pause and resume cycle the stored link reads as empty again.
		linked.pause().resume();
		assertEquals("", UtilityHelper.GetOpenUrl());
	}

	@Test
	public void deviceAnswers() throws Exception {
		// Granting READ_PHONE_STATE lets the device id be read.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("abc123");
		// NetworkInterface is the host JVM's, so the MAC fallback is checked only when the host
		// has no wlan0 hardware address. GetMac then gives "I-" plus the uppercased device id, and
		// GetWIFI_MacJNI gives "".
		NetworkInterface wlan = NetworkInterface.getByName("wlan0");
		if (wlan == null || wlan.getHardwareAddress() == null) {
			assertEquals("I-ABC123", UtilityHelper.GetMac());
			assertEquals("", UtilityHelper.GetWIFI_MacJNI());
		}
		// true gives the uppercased id alone; false prefixes it with "I-".
		assertEquals("ABC123", UtilityHelper.GetIMEEJNI(true));
		assertEquals("I-ABC123", UtilityHelper.GetIMEEJNI(false));
		// A 22-digit id is kept whole for true. For false it is cut to its first 17 characters,
		// giving "I-12345678901234567", 19 characters in all.
		shadowOf(phone).setDeviceId("1234567890123456789012");
		assertEquals("1234567890123456789012", UtilityHelper.GetIMEEJNI(true));
		assertEquals("I-12345678901234567", UtilityHelper.GetIMEEJNI(false));
		if (wlan == null || wlan.getHardwareAddress() == null)
			assertEquals("I-12345678901234567", UtilityHelper.GetMac());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.5"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertEquals("127.0.0.5", UtilityHelper.getIpAddressJNI());
		assertEquals(ConnectivityManager.TYPE_WIFI, UtilityHelper.getConnectedType());
		// With no active network the address is "" and the type is -1.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("", UtilityHelper.getIpAddressJNI());
		assertEquals(-1, UtilityHelper.getConnectedType());

		assertEquals(1.25f, UtilityHelper.getAppVersion(), 0f);
		assertEquals(1, UtilityHelper.getAndroidVersionCode());
		assertEquals("Android " + Build.VERSION.RELEASE, UtilityHelper.GetOSVersion());
		assertEquals(Build.MANUFACTURER + " " + Build.MODEL, UtilityHelper.GetModel());
		// GMT+08:00 gives 8 × 3600 = 28800, so the offset is in seconds.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		assertEquals(28800, UtilityHelper.getTimeOffset());
		// The FRANCE locale gives "fr", its language code.
		Locale.setDefault(Locale.FRANCE);
		assertEquals("fr", UtilityHelper.getLocationStr());
		assertEquals(game.getExternalCacheDir().getPath(), UtilityHelper.GetPhoneCachePath());
		// The first agent string gives device type 0 and the X11 desktop string gives 1.
		UtilityHelper.DEVICE_UA = "Mozilla/5.0 (Linux; Android 15) Mobile Safari";
		assertEquals(0, UtilityHelper.getCurDeviceType());
		UtilityHelper.DEVICE_UA = "Mozilla/5.0 (X11; Linux)";
		assertEquals(1, UtilityHelper.getCurDeviceType());
		assertFalse(UtilityHelper.isComreess());

		assertEquals("google", UtilityHelper.GetChannelName());
		assertEquals(1, UtilityHelper.getChannelType());
		PackageInfo info = game.getPackageManager().getPackageInfo(game.getPackageName(), PackageManager.GET_META_DATA);
		// The package is reinstalled with an int UMENG_CHANNEL of 305, and GetChannelName returns
		// it as the text "305".
		info.applicationInfo.metaData.putInt("UMENG_CHANNEL", 305);
		shadowOf(game.getPackageManager()).installPackage(info);
		assertEquals("305", UtilityHelper.GetChannelName());
	}

	/**
	 * Calls Activity's non-public dispatchRequestPermissionsResult by reflection. It packs one
	 * permission name and one grant result into the extras the framework reads, so the activity
	 * handles the result as it would after the system dialog.
	 */
	private void answer(int code, String permission, int result) {
		ReflectionHelpers.callInstanceMethod(Activity.class, game, "dispatchRequestPermissionsResult", ClassParameter.from(int.class, code),
				ClassParameter.from(Intent.class, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
						.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result})));
	}

	/**
	 * The last request must name exactly this one permission and use the permission type as its
	 * request code.
	 */
	private void assertAsked(int type, String permission) {
		ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
		assertArrayEquals(new String[]{permission}, asked.requestedPermissions);
		assertEquals(type, asked.requestCode);
	}

	/**
	 * Types map to permissions as 0 camera, 1 storage and 2 audio. GetPhonePermission returns 10
	 * when it had to ask and 0 once the permission is held.
	 */
	@Test
	public void permissionsAreAskedAndTheirResultsReachTheGame() {
		String camera = Manifest.permission.CAMERA, storage = Manifest.permission.WRITE_EXTERNAL_STORAGE, audio = Manifest.permission.RECORD_AUDIO;
		// Storage is the only permission with the rationale flag set. Denying it reports result 1,
		// while denying camera or audio, which lack the flag, reports 2.
		shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
		assertEquals(10, UtilityHelper.GetPhonePermission(1));
		assertAsked(1, storage);
		answer(1, storage, PackageManager.PERMISSION_DENIED);
		assertEquals(10, UtilityHelper.GetPhonePermission(0));
		assertAsked(0, camera);
		answer(0, camera, PackageManager.PERMISSION_DENIED);
		assertEquals(10, UtilityHelper.GetPhonePermission(2));
		assertAsked(2, audio);
		answer(2, audio, PackageManager.PERMISSION_DENIED);
		// Asking for camera again and granting it is followed by a storage request under the same
		// code 0. A callback is recorded only when that second grant arrives.
		UtilityHelper.GetPhonePermission(0);
		shadowOf(app).grantPermissions(camera);
		answer(0, camera, PackageManager.PERMISSION_GRANTED);
		assertAsked(0, storage);
		shadowOf(app).grantPermissions(storage, audio);
		answer(0, storage, PackageManager.PERMISSION_GRANTED);
		// With all three permissions held, every type answers 0 without asking.
		for (int type = 0; type < 3; type++)
			assertEquals(0, UtilityHelper.GetPhonePermission(type));
		Object[][] expected = {{"nativePhonePermissionCallback", 1, 1}, {"nativePhonePermissionCallback", 0, 2},
				{"nativePhonePermissionCallback", 2, 2}, {"nativePhonePermissionCallback", 0, 0}};
		// Exactly these four native calls in this order: (type, result) pairs 1/1, 0/2, 2/2, then
		// 0/0 for the chained camera and storage grant.
		assertArrayEquals(expected, ShadowTqCocosHelper.calls.toArray());

		// SetPhonePermission opens this package's app details settings page.
		UtilityHelper.SetPhonePermission(0);
		Intent settings = started();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + game.getPackageName(), settings.getDataString());
	}

	/**
	 * Native graphics make Bitmap.compress write a real PNG for the album save.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void notificationsClipboardAndFiles() throws Exception {
		// OpenNotice opens notification settings and names this package in EXTRA_APP_PACKAGE.
		UtilityHelper.OpenNotice();
		Intent notice = started();
		assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notice.getAction());
		assertEquals(game.getPackageName(), notice.getStringExtra(Settings.EXTRA_APP_PACKAGE));

		UtilityHelper.CopyStrToPasteboard("room 7");
		assertEquals("room 7", UtilityHelper.GetStrFromPasteboard());

		File image = new File(game.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(game.getContentResolver()).setNextDatabaseIdForInserts(0);
		// The output stream for insert /1 throws, so the first save must fail without sending any
		// broadcast.
		shadowOf(game.getContentResolver()).registerOutputStreamSupplier(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"),
				() -> { throw new IllegalStateException("gallery full"); });
		UtilityHelper.SaveLocImageToAlbum(image.getPath());
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		// The /2 stream accepts bytes, and the second save then sends two scan broadcasts.
		shadowOf(game.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2"), new ByteArrayOutputStream());
		UtilityHelper.SaveLocImageToAlbum(image.getPath());
		List<Intent> scans = shadowOf(app).getBroadcastIntents();
		// The last broadcast scans the file by a file: URI, and the one before it scans the
		// inserted row under the external images URI.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scans.get(scans.size() - 1).getAction());
		assertEquals("file", scans.get(scans.size() - 1).getData().getScheme());
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scans.get(scans.size() - 2).getAction());
		assertTrue(scans.get(scans.size() - 2).getDataString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

		File tree = new File(game.getCacheDir(), "tree/a/b");
		assertTrue(tree.mkdirs());
		assertTrue(new File(tree, "f.txt").createNewFile());
		// The tree holds nested directories and a file, so DeleteFile must remove directories
		// recursively.
		UtilityHelper.DeleteFile(new File(game.getCacheDir(), "tree").getPath());
		assertFalse(new File(game.getCacheDir(), "tree").exists());
	}

	@Test
	public void pushStartsWithTheUserIdAndOpensTheGameFromNotifications() {
		// INITJPUSH starts false and the recorded local notifications are cleared, so this test
		// alone decides what they contain.
		Constants.INITJPUSH = false;
		JPushInterface.localNotifications.clear();
		Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("k", "v");
		// Before a push user id is set, an opened notification starts nothing and local
		// notifications are not added.
		new MyReceiver().onReceive(app, opened);
		assertNull(shadowOf(app).getNextStartedActivity());
		UtilityHelper.AddLocNotification(60, "come back");
		assertTrue(JPushInterface.localNotifications.isEmpty());

		// Setting the user id flips INITJPUSH, sets the alias to the id and the tags to the one
		// channel name "google".
		UtilityHelper.setPushUserid("u42");
		assertTrue(Constants.INITJPUSH);
		assertEquals("u42", JPushInterface.alias);
		assertEquals(Collections.singleton("google"), JPushInterface.tags);
		UtilityHelper.AddLocNotification(60, "come back");
		assertEquals("come back", JPushInterface.localNotifications.get(0).content);
		// Once push is set up, an opened notification starts the game activity with the
		// notification's extras copied over.
		new MyReceiver().onReceive(app, opened);
		Intent game = shadowOf(app).getNextStartedActivity();
		assertEquals(TqBallGameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("v", game.getStringExtra("k"));
		// A received notification, unlike an opened one, starts no activity.
		new MyReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").putExtra("k", "v"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void analyticsEventsComeInPairsAndTheUserIdReachesCrashReports() {
		MobclickAgent.events.clear();
		// "k1,v1,k2,v2" records two events, one per key/value pair, each with a one-entry map.
		// Here the second event is {k2=v2}.
		UtilityHelper.UPlusEvent("win", "k1,v1,k2,v2");
		assertEquals(2, MobclickAgent.events.size());
		assertEquals("win", MobclickAgent.events.get(1)[0]);
		assertEquals(Collections.singletonMap("k2", "v2"), MobclickAgent.events.get(1)[1]);
		// An odd count of fields such as "k1,v1,k2" records nothing, so the size stays 2.
		UtilityHelper.UPlusEvent("win", "k1,v1,k2");
		assertEquals(2, MobclickAgent.events.size());
		UtilityHelper.SetUserInfo("u7", "Ann");
		// SetUserInfo passes the user id on to CrashReport.
		assertEquals("u7", CrashReport.userId);
	}

	@Test
	public void webViewIsPlacedByTheGameAndClosedEveryWay() {
		// The web view layer is the second child of the content view; the web view and close
		// button are added to it in that order.
		ViewGroup layer = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(1);
		UtilityHelper.displayWebView("http://127.0.0.1:1/page", 100, 50, 600, 400, 0);
		WebView web = (WebView) layer.getChildAt(0);
		ImageButton close = (ImageButton) layer.getChildAt(1);
		RelativeLayout.LayoutParams webAt = (RelativeLayout.LayoutParams) web.getLayoutParams();
		RelativeLayout.LayoutParams closeAt = (RelativeLayout.LayoutParams) close.getLayoutParams();
		assertArrayEquals(new int[]{100, 50, 600, 400}, new int[]{webAt.leftMargin, webAt.topMargin, webAt.width, webAt.height});
		// The close button is 25 × 25. It sits 17 px left of the page's right edge (100 + 600 − 17
		// = 683) and 7 px above its top (50 − 7 = 43).
		assertArrayEquals(new int[]{683, 43, 25, 25}, new int[]{closeAt.leftMargin, closeAt.topMargin, closeAt.width, closeAt.height});
		assertEquals(closeAt.width, close.getDrawable().getIntrinsicWidth());
		// With activity checking on, starting an intent that no activity resolves throws. The
		// download callback for the zip must not let that reach the test.
		shadowOf(app).checkActivities(true);
		shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1:1/a.zip", "", "", "application/zip", 1);
		// Close removes both views, reports "close" as the first argument of
		// nativeDisplayWebViewResult and must end with immersive mode restored.
		close.performClick();
		assertEquals(0, layer.getChildCount());
		assertEquals("close", ShadowTqCocosHelper.named("nativeDisplayWebViewResult").get(0)[1]);
		assertImmersiveAgain();

		// closeWebView empties the layer just as the close button does.
		UtilityHelper.displayWebView("http://127.0.0.1:1/page", 0, 0, 10, 10, 0);
		UtilityHelper.closeWebView();
		assertEquals(0, layer.getChildCount());
		UtilityHelper.displayWebView("http://127.0.0.1:1/page", 0, 0, 10, 10, 0);
		web = (WebView) layer.getChildAt(0);
		// With a page open, Back closes it and returns true.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(0, layer.getChildCount());
		// That view has already been removed, so Back must never call goBack on it even when it
		// claims history.
		shadowOf(web).setCanGoBack(true);
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(0, shadowOf(web).getGoBackInvocations());

		// At 640 dpi, four times the 160 dpi baseline, the 25-unit close button grows to 100 px.
		shadowOf(game.getWindowManager().getDefaultDisplay()).setDensityDpi(640);
		UtilityHelper.displayWebView("http://127.0.0.1:1/page", 0, 0, 10, 10, 0);
		assertEquals(100, layer.getChildAt(1).getLayoutParams().width);
	}

	@Test
	public void linksAppsAndPing() {
		UtilityHelper.OpenURLWithWeb("http://127.0.0.1:1/news");
		Intent web = started();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://127.0.0.1:1/news", web.getDataString());
		UtilityHelper.OpenAppWithSchemes("tqball://open");
		Intent scheme = started();
		assertEquals("tqball://open", scheme.getDataString());
		// Scheme links are started with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((scheme.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(UtilityHelper.bHaveInstallationApp(game.getPackageName()));
		assertFalse(UtilityHelper.bHaveInstallationApp("com.example.missing"));
		// Loopback answers the ping, while an argument such as "-x" gives false.
		assertTrue(UtilityHelper.pingWebUrl("127.0.0.1"));
		assertFalse(UtilityHelper.pingWebUrl("-x"));
	}

	@Test
	public void screenAndPlatformCalls() {
		// true allows sensor landscape and false locks plain landscape.
		UtilityHelper.SetScreenRotation(true);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
		UtilityHelper.SetScreenRotation(false);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
		UtilityHelper.EvaluationApp();
		assertEquals("market://details?id=" + game.getPackageName(), started().getDataString());
		// These platform calls have nothing to report here: false, empty strings, and the
		// remaining calls must simply not throw.
		assertFalse(UtilityHelper.IsHavePlayHelp(1));
		assertEquals("", UtilityHelper.GetOpeninstallData());
		assertEquals("", UtilityHelper.getOpenChannelCode());
		UtilityHelper.PlatformLogin(1);
		UtilityHelper.PlatformLogout();
		UtilityHelper.PlatformFeedBack();
		UtilityHelper.FeedbackWithId("p1", "mail");
		UtilityHelper.AppInitFinish();
		UtilityHelper.PlatformUpdateScore("10");
		UtilityHelper.PlatformSubmitExtendData("r", "1", "2");
		UtilityHelper.PlatformSetUserInfo("c", "1", 2, "a", "n", "s");
		UtilityHelper.MyAppLogin(1);
		UtilityHelper.showPlayHelp(1, "x");
		UtilityHelper.GameExitandDestory();
		// Runs whatever the exit call posted to the main thread while the test is still active.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
