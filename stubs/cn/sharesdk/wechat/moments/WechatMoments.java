/*
 * Stand-in for ShareSDK's WeChat Moments platform (ShareSDK is not served here): only its share parameters.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.wechat.utils.WechatHelper;

public class WechatMoments {
	public static class ShareParams extends WechatHelper.ShareParams {
	}
}
