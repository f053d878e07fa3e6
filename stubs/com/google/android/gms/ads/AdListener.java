/*
 * Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK, API shape of 17-19),
 * which is not available to this build. Every callback does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClicked() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdClosed() {
	}
}
