/*
 * Static bridge that the game calls for device facts and Android features. init stores the
 * activity once, and most other methods reach through that shared static reference, either to the
 * activity's helper objects (web view, location, WeChat, user image, update) or to OtherPlatform,
 * so init must run before them. The lookup methods return fallback values (empty string, 0, -1,
 * "unknown") when a lookup throws. The remaining methods pass their arguments straight to a helper
 * and return its result.
 */
package org.dalrotix.TpsForMobile;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.sharesdk.onekeyshare.ShareAllGird;

import com.umeng.fb.UMFeedbackService;

import java.lang.reflect.Field;
import java.util.TimeZone;

import org.dalrotix.TqBallGame.UtilTool;
import org.dalrotix.TpsForMobile_google.R;

public class UtilityHelper{
	/**
	 * Shared by the methods below and null until init runs; the methods that use it outside a try
	 * then throw NullPointerException.
	 */
	private static TpsForMobile actInstance = null;
	
	/**
	 * Must be called before any method that uses the activity; a later call replaces the stored
	 * activity for all later calls.
	 */
	public static void init(TpsForMobile pActivity){
		actInstance = pActivity;
	}
	/**
	 * for get the mac address
	 * 
	 * @return the wifi mac, or "I-" plus the device id when there is none
	 */
	public static String GetMac(){
		String WifiMac="";
		// Any failure here, such as a missing wifi service or a null MAC, is swallowed and leaves
		// WifiMac as the starting literal, so the device-id branch below runs.
		try{
			WifiManager wifi = (WifiManager)actInstance.getSystemService(Context.WIFI_SERVICE);  
			WifiInfo info = wifi.getConnectionInfo();
			WifiMac = info.getMacAddress().toUpperCase();
			// Removing the colons turns aa:bb:cc:dd:ee:ff into AABBCCDDEEFF, 12 characters.
			WifiMac = WifiMac.replaceAll(":", "");
		}
		catch(Exception e){}
		if(WifiMac == ""){
			try{
				TelephonyManager tm=(TelephonyManager)actInstance.getSystemService(Context.TELEPHONY_SERVICE);
				WifiMac = tm.getDeviceId().toUpperCase();
			}catch(Exception e){}
			// The I- prefix marks an id taken from telephony rather than wifi; if that lookup also
			// fails, the result stays the empty starting literal with no prefix.
			if(WifiMac != "")
				WifiMac = "I-"+WifiMac;
		}
		// Results of 20 or more characters are cut to their first 19; a 15-digit device id becomes
		// I- plus 15 digits, 17 characters, and is kept whole.
		if(WifiMac.length() >=20)
			WifiMac = WifiMac.substring(0, 19);
		return WifiMac;
	}
	
	/**
	 * Parses versionName as a float, so 1.5 gives 1.5f, while a name like 1.5.2 fails to parse and
	 * yields 0; a missing or empty name also yields 0.
	 */
	public static float getAppVersion() {
		PackageManager pm;
		PackageInfo pi;
		String versionName = "0";
		try {
			pm = actInstance.getPackageManager();
			pi = pm.getPackageInfo(actInstance.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0)
				versionName = "0";
		} catch (Exception e) {
		}
		float version = 0;
		try {
			version = Float.parseFloat(versionName);
		} catch (Exception e) {
		}
		return version;
	}

