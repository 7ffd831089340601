/*
 * Reacts to a push-notification broadcast by starting the game activity. This happens only when
 * Constants.INITJPUSH is on and the action is the notification-opened one; the activity gets the
 * broadcast's extras and flags that start a new task and clear any activities above an existing
 * instance.
 */
package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.dalrotix.TpsForMobile.Constants;
import org.dalrotix.TqBallGame.UtilTool;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception raised while handling the broadcast is caught and dropped, so the receiver
        // returns without a trace.
        try {
            Bundle bundle = intent.getExtras();
            if(Constants.INITJPUSH) {
                if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                    UtilTool.Log(context, "test", "[MyReceiver] 用户点击打开了通知");
                    //打开自定义的Activity
                    Intent i = new Intent(context, TqBallGameActivity.class);
                    i.putExtras(bundle);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }
            }
        }catch(Exception e){}
    }
}
