/*
 * Stand-in for ShareSDK's WeChat chat platform (ShareSDK is not served here): only its share parameters.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.wechat.utils.WechatHelper;

public class Wechat {
	public static class ShareParams extends WechatHelper.ShareParams {
	}
}
