/*
 * Receives the billing SDK's callbacks; only the init and billing-finish callbacks do anything,
 * and the others are empty. On billing finish it builds a log line from the status code and, on
 * success, from the fields of the returned map. It then hands the code, order ID and paycode to
 * TqCocosHelper.setMMpayResult.
 */
package org.dalrotix.TpsForMobile.mmapi;

import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.dalrotix.TqBallGame.TqCocosHelper;

public class MM_IAPListener implements OnPurchaseListener {

	public MM_IAPListener() {
	}
	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	@Override
	public void onBillingFinish(int code, HashMap arg1) {

		Log.e("onBillingFinish", "license finish, status code = " + code);
		// Starts as the success text. A failure code replaces it with the SDK's reason, and on
		// success each non-blank map field is appended in order.
		String result = "订购结果：订购成功";
		String LeftDay = "";
		String orderID = "";
		String paycode = "";
		String tradeID = "";
		String ordertype = "";

		// 102 and 104 are the success codes; anything else is described by the SDK
		if (code != 102 && code != 104) {
			result = "订购结果" + Purchase.getReason(code);
		} else if (arg1 != null) {
			LeftDay = (String) arg1.get("LeftDay");
			// Blank or missing fields are skipped, so a map holding only OrderId "A1" adds just
			// ",OrderID:A1".
			if (LeftDay != null && LeftDay.trim().length() != 0) {
				result += ",剩余时间 :" + LeftDay;
			}

			orderID = (String) arg1.get("OrderId");
			if (orderID != null && orderID.trim().length() != 0) {
				result += ",OrderID:" + orderID;
			}
			paycode = (String) arg1.get("Paycode");
			if (paycode != null && paycode.trim().length() != 0) {
				result += ",Paycode:" + paycode;
			}
			tradeID = (String) arg1.get("TradeID");
			if (tradeID != null && tradeID.trim().length() != 0) {
				result += ",tradeID:" + tradeID;
			}
			ordertype = (String) arg1.get("OrderType");
			if (ordertype != null && ordertype.trim().length() != 0) {
				result += ",ORDERTYPE:" + ordertype;
			}
		}
		// Runs for every code. On failure or a null map, orderID and paycode are still empty
		// strings.
		TqCocosHelper.setMMpayResult(code, orderID, paycode);

		Log.e("onBillingFinish", result);
	}

	@Override
	public void onInitFinish(int code) {
		Log.e("MM_IAPListener", "license finish, status code = " + code);

	}

	@Override
	public void onQueryFinish(int arg0, HashMap arg1) {
	}

}
