/*
 * Stand-in for com.google.android.gms.ads.initialization.OnInitializationCompleteListener (Google
 * Mobile Ads SDK), which is not available to this build.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
	void onInitializationComplete(InitializationStatus initializationStatus);
}
