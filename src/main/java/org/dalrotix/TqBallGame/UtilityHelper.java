/*
 * Holds the game's native-facing static helpers in one class. init stores the activity in
 * actInstance and builds the WxLoginFunc helper. Almost every other method reads actInstance, so
 * they throw NullPointerException if init has not run first. The methods read device identity
 * (MAC, device id, IP, model, user agent) and route social login, share and payment requests by
 * platform code to the matching helper object. They also handle permissions, notification
 * settings, files, clipboard and media. They share mutable static fields such as WxCallback, the
 * share and bind flags, the open URL, user info, new-APK info and DEVICE_UA.
 */
package org.dalrotix.TqBallGame;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.cocos2dx.cpp.TqBallGameActivity;
import org.dalrotix.TpsForMobile.Constants;
import org.dalrotix.TpsForMobile.OtherPlatform;

/**
 * Only static members: its state lives in static fields shared by every caller, and init must set
 * actInstance before most methods work.
 */
public class UtilityHelper {
    /**
     * Written here only by SetNewApkInfo, together with _newApkMd5 and _newApkUrl.
     */
    public static boolean _bStartLoad = false;

    /**
     * Set once by init; every method that reaches the activity, its helpers or a system service
     * dereferences it.
     */
    private static TqBallGameActivity actInstance = null;
    private static WxLoginFunc wxLogin_operate = null;

    public static final int SocialInfo_Uid = 0;
    public static final int SocialInfo_FullName = 1;
    public static final int SocialInfo_IsLogin = 2;

    public static boolean Platform_bShare = false;
    public static boolean Platform_bBind = false;
    /**
     * Platform codes compared by SocialBind, Sociallogin, ShareToSocial and GetCurSocialLoginInfo;
     * 103 is matched only by ShareToSocial and selects the timeline variant of the Weixin share.
     */
    public static final int Platform_Facebook = 3;
    public static final int Platform_Weixin = 6;
    public static final int Platform_TencentQQ = 5;
    public static final int Platform_WeChatTimeLine = 103;

    /**
     * Written just before each wxLogin_operate login or share call, so the value matching the
     * request is already in place when that call starts.
     */
    public static int WxCallback = 0; //0登录 1 绑定，2分享

    /**
     * 其它辅助初始化
     */
    public static void init(TqBallGameActivity app) {

        // The activity must be stored before the next two steps, since both WxLoginFunc
        // construction and getDeviceUA use it.
        actInstance = app;
        wxLogin_operate = new WxLoginFunc(actInstance);

        // Fills DEVICE_UA once; getCurDeviceType reads it later, so calling that before init
        // always yields 1.
        getDeviceUA();
    }

    /**
     * Returns the hardware address of the first interface named wlan0 (case-insensitive) as
     * colon-separated uppercase hex, or "" when there is no such interface, no address, or any
     * exception.
     */
    public static String getWifiMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                // %02X prints a negative byte as its unsigned value, so a byte of -1 becomes "FF"
                // and 0x0A becomes "0A".
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                // Drops the trailing colon left by the loop, turning "0A:1B:" into "0A:1B".
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    @SuppressLint("DefaultLocale")
    public static String GetMac() {
        String AndroidMacVal = "";
        try {
            AndroidMacVal = getWifiMacAddress().toUpperCase().replaceAll(":", "");
            // These four fixed addresses count as no address, so the code falls through to the
            // telephony fallback below.
            if (AndroidMacVal.equals("000000000000") || AndroidMacVal.equals("020000000000") || AndroidMacVal.equals("00904C112233") || AndroidMacVal.equals("FFFFFFFFFFFF"))
                AndroidMacVal = "";
        } catch (Exception e) {
        }

        if (AndroidMacVal.isEmpty()) {
            try {
                TelephonyManager phoneMgr = (TelephonyManager) (actInstance.getSystemService(Context.TELEPHONY_SERVICE));
                // A null device id or a missing permission throws here; the catch leaves the value
                // as "" rather than failing.
                AndroidMacVal = phoneMgr.getDeviceId().toUpperCase();
                // An all-zero 15-digit id is discarded the same way as the fixed MAC values above.
                if (AndroidMacVal.equals("000000000000000"))
                    AndroidMacVal = "";
                // The prefix marks a device-id key, so it never collides with a 12-digit MAC key.
                if (AndroidMacVal.length() > 0) AndroidMacVal = "I-" + AndroidMacVal;
            } catch (Exception ignored) {
            }
        }

        // Values of 20 or more characters keep only the first 19; for example "I-" plus a 15-digit
        // id is 17 characters and passes unchanged.
        if (AndroidMacVal.length() >= 20)
            AndroidMacVal = AndroidMacVal.substring(0, 19);
        return AndroidMacVal;
    }

