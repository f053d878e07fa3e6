/*
 * Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK, API shape of 17-19),
 * which is not available to this build. A request carries nothing: the stand-in never fills.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static final class Builder {

		public Builder() {
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
