/*
 * Updates the installed app from a binary patch. A background thread downloads the patch into the
 * external cache. The handler then applies it to the extracted current APK, checks the MD5 of the
 * result against an expected value, and opens the system installer. Every step after the download
 * runs in mHandler, so shared fields such as mProgress and download_set are changed on the
 * handler's thread, while the worker only posts messages. A failed download is retried once before
 * the game is told of the failure, and a patch that fails to apply or verify falls back to a full
 * APK download through UpdateNewApk.
 */
package org.dalrotix.TqBallGame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

import org.dalrotix.TpsForMobile_google.R;

public class DownloadPatch {
	
	/**
	 * Progress dialog shown while downloading; it is null whenever no dialog is up, which makes
	 * progress messages 11 and 12 do nothing.
	 */
	private ProgressDialog	mProgress=null;
	/**
	 * Last requested patch URL, kept so a failed download can be retried with the same address.
	 */
	private String _patchUrl = "";
	/**
	 * Retry counter: 0 on the first attempt and raised after each failed download; once it exceeds
	 * 1 the next request is refused, so two attempts are made before DownPatchFail.
	 */
	private int downCount = 0;
	/**
	 * Patch file names with a download in flight; a second request for the same name is dropped
	 * until message 14 clears the set.
	 */
	Set<String> download_set = new HashSet<String>();
	
	private Activity context;
	/**
	 * Full-APK downloader used when the patched APK cannot be produced or fails the hash check.
	 */
	public UpdateNewApk mUpdateNewApk;
	
	public DownloadPatch(Activity _context) 
	{
		context = _context;
		mUpdateNewApk = new UpdateNewApk(_context);
	}
	