    @SuppressLint("DefaultLocale")
    public static String GetWIFI_MacJNI() { //得到WIFI的MAC地址
        String AndroidMacVal = "";
        try {
            AndroidMacVal = getWifiMacAddress().toUpperCase().replaceAll(":", "");

        } catch (Exception ignored) {
        }

        if (AndroidMacVal.length() >= 20)
            AndroidMacVal = AndroidMacVal.substring(0, 19);
        return AndroidMacVal;

    }

    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    @SuppressLint("DefaultLocale")
    public static String getIpAddressJNI() {
        String ipAddress = "";

        ConnectivityManager connMgr = (ConnectivityManager) (actInstance.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo can return null when nothing is active, so null is checked before
        // isConnected.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return ipAddress;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            try {
                Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                while (en.hasMoreElements()) {
                    NetworkInterface nif = en.nextElement();
                    Enumeration<InetAddress> inet = nif.getInetAddresses();
                    while (inet.hasMoreElements()) {
                        InetAddress ip = inet.nextElement();
                        // Takes the first non-loopback IPv4 address over all interfaces in
                        // enumeration order, which is not tied to the mobile interface itself.
                        if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                            return ip.getHostAddress();
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifimanager = (WifiManager) actInstance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifimanager.getConnectionInfo();

            // WifiInfo packs the address into an int with the first octet in the low byte, which
            // is the order intIP2StringIP expects.
            return intIP2StringIP(wifiinfo.getIpAddress());
        }

        return ipAddress;
    }


    @SuppressLint("DefaultLocale")
    public static String GetIMEEJNI(boolean bSaveOld) {
        String AndroidIMEEVal = "";

        try {

            TelephonyManager ph = (TelephonyManager) (actInstance.getSystemService(Context.TELEPHONY_SERVICE));
            AndroidIMEEVal = ph.getDeviceId().toUpperCase();

        } catch (Exception ignored) {
        }

        if (!bSaveOld) {
            if (!AndroidIMEEVal.equals(""))
                AndroidIMEEVal = "I-" + AndroidIMEEVal;
            if (AndroidIMEEVal.length() >= 20)
                AndroidIMEEVal = AndroidIMEEVal.substring(0, 19);
        }
        return AndroidIMEEVal;
    }

    /**
     * Reads versionName as a float rounded to two decimals: "1.234" gives 123.4, then 123, then
     * 1.23. A name such as "1.2.3" fails to parse and the method returns 0.
     */
    public static float getAppVersion() {
        float curVersionCode = 0;
        try {
            String strVersionCode = "0";
            PackageManager pm = actInstance.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(actInstance.getPackageName(), 0);
                strVersionCode = pi.versionName;
                // Null or empty names become "0" so parseFloat gets a valid number.
                if (strVersionCode == null || strVersionCode.length() <= 0) {
                    strVersionCode = "0";
                }
            } catch (Exception ignored) {
            }
            curVersionCode = Float.parseFloat(strVersionCode);
            curVersionCode = Math.round(curVersionCode * 100f) / 100f;

        } catch (Exception ignored) {
        }
        return curVersionCode;
    }

    /**
     * Returns the active network's ConnectivityManager TYPE_* value, or -1 when none is available
     * or any call fails.
     */
    public static int getConnectedType() {
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) actInstance.getSystemService(actInstance.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                return mNetworkInfo.getType();
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Runs the system ping with three probes 0.5 s apart and a 3 s deadline, and blocks the caller
     * until it ends. True only on exit status 0; any exception gives false.
     */
    public static boolean pingWebUrl(String url) {
        boolean rest = false;
        int status = -1;
        try {
            String host = url.trim();
            // A blank host or one starting with "-" is refused before exec, so the value can never
            // be taken as a ping option.
            if (host.isEmpty() || host.startsWith("-"))
                return rest;
            // The argument array starts the process without a shell, so the host stays a single
            // argument.
            Process p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "3", "-i", "0.5", "-w", "3", host});

            status = p.waitFor();
            p.destroy();

            if (status != 0)
                rest = false;
            else
                rest = true;

        } catch (Exception e) {

        }

        return rest;
    }

    /**
     * Only the Weixin code does anything: it marks the request as a bind (WxCallback 1,
     * Platform_bBind true) before starting the same login flow Sociallogin uses.
     */
    public static void SocialBind(int socialType) {
        if (socialType == Platform_Weixin) {
            WxCallback = 1;
            Platform_bBind = true;
            wxLogin_operate.loginByWeChat();
        }

    }


    /**
     * Dispatches by platform code; unknown codes are ignored. The false argument is the
     * non-automatic case, in contrast to AutoLoginWithSocial, which passes true.
     */
    public static void Sociallogin(int socialType) {

        if (socialType == Platform_Facebook) {
            FaceBookFunc.getFBInstance(actInstance).loginByFacebook(false);
        } else if (socialType == Platform_TencentQQ) {
            actInstance.mTencent.tencentLogin();
        } else if (socialType == Platform_Weixin) {
            WxCallback = 0;
            wxLogin_operate.loginByWeChat();
        }

    }

