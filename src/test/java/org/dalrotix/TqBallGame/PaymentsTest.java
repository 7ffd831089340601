/*
 * Checks the payment entry points of UtilityHelper: Google Play billing, Alipay, WeChat Pay and
 * the mm purchase SDK. Each ends in a result the game receives through a native call recorded by
 * ShadowTqCocosHelper. Most flows report asynchronously, so tests poll with waitFor before reading
 * the recorded calls. The paid mm result is read straight after the call.
 */
package org.dalrotix.TqBallGame;

import static org.dalrotix.TqBallGame.ShadowTqCocosHelper.calls;
import static org.dalrotix.TqBallGame.ShadowTqCocosHelper.named;
import static org.dalrotix.TqBallGame.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.TqBallGameActivity;
import org.dalrotix.TpsForMobile.OtherPlatform;
import org.dalrotix.TpsForMobile.wxapi.WXEntryActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
	TqBallGameActivity act;

	@Before
	public void start() {
		// Cleared so every test starts with an unpaid mm order; mmPayUnpaidThenPaid sets it.
		mm.purchasesdk.Purchase.paidOrderId = null;
		act = TestSupport.startGame();
	}

	/** The last text handed to nativeGooglePayResult, after waiting for one. */
	String googleResult() {
		waitFor(() -> !named("nativeGooglePayResult").isEmpty());
		List<Object[]> r = named("nativeGooglePayResult");
		return (String) r.get(r.size() - 1)[1];
	}

	@Test
	public void googlePayWithoutBillingServiceFailsSetup() {
		UtilityHelper.googlePay("payload", "cash_gem_6");
		// With nothing bound for the billing intent, setup fails and this message reaches the
		// game.
		assertEquals("Billing service unavailable on device.", googleResult());
	}

	@Test
	public void googlePayThroughBillingService() throws Exception {
		InAppBillingService service = Robolectric.setupService(InAppBillingService.class);
		// Routes the Play Store billing bind intent to the local service, so the helper's
		// bindService connects to it.
		shadowOf(act.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "Billing"), service.onBind(null));
		UtilityHelper.googlePay("payload", "cash_gem_6");
		// An unpaid service answers the buy request with response code 1, which is reported as
		// this text.
		assertEquals("Unable to buy item (response 1).", googleResult());

		service.paid = true;
		calls.clear();
		UtilityHelper.googlePay("payload", "cash_gem_6");
		// With paid set, the helper launches the purchase intent sender; no result may reach the
		// game before the buy screen answers.
		waitFor(() -> shadowOf(act).getLastIntentSenderRequest() != null);
		assertTrue(named("nativeGooglePayResult").isEmpty());
		// the buy screen answers with the intent it was started with
		Intent buy = shadowOf(act.getApplication()).getNextStartedActivity();
		// The purchase data JSON carries the product id and the payload given to googlePay.
		assertTrue(buy.getStringExtra("INAPP_PURCHASE_DATA").matches(".*\"productId\":\"cash_gem_6\".*\"developerPayload\":\"payload\".*"));
		// The result is fed in with request code 10001; an empty result string means success.
		OtherPlatform.getPlatform(act).onActivityResult(10001, Activity.RESULT_OK, buy);
		assertEquals("", googleResult());
		// Afterwards, the service lists no owned in-app purchases for the package.
		assertTrue(IInAppBillingService.Stub.asInterface(service.onBind(null))
				.getPurchases(3, act.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
	}

	@Test
	public void alipayHandsUnpaidResultToGame() {
		UtilityHelper.alipay("partner=\"1\"&out_trade_no=\"o1\"");
		waitFor(() -> !named("nativeAlipayResult").isEmpty());
		// The game receives the raw result text, which begins with status 6001 for this unpaid
		// order.
		assertTrue(((String) named("nativeAlipayResult").get(0)[1]).startsWith("resultStatus={6001}"));
	}

	@Test
	public void wxPaySendsPayReqFromJson() {
		IWXAPI real = WxLoginFunc.wx_api;
		List<Object> sent = new ArrayList<>();
		// Wraps the real API in a proxy that records each sendReq argument and forwards every call
		// unchanged.
		WxLoginFunc.wx_api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] { IWXAPI.class },
				(p, m, args) -> {
					if (m.getName().equals("sendReq"))
						sent.add(args[0]);
					return m.invoke(real, args);
				});
		UtilityHelper.WXPpay("{\"appid\":\"wxa\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"package\":\"Sign=WXPay\","
				+ "\"noncestr\":\"n\",\"timestamp\":\"12\",\"sign\":\"s\"}");
		// The JSON fields appid, partnerid, prepayid, package, noncestr, timestamp and sign map
		// one to one onto these PayReq fields.
		PayReq req = (PayReq) sent.get(0);
		assertEquals("wxa p pp Sign=WXPay n 12 s", String.join(" ", req.appId, req.partnerId, req.prepayId,
				req.packageValue, req.nonceStr, req.timeStamp, req.sign));
		UtilityHelper.WXPpay("{\"appid\":\"wxa\"");
		// Malformed JSON sends no request, so the list still holds one.
		assertEquals(1, sent.size());
	}

	@Test
	public void wxPayResponseReachesGame() {
		PayResp resp = new PayResp();
		resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
		Intent entry = new Intent().setClassName(act, "org.dalrotix.TpsForMobile_google.wxapi.WXPayEntryActivity");
		// The pay entry class name resolves to an alias whose target is WXEntryActivity, so one
		// activity handles both kinds of response.
		assertEquals(WXEntryActivity.class.getName(), act.getPackageManager().resolveActivity(entry, 0).activityInfo.targetActivity);
		Robolectric.buildActivity(WXEntryActivity.class, entry).setup().get().onResp(resp);
		waitFor(() -> !named("nativeWXPayResult").isEmpty());
		// The error code reaches the game as text: ERR_USER_CANCEL arrives as "-2".
		assertEquals("-2", named("nativeWXPayResult").get(0)[1]);
	}

	@Test
	public void mmPayUnpaidThenPaid() {
		// mmpay is called again on every poll until a first result arrives.
		waitFor(() -> {
			UtilityHelper.mmpay("30000001");
			return !named("nativeSetMMpayResult").isEmpty();
		});
		// Unpaid: code 401 with an empty order id and pay code.
		assertArrayEquals(new Object[] { "nativeSetMMpayResult", 401, "", "" }, named("nativeSetMMpayResult").get(0));
		mm.purchasesdk.Purchase.paidOrderId = "o7";
		calls.clear();
		UtilityHelper.mmpay("30000001");
		// Paid: code 102 with the order id and pay code, recorded before mmpay returns, since it
		// is read without waiting.
		assertArrayEquals(new Object[] { "nativeSetMMpayResult", 102, "o7", "30000001" }, calls.get(0));
	}
}
