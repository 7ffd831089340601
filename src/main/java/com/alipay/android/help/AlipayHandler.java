package com.alipay.android.help;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import org.dalrotix.TqBallGame.TqCocosHelper;

/**
 * Runs an Alipay payment for the order info of an RQF_INSTALL_CHECK message on a worker thread
 * and hands the result string to the game when RQF_PAY comes back; BASE_ID marks it handed on.
 */
public class AlipayHandler extends Handler {
    private Activity mActivity;

    public AlipayHandler(Activity activity) {
        // Bound to the activity's main looper, so the game callback runs on the UI thread
        // whichever thread creates this handler.
        super(activity.getMainLooper());
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case AlixId.RQF_INSTALL_CHECK: {
                final String orderInfo = (String) msg.obj;
                // PayTask.pay blocks until the payment screen finishes, so it runs off the main
                // thread and posts its result back here as RQF_PAY.
                new Thread(new Runnable() {
                    public void run() {
                        String result = new PayTask(mActivity).pay(orderInfo, true);
                        obtainMessage(AlixId.RQF_PAY, result).sendToTarget();
                    }
                }).start();
                break;
            }
            case AlixId.RQF_PAY:
                TqCocosHelper.setAlipayResult((String) msg.obj, this, AlixId.BASE_ID);
                break;
            default:
                break;
        }
    }
}
