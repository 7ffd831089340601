package org.dalrotix.TpsForMobile.wxapi;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * Empty subclass; all WeChat callback handling comes from WechatHandlerActivity.
 */
public class WXEntryActivity extends WechatHandlerActivity 
{
}
