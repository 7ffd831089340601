package org.dalrotix.TpsForMobile;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.alipay.android.help.Alipay_Operate;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.dalrotix.TpsForMobile.mmapi.MM_IAPOperate;
import org.dalrotix.TqBallGame.FaceBookFunc;
import org.dalrotix.TqBallGame.GooglePay;
import org.dalrotix.TqBallGame.UtilTool;
import org.dalrotix.TqBallGame.WxLoginFunc;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide facade the game calls for store and social platform hooks. Most hooks are empty or
 * return fixed values (false or ""), while payments are routed: Alipay through Alipay_Operate, MM
 * orders through a lazily made MM_IAPOperate, Google Play through a new GooglePay per purchase,
 * and WeChat through a PayReq built from JSON. Activity results are forwarded to the Facebook
 * helper and to the latest GooglePay.
 */
public class OtherPlatform {
	private Activity context;
	public Alipay_Operate alipay_operate;
	private GooglePay google_pay = null;
	private MM_IAPOperate mm_operate = null;

	private static OtherPlatform g_platform_operate = null;
	/**
	 * The first call with a non-null activity creates the instance, and later non-null calls only
	 * swap the stored activity. A null argument before creation returns null; after creation it
	 * returns the instance unchanged.
	 */
	public static OtherPlatform getPlatform(Activity context){
		if(g_platform_operate == null && context != null){
			g_platform_operate = new OtherPlatform(context);
		}
		
		if(context != null)
			g_platform_operate.SetPlatformActivity(context);
		
		return g_platform_operate;
	}
	
	/**
	 * Alipay_Operate is made once here, so it keeps the first activity even after
	 * SetPlatformActivity swaps the context.
	 */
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
	
	/**
	 * Created on the first order with the activity that is current at that moment, then reused for
	 * every later paycode.
	 */
	public void MMOrder(String paycode){
		if(mm_operate == null)
			mm_operate = new MM_IAPOperate(context);
		mm_operate.order(paycode);
	}
	
	public void alipay(String info){
		alipay_operate.alipay(info);
	}
	
	/**
	 * Each purchase replaces the previous GooglePay, so onActivityResult only reaches the most
	 * recent one.
	 */
	public void googlePay(String s1, String s2){
		google_pay = new GooglePay(context);
		google_pay.SetData(s1, s2);
		google_pay.ConnectSever();
	}
	
	public void WXPpay(String json){
		try{
			// All seven keys are required: getString throws JSONException when one is missing,
			// e.g. no "sign", and then no request is sent and the error is only logged.
			JSONObject order = new JSONObject(json);
			PayReq req = new PayReq();
			req.appId = order.getString("appid");
			req.partnerId = order.getString("partnerid");
			req.prepayId = order.getString("prepayid");
			req.packageValue = order.getString("package");
			req.nonceStr = order.getString("noncestr");
			req.timeStamp = order.getString("timestamp");
			req.sign = order.getString("sign");
			WxLoginFunc.wx_api.sendReq(req);
		}
		catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// The Facebook helper sees every result; GooglePay sees results only once googlePay has
		// run at least once.
		FaceBookFunc.getFBInstance(context).onActivityResult(requestCode, resultCode, data);
		if(google_pay != null)
			google_pay.OnActivityResult(requestCode, resultCode, data);
	}
	
	public void EvaluationAppPlatform(){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		context.startActivity(intent);
	}
	
	public String getWxAppID(){
		// Reads WX_APP_ID from meta-data and returns "" rather than null when it is absent.
		String appId = UtilTool.getMetaData(context, "WX_APP_ID");
		return appId == null ? "" : appId;
	}
	
	public boolean getEnableVirtualButton(){
		return false;
	}
	
	public boolean IsHavePlayHelp(int nType){
		return false;
	}
	
	public String getOpenInstallChannelCode(){
		return "";
	}
	
	public String getOpenInstallData(){
		return "";
	}
	
	public void InitSdk(){
	}
	
	public void onCreate(Bundle savedInstanceState){
	}
	
	public void setOpenInstall(){
	}
	
	public void onNewIntent(Intent intent){
	}
	
	public void onPause(){
	}
	
	public void onStart(){
	}
	
	public void onRestart(){
	}
	
	public void onStop(){
	}
	
	public void onConfigurationChanged(Configuration newConfig){
	}
	
	public void onWindowFocusChanged(boolean hasFocus){
	}
	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
	}
	
	public void onDestroy(){
	}
	
	public void onBackPressed(Activity activity){
	}
	
	public void OpenLandAd(){
	}
	
	public void OpenLoadview(){
	}
	
	public void OpenPlatformAd(int platType){
	}
	
	public void AppInitFinish(){
	}
	
	public void PlatformLogout(){
	}
	
	public void PlatformUpdateScore(String score){
	}
	
	public void PlatformFriendRank(){
	}
	
	public void PlatformSubmitExtendData(String roleName, String roleID, String level){
	}
	
	public void PlatformSetUserInfo(String cpid, String id, int level, String account, String name, String sceneId){
	}
	
	public void TencentLogin(int type){
	}
	
	public void showPlayHelp(int nType, String id){
	}
	
	public void PlatformFeedBack(String playerId, String contact){
	}
	
	/**
	 * Resource ids held as fixed int constants instead of coming from a generated R class, so they
	 * stay correct only while the packaged resources keep these values.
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
