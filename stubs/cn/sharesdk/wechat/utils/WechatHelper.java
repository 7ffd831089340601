/*
 * Stand-in for ShareSDK's WeChat helper (ShareSDK is not served here): only the share parameters.
 */
package cn.sharesdk.wechat.utils;

import cn.sharesdk.framework.AbstractWeibo;

public class WechatHelper {
	public static class ShareParams extends AbstractWeibo.ShareParams {
		public String title;
		public String text;
		public String url;
		public String imagePath;
		public int shareType;
	}
}
