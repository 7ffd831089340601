/*
 * Stand-in for China Mobile MM's purchase SDK callback (the SDK is not served here).
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
    void onAfterApply();

    void onAfterDownload();

    void onBeforeApply();

    void onBeforeDownload();

    void onBillingFinish(int code, HashMap info);

    void onInitFinish(int code);

    void onQueryFinish(int code, HashMap info);
}