    /**
     * Both Weixin codes go through shareWithWechat, and only the last argument differs: true for
     * the timeline code 103. Both set WxCallback 2 and Platform_bShare before sharing.
     */
    public static void ShareToSocial(int socialType, int shareID, String title, String text, String url, String shareUrl) {
        if (socialType == Platform_Facebook) {
            FaceBookFunc.getFBInstance(actInstance).shareByFacebook(shareID, title, text, url, shareUrl, "");
        } else if (socialType == Platform_Weixin) {
            WxCallback = 2;
            Platform_bShare = true;
            wxLogin_operate.shareWithWechat(shareID, title, text, url, shareUrl, false);
        } else if (socialType == Platform_WeChatTimeLine) {
            WxCallback = 2;
            Platform_bShare = true;
            wxLogin_operate.shareWithWechat(shareID, title, text, url, shareUrl, true);
        } else if (socialType == Platform_TencentQQ) {
            actInstance.mTencent.tencentShare(shareID, title, text, url, shareUrl);
        }

    }

    public static void FeedbackWithId(String playerId, String contact) {
        OtherPlatform.getPlatform(actInstance).PlatformFeedBack(playerId, contact);
    }

    /**
     * Public, so other classes may assign it; GetOpenUrl returns it and ResetOpenUrl clears it to
     * "".
     */
    public static String sOpenUrl = "";

    public static String GetOpenUrl() {
        return sOpenUrl;
    }

    public static void ResetOpenUrl() {
        sOpenUrl = "";
    }


    public static void putUserImage(int index, boolean bRound) {
        ImagePicker.getInstance().putUserImage(index, bRound);
    }

    /**
     * Set together by SetUserInfo.
     */
    public static String UserInfo_Id = "";
    public static String UserInfo_Name = "";

    /**
     * Loads <package name>.BuildConfig by reflection and returns its static RESOUREASSERT field;
     * returns false when the class or field cannot be found or read.
     */
    public static boolean getBuildConfigValue() {
        try {
            Class<?> clazz = Class.forName(actInstance.getPackageName() + ".BuildConfig");
            Field field = clazz.getField("RESOUREASSERT");
            return (boolean) field.get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isComreess() {
        return getBuildConfigValue();
    }

    /*遍历返回手机中所有安装了的应用，并返回包名  */
    private static List<String> loadAllApplication() {
        // Collects the package name of every launcher activity, sorted by display label; a package
        // with several launcher activities appears several times.
        List<String> listString = new ArrayList<String>();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager manager = actInstance.getPackageManager();
        List<ResolveInfo> apps = manager.queryIntentActivities(intent, 0);
        //ResolveInfo是activity,receiver,service等的信息的封装类。
        // intent也是对于action,data,type, category, component组件等信息的封装类
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(manager));
        for (int i = 0; i < apps.size(); i++) {
            listString.add(apps.get(i).activityInfo.applicationInfo.packageName);
        }
        return listString;
    }

    //判断传入的包名是否安装
    private static boolean IsInstallApp(String appType) {
        // Matches by substring, so a query of "com.example" also matches "com.example.extra". Each
        // call queries the package manager again.
        List<String> appList = loadAllApplication();
        boolean bRet = false;
        for (int i = 0; i < appList.size(); i++) {
            if (appList.get(i).contains(appType)) {
                bRet = true;
                break;
            }
        }
        return bRet;
    }


    /**
     * Only the FaceBookFunc code is handled, with the automatic flag set to true; other codes are
     * ignored.
     */
    public static void AutoLoginWithSocial(int socialType) {

        if (socialType == Platform_Facebook) {
            FaceBookFunc.getFBInstance(actInstance).loginByFacebook(true);
        }
    }

    public static void GetSocialFriendsList(int socialType, String uid) {
        if (socialType == Platform_Facebook) {
            FaceBookFunc.getFBInstance(actInstance).getFriendLists(uid);
        }

    }

    /**
     * Names of the AppOpsManager method and field that isEnableV19 looks up by reflection.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    public static void alipay(String s) {
        OtherPlatform.getPlatform(actInstance).alipay(s);
    }

    public static void WXPpay(String json) {
        OtherPlatform.getPlatform(actInstance).WXPpay(json);
    }

    public static boolean isWXAppInstalledAndSupported() {
        return wxLogin_operate.isWXAppInstalledAndSupported();
    }

    public static boolean bInstallQQ() {
        return actInstance.mTencent.bInstallQQ();

    }

    public static void mmpay(String s) {
        OtherPlatform.getPlatform(actInstance).MMOrder(s);
    }//启动移动MM支付

    public static void googlePay(String s1, String s2) {
        OtherPlatform.getPlatform(actInstance).googlePay(s1, s2);

    }


    public static void EvaluationApp() {
        OtherPlatform.getPlatform(actInstance).EvaluationAppPlatform();
    }

    public static void AddLocNotification(int nInterval, String msg) {
        // Does nothing until setPushUserid has set Constants.INITJPUSH, so any notification
        // scheduled before that is dropped.
        if (Constants.INITJPUSH) {
            JPushLocalNotification ln = new JPushLocalNotification();
            ln.setBuilderId(0);
            ln.setContent(msg);
            ln.setNotificationId(1);
            // nInterval is in seconds. The notification ID is always 1.
            ln.setBroadcastTime(System.currentTimeMillis() + nInterval * 1000L);

            JPushInterface.addLocalNotification(actInstance, ln);

        }
    }

    public static void displayWebView(String url, int x, int y, int w, int h, int style) {
        actInstance.mWebViewOperate.displayWebView(url, x, y, w, h, style);
    }

    public static void closeWebView() {
        actInstance.mWebViewOperate.closeWebView();
    }

    /**
     * Returns the standard offset in seconds, ignoring daylight saving; a zone at UTC+8 gives
     * 28800.
     */
    public static int getTimeOffset() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getRawOffset() / 1000;
    }

