/*
 * Builds the listener and sets up the shared Purchase on a background thread, so the caller does
 * not wait. Calls to order then reuse that Purchase and listener.
 */
package org.dalrotix.TpsForMobile.mmapi;

import android.content.Context;

import mm.purchasesdk.Purchase;

import org.dalrotix.TqBallGame.TqCocosHelper;

public class MM_IAPOperate {
	private MM_IAPListener mListener;
	/**
	 * Static, so every instance shares the last initialised Purchase and Context.
	 */
	private static Purchase purchase;
	private static Context context;

	public MM_IAPOperate(Context con) {
		context = con;
		new Thread(new Runnable() {
			public void run() {
				mListener = new MM_IAPListener();
				purchase = Purchase.getInstance();
				try {
					purchase.setAppInfo(TqCocosHelper.GetMMAppID(), TqCocosHelper.GetMMAppKey());
				} catch (Exception e) {
				}

				try {
					purchase.init(context, mListener);
				} catch (Exception e) {
				}
			}
		}).start();

	}

	public void order(String paycode) {
		try {
			// If this runs before the background thread has assigned purchase, the call throws and
			// the exception is only printed.
			purchase.order(context, paycode, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
