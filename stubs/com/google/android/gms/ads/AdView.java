/*
 * Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK, API shape of 17-19),
 * which is not available to this build. It never reaches a network and never fills: each
 * loadAd reports onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) on the main looper, and the view
 * stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

	private AdListener mAdListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void loadAd(AdRequest request) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAdListener != null) {
					mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		mHandler.removeCallbacksAndMessages(null);
	}
}
