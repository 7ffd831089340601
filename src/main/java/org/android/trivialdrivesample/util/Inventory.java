package org.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases owned by the user, by sku.
 */
public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    Inventory() {
    }

    /** The owned purchase of this sku, or null. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    /**
     * Keyed by sku, so a later purchase of the same sku replaces the earlier one.
     */
    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
