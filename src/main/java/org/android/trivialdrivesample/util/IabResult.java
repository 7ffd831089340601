package org.android.trivialdrivesample.util;

/**
 * Outcome of a billing operation: the billing response code (0 is success, IabHelper's own
 * errors are negative) and a message for the game.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() { return mMessage; }
    /**
     * Only code 0 is success. User cancel (1) and every negative helper code count as failures.
     */
    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
}
