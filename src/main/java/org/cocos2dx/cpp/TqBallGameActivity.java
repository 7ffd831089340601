/*
 * Main game activity built on Cocos2dxActivity. It passes most of its lifecycle, result,
 * permission, focus and back-press callbacks on to the object OtherPlatform.getPlatform returns,
 * and in onCreate it builds the helpers, analytics and crash reporting. It shares state through
 * static UtilityHelper fields: sOpenUrl holds the data URL of the current intent, and g_EtcStatus
 * holds the battery level or a charging mark. Only a task-root instance runs this setup. The
 * public mTqHandler lets other code restore immersive mode when a web view closes.
 */
package org.cocos2dx.cpp;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.CrashReport.UserStrategy;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.dalrotix.TpsForMobile.Constants;
import org.dalrotix.TpsForMobile.OtherPlatform;
import org.dalrotix.TqBallGame.DownloadApk;
import org.dalrotix.TqBallGame.DownloadOfficialApk;
import org.dalrotix.TqBallGame.DownloadPatch;
import org.dalrotix.TqBallGame.ImagePicker;
import org.dalrotix.TqBallGame.MediaHelper;
import org.dalrotix.TqBallGame.MediaPlayerHelper;
import org.dalrotix.TqBallGame.TencentConnect;
import org.dalrotix.TqBallGame.UpdateApk;
import org.dalrotix.TqBallGame.UpdateNewApk;
import org.dalrotix.TqBallGame.UtilTool;
import org.dalrotix.TqBallGame.UtilityHelper;
import org.dalrotix.TqBallGame.UtilitySensor;
import org.dalrotix.TqBallGame.WebViewOperate;

public class TqBallGameActivity extends Cocos2dxActivity {
	public UpdateApk mUpdateApk;
	public UpdateNewApk mUpdateNewApk;
	public UtilitySensor mSensor;
	public WebViewOperate mWebViewOperate;
	public MediaHelper mMediaHelper;
	public MediaPlayerHelper mMediaPlayer;
	public DownloadApk mDownloadApk;
	public DownloadOfficialApk mDownloadOfficialApk;
	public DownloadPatch mDownloadPatch;
    public TencentConnect mTencent;
	/**
	 * Set after OpenLandAd runs, so the landing ad opens on the first onResume only.
	 */
	private boolean playAd = false;
	/**
	 * Same one-shot guard for OpenLoadview.
	 */
	private boolean bOpenLoadView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		// The same platform flag also makes setImmersiveMode return early, leaving system bars
		// visible.
		super.setEnableVirtualButton(OtherPlatform.getPlatform(this).getEnableVirtualButton());

		super.onCreate(savedInstanceState);

		// A second instance launched into an existing task returns here. It registers no battery
		// receiver and builds no helpers, so its helper fields stay null.
		if (!isTaskRoot()) {
			return;
		}

		setOpenUrl(getIntent());

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state right away, not just on the next change.
		registerReceiver(batteryReceiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		// Volume keys then adjust the music stream the game plays on.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		initInterFace(savedInstanceState);

		// Runs after initInterFace, so the platform's onCreate, Init and setOpenInstall have
		// already been called.
		OtherPlatform.getPlatform(this).InitSdk();
	}
	
	/**
	 * Calls the platform's onCreate, Init and setOpenInstall in that order. It then builds the
	 * helpers, all given this activity except MediaHelper, and finally sets up analytics and crash
	 * reporting.
	 */
	public void initInterFace(Bundle savedInstanceState)
	{
		OtherPlatform.getPlatform(this).onCreate(savedInstanceState);

		OtherPlatform.getPlatform(this).Init();

		OtherPlatform.getPlatform(this).setOpenInstall();
		
		UtilityHelper.init(this);
		
		mSensor = new UtilitySensor(this);
		
		mWebViewOperate = new WebViewOperate(this);
		
		mUpdateApk = new UpdateApk(this);

		mUpdateNewApk = new UpdateNewApk(this);
		
		mDownloadApk = new DownloadApk(this);

		mDownloadOfficialApk = new DownloadOfficialApk(this);
		
		mTencent = new TencentConnect(this);
		
		mMediaHelper = new MediaHelper();
		
		mMediaPlayer = new MediaPlayerHelper(this);

		mDownloadPatch = new DownloadPatch(this);

		ImagePicker.getInstance().init(this);

		UMConfigure.init(this,UMConfigure.DEVICE_TYPE_PHONE,null);
		UMConfigure.setLogEnabled(true);
        UserStrategy mBuglyStrategy = new UserStrategy(this);
        // When the manifest meta-data carries UMENG_CHANNEL, the crash-report strategy uses it as
        // the app channel; otherwise no channel is set.
        if(UtilTool.getMetaData(this,"UMENG_CHANNEL") != null){
            mBuglyStrategy.setAppChannel(UtilTool.getMetaData(this,"UMENG_CHANNEL"));
        }
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID",false,mBuglyStrategy);
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the setOpenUrl(getIntent()) call in onResume keep
        // seeing this new intent's URL rather than the old one.
        setIntent(intent);
		OtherPlatform.getPlatform(this).onNewIntent(intent);
        setOpenUrl(intent);
    }
	
