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
            // What 2 means depends on AlipayHandler, which builds this message with the info
            // string as obj. The message is handled on that handler's looper, not on the caller's
            // thread.
            Message msg = mHandler.obtainMessage(2);
            msg.obj = info;	// 订单信息
            msg.sendToTarget();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
