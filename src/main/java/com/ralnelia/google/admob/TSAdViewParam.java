package com.ralnelia.google.admob;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

/**
 * What TSAdmobHelper.createAdView needs: the activity the ad lives in, the container it is put
 * in, its size, and the app's own default banner shown while no ad is loaded.
 */
public class TSAdViewParam {

	/**
	 * Called with the tag given to setDefaultAd when the default banner is clicked.
	 */
	public interface onDefaultAdClickListner {
		void onClickDefaultAd(int nAdTag);
	}

	private Activity mActivity;
	private FrameLayout mContainer;
	private AdSize mSize;

	/**
	 * Left at 0 and null until setDefaultAd runs: the default banner then has no image and no
	 * click listener.
	 */
	private int mDefaultDrawableID;
	private int mDefaultAdTag;
	private onDefaultAdClickListner mDefaultListner;

	public TSAdViewParam(Activity activity, FrameLayout container, AdSize size) {
		mActivity = activity;
		mContainer = container;
		mSize = size;
	}

	/**
	 * The default banner shows the drawable; a click on it calls the listener with the tag.
	 */
	public void setDefaultAd(int nDrawableID, int nAdTag, onDefaultAdClickListner listner) {
		mDefaultDrawableID = nDrawableID;
		mDefaultAdTag = nAdTag;
		mDefaultListner = listner;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public FrameLayout getContainer() {
		return mContainer;
	}

	public AdSize getAdSize() {
		return mSize;
	}

	public int getDefaultDrawableID() {
		return mDefaultDrawableID;
	}

	public int getDefaultAdTag() {
		return mDefaultAdTag;
	}

	public onDefaultAdClickListner getDefaultListner() {
		return mDefaultListner;
	}
}
