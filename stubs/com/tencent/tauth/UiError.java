/*
 * Stand-in for the QQ Connect SDK's error (the stand-in itself never fails).
 */
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
}