    /**
     * Dismisses the dialog and nulls the field so later progress messages skip it; an exception
     * from dismiss is only logged.
     */
    void closeProgress() 
    {
    	try 
    	{
    		if (mProgress != null) 
    		{
    			mProgress.dismiss();
    			mProgress = null;
    		}
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * Trace: the first call with downCount 0 posts message 13; a failure sets it to 1 and calls
     * again, which is still allowed; a second failure sets it to 2, so this branch resets it to 0
     * and reports failure.
     */
    public void DownloadPatch(String downURL)
    {
    	if(downCount<=1)
    	{
        	_patchUrl = downURL;
        	try 
        	{
    			// Starting goes through the handler so retrieveApkFromNet and its progress dialog
    			// run on the handler's thread.
    			Message message = mHandler.obtainMessage(13); 
    			Bundle b = new Bundle();
    			b.putString("url",downURL);
    			message.setData(b);
    			message.sendToTarget(); 
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
    	}
    	else
    	{
    		downCount = 0;
    		TqCocosHelper.DownPatchFail();
    	}
    }
    
	/**
	 * Handler() without a Looper binds to the thread that constructs this object. Message 11 sets
	 * the maximum with a kb label, 12 sets progress, 13 starts a download, 43 changes the dialog
	 * text and 14 carries the download result.
	 */
	private Handler mHandler = new Handler() 
	{
		/** Display a status message , update progress bar status , etc.. */
		@Override
		public void handleMessage(Message msg) 
		{
			try 
			{
				switch (msg.what) 
				{
				case 11:
					if (mProgress != null) 
					{
						mProgress.setProgressNumberFormat("%1d kb/%2d kb");
						mProgress.setMax(msg.arg1);
					}
					break;
				case 12:
					if (mProgress != null) 
					{
						mProgress.setProgress(msg.arg1);
					}
					break;
				case 13:
					retrieveApkFromNet(msg.getData().getString("url"));
					break;
				case 43:
					mProgress.setMessage(context.getResources().getString(R.string.download__apk_patch_parse));
					break;
				case 14://差异包下载完成
					// The worker's exception path sends 14 with no data, so getBoolean returns
					// false there and the download is retried.
					if(msg.getData().getBoolean("ret"))
					{
						PackageInfo pInfo_local = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
						//生成的新apk地址
						File _apk_origin = new File(context.getExternalCacheDir().getAbsolutePath() + "/"+ context.getPackageName() +"_"+pInfo_local.versionCode+".apk");
		         		//下载的差异包地址
		         		String _patchFileStr = msg.getData().getString("cachepath");
						File _patchFile = new File(_patchFileStr);
						
						//解析差异包，完成apk的生成
						int ret = PatchUtils.bspatch(ApkExtract.extract(context), _apk_origin.getAbsolutePath(), _patchFile.getAbsolutePath());
						
						// Cleared on every outcome so that a retry or a later request for the same
						// name is accepted.
						download_set.clear();
						if(ret == 0)//解析newApk包完全成功
						{
							if(_apk_origin.exists())
							{
								// Installs only when the hex MD5 equals the expected value,
								// ignoring case; the break skips the full-download fallback below.
								if(UtilityHelper._newApkMd5.compareToIgnoreCase(getFileSign(_apk_origin)) == 0)
								{
									closeProgress();
									showInstallConfirmDialog(_apk_origin.getAbsolutePath());
									break;
								}
							}
						}
				 		// Reached when patching fails, the file is absent or the hash differs: the
				 		// whole new APK is downloaded instead.
				 		closeProgress();
				 		mUpdateNewApk.retrieveNewApk(UtilityHelper._newApkUrl);
					}
					else
					{
						download_set.clear();
						closeProgress();
						// Counts this failure before retrying; DownloadPatch itself decides
						// whether another attempt is allowed.
						downCount++;
						//重新下载差异包
						DownloadPatch(_patchUrl);
					}
					break;
				}
	        	super.handleMessage(msg);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	};
	
	/*
	 * 下载差异包，在新线程中进行操作
	 * */
	private void retrieveApkFromNet(String patchUrl)
	{
	 	// Only a last path segment containing ".patch" is downloaded, e.g. ".../v3/game.patch"
	 	// gives "game.patch"; anything else, or a URL with no slash, returns without showing a
	 	// dialog.
	 	int last = patchUrl.lastIndexOf("/");
	 	if (last != -1)
	 	{
	 		String fileName = patchUrl.substring(last+1);
	 		if(fileName.indexOf(".patch")==-1)
	 			return;
	 		else if(download_set.contains(fileName))
	 			return;
            	download_set.add(fileName);
            	
	 		mProgress = BaseHelper.showProgress(context, null, context.getResources().getString(R.string.download_loading), false, true, ProgressDialog.STYLE_HORIZONTAL);

	 		// The transfer runs off the handler thread and reports back through message 14;
	 		// mHandler is also passed to urlDownloadToFile.
	 		new Thread(new Runnable() 
	 		{
	 			public void run() 
	 			{
	 				try 
	 				{
	 					NetworkManager nm = new NetworkManager(context);
	 		       		PackageInfo pInfo_local = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		         		//apk差异包的存储地址
		         		String _patchFileStr = context.getExternalCacheDir().getAbsolutePath() + "/"+ context.getPackageName() +"_"+pInfo_local.versionCode+".patch";
	 						
	 					//下载相应apk差异包
		         		boolean result = nm.urlDownloadToFile(context,patchUrl, _patchFileStr,mHandler);
					 	
						//完成下载通知主线程
						Message m = mHandler.obtainMessage(14);  
				       	Bundle b = new Bundle();
				       	b.putBoolean("ret",result);
				       	b.putString("cachepath",_patchFileStr);
				       	m.setData(b);
				       	m.sendToTarget();
	 				} 
	 				catch (Exception e) 
	 				{
	 					e.printStackTrace();
	 					//下载失败同样通知主线程
	 					mHandler.obtainMessage(14).sendToTarget();
	 				}
	 			}
	 		}).start();
	 		
	 	}
	}
	
	private void showInstallConfirmDialog(String filepath)
	{
		BaseHelper.chmod("644", filepath);

		Intent new_intent = new Intent();
		new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		new_intent.setAction(android.content.Intent.ACTION_VIEW);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			String authority = context.getPackageName()+".fileprovider";
			Uri contentUri = FileProvider.getUriForFile(context, authority, new File(filepath));
			new_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			new_intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			new_intent.setDataAndType(Uri.parse("file://" + filepath),"application/vnd.android.package-archive");
		}

		context.startActivity(new_intent);

		// When the flag is set the game starts right after the installer is launched, without
		// waiting for the install.
		if(UtilityHelper._bStartLoad)
    		TqCocosHelper.StartGame();
		return;
	}
    
    /*
     * 文件md5效验
     * */
    public static String getFileSign(File _file)
    {
    	// Returns the lowercase hex MD5 of the file, read in 1024-byte chunks; returns "" when the
    	// path is not a regular file and null when reading fails.
    	String s = "";
    	MessageDigest messagedigest;
    	byte []b_cur = new byte[1024];
    	try
    	{  
    		if(!_file.isFile())
    			return "";
        	messagedigest = MessageDigest.getInstance("MD5");
    		FileInputStream filein = new FileInputStream(_file);
    		int len = 0;
    		while((len = filein.read(b_cur, 0, 1024)) != -1)
        		messagedigest.update(b_cur, 0, len);
    		filein.close();
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    		return null;
    	}
  
    	BigInteger bigInt = new BigInteger(1, messagedigest.digest());
    	// BigInteger(1, …) treats the digest as positive, and %032x pads with leading zeros, so a
    	// 16-byte digest always yields exactly 32 characters, even one starting with 0x00.
    	s = String.format("%1$032x",bigInt);  
    	return s;
    }
}
