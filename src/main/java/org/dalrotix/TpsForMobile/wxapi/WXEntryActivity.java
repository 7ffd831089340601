/*
 * Is the Activity that WeChat responses arrive in. onCreate passes the launching intent to
 * WxLoginFunc.wx_api, which calls back into onReq or onResp. Both callbacks close the activity
 * when they return.
 */
package org.dalrotix.TpsForMobile.wxapi;

import android.os.Bundle;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.dalrotix.TqBallGame.TqCocosHelper;
import org.dalrotix.TqBallGame.UtilityHelper;
import org.dalrotix.TqBallGame.WxLoginFunc;

/**
 * WeChat's entry: sign-in, bind, share and pay responses come back here. UtilityHelper.WxCallback
 * tells a sign-in from a bind.
 */
public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WxLoginFunc.wx_api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req)
	{
		finish();
	}

	@Override
	public void onResp(BaseResp resp)
	{
		// The failure text shown to the player; the game knows "Cancel" from the other platforms.
		String text = "";
		if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL)
			text = "Cancel";
		else if (resp.errCode != BaseResp.ErrCode.ERR_OK)
			text = "授权失败";

		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
		{
			// Pay results go back as the raw error code in text, so ERR_OK arrives as "0".
			TqCocosHelper.nativeWXPayResult(String.valueOf(resp.errCode));
		}
		else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH)
		{
			// The cast is valid because the type is SENDAUTH. The code is read only on success and
			// is otherwise empty.
			String code = resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : "";
			if (UtilityHelper.WxCallback == 0)
			{
				// On sign-in, a good code goes to the access-token request, and any failure is
				// reported with empty IDs.
				if (resp.errCode == BaseResp.ErrCode.ERR_OK)
					WxLoginFunc.reqAccessToken(code);
				else
					TqCocosHelper.ThirdLoginCallBack(UtilityHelper.Platform_Weixin, "", "", 0, text);
			}
			else if (UtilityHelper.WxCallback == 1)
			{
				// A bind reports the code even when it is empty, together with the failure text.
				TqCocosHelper.PlatformBindCallback(UtilityHelper.Platform_Weixin, code, text);
			}
		}
		else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
		{
			TqCocosHelper.ShareCallback(resp.errCode);
		}
		// Reached for every response type, including unmatched types and WxCallback values other
		// than 0 and 1.
		finish();
	}
}
