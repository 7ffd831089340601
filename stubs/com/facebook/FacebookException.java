/*
 * Stand-in for the Facebook SDK's error (the stand-in itself never fails).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