    /**
     * Stored by SetNewApkInfo.
     */
    public static String _newApkMd5 = "";
    public static String _newApkUrl = "";

    public static void retrieveNewApk(String url, String md5) {
        actInstance.mUpdateApk.retrieveNewApk(url, md5);
    }

    public static void ThirdApkDownload(String url, String md5) {
        actInstance.mDownloadApk.ThirdApkDownload(url, md5);
    }

    public static void UpdateNewApkDownload(String url) {
        actInstance.mUpdateNewApk.retrieveNewApk(url);
    }

    /**
     * Passing true only raises Constants.STOP_DOWNLOAD. Passing false clears the flag before
     * starting, so a stop left from an earlier call is not still set when the new download begins.
     */
    public static void OfficialApkDownload(String url, boolean bStop) {
        if (bStop) {
            Constants.STOP_DOWNLOAD = true;
        } else {
            Constants.STOP_DOWNLOAD = false;
            actInstance.mDownloadOfficialApk.OfficialThirdApkDownload(url);
        }
    }

    public static void DownloadPatch(String url) {
        actInstance.mDownloadPatch.DownloadPatch(url);
    }

    /**
     * Starts at -1 and is returned unchanged by GetSysEtcJNI.
     */
    public static int g_EtcStatus = -1;

    /**
     * Order matters: JPush is initialised and tagged first, the alias is bound to the user id, and
     * only then is INITJPUSH set, which enables AddLocNotification.
     */
    public static void setPushUserid(String userid) {
        JpushInit();
        JPushInterface.setAlias(actInstance, userid, null); //极光推送
        Constants.INITJPUSH = true;
    }

    public static void JpushInit() {
        JPushInterface.init(actInstance);
        // The channel meta-data becomes the single push tag when present; with no such entry no
        // tags are set.
        String Umen_Channel = UtilTool.getMetaData(actInstance, "UMENG_CHANNEL");
        if (Umen_Channel != null) {
            Set<String> tagSet = new LinkedHashSet<String>();
            tagSet.add(UtilTool.getMetaData(actInstance, "UMENG_CHANNEL"));
            JPushInterface.setTags(actInstance.getApplicationContext(), tagSet, null);
        }

    }

    public static int getChannelType() {
        return UtilTool.getMetaDataInt(actInstance, "TYPE_CHANNEL");
    }

    public static String GetChannelName() {
        // The string lookup gives null when the entry isn't a string, so the code retries it as an
        // int and formats it in decimal.
        String Umen_Channel = UtilTool.getMetaData(actInstance, "UMENG_CHANNEL");
        if (Umen_Channel == null) {
            return Integer.toString(UtilTool.getMetaDataInt(actInstance, "UMENG_CHANNEL"));
        } else {
            return Umen_Channel;
        }

    }

    public static void SetKtPlayCallBack() {


    }

    public static void ktPlayLogin(String User, String pwd, String authorid) {

    }

    public static void SetKtPlayNotification(boolean bEnable) {

    }

    public static void ktPlayLoginOut() {

    }

    public static void SetKtPlayLan(String mac) {

    }

    public static void ShowHelp() {

    }

    public static boolean KtPlayIsHave() {
        return false;
    }

    public static void KtPlayShow() {
    }

    public static void CloseHelp() {
    }

    public static void startPay(String s, String s1, String s2, String s3) {

    }

    public static void finishPay(String s, String s1, String s2, String s3) {

    }

    public static void BacklitOnorOff(boolean bEnable) {
    }

    public static void Vibration() {
    }

    public static void loginUser(String user) {
    }

    public static int GetSysEtcJNI() {

        return g_EtcStatus;

    }

