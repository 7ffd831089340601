/*
 * Wraps the WeChat open SDK for login, sharing and launching mini programs, and tracks the
 * logged-in user in static fields. The constructor must run first: it reads the app ID, registers
 * the shared IWXAPI and creates the handler that reqAccessToken needs. loginByWeChat sends an auth
 * request; the code it yields is passed to reqAccessToken, which posts a request whose JSON reply
 * MyHandler parses. On success it reports the user to the game through TqCocosHelper and stores
 * userId and userName, which getWxCurSocialLoginInfo reads back.
 */
package org.dalrotix.TqBallGame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import org.dalrotix.TpsForMobile.OtherPlatform;
import org.json.JSONException;
import org.json.JSONObject;

public class WxLoginFunc {
    public static String WX_LOGIN_APP_ID = "";
    /**
     * Created once by the constructor; every other method uses it and fails if the constructor has
     * not run.
     */
    public static IWXAPI wx_api;

    public static final int HANDLE_GET_TOKEN = 1000;

    /**
     * Set only by a successful token reply and read by getWxCurSocialLoginInfo; null means no
     * login yet.
     */
    public static String userId = null;
    public static String userName = null;

    /**
     * Made with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that ran the WxLoginFunc constructor.
     */
    private static MyHandler handler;

    WxLoginFunc(Activity mainactivity) {
        OtherPlatform instance = OtherPlatform.getPlatform(mainactivity);
        WX_LOGIN_APP_ID = instance.getWxAppID();
        wx_api = WXAPIFactory.createWXAPI(mainactivity, WX_LOGIN_APP_ID, true);
        wx_api.registerApp(WX_LOGIN_APP_ID);
        handler = new MyHandler();
    }

    /**
     * Only sends the request; the result returns through the SDK's callback, not through this
     * method.
     */
    public void loginByWeChat() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_TqBallGame";
        wx_api.sendReq(req);
    }

    public void LanchMiniProgram(String mWXmpID, String mWXmpPath, int mini_type) {
        // Does nothing when the app ID read at construction is the empty string.
        if ("".equals(WX_LOGIN_APP_ID)) {
            return;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mWXmpID; // 填小程序原始id
        req.path = mWXmpPath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = mini_type;// 可选打开 开发版，体验版和正式版
        wx_api.sendReq(req);
    }

    public boolean isWXAppInstalledAndSupported() {
        return wx_api.isWXAppInstalled();
    }

    /**
     * msgType 0 sends text, 1 an image, 2 a web page with an optional thumbnail; any other value
     * sends a request with no message. bTimeline picks the moments feed over a chat.
     */
    public  void shareWithWechat(int msgType, String title, String text, String url, String imgpath, boolean bTimeline) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        if (msgType == 0) {
            WXTextObject textObj = new WXTextObject();
            textObj.text = text;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = text;

            req.transaction = buildTransaction("text");
            req.message = msg;
        } else if (msgType == 1) {
            WXMediaMessage msg = new WXMediaMessage();
            msg.title = title;
            msg.description = text;

            if(!"".equals(imgpath)) {
                // The full decoded image is sent, not a shrunken thumbnail; an empty imgpath
                // leaves the message with no media object.
                Bitmap thumb = BitmapFactory.decodeFile(imgpath, new BitmapFactory.Options());

                WXImageObject imgObj = new WXImageObject(thumb);
                msg.mediaObject = imgObj;
            }

            req.transaction = buildTransaction("img");
            req.message = msg;
        } else if (msgType == 2) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = text;

            if(!"".equals(imgpath)) {
                Bitmap thumb = BitmapFactory.decodeFile(imgpath, new BitmapFactory.Options());

                // The decoded bitmap is recycled after compressing, so it must not be reused by
                // the caller. A path that does not decode sends the page without a thumbnail.
                if (thumb != null)
                    msg.thumbData = bmpToByteArray(thumb, true);
            }

            req.transaction = buildTransaction("webpage");
            req.message = msg;
        }

        if(bTimeline) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        wx_api.sendReq(req);
    }

    /**
     * Handles the token reply that reqAccessToken requests; other message codes are ignored.
     */
    private static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_GET_TOKEN:
                {
                    // The failure text shown to the player; it stays empty on success.
                    String errorText = "";
                    Bundle result_data = msg.getData();

                    try {
                        // The reply is a JSON text in the bundle key "result" with a status, where
                        // 0 means success, plus sex, openid and nickname.
                        JSONObject obj = new JSONObject(result_data.getString("result"));
                        int error =  obj.getInt("status");

                        if(error == 0) {
                            // Maps the reply's sex value to the game's encoding: 1 becomes 0 and
                            // any other value becomes 1.
                            int sex = 1;
                            if (obj.getInt("sex") == 1) {
                                sex = 0;
                            }

                            errorText = "";
                            TqCocosHelper.ThirdLoginCallBack(UtilityHelper.Platform_Weixin, obj.getString("openid"), obj.getString("nickname"), sex,errorText);
                            userId = obj.getString("openid");
                            userName = obj.getString("nickname");
                        } else {
                            errorText = "授权失败";
                            TqCocosHelper.ThirdLoginCallBack(UtilityHelper.Platform_Weixin, "", "", 0, errorText);
                        }
                    } catch (JSONException e) {
                        // Malformed or incomplete JSON is reported to the game as a failed login.
                        TqCocosHelper.ThirdLoginCallBack(UtilityHelper.Platform_Weixin, "", "", 0, "授权失败");
                        break;
                    }
                }
                break;
            }
        }
    }

    private static String buildTransaction(final String type) {
        // Makes a transaction ID from the type and the current milliseconds, e.g. "text" at 12345
        // ms gives "text12345"; a null type gives the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Appends the code to the login URL and hands it, with the static handler and
     * HANDLE_GET_TOKEN, to NetworkUtil.
     */
    public static void reqAccessToken(String code) {
        //拼接URL地址
        String url = String.format("https://www.game-service.example/tq/wx_game_interface.php?action=WeChatAppLogin&code=%s", code);

        NetworkUtil.sendWxAPI(handler,url,HANDLE_GET_TOKEN);
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 100, and the bitmap is recycled only after compressing,
        // since compress needs its pixels.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * method 0 returns the user ID, 1 the nickname, 2 "1" or "0" for whether a user has logged in;
     * other values and missing data return null.
     */
    public String getWxCurSocialLoginInfo(int method) {
        String result = null;

        switch (method) {
            case 0:
                if(userId != null) {
                    result = userId;
                }
                break;
            case 1:
                if(userName != null) {
                    result = userName;
                }
                break;
            case 2:
                result = (userId != null) ? "1" : "0";
                break;
        }

        return result;
    }
}
