/*
 * Runs an in-app purchase with IabHelper as a chain of callbacks. SetData stores the product id
 * and payload, and ConnectSever sets up the helper. The setup callback queries the inventory,
 * owned items from a fixed list are consumed, and only then is the purchase flow launched. A
 * successful purchase is consumed as well, after which the helper is disposed, as it also is on
 * purchase failure. Outcomes reach the game through nativeGoogleResult: an empty string after the
 * final consume, an error text otherwise. The activity must pass results for RC_REQUEST to
 * OnActivityResult.
 */
package org.dalrotix.TqBallGame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.android.trivialdrivesample.util.IabHelper;
import org.android.trivialdrivesample.util.IabResult;
import org.android.trivialdrivesample.util.Inventory;
import org.android.trivialdrivesample.util.Purchase;
import org.cocos2dx.cpp.TqBallGameActivity;

public class GooglePay {

    private IabHelper mIabHelper;

    /**
     * The activity is cast to TqBallGameActivity, so constructing with any other activity throws
     * ClassCastException.
     */
    private TqBallGameActivity mInstance;

    private String mPropName = "";
    private String mPayLoad = "";

    public GooglePay(Activity _activity) {
        mInstance = (TqBallGameActivity) _activity;
    }

    /**
     * Must be called before ConnectSever, since the purchase launched at the end of that chain
     * uses these values.
     */
    public void SetData(String payLoad, String propName) {
        mPayLoad = payLoad;
        mPropName = propName;
    }

    /**
     * Starts the chain; everything after setup happens in the listener callbacks below.
     */
    public void ConnectSever() {
        mIabHelper = new IabHelper(mInstance);
        if (mIabHelper != null) {
            mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

                public void onIabSetupFinished(IabResult result) {

                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        TqCocosHelper.nativeGoogleResult(result.getMessage());
                        return;
                    }

                    // OnDestroy may clear the helper while setup is pending, so the field is
                    // checked again here.
                    if (mIabHelper == null) {
                        TqCocosHelper.nativeGoogleResult("Connection Failed!");
                        return;
                    }

                    // 把查询到的情况放入监听类里
                    mIabHelper.queryInventoryAsync(mGotInventoryListener);
                }
            });
        }
    }

    public void BuyPurchase() {
        mIabHelper.launchPurchaseFlow(mInstance, mPropName, RC_REQUEST,
                mPurchaseFinishedListener, mPayLoad);
    }

    /********************************************************
     * Listener
     ********************************************************/

    /**
     * called when queryInventoryAsync() finished
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                Inventory inventory) {
            if (mIabHelper == null) {
                return;
            }

            if (result.isFailure()) {
                TqCocosHelper.nativeGoogleResult(result.getMessage());
                return;
            }
            // Owned items from this list are consumed before buying; owned items not in it are
            // left alone.
            String[] allSkuArr = { "cash_gem_6", "cash_gem_30", "cash_gem_60",
                    "cash_gem_128", "cash_gem_328", "cash_gem_588",
                    "cash_gem_648", "g_luckshot_6", "g_luckshot_30",
                    "g_luckshot_128", "g_energy_6", "g_energy_60",
                    "g_energy_128", "g_energy_648", };
            List<Purchase> allUsedSuk = new ArrayList<Purchase>();
            for (int i = 0; i < allSkuArr.length; i++) {
                String sku = allSkuArr[i];
                if (inventory.getPurchase(sku) != null) {
                    allUsedSuk.add(inventory.getPurchase(sku));
                }
            }

            // The purchase itself is launched from the multi-consume callback once these consumes
            // finish.
            mIabHelper.consumeAsync(allUsedSuk, mConsumeMultiFindshedListener);

        }
    };

    /*
     * called when consumeAsync() finished
     */
    IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFindshedListener = new IabHelper.OnConsumeMultiFinishedListener() {
        @Override
        public void onConsumeMultiFinished(List<Purchase> purchases,
                List<IabResult> results) {
            if (mIabHelper == null) {
                TqCocosHelper.nativeGoogleResult("Pay anomalies!");
                return;
            }
            // Per-item consume results are not inspected; the purchase is launched whenever the
            // helper still exists.
            BuyPurchase();
        }
    };

    /**
     * Request code passed to launchPurchaseFlow and matched in OnActivityResult.
     */
    static final int RC_REQUEST = 10001;

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // The purchase is consumed right away, so the product is not left owned and can be bought
        // again.
        public void onIabPurchaseFinished(IabResult result, Purchase info) {

            // 购买失败
            if (result.isFailure()) {
                TqCocosHelper.nativeGoogleResult(result.getMessage());

                // Releases the helper after a failure, so a new attempt must start again with
                // ConnectSever.
                OnDestroy();
                return;
            }

            // 消耗此条购买记录 info.getSku() 来区分不同物品
            mIabHelper.consumeAsync(info, mConsumeFinishedListener);
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
            // Ends the flow: an empty message is reported and the helper is disposed, so the next
            // purchase needs ConnectSever again.
            TqCocosHelper.nativeGoogleResult("");

            OnDestroy();
        }
    };

    void complain(String message) {
        alert("Error: " + message);
    }

    /**
     * Shows a modal message box that can only be closed with its OK button.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(mInstance);
        bld.setMessage(message);
        bld.setCancelable(false);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    /********************************************************
     * Life cycle
     ********************************************************/
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are not passed to the helper.
        if (RC_REQUEST == requestCode) {
            mIabHelper.handleActivityResult(requestCode, resultCode, data);
        }

    }

    public void OnDestroy() {
        if (mIabHelper != null) {
            mIabHelper.dispose();
            mIabHelper = null;
        }

    }
}
