package org.dalrotix.TpsForMobile;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.sharesdk.framework.AbstractWeibo;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Main game activity on top of Cocos2dxActivity. onCreate builds one helper per feature (location,
 * web view, update, WeChat, user image) before the platform facade is initialised. The lifecycle
 * methods forward to analytics, location and the platform, and a foreground flag makes
 * PlatformEnterForeground run only when the app returns from the background.
 */
public class TpsForMobile extends Cocos2dxActivity{
	public UserImage							userimage_operate;
	public LocationOperate       location_operate;
	public LocationBaidu         location_baidu;
	public WechatOperate         wechat_operate;
	public WebViewOperate        webview_operate;
	public UpdateApk             mUpdateApk;
	
	
    static {
        // Loads the native game library once, when the class loads and before any instance exists.
        System.loadLibrary("game");
    }
    
    @Override   
    protected void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState);   
        
        // Build.VERSION.SDK is a string, so it is parsed first; sensor landscape is requested from
        // API level 9 on.
        if(Integer.parseInt(Build.VERSION.SDK) >= 9)
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      
        UtilityHelper.init(this);
        
        // The helpers must be built here: onResume, which always follows onCreate, calls
        // location_operate.updates() and would fail on a null field.
        location_operate = new LocationOperate(this);
        location_baidu = new LocationBaidu(this);
        webview_operate = new WebViewOperate(this);
        mUpdateApk = new UpdateApk(this);
        wechat_operate =new WechatOperate(this);
        userimage_operate = new UserImage(this);
    
        pushInit();
        
        AbstractWeibo.initSDK(this);
        OtherPlatform.getPlatform(TpsForMobile.this).Init();
    }  
    
    @Override
    public void onStart(){
    	super.onStart();
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	MobclickAgent.onResume(this);
    	UMFeedbackService.enableNewReplyNotification(this,NotificationType.AlertDialog);
    	location_operate.updates();
    	
    	OtherPlatform.getPlatform(TpsForMobile.this).onResume();
    	
    	// The flag starts true, so the first resume skips PlatformEnterForeground; the call runs
    	// only after onStop has seen the app leave the foreground.
    	if(isAppForeground == false){
    		OtherPlatform.getPlatform(TpsForMobile.this).PlatformEnterForeground();
    		isAppForeground = true;
    	}
    }
    
    @Override
    public void onPause(){
    	super.onPause();
    	MobclickAgent.onPause(this);

    	// The listener flags are kept, so the matching updates() in onResume re-registers the same
    	// listeners.
    	location_operate.removeUpdates();
    }
    
    @Override
    protected void onStop(){
    	super.onStop();
    	 
    	if(!isAppOnForeground())
    		isAppForeground = false;
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	
    	AbstractWeibo.stopSDK(this);
    }
    
    private boolean isAppForeground = true;
    public boolean isAppOnForeground() {  
        ActivityManager activityManager = (ActivityManager) getApplicationContext()  
            .getSystemService(Context.ACTIVITY_SERVICE);  
        String packageName = getApplicationContext().getPackageName();  
        List<RunningAppProcessInfo> appProcesses = activityManager  
            .getRunningAppProcesses();  
        // A null process list counts as background; otherwise the app is in the foreground only if
        // its own process has IMPORTANCE_FOREGROUND.
        if (appProcesses == null)  
            return false;  
        for (RunningAppProcessInfo appProcess : appProcesses) {  
            if (appProcess.processName.equals(packageName)  
                && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
                return true;  
            }  
        }  
        return false;  
    }
    
    private void pushInit(){

	}
	
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
    	// Cancelled results are skipped; request code 0 (camera or gallery) goes on to cropping,
    	// and 1 (crop) goes on to delivering the image.
    	if(resultCode != RESULT_CANCELED){
    		switch(requestCode){
    		case Constants.USERIMAGE_REQUEST_CODE:
    			userimage_operate.cropImage(data);
    			break;
    		case Constants.USERIMAGE_RESULT_CODE:
    			userimage_operate.imageResult(data);
    			break;
    		}
    	}
    	
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
	public boolean onKeyDown(final int keyCode,final KeyEvent event){
    	// Every key event goes to webview_operate, whose return value decides whether the key is
    	// consumed; super.onKeyDown is not called.
    	return webview_operate.onKeyDown(keyCode, event);
    }
}