	/**
	 * Returns the ConnectivityManager type of the active network, such as TYPE_WIFI or
	 * TYPE_MOBILE, only when that network is available; no active network, an unavailable one or
	 * any exception gives -1.
	 */
	public static int getConnectedType() {
		try {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) actInstance
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				if (mNetworkInfo.isAvailable())
					return mNetworkInfo.getType();
			}
		} catch (Exception e) {
		}
		return -1;
	}	
	
	public static void UMFeedback(){
		UMFeedbackService.setGoBackButtonVisible();
		UMFeedbackService.openUmengFeedbackSDK(actInstance);		
	}

	public static void putUserImage(int type){
		actInstance.userimage_operate.putUserImage(type);
	}
	
	public static void alipay(String info){
		OtherPlatform.getPlatform(actInstance).alipay(info);
	}
	
	public static void mmpay(String paycode) {
		OtherPlatform.getPlatform(actInstance).MMOrder(paycode);
	}
	public static void setLocation(){
		actInstance.location_operate.setlocation();
		actInstance.location_baidu.setlocation();
	}

	public static boolean isLocationEnable(){
		return actInstance.location_operate.isLocationEnable();
	}
	
	public static void setLocationServics(){
		actInstance.location_operate.setLocationServics();
	}
	
	/**
	 * In WebViewOperate, x, y, width and height become the page's pixel margins and size inside
	 * its overlay layout.
	 */
	public static void displayWebView(final String url, final int x, final int y, final int width, final int height, final int scaleInPercent){
		actInstance.webview_operate.displayWebView(url, x, y, width, height, scaleInPercent);
	}
	
	public static void closeWebView(){
		actInstance.webview_operate.closeWebView();
	}
	
	/**
	 * Converts the zone's raw offset from milliseconds to seconds without daylight saving; UTC+8
	 * gives 28800000 / 1000 = 28800, and zones west of UTC give negative values.
	 */
	public static int getTimeOffset(){
		TimeZone timeZone = TimeZone.getDefault();  
		return timeZone.getRawOffset()/1000;
	}

	public static void retrieveNewApk(String newApkdlUrl, String cachePath) {
		actInstance.mUpdateApk.retrieveNewApk(newApkdlUrl, cachePath);
	}
	
	public static void setPushUserid(String userid){
		
	}
	public static int getChannelType(){
		return UtilTool.getMetaDataInt(actInstance, "TYPE_CHANNEL");
	}
	// falls back to the integer meta-data value when no string is set
	public static String GetChannelName(){
		String channel = UtilTool.getMetaData(actInstance, "UMENG_CHANNEL");
		if(channel == null)
			channel = Integer.toString(UtilTool.getMetaDataInt(actInstance, "UMENG_CHANNEL"));
		return channel;
	}
	
	/**
	 * runOnUiThread runs the intent at once on the UI thread; from another thread the call returns
	 * before the intent is sent to whichever app handles ACTION_VIEW.
	 */
	public static void OpenURLWithWeb(final String url){
		actInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent= new Intent(Intent.ACTION_VIEW);    
				intent.setData(Uri.parse(url));    
				actInstance.startActivity(intent);
			}});
	}
	//使用share sdk
	public static void ThirdShare(int platform, String text, String url, String imagePath){
		Intent i = new Intent();  
        i.putExtra("notif_icon", R.drawable.icon);  
        i.putExtra("notif_title", actInstance.getString(R.string.app_name));  
        // Codes 1, 2 and 3 pick Tencent Weibo, Facebook and Twitter; 0 and every other value fall
        // through to Sina Weibo.
        if(platform == 1)
        	i.putExtra("platform", "TencentWeibo"); 
        else if(platform == 2)
        	i.putExtra("platform", "Facebook");
        else if(platform == 3)
        	i.putExtra("platform", "Twitter");
        else
        	i.putExtra("platform", "SinaWeibo");
        i.putExtra("text", text); 
        i.putExtra("endurl", url);
        i.putExtra("imagePath", imagePath);
        i.putExtra("silent", false);  
        new ShareAllGird( actInstance).show(i);  	
	}
	
	public static void WeChatShare(int friend, String title, String text, String url, String imagePath){
		actInstance.wechat_operate.WechatShare(friend, title, text, url, imagePath);
	}
	
	/**
	 * A device with no phone radio reports PHONE_TYPE_NONE and so gives false.
	 */
	public static boolean isCanPhone(){
		TelephonyManager telephony = (TelephonyManager)actInstance.getSystemService(Context.TELEPHONY_SERVICE); 
		int type = telephony.getPhoneType();
		return (type != TelephonyManager.PHONE_TYPE_NONE);
	}
	
	//get os ver
	public static String GetOSVersion(){
		String strVersion="Android";
		// Build.VERSION.SDK holds the API level as a string; levels 8 to 17 map to release names,
		// and any other level, such as 7 or 18, returns plain Android.
		int version=Integer.parseInt(android.os.Build.VERSION.SDK);
          
        switch(version){
        case 8:
        	strVersion = "Android 2.2";
            break;
        case 9:
        	strVersion = "Android 2.3";
            break;
        case 10:
        	strVersion = "Android 2.3.3";
            break;
        case 11:
        	strVersion = "Android 3.0";
            break;
        case 12:
        	strVersion = "Android 3.1";
            break;
        case 13:
        	strVersion = "Android 3.2";
            break;
        case 14:
        	strVersion = "Android 4.0";
            break;
        case 15:
        	strVersion = "Android 4.0.3";
            break;
        case 16:
        	strVersion = "Android 4.1.2";
            break;
        case 17:
        	strVersion = "Android 4.2";
            break;
        default:
            break;
        }
        return strVersion;
	}
	//get os model
	public static String GetModel(){
		String manufacturer = "unknown";
		String model = "unknown";
		try{
			// Reads MANUFACTURER and MODEL through reflection, and get ignores the instance it is
			// given for static fields. If the first lookup throws, both parts stay unknown; if
			// only the second throws, the result is the real manufacturer followed by unknown.
			Class<?> build_class = Build.class;
			Field manu_field = build_class.getField("MANUFACTURER");
			manufacturer = (String)manu_field.get(new Build());
			Field modelField = build_class.getField("MODEL");
			model = (String) modelField.get(new Build());
		}catch(Exception e){}
		return manufacturer+" "+model;
	}
	///////////////3th platform interface
	////////////////////////////////////////////
	public static void PlatformBaseInit(String appKey, int appId){
		// Passes null instead of the stored activity and gives appId before appKey, the reverse of
		// this method's parameter order.
		OtherPlatform.getPlatform(null).PlatformBaseInit(appId, appKey);
	}
	/**
	 * Each Platform method from here on fetches OtherPlatform for the stored activity and forwards
	 * the call unchanged, returning its result where there is one.
	 */
	public static void PlatformExit(){
		OtherPlatform.getPlatform(actInstance).PlatformExit();
	}
	public static void PlatformSDKExit(){
		OtherPlatform.getPlatform(actInstance).PlatformSDKExit();
	}	
	public static void PlatformLogin(int sign){
		OtherPlatform.getPlatform(actInstance).PlatformLogin(sign);
	}
	public static boolean PlatformbLogin(){
		return OtherPlatform.getPlatform(actInstance).PlatformbLogin();
	}
	public static String PlatformLoginUin(){
		return OtherPlatform.getPlatform(actInstance).PlatformLoginUin();
	}
	public static String PlatformLoginNickname(){
		return OtherPlatform.getPlatform(actInstance).PlatformLoginNickname();
	}
	public static void PlatformFeedBack(){
		OtherPlatform.getPlatform(actInstance).PlatformFeedBack();
	}
	public static void PlatformShowCenter(boolean bShow){
		OtherPlatform.getPlatform(actInstance).PlatformShowCenter(bShow);
	}
	public static void PlatformEnterForeground(){
		OtherPlatform.getPlatform(actInstance).PlatformEnterForeground();
	}
	public static void PlatformBuyProp(int propType, String propOrder, String propName, int propMoney){
		OtherPlatform.getPlatform(actInstance).PlatformBuyProp(propType, propOrder, propName, propMoney);
	}
	public static void PlatformBBS(){
		OtherPlatform.getPlatform(actInstance).PlatformBBS();
	}
	public static void PlatformMoreGame(){
		OtherPlatform.getPlatform(actInstance).PlatformMoreGame();
	}
}
