/*
 * Bridges Java-side platform, payment, login, sensor and download events into the Cocos2d-x native
 * layer. The getter methods return configuration strings straight from native code on the calling
 * thread. Every void callback wraps its native call in a Runnable and hands it to the Cocos2d-x
 * helper listener's runOnGLThread, so native code runs on the GL thread rather than on the
 * caller's. Most string arguments are first encoded to UTF-8 byte arrays on the caller's thread.
 * The login and purchase callbacks also wait on a background thread before queuing. The bind and
 * share callbacks each clear one UtilityHelper flag.
 */
package org.dalrotix.TqBallGame;

import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;

import org.cocos2dx.lib.Cocos2dxHelper;

public class TqCocosHelper extends Cocos2dxHelper {
	
	/**
	 * Runs the native getter on the caller's thread, unlike the callbacks, and returns whatever
	 * string native code supplies; the eight getters after it follow the same pattern.
	 */
	public static String GetPlatformAppID() {
		return nativeGetPlatformAppID();
	}

	public static String GetPlatformAppKey() {
		return nativeGetPlatformAppKey();
	}
	
	public static String GetPlatformAppSecret() {
		return nativeGetPlatformAppSecret();
	}
	
	public static String GetKTPlayAppKey() {
		return nativeGetKTPlayAppKey();
	}
	
	public static String GetKTPlayAppSecret() {
		return nativeGetKTPlayAppSecret();
	}
	
	public static String GetFeedbackAppKey() {
		return nativeGetFeedbackAppKey();
	}
	
	public static String GetFeedbackAppSecret() {
		return nativeGetFeedbackAppSecret();
	}

	public static String GetMMAppID() {
		return nativeGetMMAppID();
	}

	public static String GetMMAppKey() {
		return nativeGetMMAppKey();
	}

