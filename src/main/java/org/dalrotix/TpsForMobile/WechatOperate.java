/*
 * Shares a title, text, link and image to WeChat chats or Moments through ShareSDK, registering
 * itself as the listener, and its callbacks only log the outcome.
 */
package org.dalrotix.TpsForMobile;

import android.app.Activity;
import android.util.Log;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import java.io.File;
import java.util.HashMap;

public class WechatOperate implements WeiboActionListener{
	private Activity context;

	public WechatOperate(Activity pContext){
		context = pContext;
	}
	
    /**
     * A friend value of 0 targets a WeChat chat and any other value targets Moments; the platform
     * name and the ShareParams class are chosen by the same test, so they always match.
     */
    public void WechatShare(int friend, String title, String text, String url, String imagePath) {
        String name;
        if(friend == 0)
        	name = "Wechat";
        else
        	name = "WechatMoments";
        
        //实例化一个Platform对象
        AbstractWeibo weibo = AbstractWeibo.getWeibo(context, name);
        weibo.setWeiboActionListener(this);
        //设置分享参数
        WechatHelper.ShareParams sp;
        if(friend == 0)
        	sp  = new Wechat.ShareParams();
        else
        	sp = new WechatMoments.ShareParams();
        sp.title = title;
        sp.text = text;
        sp.url = url;
        sp.imagePath = imagePath;
        // 1: text only, 4: web page with an image
        sp.shareType = 1;  
        // The web-page type needs both an existing image file on disk and a non-empty url; a
        // missing image or an empty link falls back to text only, though title, url and imagePath
        // are still set.
        if(imagePath != null && (new File(imagePath)).exists() && url != null && url.length() > 0) {
        	sp.shareType = 4;
        }
		Log.e("test", title+":"+text);
        
        //分享
        weibo.share( sp);
    }


	@Override
	public void onCancel(AbstractWeibo weibo, int action) {
		Log.e("test", "WechatOperate onCancel");
	}


	@Override
	public void onComplete(AbstractWeibo weibo, int action, HashMap<String, Object> data) {
		Log.e("test", "WechatOperate onComplete");
	}


	@Override
	public void onError(AbstractWeibo weibo, int action, Throwable t) {
		Log.e("test", "WechatOperate onError");
	}
}
