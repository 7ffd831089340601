/*
 * Stand-in for ShareSDK's WeChat callback screen (ShareSDK is not served here): a plain activity.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
}