	/**
	 * Returns at once; initCode reaches native code only when the GL thread runs the queued
	 * Runnable.
	 */
	public static void InitPlatformSDKCallback(final int initCode) {
		Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
				new Runnable() {
					@Override
					public void run() {
						nativeInitPlatformSDKCallback(initCode);
					}
				});
	}

	public static void ExitPlatformCallback() {
		Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
				new Runnable() {
					@Override
					public void run() {
						nativeExitPlatformCallback();
					}
				});
	}

	public static void PhonePermissionCallback(final int tag, final int status) {
		Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
				new Runnable() {
					@Override
					public void run() {
						nativePhonePermissionCallback(tag, status);
					}
				});
	}

	public static void StartAnimationCallback() {
		Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
				new Runnable() {
					@Override
					public void run() {
						nativeStartAnimationCallback();
					}
				});
	}
	
	/**
	 * Delegates with a default delay of 500 ms before the result is queued to the GL thread.
	 */
	public static void PlatformLoginCallback(final int code, final String sessionid,
                                             final String nickName, final int isBinded, final String result) {
		PlatformLoginCallback(code, sessionid, nickName, isBinded, result, 500);
	}

	/**
	 * Encodes the three strings on the caller's thread, then starts a thread that sleeps sleepTime
	 * ms and only then queues the native call. A null string makes getBytes throw before the
	 * thread starts, and the outer catch swallows it, so no login result reaches native code. An
	 * interrupted sleep, or a negative sleepTime that makes sleep throw, is swallowed by the inner
	 * catch and also drops the result.
	 */
	public static void PlatformLoginCallback(final int code, final String sessionid,
                                             final String nickName, final int isBinded, final String result,
                                             final int sleepTime) {
		try {
			// "UTF8" is a Java alias for UTF-8; an UnsupportedEncodingException from any of these
			// lands in the outer catch.
			final byte[] pSessionId_UTF8 = sessionid.getBytes("UTF8");
			final byte[] pNickName_UTF8 = nickName.getBytes("UTF8");
			final byte[] pResult_UTF8 = result.getBytes("UTF8");

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(sleepTime);
						Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
								new Runnable() {
									@Override
									public void run() {
										nativePlatformLoginCallback(code,
                                                pSessionId_UTF8, pNickName_UTF8, isBinded, pResult_UTF8);
									}
								});
					} catch (Exception e) {
					}
				}
			}).start();
		} catch (Exception e) {
		}
	}

	/**
	 * Same shape as the login callback but with a fixed 500 ms delay: encode on the caller's
	 * thread, sleep on a new thread, then queue the purchase callback. A null data string ends it
	 * silently in the outer catch.
	 */
	public static void PlatformBuyCallback(final String data) {
		try {
			final byte[] bytesUTF8 = data.getBytes("UTF8");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
						Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
								new Runnable() {
									@Override
									public void run() {
										nativePlatformBuyCallback(bytesUTF8);
									}
								});
					} catch (Exception e) {
					}
				}
			}).start();
		} catch (Exception e) {
		}
	}

	/**
	 * pResult is forwarded without encoding, and the Runnable captures the same array object.
	 * Writes the caller makes before the GL thread runs are therefore what native code sees.
	 */
	public static void setUserImageResult(final int code, final byte[] pResult) {
		try {
			Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
					new Runnable() {
						@Override
						public void run() {
							nativeSetImageResult(code, pResult);
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * Raw-bytes form: the array and the bytes count are forwarded exactly as given.
	 */
	public static void BluetoothCallBack(final int msgType, final byte[] pBytes, final int bytes) {
		Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
				new Runnable() {
					@Override
					public void run() {
						nativeBluetoothCallBack(msgType, pBytes, bytes);
					}
				});
	}

	/**
	 * String form of the Bluetooth callback. It encodes msgData to UTF-8 and passes 0 in the count
	 * slot, which is how calls from this overload differ from the raw-bytes one.
	 */
	public static void BluetoothCallBack(final int msgType, final String msgData) {
		try {
			final byte[] pMsgData_UTF8 = msgData.getBytes("UTF8");
			Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
					new Runnable() {
						@Override
						public void run() {
							nativeBluetoothCallBack(msgType, pMsgData_UTF8, 0);
						}
					});
		}
		catch (Exception e) { }
	}

	/**
	 * UtilitySensor builds a fresh three-element delta array for each sample, so the queued
	 * Runnable never sees the array change under it.
	 */
	public static void PlatformKeepAccelerometer(final float[] pos) {
		Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
				new Runnable() {
					@Override
					public void run() {
						nativeKeepAccelerometers(pos);
					}
				});
	}

	/**
	 * Only UnsupportedEncodingException is caught here. A null location therefore throws
	 * NullPointerException back to the caller rather than being ignored.
	 */
	public static void setLocationResult(String location, final int flag) {
		try {
			final byte[] bytesUTF8 = location.getBytes("UTF8");
			Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
					new Runnable() {
						@Override
						public void run() {
							nativeSetLocationResult(bytesUTF8, flag);
						}
					});
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * All three strings must be non-null. Any getBytes failure is caught, and the callback is then
	 * skipped without notice.
	 */
	public static void ThirdLoginCallBack(final int type, final String userId,
                                          final String userName, final int bsex, final String errorText) {
		try {
			final byte[] useId_UTF8 = userId.getBytes("UTF8");
			final byte[] useName_UTF8 = userName.getBytes("UTF8");
			final byte[] errtr_UTF8 = errorText.getBytes("UTF8");

			Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
					new Runnable() {
						@Override
						public void run() {
							nativeThridLoginCallback(type, useId_UTF8, useName_UTF8, bsex, errtr_UTF8);
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * Clears Platform_bBind before encoding. The flag is therefore reset even when encoding fails
	 * and nothing reaches native code.
	 */
	public static void PlatformBindCallback(final int type, final String code, final String errorText) {
		UtilityHelper.Platform_bBind = false;
		try {
			final byte[] code_UTF8 = code.getBytes("UTF8");
			final byte[] errtr_UTF8 = errorText.getBytes("UTF8");

			Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
					new Runnable() {
						@Override
						public void run() {
							nativeSocialBindCallback(type, code_UTF8, errtr_UTF8);
						}
					});
		} catch (Exception e) {
		}
	}
	
	/**
	 * Both strings are encoded on the caller's thread; a null in either drops the callback without
	 * notice.
	 */
	public static void GetSocialFriendsListCallBack(final int type, final String userId,
			final String friendList) {
		try {
			final byte[] useId_UTF8 = userId.getBytes("UTF8");
			final byte[] useList_UTF8 = friendList.getBytes("UTF8");

			Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
					new Runnable() {
						@Override
						public void run() {
							nativeGetSocialFriendsListCallBack(type, useId_UTF8, useList_UTF8);
						}
					});
		} catch (Exception e) {
		}
	}

	public static void MediaPlayCallback() {
		Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
				new Runnable() {
					@Override
					public void run() {
						nativeMediaPlayResult();
					}
				});
	}

	public static void ReplaceSceneCallback() {
		Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
				new Runnable() {
					@Override
					public void run() {
						nativeRelaceScene();
					}
				});
	}

	public static void StartGame() {
		Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
				new Runnable() {
					@Override
					public void run() {
						nativeStartGame();
					}
				});
	}

	public static void DownPatchFail() {
		Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
				new Runnable() {
					@Override
					public void run() {
						nativeDownApkPatchFail();
					}
				});
	}

	/**
	 * Both sizes are passed as raw ints with no scaling or bounds check.
	 */
	public static void ProgressLoadCallback(final int downSize,
                                            final int totalSize) {
		Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
				new Runnable() {
					@Override
					public void run() {
						nativeProgressLoad(downSize, totalSize);
					}
				});
	}

	/**
	 * This public String overload shares its name with a private native method. The inner call
	 * resolves to the byte[] native by argument type, so it does not recurse. Only
	 * UnsupportedEncodingException is caught.
	 */
	public static void nativeWXPayResult(String data) {
		try {
			final byte[] bytesUTF8 = data.getBytes("UTF8");
			Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
					new Runnable() {
						@Override
						public void run() {
							TqCocosHelper.nativeWXPayResult(bytesUTF8);
						}
					});
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * Same overload pattern as nativeWXPayResult(String): the byte[] argument selects the private
	 * native method.
	 */
	public static void nativeDisplayWebViewResult(String data) {
		try {
			final byte[] bytesUTF8 = data.getBytes("UTF8");
			Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
					new Runnable() {
						@Override
						public void run() {
							TqCocosHelper.nativeDisplayWebViewResult(bytesUTF8);
						}
					});
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * Unlike its siblings, this wrapper forwards to nativeGooglePayResult rather than to a native
	 * method of its own name.
	 */
	public static void nativeGoogleResult(String data) {
		try {
			final byte[] bytesUTF8 = data.getBytes("UTF8");
			Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
					new Runnable() {
						@Override
						public void run() {
							TqCocosHelper.nativeGooglePayResult(bytesUTF8);
						}
					});
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * Sends callback a Message whose what is myWhat in two cases: after the native call has run on
	 * the GL thread, or at once if encoding throws. A waiting handler hears back either way. A
	 * null data string throws NullPointerException out of this method, and then nothing is sent.
	 */
	public static void setAlipayResult(String data, final Handler callback, final int myWhat) {
		try {
			final byte[] bytesUTF8 = data.getBytes("UTF8");
			Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
					new Runnable() {
						@Override
						public void run() {
							TqCocosHelper.nativeAlipayResult(bytesUTF8);
							if (callback != null) {
								Message message = new Message();
								message.what = myWhat;
								callback.sendMessage(message);
							}
						}
					});
		} catch (UnsupportedEncodingException e) {
			if (callback != null) {
				Message message = new Message();
				message.what = myWhat;
				callback.sendMessage(message);
			}
		}
	}

	/**
	 * Encodes orderId and paycode; a null in either is caught and nothing is delivered.
	 */
	public static void setMMpayResult(final int code, final String orderId, final String paycode) {
		try {
			final byte[] orderId_UTF8 = orderId.getBytes("UTF8");
			final byte[] paycode_UTF8 = paycode.getBytes("UTF8");
			Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
					new Runnable() {
						@Override
						public void run() {
							nativeSetMMpayResult(code, orderId_UTF8, paycode_UTF8);
						}
					});
		} catch (Exception e) {
		}
	}

	public static void PlayHelpVideoResult(final int type, final int flag) {
		Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
				new Runnable() {
					@Override
					public void run() {
						nativePlayHelpCallBack(type, flag);
					}
				});
	}

	/**
	 * The only callback that passes its String to native code as a Java string, with no UTF-8
	 * encoding step.
	 */
	public static void KtPlayCallback(final int msgType, final String data) {
		Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
				new Runnable() {
					@Override
					public void run() {
						nativeKtPlayCallback(msgType, data);
					}
				});
	}

	/**
	 * Clears Platform_bShare on the caller's thread before queuing. The flag is already false when
	 * native code receives the share result.
	 */
	public static void ShareCallback(final int code) {
		UtilityHelper.Platform_bShare = false;
		Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
				new Runnable() {
					@Override
					public void run() {
						nativeShareCallback(code);
					}
				});
	}

	public static void PlatformAdCallback(final int iType, final int finish) {
		Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(
				new Runnable() {
					@Override
					public void run() {
						nativePlatformAdCallback(iType, finish);
					}
				});
	}

	/**
	 * Implemented in the app's native library; each Java signature must match the native side, or
	 * the first call throws UnsatisfiedLinkError.
	 */
	private static native String nativeGetPlatformAppID();
	private static native String nativeGetPlatformAppKey();
	private static native String nativeGetPlatformAppSecret();
	private static native String nativeGetKTPlayAppKey();
	private static native String nativeGetKTPlayAppSecret();
	private static native String nativeGetFeedbackAppKey();
	private static native String nativeGetFeedbackAppSecret();
	private static native String nativeGetMMAppID();
	private static native String nativeGetMMAppKey();
	
	/**
	 * The callback natives take byte[] wherever the public wrappers take text, except
	 * nativeKtPlayCallback.
	 */
	private static native void nativeInitPlatformSDKCallback(int initCode);

	private static native void nativeExitPlatformCallback();

	private static native void nativePhonePermissionCallback(int tag, int status);
	
	private static native void nativeStartAnimationCallback();

	private static native void nativePlatformLoginCallback(int code,
														   byte[] sessionid, byte[] nickName, int isBinded, byte[] userInfo);

	private static native void nativePlatformBuyCallback(byte[] info);

	private static native void nativeSetImageResult(int code, byte[] pResult);

	private static native void nativeBluetoothCallBack(int msgType, byte[] pBytes, int bytes);

	private static native void nativeKeepAccelerometers(float[] vRotate);

	private static native void nativeSetLocationResult(byte[] data, int flag);

	private static native void nativeThridLoginCallback(int type,
														byte[] useId, byte[] userName,
														final int bsex, byte[] errorText);

	private static native void nativeSocialBindCallback(int type, byte[] ret_data, byte []errorText);
	
	private static native void nativeGetSocialFriendsListCallBack(int type, byte[] userId,
			byte[] friendList);

	private static native void nativeMediaPlayResult();

	private static native void nativeRelaceScene();

	private static native void nativeStartGame();

	private static native void nativeDownApkPatchFail();

	private static native void nativeProgressLoad(int downSize, int totalSize);

	private static native void nativeWXPayResult(byte[] data);

	private static native void nativeDisplayWebViewResult(byte[] data);

	private static native void nativeGooglePayResult(byte[] data);

	private static native void nativeAlipayResult(byte[] data);

	private static native void nativeSetMMpayResult(int code, byte[] orderId, byte[] paycode);

	private static native void nativePlayHelpCallBack(int type, int flag);

	private static native void nativeKtPlayCallback(int msgType, String data);
	
	private static native void nativeShareCallback(int code);
	
	private static native void nativePlatformAdCallback(int iType, int finish);
}