    /**
     * false locks plain landscape; true allows either landscape side by sensor, but only above API
     * 8, and below that the orientation is left as it was.
     */
    public static void SetScreenRotation(boolean bRotation) {
        if (!bRotation) {
            actInstance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            if (android.os.Build.VERSION.SDK_INT > 8) {
                actInstance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
    }

    public static void OpenURLWithWeb(final String url) {
        // Posted to the UI thread so callers on any thread can open the link; the URL is handed to
        // whatever app handles ACTION_VIEW for it.
        actInstance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                actInstance.startActivity(intent);
            }
        });

    }

    /**
     * uid is used only by the FaceBookFunc branch; unknown platform codes return "".
     */
    public static String GetCurSocialLoginInfo(int type, String uid, int index) {
        String name = "";
        if (type == Platform_Weixin) {
            name = wxLogin_operate.getWxCurSocialLoginInfo(index);
        } else if (type == Platform_TencentQQ) {
            name = actInstance.mTencent.GetQQCurSocialLoginInfo(index);
        } else if (type == Platform_Facebook) {
            name = FaceBookFunc.getFBInstance(actInstance).getFacebookCurSocialLoginInfo(uid, index);
        }
        return name;
    }

    public static String GetOpeninstallData() {
        return OtherPlatform.getPlatform(actInstance).getOpenInstallData();
    }

    public static String GetOSVersion() {
        // For example "Android 13", built from the release string.
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Reads MANUFACTURER and MODEL by reflection; if either read fails, the defaults remain, so
     * the worst case is "unknown unknown".
     */
    public static String GetModel() {
        String manufacturer = "unknown";
        String model = "unknown";
        try {
            Field field = Build.class.getField("MANUFACTURER");
            manufacturer = (String) field.get(new Build());
            field = Build.class.getField("MODEL");
            model = (String) field.get(new Build());
        } catch (Exception e) {
        }
        return manufacturer + " " + model;
    }


    public static void PlatformBaseInit(String cpid, int userType) {
        // Unlike the other platform calls it passes null rather than the activity, and the helper
        // takes the two arguments in the reverse order.
        OtherPlatform.getPlatform(null).PlatformBaseInit(userType, cpid);

    }

    public static void PlatformExit() {
        OtherPlatform.getPlatform(actInstance).PlatformExit();
    }

    public static void PlatformSDKExit() {
        OtherPlatform.getPlatform(actInstance).PlatformSDKExit();

    }

    public static void PlatformLogin(int type) {
        OtherPlatform.getPlatform(actInstance).PlatformLogin(type);
    }

    public static void PlatformLogout() {
        OtherPlatform.getPlatform(actInstance).PlatformLogout();
    }

    public static void PlatformFeedBack() {
        // Sends the fixed player id "0" and an empty contact, unlike FeedbackWithId, which passes
        // the caller's values.
        OtherPlatform.getPlatform(actInstance).PlatformFeedBack("0", "");
    }

    public static void PlatformShowCenter(boolean bShow) {
        OtherPlatform.getPlatform(actInstance).PlatformShowCenter(bShow);
    }

    public static void PlatformEnterForeground() {
        OtherPlatform.getPlatform(actInstance).PlatformEnterForeground();
    }

    public static void PlatformBuyProp(int nPrice, String PropId, String Name, int count) {
        OtherPlatform.getPlatform(actInstance).PlatformBuyProp(nPrice, PropId, Name, count);
    }

    public static void PlatformBBS() {
        OtherPlatform.getPlatform(actInstance).PlatformBBS();
    }

    public static void PlatformMoreGame() {
        OtherPlatform.getPlatform(actInstance).PlatformMoreGame();
    }

    public static void PlatformUpdateScore(String score) {
        OtherPlatform.getPlatform(actInstance).PlatformUpdateScore(score);
    }

    public static void PlatformFriendRank() {
        OtherPlatform.getPlatform(actInstance).PlatformFriendRank();
    }

    public static void PlatformSubmitExtendData(String roleName, String roleID, String level) {
        OtherPlatform.getPlatform(actInstance).PlatformSubmitExtendData(roleName, roleID, level);
    }

    public static void PlatformSetUserInfo(String cpid, String id, int level, String account, String Name, String sceneId) {
        OtherPlatform.getPlatform(actInstance).PlatformSetUserInfo(cpid, id, level, account, Name, sceneId);

    }

    public static void MyAppLogin(int type) {
        OtherPlatform.getPlatform(actInstance).TencentLogin(type);
    }

    public static void AccelerationSenor(boolean bopen) {
        actInstance.mSensor.openSensor(bopen);
    }

    /**
     * Logs first, then calls the activity's onDestroy directly on the UI thread.
     */
    public static void GameExitandDestory() {
        UtilTool.Log(actInstance, "test", "GameExitandDestory");
        actInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                actInstance.onDestroy();

            }
        });
    }

    /**
     * Deletes depth-first: children first, so each directory is empty when its own delete runs.
     * null or a path that is neither file nor directory does nothing, and failed deletes are
     * ignored.
     */
    public static void DeleteFileDic(File dir) {
        if (dir == null) {
            return;
        }
        if (dir.isFile()) {
            dir.delete();
            return;
        }

        if (dir.isDirectory()) {
            File[] childFile = dir.listFiles();
            // listFiles returns null on an I/O error; that case and an empty directory both go
            // straight to deleting the directory itself.
            if (childFile == null || childFile.length == 0) {
                dir.delete();
                return;
            }
            for (File childFilefile : childFile) {
                DeleteFileDic(childFilefile);
            }
            dir.delete();
        }
    }

    public static void DeleteFile(String Path) {
        File file = new File(Path);
        DeleteFileDic(file);
    }

    public static int StartRecoderVoice(String path) {
        return actInstance.mMediaHelper.StartRecording(path, actInstance);
    }

    public static int getMaxAmplitude() {
        return actInstance.mMediaHelper.getMaxAmplitude();
    }

    public static void StopRecording() {
        actInstance.mMediaHelper.StopRecording();
    }

    /**
     * The loop mode is set before Play so it applies to this playback.
     */
    public static boolean PlayMedia(String path, boolean isLooping) {
        actInstance.mMediaPlayer.SetPlayMode(isLooping);
        return actInstance.mMediaPlayer.Play(path);
    }

    public static boolean IsPlaying() {
        return actInstance.mMediaPlayer.IsPlay();

    }

    public static boolean StopMedia() {
        return actInstance.mMediaPlayer.Stop();
    }

    public static String DEVICE_UA = "";

    /**
     * Creates a throwaway WebView only to read the default user agent into DEVICE_UA, then
     * destroys it. WebView creation needs the UI thread, so init has to be called there.
     */
    public static void getDeviceUA() {
        WebView mWebView = new WebView(actInstance);
        DEVICE_UA = "";
        DEVICE_UA = mWebView.getSettings().getUserAgentString();
        mWebView.destroy();
    }

    /**
     * Returns 0 when the stored user agent contains "Mobile" and 1 otherwise, including when
     * DEVICE_UA is still "".
     */
    public static int getCurDeviceType() {
        if (DEVICE_UA.contains("Mobile")) {
            return 0;
        } else
            return 1;
    }

    // strParam: comma-separated key,value pairs; each pair is reported as its own event
    public static void UPlusEvent(String strName, String strParam) {
        // split drops trailing empty strings, so "a,1,b,2" sends two events, {a=1} and {b=2},
        // "a,1," sends one, and "a," or an odd count sends nothing.
        String[] tmpParamData = strParam.split(",");
        if (tmpParamData.length % 2 == 0) {
            for (int i = 0; i < tmpParamData.length; i += 2) {
                Map<String, Object> value = new HashMap<String, Object>();
                value.put(tmpParamData[i], tmpParamData[i + 1]);
                MobclickAgent.onEventObject(actInstance, strName, value);
            }
        }
    }

    /**
     * Looks up the exact package name, unlike IsInstallApp's substring match;
     * NameNotFoundException is logged and yields false.
     */
    public static boolean bHaveInstallationApp(String appName) {

        PackageInfo packageInfo = null;
        try {
            packageInfo = actInstance.getPackageManager().getPackageInfo(appName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null)
            return false;
        else
            return true;
    }

    /**
     * Sets only a data URI, so the target is whichever app claims that scheme; NEW_TASK lets the
     * activity start outside the current task.
     */
    public static void OpenAppWithSchemes(String AppScheme) {


        Intent intent = new Intent();
        intent.setData(Uri.parse(AppScheme));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        actInstance.startActivity(intent);
    }

    public static boolean IsHavePlayHelp(int nType) {
        return OtherPlatform.getPlatform(actInstance).IsHavePlayHelp(nType);
    }

    public static void showPlayHelp(int nType, String id) {
        OtherPlatform.getPlatform(actInstance).showPlayHelp(nType, id);
    }

    public static String getLocationStr() {

        // Country code of the default locale, lowercased, for example "us"; it is "" when the
        // locale has no country.
        String country = Locale.getDefault().getCountry().toLowerCase();
        UtilTool.Log(actInstance, "test", "country:" + country);
        return country;
    }


    /**
     * Prefers the external cache when storage is mounted or not removable, otherwise the internal
     * cache. If getExternalCacheDir returns null, the exception is caught and "" is returned.
     */
    public static String GetPhoneCachePath() {
        try {
            String cacheDir = "";
            // 外存可用
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                cacheDir = actInstance.getExternalCacheDir().getPath();
            } else {
                cacheDir = actInstance.getCacheDir().getPath();
            }

            return cacheDir;
        } catch (Exception ex) {
            ex.printStackTrace();
            return ("");
        }
    }

    /**
     * API 26 and up uses isEnableV26, 19 to 25 uses isEnableV19, and anything older is assumed
     * enabled.
     */
    public static boolean isNotificationEnabled() {
        if (Build.VERSION.SDK_INT >= 26)
            return isEnableV26(actInstance);
        if (Build.VERSION.SDK_INT >= 19)
            return isEnableV19(actInstance);
        return true;
    }

    /**
     * Calls the hidden checkOpNoThrow with the OP_POST_NOTIFICATION op code, uid and package, and
     * returns true only for MODE_ALLOWED. Any reflection failure, or an API below 19, returns
     * false.
     */
    public static boolean isEnableV19(Context context) {
        int version = Build.VERSION.SDK_INT;
        if (version >= 19) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                        String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                // The field is static, so the object passed to get is ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Reaches the notification service binder through the hidden getService method and asks
     * areNotificationsEnabledForPackage for this package and uid; any reflection failure returns
     * false.
     */
    public static boolean isEnableV26(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Method m = notificationManager.getClass().getDeclaredMethod("getService");
            m.setAccessible(true);
            Object iNotificationManager = m.invoke(notificationManager);
            Method m2 = iNotificationManager.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", String.class, Integer.TYPE);
            m2.setAccessible(true);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            return (boolean) m2.invoke(iNotificationManager, pkg, uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Chooses the settings screen by API level. 21 and up opens the app notification page with
     * version-specific extras, 19 opens the app details page, and 20 and below 19 take the last
     * branch, which opens app details as well on API 9 and up.
     */
    public static void OpenNotice() {

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, actInstance.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, actInstance.getApplicationInfo().uid);
            } else {
                intent.putExtra("app_package", actInstance.getPackageName());
                intent.putExtra("app_uid", actInstance.getApplicationInfo().uid);
            }
            actInstance.startActivity(intent);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + actInstance.getPackageName()));
            actInstance.startActivity(intent);
        } else {

            Intent intent = new Intent();

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 9) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", actInstance.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= 8) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", actInstance.getPackageName());
            }
            actInstance.startActivity(intent);
        }
    }

    /**
     * Stores both values and hands the id to CrashReport so later crash reports carry it.
     */
    public static void SetUserInfo(String userId, String userName) {
        UserInfo_Id = userId;
        UserInfo_Name = userName;
        CrashReport.setUserId(UserInfo_Id);
    }

    /**
     * Maps 0, 1 and 2 to camera, storage and microphone permission, and reuses nType as the
     * request code that onRequestPermissionsResult maps back. Returns 0 if already granted or
     * below API 23, and 10 once a request has been issued or the check throws.
     */
    public static int GetPhonePermission(int nType) {

        String PackageName = "";
        if (nType == 0) {
            PackageName = Manifest.permission.CAMERA;
        } else if (nType == 1) {
            PackageName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else if (nType == 2) {
            PackageName = Manifest.permission.RECORD_AUDIO;
        }
        if (UtilityHelper.showCheckPermissions()) {
            try {
                if ((ContextCompat.checkSelfPermission(actInstance, PackageName) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(actInstance, new String[]{PackageName}, nType);
                } else {
                    return 0;
                }
            } catch (RuntimeException ignored) {
            }
            return 10;


        } else
            return 0;

    }

    /**
     * Opens this app's details screen in system settings, where the user can change permissions
     * manually.
     */
    public static void SetPhonePermission(int nType) {

        // app的包名
        String packageName = actInstance.getApplicationContext().getPackageName();

        Intent intent = new Intent();

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", packageName, null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
        }
        actInstance.startActivity(intent);
    }

    /**
     * Runtime permission requests exist from API 23, so callers skip them below that.
     */
    public static boolean showCheckPermissions() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            return true;
        } else {
            return false;
        }
    }

    public static String getOpenChannelCode() {
        return OtherPlatform.getPlatform(actInstance).getOpenInstallChannelCode();
    }

    /**
     * Reports to TqCocosHelper: 0 granted, 1 denied with rationale available, 2 denied with no
     * rationale. Code 2 (microphone) gets a callback only in the no-rationale case.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        String PackageName = "";
        if (requestCode == 0) {
            PackageName = Manifest.permission.CAMERA;
        } else if (requestCode == 1) {
            PackageName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else if (requestCode == 2) {
            PackageName = Manifest.permission.RECORD_AUDIO;
        }
        try {
            if ((ContextCompat.checkSelfPermission(actInstance, PackageName) == PackageManager.PERMISSION_GRANTED)) {

                // A camera grant also needs storage; if storage is missing it is requested again
                // with request code 0, so the answer returns here as a camera result and is only
                // reported once both are granted.
                if (requestCode == 0) {
                    if ((ContextCompat.checkSelfPermission(actInstance, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                        TqCocosHelper.PhonePermissionCallback(requestCode, 0);
                    } else {
                        ActivityCompat.requestPermissions(actInstance, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    }
                } else {
                    if (requestCode == 2) {

                    } else
                        TqCocosHelper.PhonePermissionCallback(requestCode, 0);
                }


            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(actInstance, PackageName)) {
                    TqCocosHelper.PhonePermissionCallback(requestCode, 2);
                } else {
                    if (requestCode == 2) {

                    } else
                        TqCocosHelper.PhonePermissionCallback(requestCode, 1);
                }

            }
        } catch (RuntimeException ignored) {
            // A runtime failure while checking is reported as granted (0).
            TqCocosHelper.PhonePermissionCallback(requestCode, 0);
        }

    }

    public static void AppInitFinish() {
        OtherPlatform.getPlatform(actInstance).AppInitFinish();
    }

    public static String GetAccessToken() {
        return FaceBookFunc.getFBInstance(actInstance).getAccessToken();
    }


    /**
     * Expects a single row. A null cursor, an empty result, or a missing DATA column throws; the
     * cursor is closed either way.
     */
    public static String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = actInstance.getContentResolver().query(contentUri, proj, null, null, null);
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    /**
     * Inserts the image with a timestamp title such as "20240101120000", then asks the media
     * scanner to index both the content URI and the real file path. Does nothing if the file is
     * missing or the gallery refuses it.
     */
    public static void SaveLocImageToAlbum(String path) {
        File localFile = new File(path);
        if (localFile.exists()) {
            try {
                // The title uses the device's default locale and time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                String savedImageURL = MediaStore.Images.Media.insertImage(actInstance.getContentResolver(), path, //图片路径
                        dateFormat.format(new Date()), "");
                // insertImage returns null when the gallery refuses the image, and the method then
                // stops without broadcasting.
                if (savedImageURL == null)
                    return;

                // save image to gallery
                // 最后通知图库更新
                actInstance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(savedImageURL)));

                // The second scan uses the real file path resolved from the new content URI;
                // getRealPathFromURI throws if that row cannot be read.
                File file = new File(getRealPathFromURI(Uri.parse(savedImageURL)));
                actInstance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static void CopyStrToPasteboard(final String copyStr) {

        try {
            // The clipboard is written on the UI thread; the catch only covers posting the task,
            // not errors inside run.
            actInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager cm = (ClipboardManager) actInstance.getSystemService(
                            actInstance.CLIPBOARD_SERVICE);
                    // "Copied Text" is only the clip's label; the copied content is copyStr.
                    ClipData clip = ClipData.newPlainText("Copied Text", copyStr);
                    cm.setPrimaryClip(clip);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads on the caller's thread and coerces the first clip item to text, so URI or intent items
     * come back in text form; "" when the clipboard is empty or access fails.
     */
    public static String GetStrFromPasteboard() {
        try {
            ClipboardManager myClipboard = (ClipboardManager) actInstance.getSystemService(actInstance.CLIPBOARD_SERVICE);
            if (myClipboard.hasPrimaryClip()) {
                ClipData clipData = myClipboard.getPrimaryClip();
                if (clipData.getItemCount() > 0) {
                    return clipData.getItemAt(0).coerceToText(actInstance).toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static boolean hasNecessaryPMSGranted() {
        // True only when both phone-state and storage permissions are granted.
        return ActivityCompat.checkSelfPermission(actInstance, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(actInstance, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
    }

    private static void OpenPlatformAd(int platType) {
        OtherPlatform.getPlatform(actInstance).OpenPlatformAd(platType);
    }

    private static void OpenWxMiniGame(String username, String path, int versionType) {
        wxLogin_operate.LanchMiniProgram(username, path, versionType);
    }

    /**
     * Starts the launcher activity of the package named in the ComponentName as an explicit
     * intent; if that package is absent, startActivity throws.
     */
    public static void OpenWechatWebView() {
        ComponentName cn;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cn);
        actInstance.startActivity(intent);
    }

    /**
     * Returns the integer versionCode, 0 on failure; getAppVersion reads versionName instead.
     */
    public static int getAndroidVersionCode() {
        int verCode = 0;
        try {
            verCode = actInstance.getPackageManager()
                    .getPackageInfo(actInstance.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * Returns the Content-Length of url. It gives 0 for a malformed URL or a failed connection,
     * and -1 when the header is absent or exceeds int range.
     */
    public static int getDownLoadFileSize(String url) {
        URL fileUrl = null;
        int file_size = 0;

        try {
            fileUrl = new URL(url);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (fileUrl == null) {
            return file_size;
        }

        try {
            HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
            // getContentLength makes the connection and sends the request, so this line is where
            // the network call happens.
            file_size = conn.getContentLength();
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file_size;
    }

    /**
     * Stores the pending APK checksum, URL and start flag in the shared static fields in one call.
     */
    public static void SetNewApkInfo(String _Md5String, String _Urlstring, boolean bstart) {
        _newApkMd5 = _Md5String;
        _newApkUrl = _Urlstring;
        _bStartLoad = bstart;
    }

    public static void useFacebookLogin() {
    }

}
