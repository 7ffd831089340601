/*
 * Static helpers that read manifest metadata, choose a display density multiplier, validate tag
 * strings and log only in debuggable builds.
 */
package org.dalrotix.TqBallGame;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilTool {


	/**
	 * Accepts only letters, digits, underscore, hyphen and CJK ideographs U+4E00 to U+9FA5, and
	 * zero characters also match. The pattern is recompiled on every call.
	 */
	public static boolean isValidTagAndAlias(String str){
		Pattern pattern = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
		Matcher matcher = pattern.matcher(str);

		return matcher.matches();
	}

	/**
	 * Returns null when the package lookup fails, when the manifest has no meta-data, or when the
	 * key is absent.
	 */
	@SuppressWarnings("deprecation")
	public static String getMetaData(Context context, String key)
	{
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai != null ? ai.metaData : null;
			return bundle != null ? bundle.getString(key) : null;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}

	/**
	 * Returns 0 in the same failure cases, and getInt also gives 0 for a missing or non-int key.
	 */
	@SuppressWarnings("deprecation")
	public static int getMetaDataInt(Context context, String key)
	{
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai != null ? ai.metaData : null;
			return bundle != null ? bundle.getInt(key) : 0;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return 0;
	}

	/**
	 * Buckets densityDpi: up to 120 gives 0.75, 121 to 160 keeps 1.0, up to 240 gives 1.5, up to
	 * 320 gives 2.0, up to 480 gives 3.0, and anything higher gives 4.0. For example, 420 dpi
	 * yields 3.0.
	 */
	public static double getDPIMult(Activity activity) {
		double m = 1f;

		DisplayMetrics metric = new DisplayMetrics();

		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);

		if (metric.densityDpi <= 120) {
			m = 0.75f;
		} else if (metric.densityDpi > 160) {
			if (metric.densityDpi <= 240) {
				m = 1.5f;
			} else if (metric.densityDpi <= 320) {
				m = 2.0f;
			} else if (metric.densityDpi <= 480) {
				m = 3.0f;
			} else {
				m = 4.0f;
			}
		}

		return m;
	}


	public static boolean isApkDebugable(Context mContext)
	{
		try {
			ApplicationInfo info = mContext.getApplicationInfo();

			return ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		} catch (Exception e) {  }

		return false;
	}

	/**
	 * Writes at error level only when the app is built debuggable.
	 */
	public static void Log(Context context, String tag, String msg)
	{
		if(isApkDebugable(context)) {
			Log.e(tag, msg);
		}
	}
}
