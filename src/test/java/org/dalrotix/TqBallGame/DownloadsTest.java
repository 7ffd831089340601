/*
 * Drives the APK download helpers of UtilityHelper against a local HTTP server that serves a fixed
 * 300000-byte random body, then checks what the running game activity does. Each test ends in one
 * of two observable outcomes. One is an ACTION_VIEW install intent whose FileProvider URI points
 * at a file in the external cache holding the expected bytes. The other is the download-failure
 * alert, with no activity started. Progress, game-start and patch-failure signals are read from
 * the native calls that ShadowTqCocosHelper records.
 */
package org.dalrotix.TqBallGame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BiConsumer;

import org.cocos2dx.cpp.TqBallGameActivity;
import org.dalrotix.TpsForMobile.Constants;
import org.dalrotix.TpsForMobile_google.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
	/**
	 * Download body; setUp fills it from a Random seeded with 1, so every test serves the same
	 * bytes and the same MD5.
	 */
	final byte[] apk = new byte[300000];
	/**
	 * Request path to response body, handed to TestSupport.serve in setUp.
	 */
	final Map<String, byte[]> files = new HashMap<>();
	HttpServer server;
	TqBallGameActivity act;

	@Before
	public void setUp() throws Exception {
		new Random(1).nextBytes(apk);
		// Static download state outlives a single call, so the stop flag and the new-APK info are
		// reset here; the slow-download test sets STOP_DOWNLOAD and the patch test sets the info.
		Constants.STOP_DOWNLOAD = false;
		UtilityHelper.SetNewApkInfo("", "", false);
		files.put("/a.apk", apk);
		server = TestSupport.serve(files);
		act = TestSupport.startGame();
	}

	@After
	public void tearDown() {
		server.stop(0);
		Constants.STOP_DOWNLOAD = false;
	}

	String url(String path) {
		return TestSupport.url(server, path);
	}

	/**
	 * Lowercase hex MD5 of b, zero-padded to 32 digits: BigInteger(1, ...) reads the digest as a
	 * positive number, and %032x puts back the leading zero digits that the number drops.
	 */
	static String md5(byte[] b) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
	}

	/** Waits for the install intent of the cached file through the FileProvider, holding body. */
	void installed(String file, byte[] body) throws Exception {
		// One-slot array so the polling lambda can hand the started intent back out.
		Intent[] it = new Intent[1];
		TestSupport.waitFor(() -> (it[0] = shadowOf(act).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, it[0].getAction());
		assertEquals("application/vnd.android.package-archive", it[0].getType());
		assertEquals("content://" + act.getPackageName() + ".fileprovider/cache/" + file, it[0].getData().toString());
		// The cached file is read only after the intent arrives, so the download must be fully
		// written before install is requested.
		assertArrayEquals(body, Files.readAllBytes(new File(act.getExternalCacheDir(), file).toPath()));
	}

	void failed() {
		String fail = act.getString(R.string.download_new_apk_fail);
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& fail.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The failure path must not start the installer.
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	void md5Job(BiConsumer<String, String> job) throws Exception {
		// The expected MD5 is given in uppercase, so the install only happens if the helper
		// compares hashes case-insensitively.
		job.accept(url("/a.apk"), md5(apk).toUpperCase());
		installed("temp.apk", apk);
		// The MD5 of a single zero byte does not match the served body, so this download must end
		// in the failure alert.
		job.accept(url("/a.apk"), md5(new byte[1]));
		failed();
	}

	@Test
	public void retrieveNewApkInstallsOnlyMatchingMd5() throws Exception {
		md5Job(UtilityHelper::retrieveNewApk);
	}

	@Test
	public void thirdApkDownloadInstallsOnlyMatchingMd5() throws Exception {
		md5Job(UtilityHelper::ThirdApkDownload);
	}

	@Test
	public void updateNewApkDownloadInstallsOrFails() throws Exception {
		UtilityHelper.UpdateNewApkDownload(url("/a.apk"));
		installed("temp.apk", apk);
		// A path absent from files; the download must fail rather than install.
		UtilityHelper.UpdateNewApkDownload(url("/missing.apk"));
		failed();
	}

	@Test
	public void officialApkDownloadReportsProgressInstallsAndStops() throws Exception {
		UtilityHelper.OfficialApkDownload(url("/a.apk"), false);
		installed("official.apk", apk);
		List<Object[]> progress = ShadowTqCocosHelper.named("nativeProgressLoad");
		// The final progress report is 292 of 292, matching 300000 / 1024 = 292.97 with the
		// fraction dropped.
		assertArrayEquals(new Object[] { "nativeProgressLoad", 292, 292 }, progress.get(progress.size() - 1));
		// Sends the full Content-Length but only the first 100000 bytes, then stalls up to 500 x
		// 20 ms (10 s) unless STOP_DOWNLOAD is set, so the download is still in flight when the
		// stop call below arrives.
		server.createContext("/slow.apk", ex -> {
			ex.sendResponseHeaders(200, apk.length);
			ex.getResponseBody().write(apk, 0, 100000);
			ex.getResponseBody().flush();
			for (int i = 0; i < 500 && !Constants.STOP_DOWNLOAD; i++)
				try { Thread.sleep(20); } catch (InterruptedException e) { }
			ex.getResponseBody().write(apk, 100000, apk.length - 100000);
			ex.close();
		});
		// Clears earlier progress so the wait below only sees reports from the slow download.
		ShadowTqCocosHelper.calls.clear();
		UtilityHelper.OfficialApkDownload(url("/slow.apk"), false);
		TestSupport.waitFor(() -> !ShadowTqCocosHelper.named("nativeProgressLoad").isEmpty());
		// Passing true asks the running download to stop; after a pause and a drained main looper,
		// no install intent may appear.
		UtilityHelper.OfficialApkDownload(url("/slow.apk"), true);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void downloadPatchBuildsChecksFallsBackAndFails() throws Exception {
		UtilityHelper.DownloadPatch(url("/a.apk"));
		// With the empty new-APK info from setUp, a patch request shows no dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		File old = new File(ApkExtract.extract(act));
		ByteArrayOutputStream patch = new ByteArrayOutputStream();
		// Builds a bsdiff patch that turns the APK extracted from the installed package into the
		// served body.
		Diff.diff(Files.readAllBytes(old.toPath()), apk, patch);
		files.put("/u.patch", patch.toByteArray());
		String pkg = act.getPackageName();
		// Matching MD5 with flag true: the patched file is installed as
		// <package>_<versionCode>.apk.
		UtilityHelper.SetNewApkInfo(md5(apk), url("/a.apk"), true);
		UtilityHelper.DownloadPatch(url("/u.patch"));
		installed(pkg + "_" + act.getPackageManager().getPackageInfo(pkg, 0).versionCode + ".apk", apk);
		// A mismatching MD5 leads to the full APK at the URL given here, installed as temp.apk.
		UtilityHelper.SetNewApkInfo(md5(new byte[1]), url("/a.apk"), false);
		UtilityHelper.DownloadPatch(url("/u.patch"));
		installed("temp.apk", apk);
		// Across both successful patch runs, nativeStartGame was recorded exactly once.
		assertEquals(1, ShadowTqCocosHelper.named("nativeStartGame").size());
		// A missing patch file is reported to the game through nativeDownApkPatchFail.
		UtilityHelper.DownloadPatch(url("/none.patch"));
		TestSupport.waitFor(() -> !ShadowTqCocosHelper.named("nativeDownApkPatchFail").isEmpty());
	}

	@Test
	public void getDownLoadFileSizeReadsContentLength() {
		assertEquals(apk.length, UtilityHelper.getDownLoadFileSize(url("/a.apk")));
		// A string that is not a URL yields size 0.
		assertEquals(0, UtilityHelper.getDownLoadFileSize("nope"));
	}
}
