/*
 * The md5 field it inherits is set before delegating, so the one-argument download checks against
 * that value.
 */
package org.dalrotix.TqBallGame;

import org.cocos2dx.cpp.TqBallGameActivity;

/*
 * 下载新版本apk，MD5相同时才安装
 */
public class UpdateApk extends UpdateNewApk {

	public UpdateApk(TqBallGameActivity context) {
		super(context);
	}

	public void retrieveNewApk(String url, String md5) {
		this.md5 = md5;
		retrieveNewApk(url);
	}
}
