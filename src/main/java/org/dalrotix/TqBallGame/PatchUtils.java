/*
 * Applies a bsdiff patch to the old APK through jbsdiff's FileUI, printing any exception and
 * returning -1 for it.
 */
package org.dalrotix.TqBallGame;

import io.sigpipe.jbsdiff.ui.FileUI;

import java.io.File;

public class PatchUtils {

	/*
	 * 用旧apk和bsdiff差异包生成新apk，成功返回0
	 */
	public static int bspatch(String oldApk, String newApk, String patch) {
		try {
			FileUI.patch(new File(oldApk), new File(newApk), new File(patch));
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
