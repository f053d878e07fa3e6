/*
 * Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK, API shape of 17-19),
 * which is not available to this build. The sizes are single instances, compared with ==.
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();
	public static final AdSize MEDIUM_RECTANGLE = new AdSize();

	private AdSize() {
	}
}