	/**
	 * Ends with sOpenUrl set to the intent's data string, or to an empty string when the intent
	 * has no data URI.
	 */
	protected void setOpenUrl(Intent intent){
		Uri uri = intent.getData(); //获取url
		if (uri != null) {
			UtilityHelper.sOpenUrl = intent.getDataString();
		}else{
			UtilityHelper.sOpenUrl = "";
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reads the intent again on each resume. After onPause swaps in an empty Intent, this
		// clears sOpenUrl unless onNewIntent supplied a new URL.
		setOpenUrl(getIntent());
		
		OtherPlatform.getPlatform(this).onResume();

		// isAppForeground starts true and is cleared only by onStop when the process is no longer
		// foreground. PlatformEnterForeground therefore fires once per return from the background,
		// not on first launch.
		if(!isAppForeground) {
			OtherPlatform.getPlatform(this).PlatformEnterForeground();
			isAppForeground = true;
		}

		MobclickAgent.onResume(this);

		if(Constants.INITJPUSH) {
			JPushInterface.onResume(this);
		}
		
		if(!playAd)
		{
			OtherPlatform.getPlatform(this).OpenLandAd();
			playAd = true;
		}
		
		if(!bOpenLoadView)
		{
			OtherPlatform.getPlatform(this).OpenLoadview();
			bOpenLoadView = true;
		}
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
		OtherPlatform.getPlatform(this).onWindowFocusChanged(hasFocus);
		
		setImmersiveMode(hasFocus);
    }
	
	private void setImmersiveMode(boolean hasFocus) {
		if(OtherPlatform.getPlatform(this).getEnableVirtualButton())
		{
			return;
		}
        // API 19 is the first level with SYSTEM_UI_FLAG_IMMERSIVE_STICKY. Below it, or without
        // focus, the flags are left unchanged.
        if (hasFocus && Build.VERSION.SDK_INT >= 19){
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }                
	}

	@Override
	public void onPause() {
		super.onPause();
		OtherPlatform.getPlatform(this).onPause();
        // Drops the handled intent so the next resume without a new intent does not report the
        // same open URL again.
        setIntent(new Intent());
		MobclickAgent.onPause(this);
		if(Constants.INITJPUSH) {
			JPushInterface.onPause(this);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		OtherPlatform.getPlatform(this).onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		OtherPlatform.getPlatform(this).onRestart();
	}

	@Override  
    protected void onStop() {  
		super.onStop();
		OtherPlatform.getPlatform(this).onStop();
		// Checked at onStop: if another app's screen now covers this one, the next onResume treats
		// the app as coming back to the foreground.
		if(!isAppOnForeground()){
			isAppForeground = false;
		}
    } 

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		OtherPlatform.getPlatform(this).onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// ImagePicker sees every result first, whatever the request code.
		ImagePicker.getInstance().ActivityResult(requestCode, resultCode, data);

		// Only these three request codes go to mTencent. The null check covers an instance that
		// returned early in onCreate.
		if(requestCode == 11101 || requestCode == 10103 || requestCode == 10102) {
            if (mTencent != null) {
                mTencent.onActivityResult(requestCode, resultCode, data);
            }
        }
		OtherPlatform.getPlatform(this).onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		OtherPlatform.getPlatform(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
		UtilityHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns the web view's answer and never calls super.onKeyDown, so every key the web view
		// doesn't take is reported as unhandled.
		if(mWebViewOperate.onKeyDown(keyCode,event))
		{
			return true;
		}
		
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		OtherPlatform.getPlatform(this).onDestroy();
		// One try covers the releases: if one throws, those after it are skipped. A second
		// instance that stopped in onCreate registered no receiver and made no helpers.
		try {
			unregisterReceiver(batteryReceiver);
			mMediaHelper.Destory();
			mMediaPlayer.Destory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean isAppForeground = true;
	
	/**
	 * Scans the running processes for one named like this package at IMPORTANCE_FOREGROUND. It
	 * returns false when the list is null or no process matches.
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
	
	//监听电池信息
	private BroadcastReceiver batteryReceiver =new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				// Raw level with no scale extra applied, defaulting to 0 when absent.
				int level = intent.getIntExtra("level", 0);
				int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_NOT_CHARGING);
				notifyBattery(level,status);
			}
		}
	};
	
	//通知电量
	public void notifyBattery(int level,int status){
		// Example: level 80 while discharging stores 80; level 80 while charging stores -1, so the
		// level is lost whenever the status is charging.
		UtilityHelper.g_EtcStatus = level;
		//chargingTag
		if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
			UtilityHelper.g_EtcStatus = -1;
		}
	}

	/**
	 * Created on the thread that builds the activity, so messages run on that thread's looper.
	 */
	public Handler mTqHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// WEBVIEW_CLOSE re-applies immersive mode as if the window had focus.
				case WebViewOperate.WEBVIEW_CLOSE:
					setImmersiveMode(true);
					break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// The default back handling runs before the platform's own back handling.
		super.onBackPressed();
		OtherPlatform.getPlatform(this).onBackPressed(TqBallGameActivity.this);
	}
}
