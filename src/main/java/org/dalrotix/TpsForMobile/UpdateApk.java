/*
 * retrieveNewApk only posts NEW_APK, so the dialog is created on mHandler's thread and not on the
 * caller's. The download then runs on a worker thread, which posts size, progress and finally
 * NEW_APK_INSTALL back to mHandler. mProgress is shared by these cases: it is created on NEW_APK,
 * updated by 11 and 12, and closed before the confirm or failure dialog.
 */
package org.dalrotix.TpsForMobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import java.io.File;

import org.dalrotix.TqBallGame.BaseHelper;
import org.dalrotix.TqBallGame.NetworkManager;
import org.dalrotix.TpsForMobile_google.R;

/**
 * Downloads a new apk into the given cache path with a progress dialog, then asks before starting
 * the installer. NetworkManager reports the size with message 11 and the progress with 12, in kb.
 */
public class UpdateApk {
	private Activity context = null;
	/**
	 * Null whenever no dialog is open; cases 11 and 12 check it, so progress arriving after
	 * closing is ignored.
	 */
	private ProgressDialog mProgress = null;

	public UpdateApk(Activity context) {
		this.context = context;
	}

	/**
	 * Nulling the field makes a second call do nothing.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The no-argument Handler uses the looper of the thread that creates UpdateApk, so every case
	 * below runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case Constants.NEW_APK:
					retrieveApkFromNet(msg.getData().getString("url"), msg.getData().getString("cachepath"));
					break;
				case Constants.NEW_APK_INSTALL:
					closeProgress();
					if (msg.getData().getBoolean("ret"))
						showInstallConfirmDialog(msg.getData().getString("cachepath"));
					else
						BaseHelper.showDialog(context, null, context.getString(R.string.download_new_apk_fail));
					break;
				case 11:
					if (mProgress != null) {
						// Shows progress as "downloaded kb/total kb"; an unknown length gives arg1
						// 0, because -1 / 1024 is 0 in integer division.
						mProgress.setProgressNumberFormat("%1d kb/%2d kb");
						mProgress.setMax(msg.arg1);
					}
					break;
				case 12:
					if (mProgress != null)
						mProgress.setProgress(msg.arg1);
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void retrieveNewApk(String newApkdlUrl, String cachePath) {
		try {
			Message message = mHandler.obtainMessage(Constants.NEW_APK);
			Bundle bundle = new Bundle();
			bundle.putString("url", newApkdlUrl);
			bundle.putString("cachepath", cachePath);
			message.setData(bundle);
			message.sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog is shown before the worker starts, so the worker's first size and progress
	 * messages find it.
	 */
	private void retrieveApkFromNet(final String newApkdlUrl, final String cachePath) {
		mProgress = BaseHelper.showProgress(context, context.getString(OtherPlatform.string.download_new_apk), null,
				false, true, ProgressDialog.STYLE_HORIZONTAL);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					NetworkManager nm = new NetworkManager(context);
					// Blocks this worker thread for the whole download while posting 11 and 12
					// messages to mHandler.
					boolean result = nm.urlDownloadToFile(context, newApkdlUrl, cachePath, mHandler);
					Message message = mHandler.obtainMessage(Constants.NEW_APK_INSTALL);
					Bundle bundle = new Bundle();
					bundle.putString("cachepath", cachePath);
					// The message is sent for both outcomes, so the dialog is closed in either
					// case.
					bundle.putBoolean("ret", result);
					message.setData(bundle);
					message.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void showInstallConfirmDialog(final String cachePath) {
		new AlertDialog.Builder(context)
			.setTitle(OtherPlatform.string.app_name)
			.setMessage(OtherPlatform.string.confirm_install_hint)
			.setPositiveButton(OtherPlatform.string.confirm_apk_install, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					install(cachePath);
				}
			})
			.setNegativeButton(android.R.string.cancel, null)
			.show();
	}

	private void install(String cachePath) {
		BaseHelper.chmod("644", cachePath);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= 24) {
			Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(cachePath));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.parse("file://" + cachePath), "application/vnd.android.package-archive");
		}
		context.startActivity(intent);
	}
}
