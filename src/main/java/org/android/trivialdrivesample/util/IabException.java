/*
 * Wraps an IabResult in a checked exception whose message is the result's message; the
 * int-and-string constructors build that IabResult first, and getResult returns it.
 */
package org.android.trivialdrivesample.util;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
	public IabException(IabResult r, Exception cause) {
		super(r.getMessage(), cause);
		mResult = r;
	}
	public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }
	
    public IabResult getResult() { return mResult; }
}
