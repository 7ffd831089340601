package org.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it (its purchase data json and signature).
 */
public class Purchase {
    String mSku;
    String mToken;
    String mOriginalJson;
    String mSignature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        // Only malformed json throws. A missing productId or purchaseToken becomes an empty string
        // through optString.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
        mSignature = signature;
    }

    public String getSku() { return mSku; }
    public String getToken() { return mToken; }
}
