/*
 * Saves the expected md5 in the inherited field, then starts the inherited download.
 */
package org.dalrotix.TqBallGame;

import org.cocos2dx.cpp.TqBallGameActivity;

/*
 * 下载其它应用的apk，MD5相同时才安装
 */
public class DownloadApk extends UpdateNewApk {

	public DownloadApk(TqBallGameActivity context) {
		super(context);
	}

	public void ThirdApkDownload(String url, String md5) {
		this.md5 = md5;
		retrieveNewApk(url);
	}
}
