/*
 * Downloads to "official.apk" in the external cache dir on a worker thread and sends no messages
 * about the dialog. The game sees progress through TqCocosHelper using the size from message 11.
 * Only a complete download posts 10, which opens the inherited install confirmation.
 */
package org.dalrotix.TqBallGame;

import android.os.Handler;
import android.os.Message;

import org.cocos2dx.cpp.TqBallGameActivity;

/*
 * 无对话框下载官方apk，进度通知游戏，下载完整后安装；Constants.STOP_DOWNLOAD停止下载
 */
public class DownloadOfficialApk extends UpdateNewApk {

	private TqBallGameActivity context;

	/**
	 * Stays 0 until message 11 arrives and then holds the total in kb, or 0 when the length is
	 * unknown.
	 */
	private int totalSize = 0;

	public DownloadOfficialApk(TqBallGameActivity context) {
		super(context);
		this.context = context;
	}

	/**
	 * Uses the looper of the thread that constructs this object; the worker's messages are handled
	 * there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				showInstallConfirmDialog((String) msg.obj);
				break;
			case 11:
				totalSize = msg.arg1;
				break;
			case 12:
				// Example: 2048 kb of 4096 kb downloaded calls ProgressLoadCallback(2048, 4096).
				TqCocosHelper.ProgressLoadCallback(msg.arg1, totalSize);
				break;
			}
		}
	};

	public void OfficialThirdApkDownload(final String url) {
		final String cachePath = context.getExternalCacheDir().getAbsolutePath() + "/official.apk";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A failed or stopped download posts nothing, so no dialog appears and the game
				// gets no final message.
				if (new NetworkManager(context).urlDownloadToFile(context, url, cachePath, mHandler))
					mHandler.obtainMessage(10, cachePath).sendToTarget();
			}
		}).start();
	}
}
