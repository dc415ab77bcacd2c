/*
 * Stand-in for the Stripe Android SDK's com.stripe.android.ApiResultCallback (billing): the result
 * of a Stripe stand-in call.
 */
package com.stripe.android;

public interface ApiResultCallback<ResultType> {

	void onSuccess(ResultType result);

	void onError(Exception e);
}
