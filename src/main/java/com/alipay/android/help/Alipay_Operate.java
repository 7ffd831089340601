package com.alipay.android.help;

import android.app.Activity;
import android.os.Message;

public class Alipay_Operate {
    private AlipayHandler mHandler;

    public Alipay_Operate(Activity context){
        mHandler = new AlipayHandler(context);
    }

    public void alipay(String info){
        try{
            // The message carries the info string as obj and is handled on AlipayHandler's
            // looper, not on the caller's thread.
            Message msg = mHandler.obtainMessage(AlixId.RQF_INSTALL_CHECK);
            msg.obj = info;	// 订单信息
            msg.sendToTarget();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
