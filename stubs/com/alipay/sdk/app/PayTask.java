/*
 * Stand-in for the Alipay SDK's payment call (not served here). It pays nothing: every order ends
 * as cancelled by the user, the unpaid result, in the SDK's "key={value};..." result form.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String USER_CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** Runs the payment for orderInfo and returns its result; call it off the main thread. */
    public String pay(String orderInfo, boolean showLoading) {
        return USER_CANCELLED;
    }
}
