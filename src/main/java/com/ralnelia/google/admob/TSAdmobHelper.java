package com.ralnelia.google.admob;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Builds the AdMob view placed in a TSAdViewParam container. The param's default banner shows
 * until an ad loads; then the AdView shows instead. A subclass gives the ad unit id.
 */
public abstract class TSAdmobHelper {

	protected abstract String getAdUnitId();

	/**
	 * Puts the default banner and a hidden AdView (of the param's size) in the container, and
	 * returns the AdView; requestAd then loads it.
	 */
	public AdView createAdView(final TSAdViewParam adParam) throws Exception {
		FrameLayout container = adParam.getContainer();

		final ImageView defaultAd = createDefaultAd(adParam);
		// Added before the AdView, so the AdView lies above it in the FrameLayout once it is
		// shown.
		container.addView(defaultAd);

		final AdView adView = new AdView(adParam.getActivity());
		adView.setAdSize(adParam.getAdSize());
		adView.setAdUnitId(getAdUnitId());
		// Hidden until onAdLoaded, so the container shows the default banner while no ad has
		// loaded, and keeps showing it if loading fails.
		adView.setVisibility(View.GONE);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The ad is shown and the default banner hidden; a later load repeats this with
				// the same result.
				adView.setVisibility(View.VISIBLE);
				defaultAd.setVisibility(View.GONE);
			}
		});
		container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		// The container is made visible only here, so a caller can keep it hidden until the views
		// are in place.
		container.setVisibility(View.VISIBLE);
		return adView;
	}

	/**
	 * Loads a new ad into the view. Callers pause the view when it goes out of sight and come
	 * back here, so it is resumed first.
	 */
	public void requestAd(AdView adView) {
		adView.resume();
		adView.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * The drawable in the size of the ad it stands for: a 50 dip high banner across the
	 * container, or a 300x250 dip rectangle.
	 */
	private ImageView createDefaultAd(final TSAdViewParam adParam) {
		ImageView view = new ImageView(adParam.getActivity());
		// A drawable id of 0 means none was set; the view stays empty but keeps its size and
		// click.
		if (adParam.getDefaultDrawableID() != 0) {
			view.setImageResource(adParam.getDefaultDrawableID());
		}
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);

		if (adParam.getDefaultListner() != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					adParam.getDefaultListner().onClickDefaultAd(adParam.getDefaultAdTag());
				}
			});
		}

		// Every size other than MEDIUM_RECTANGLE gets a full-width placeholder 50 dip high.
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = dip2Pixel(adParam, 50f);
		// Compared by reference: only the MEDIUM_RECTANGLE constant itself selects the rectangle.
		if (adParam.getAdSize() == AdSize.MEDIUM_RECTANGLE) {
			width = dip2Pixel(adParam, 300f);
			height = dip2Pixel(adParam, 250f);
		}
		view.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
		return view;
	}

	private static int dip2Pixel(TSAdViewParam adParam, float dip) {
		// Scales by the display density, e.g. 50 dip at density 2.0 gives 100 px; the cast drops
		// any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				adParam.getActivity().getResources().getDisplayMetrics());
	}
}
