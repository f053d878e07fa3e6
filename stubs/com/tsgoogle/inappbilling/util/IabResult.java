/*
 * Stand-in for the in-app billing helper's IabResult (com.tsgoogle.inappbilling.util, a copy of
 * the Play Billing v3 sample helper), which is not available to this build. Result of a billing
 * call: a response code and a message.
 */
package com.tsgoogle.inappbilling.util;

public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
