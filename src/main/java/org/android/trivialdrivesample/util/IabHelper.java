/*
 * Binding starts in startSetup, and the ServiceConnection callback sets mService, which every
 * later call reads; until its listener reports success, other calls report "not connected".
 * launchPurchaseFlow stores mRequestCode and mPurchaseListener, and handleActivityResult matches
 * against and clears them, so the Activity must forward its results to that method. Worker threads
 * take a local copy of mService, and mMainHandler delivers their IabResult back to the listeners.
 * dispose unbinds and drops the shared state.
 */
package org.android.trivialdrivesample.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service (version 3). Setup binds to the service; queries
 * and consumes run on a worker thread and report on the main thread; a purchase starts the buy
 * screen, whose answer comes back through handleActivityResult.
 */
public class IabHelper {
    /**
     * Only these two service codes are named here; any other code the service returns is passed
     * through unchanged in the IabResult.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    // Errors found by this helper rather than reported by the service
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    static final int IABHELPER_UNKNOWN_ERROR = -1008;
    static final int IABHELPER_SERVICE_UNAVAILABLE = -1009;

    /**
     * Every service call passes API_VERSION as its version argument and only the "inapp" item
     * type, so subscriptions are never queried.
     */
    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Holds the application context, so the helper does not keep the Activity alive; binding and
     * package names come from it.
     */
    Context mContext;
    /**
     * Null before connection, after onServiceDisconnected and after dispose; worker threads copy
     * it to a local before use.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * Bound to the main looper, so query and consume listeners run on the main thread whichever
     * thread started them.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set only once a buy intent was obtained and about to be sent; handleActivityResult uses both
     * to recognise and finish that one purchase.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx) {
        mContext = ctx.getApplicationContext();
    }

    /**
     * The listener is called before this returns when binding fails; otherwise it is called from
     * onServiceConnected, once each time the service connects.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A null binder gives a null interface, reported as unavailable instead of failing
                // on the call below.
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_SERVICE_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                try {
                    // A response of 0 becomes a success result; any other code is kept, e.g. 3
                    // gives "In-app billing not supported (response 3)."
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Setup successful." : "In-app billing not supported (response " + response + ")."));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Later calls report disconnected() until the system reconnects and
                // onServiceConnected sets mService again.
                mService = null;
            }
        };

        // The package is set because newer Android versions reject binding to a service through an
        // implicit intent.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            // Cleared so dispose does not try to unbind a connection that was never bound.
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(IABHELPER_SERVICE_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Calling dispose again only clears the already null fields, because mServiceConn is null
     * after the first call.
     */
    public void dispose() {
        if (mServiceConn != null && mContext != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        // With no pending listener, a buy result that arrives after dispose makes
        // handleActivityResult return false.
        mPurchaseListener = null;
    }

    /**
     * Every failure before the buy screen opens is reported synchronously with a null purchase;
     * success is only known later in handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        if (mService == null) {
            listener.onIabPurchaseFinished(disconnected(), null);
            return;
        }
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
                    ITEM_TYPE_INAPP, extraData);
            // A null bundle counts as -1002; a bundle without RESPONSE_CODE counts as OK.
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response,
                        "Unable to buy item (response " + response + ")."), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored before the intent is sent so that the matching activity result can find the
            // listener.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (SendIntentException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED,
                    "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow."), null);
        }
    }

    /** Hands the buy screen's answer to the purchase listener; false when it is not ours. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another request code, or one arriving when no purchase is pending, is left
        // for the caller to handle.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener runs, so a repeated result with the same code returns false
        // and the listener is called only once.
        mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result."), null);
            return true;
        }
        // Null extras give -1002 through getResponseCode.
        int response = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Example branches: RESULT_OK with response 0 parses a purchase; RESULT_OK with response 7
        // reports "Problem purchasing item (response 7)."; RESULT_CANCELED reports code 1; any
        // other resultCode reports -1006.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR,
                        "IAB returned null purchase data."), null);
                return true;
            }
            try {
                // Purchase throws JSONException for data that is not a JSON object; that is turned
                // into a bad-response result below.
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                        new Purchase(purchaseData, signature));
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
                        "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response,
                    "Problem purchasing item (response " + response + ")."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
                    "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * The listener always gets the Inventory, even on failure, when it holds whatever pages were
     * read before the error.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        new Thread(new Runnable() {
            public void run() {
                final Inventory inv = new Inventory();
                // The copy keeps one reference for the whole query even if dispose or a disconnect
                // nulls the field meanwhile.
                IInAppBillingService service = mService;
                final IabResult result = service == null ? disconnected() : queryPurchases(service, inv);
                mMainHandler.post(new Runnable() {
                    public void run() {
                        listener.onQueryInventoryFinished(result, inv);
                    }
                });
            }
        }).start();
    }

    /** Adds the owned in-app items to inv, page by page. */
    IabResult queryPurchases(IInAppBillingService service, Inventory inv) {
        try {
            // A null token asks for the first page; each page's token asks for the next, until the
            // token is missing or empty.
            String continueToken = null;
            do {
                Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                int response = getResponseCode(owned);
                // An error on a later page returns at once, leaving earlier pages' purchases in
                // inv.
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    return new IabResult(response, "Error refreshing inventory (response " + response + ").");
                }
                ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // A page without a data list adds nothing; signatures are read at the same index
                // as the data.
                for (int i = 0; data != null && i < data.size(); i++) {
                    // Inventory is keyed by sku, so a later purchase of the same sku replaces an
                    // earlier one.
                    inv.addPurchase(new Purchase(data.get(i), signatures == null ? null : signatures.get(i)));
                }
                continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (continueToken != null && continueToken.length() > 0);
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
    }

    /**
     * Wrapping the purchase in a list lets one code path serve both listeners; the single listener
     * reads index 0.
     */
    public void consumeAsync(Purchase purchase, final OnConsumeFinishedListener listener) {
        List<Purchase> purchases = new ArrayList<Purchase>();
        purchases.add(purchase);
        consumeAsyncInternal(purchases, listener, null);
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
        consumeAsyncInternal(purchases, null, listener);
    }

    /**
     * Results are added in purchase order, one per purchase, so results.get(i) belongs to
     * purchases.get(i); an empty list gives the multi listener two empty lists.
     */
    void consumeAsyncInternal(final List<Purchase> purchases, final OnConsumeFinishedListener singleListener,
            final OnConsumeMultiFinishedListener multiListener) {
        new Thread(new Runnable() {
            public void run() {
                final List<IabResult> results = new ArrayList<IabResult>();
                IInAppBillingService service = mService;
                for (Purchase purchase : purchases) {
                    // With no connection every purchase gets the disconnected result and no
                    // service call is made.
                    results.add(service == null ? disconnected() : consume(service, purchase));
                }
                mMainHandler.post(new Runnable() {
                    public void run() {
                        if (singleListener != null) {
                            singleListener.onConsumeFinished(purchases.get(0), results.get(0));
                        }
                        if (multiListener != null) {
                            multiListener.onConsumeMultiFinished(purchases, results);
                        }
                    }
                });
            }
        }).start();
    }

    IabResult consume(IInAppBillingService service, Purchase purchase) {
        String token = purchase.getToken();
        // optString yields an empty string for a missing purchaseToken, so data without a token is
        // rejected here before calling the service.
        if (token == null || token.length() == 0) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Missing token for sku " + purchase.getSku() + ".");
        }
        try {
            int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), token);
            // The service code is kept as is; only the message differs between success and
            // failure.
            return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                    ? "Successful consume of sku " + purchase.getSku() + "."
                    : "Error consuming sku " + purchase.getSku() + " (response " + response + ").");
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku() + ".");
        }
    }

    /** The response code in a service bundle (absent means OK); no bundle is a bad response. */
    static int getResponseCode(Bundle b) {
        // Example: a bundle without RESPONSE_CODE yields 0; a bundle with RESPONSE_CODE 1 yields
        // 1.
        return b == null ? IABHELPER_BAD_RESPONSE : b.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
    }

    static IabResult disconnected() {
        return new IabResult(IABHELPER_SERVICE_UNAVAILABLE, "Billing service not connected.");
    }
}
