/*
 * Integer message codes for the Alipay helper; Alipay_Operate posts RQF_INSTALL_CHECK.
 */
package com.alipay.android.help;

public final class AlixId {
    public static final int BASE_ID			   = 0;
    public static final int RQF_PAY 				   = 1;			// 请求：支付
    public static final int RQF_INSTALL_CHECK = 2;			// 请求：安装检测
}
