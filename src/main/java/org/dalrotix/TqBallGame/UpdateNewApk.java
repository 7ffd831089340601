/*
 * Downloads a replacement APK and opens the system installer for it. A caller passes a URL to
 * retrieveNewApk, which posts message 9 to mHandler. Message 9 shows a horizontal progress dialog
 * and starts a worker thread that downloads the file, then posts message 10 with the result and
 * cache path. Message 10 closes the dialog, checks the file signature against md5 when md5 is set,
 * and then either opens the install screen or shows a failure dialog. Messages 11 and 12 set and
 * advance the progress bar.
 */
package org.dalrotix.TqBallGame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import java.io.File;

import org.dalrotix.TpsForMobile_google.R;

public class UpdateNewApk {

	private Activity context = null;
	
	private ProgressDialog mProgress = null;
	
	String md5 = null;// 非空时只安装MD5相同的文件
	
	public UpdateNewApk(Activity context) {
		this.context = context;
	}
	
	void closeProgress()// 关闭进度条
    {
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
     * The Handler binds to the Looper of the thread that constructs UpdateNewApk, so that thread
     * must have one. All dialog work runs on it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                case 9:
                    retrieveApkFromNet(msg.getData().getString("url"), msg.getData().getString("channel"));
                    break;
                case 10:
                    try {
                        closeProgress();
                        Boolean result = msg.getData().getBoolean("ret");
                        // Installs only when the download reported success and, if md5 is set, the
                        // file signature matches it ignoring case. A null md5 skips the check.
                        if (result && (md5 == null || md5.equalsIgnoreCase(DownloadPatch.getFileSign(new File(msg.getData().getString("cachepath")))))) {
                        	String cachepath = msg.getData().getString("cachepath");
                        	showInstallConfirmDialog(cachepath);
                        } else {
                            BaseHelper.showDialog(context, null, context.getResources().getString(R.string.download_new_apk_fail));
                        }
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
                    break;
                // arg1 carries the total. Cases 11 and 12 need mProgress to exist; otherwise the
                // exception is caught and printed.
                case 11:
                    if (Build.VERSION.SDK_INT >= 11) {
                        mProgress.setProgressNumberFormat("%1d kb/%2d kb");
                    }
                    mProgress.setMax(msg.arg1);
                    break;
                case 12:
                    mProgress.setProgress(msg.arg1);
                    break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    };
    
    public void retrieveNewApk(String apkurl) {
        try {
            Message message = mHandler.obtainMessage(9);
            Bundle bundle = new Bundle();
            bundle.putString("url", apkurl);
            message.setData(bundle);
            message.sendToTarget();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    private void retrieveApkFromNet(final String newApkdlUrl,
                                    final String channel) {
        mProgress = BaseHelper.showProgress(context, null, context.getResources().getString(R.string.download_new_apk),
                false, true, ProgressDialog.STYLE_HORIZONTAL);
        // The file name is fixed, so each download overwrites the previous temp.apk.
        final String cachePath_str = context.getExternalCacheDir().getAbsolutePath() + "/temp.apk";
        new Thread(new Runnable() {
             @Override
            public void run() {
                try {
                    NetworkManager nm = new NetworkManager(context);
                    // mHandler is handed to the download so progress can come back through it.
                    // Message 10 is sent whether the result is true or false.
                    boolean result = nm.urlDownloadToFile(context, newApkdlUrl, cachePath_str, mHandler);
                    Message message = mHandler.obtainMessage(10);
                    Bundle bundle = new Bundle();
                    bundle.putString("cachepath", cachePath_str);
                    bundle.putBoolean("ret", result);
                    message.setData(bundle);
                    message.sendToTarget();
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        }).start();
    }
    
    void showInstallConfirmDialog(String name_apk) {
        // World-readable permissions let the installer process read the file from the app's cache.
        BaseHelper.chmod("644", name_apk);
        
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        
        if(Build.VERSION.SDK_INT >= 24) {
    		String packageName = context.getPackageName();
    		Uri apkUri = FileProvider.getUriForFile(context, packageName + ".fileprovider", new File(name_apk));
    		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    		intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
    	} else {
    		intent.setDataAndType(Uri.parse("file://" + name_apk), "application/vnd.android.package-archive");
    	}
        
        context.startActivity(intent);
        
        // startActivity does not block, so when UtilityHelper._bStartLoad is set the game starts
        // right after the installer opens.
        if(UtilityHelper._bStartLoad)
    	{
    		TqCocosHelper.StartGame();
    	}
    }
}
