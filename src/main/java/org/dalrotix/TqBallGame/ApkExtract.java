/*
 * Returns sourceDir, the path of the base apk file.
 */
package org.dalrotix.TqBallGame;

import android.content.Context;

public class ApkExtract {

	/*
	 * 本应用已安装apk的路径
	 */
	public static String extract(Context context) {
		return context.getApplicationInfo().sourceDir;
	}
}
