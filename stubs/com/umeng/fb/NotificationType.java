/*
 * Stand-in for Umeng feedback's reply notification type (the Umeng feedback SDK is not served here).
 */
package com.umeng.fb;

public enum NotificationType {
	AlertDialog
}
