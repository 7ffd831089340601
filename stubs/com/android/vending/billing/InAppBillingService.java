/*
 * Stand-in for Google Play's billing service (not served here). It answers UNPAID: a purchase is
 * refused as cancelled by the user unless a test sets paid. When paid, the item becomes owned and
 * the buy intent carries what the buy screen hands back to the buyer's onActivityResult.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends Service {
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_ERROR = 6;
    static final int RESULT_ITEM_ALREADY_OWNED = 7;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    /** Only a test sets this; then purchases go through. */
    public boolean paid = false;

    /** Owned purchases: token to purchase data (json). */
    private final Map<String, String> mOwned = new LinkedHashMap<String, String>();
    private int mNextOrder = 1;

    private final IInAppBillingService.Stub mBinder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Only "inapp" is supported here; Google Play also answers OK for "subs" on devices
            // that offer subscriptions.
            return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle result = new Bundle();
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            synchronized (mOwned) {
                for (String json : mOwned.values()) {
                    if (packageName.equals(field(json, "packageName"))) {
                        data.add(json);
                        // Signatures are empty strings here, where Google Play gives a signature
                        // of the purchase data.
                        signatures.add("");
                    }
                }
            }
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return result;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle result = new Bundle();
            if (!paid) {
                result.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
                return result;
            }
            String json;
            synchronized (mOwned) {
                for (String owned : mOwned.values()) {
                    if (sku.equals(field(owned, "productId"))) {
                        result.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
                        return result;
                    }
                }
                String token = "token." + mNextOrder;
                try {
                    json = new JSONObject().put("orderId", "order." + mNextOrder++).put("packageName", packageName)
                            .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                            .put("developerPayload", developerPayload).put("purchaseToken", token).toString();
                } catch (JSONException e) {
                    result.putInt("RESPONSE_CODE", RESULT_ERROR);
                    return result;
                }
                // The item is owned as soon as the buy intent is made, unlike Google Play, where
                // it becomes owned only when the buyer completes the buy screen.
                mOwned.put(token, json);
            }
            // The buy screen's answer, as the buyer's activity gets it back.
            Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                    .putExtra("RESPONSE_CODE", RESULT_OK).putExtra("INAPP_PURCHASE_DATA", json)
                    .putExtra("INAPP_DATA_SIGNATURE", "");
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, buy,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return result;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (mOwned) {
                return mOwned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
            }
        }
    };

    private static String field(String json, String name) {
        try {
            return new JSONObject(json).optString(name);
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
