package org.dalrotix.TpsForMobile;

import android.app.Activity;

import com.alipay.android.help.Alipay_Operate;

public class OtherPlatform {
	private Activity context;
	public Alipay_Operate alipay_operate;

	private static OtherPlatform g_platform_operate = null;
	/**
	 * A lazy singleton. The first call needs a non-null activity; a null before then returns null.
	 * Later non-null calls replace the stored activity, while Alipay_Operate keeps the activity it
	 * was built with.
	 */
	public static OtherPlatform getPlatform(Activity context){
		if(g_platform_operate == null && context != null){
			g_platform_operate = new OtherPlatform(context);
		}
		
		if(context != null)
			g_platform_operate.SetPlatformActivity(context);
		
		return g_platform_operate;
	}
	
	private OtherPlatform(Activity context){
		this.context = context;
		alipay_operate = new Alipay_Operate(context);
	}
	
	public void SetPlatformActivity(Activity context){
		this.context = context;
	}
	
	public void Init(){
	}

	public void onResume(){
	}

	public void PlatformExit(){
	}
	
	public void PlatformSDKExit(){
	}
	
	public void PlatformBaseInit(int appId, String appKey){
	}
	
	public void PlatformLogin(int sign){
	}
	
	public boolean PlatformbLogin(){
	//true 已经登陆；false 未登陆
		return false;
	}
	
	public String PlatformLoginUin(){
		return "";
	}
	
	public String PlatformLoginNickname(){
		return "";
	}
	
	public void PlatformFeedBack(){
	}

	public void PlatformShowCenter(boolean bShow){
	}
	
	public void PlatformEnterForeground(){
	}
	
	public void PlatformBuyProp(int propType, String propOrder, String propName, int propMoney){
	
	}
	public void PlatformBBS(){
	}
	
	public void PlatformMoreGame(){
	}
	
	public void MMOrder(String paycode){
	}
	
	public void alipay(String info){
		alipay_operate.alipay(info);
	}
	
	/**
	 * Fixed resource ids are kept here in place of the app's R class. They must match the
	 * generated values.
	 */
	public static final class drawable {
		public static final int icon = 0x7f020007;
		public static final int webview_button_selector = 0x7f02003e;
	}
	
	public static final class string{
	    public static final int app_name = 0x7f040015;
	    public static final int confirm_apk_install = 0x7f040019;
	    public static final int confirm_install_hint = 0x7f040016;
	    public static final int download_new_apk = 0x7f04001a;
	}
}
