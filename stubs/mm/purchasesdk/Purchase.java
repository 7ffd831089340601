/*
 * Stand-in for China Mobile MM's purchase SDK (not served here). It answers UNPAID: every order
 * finishes with ORDER_NOT_PAID unless a test sets paidOrderId, the order id it then answers with
 * success code 102 (with "OrderId" and "Paycode").
 */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
    private static final int INIT_OK = 100;
    private static final int ORDER_OK = 102;
    private static final int ORDER_NOT_PAID = 401;

    /** Only a test sets this. */
    public static String paidOrderId = null;

    private static Purchase sInstance;

    private String mAppId;
    private String mAppKey;

    public static synchronized Purchase getInstance() {
        if (sInstance == null) {
            sInstance = new Purchase();
        }
        return sInstance;
    }

    public void setAppInfo(String appId, String appKey) {
        mAppId = appId;
        mAppKey = appKey;
    }

    public void init(Context context, OnPurchaseListener listener) {
        listener.onInitFinish(INIT_OK);
    }

    public void order(Context context, String paycode, OnPurchaseListener listener) {
        String orderId = paidOrderId;
        if (orderId == null) {
            listener.onBillingFinish(ORDER_NOT_PAID, null);
            return;
        }
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("OrderId", orderId);
        info.put("Paycode", paycode);
        listener.onBillingFinish(ORDER_OK, info);
    }

    public static String getReason(int code) {
        switch (code) {
        case INIT_OK:
            return "初始化成功";
        case ORDER_OK:
            return "订购成功";
        case ORDER_NOT_PAID:
            return "订购失败：未付款";
        default:
            return "未知结果：" + code;
        }
    }
}
