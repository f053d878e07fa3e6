/*
 * Manages an ad slot inside a container: a placeholder DefaultAdView and a LuxAdView that shows a
 * Lux ad with OK and cancel buttons. createAppcAdView adds the placeholder only when the container
 * is empty, adds the ad view hidden and wires an AdListenerWrapper that toggles which of the two
 * is visible. When ad content arrives through LuxAdView.onShow the wrapper swaps the ad in and the
 * placeholder out. Both views size themselves from fixed dip sizes per AdSize, converted with
 * display metrics cached in a static field.
 */
package com.ralnelia.ad.luxad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.ralnelia.google.admob.TSAdViewParam;
import com.ralnelia.rightnow.eng.main.R;

public abstract class LuxAdHelper {
	private static final String TAG = "LuxAdHelper";
	
	private ViewGroup.LayoutParams mlayoutParam;
	
	/**
	 * Only logs; subclasses of this abstract helper can override it to request an ad for the view.
	 */
	public void requestAppcAd (LuxAdView appcAdView) {
		Log.d(TAG, "requestAd for View:" + appcAdView);
	}
	
	private void createDefaultAd (TSAdViewParam adParam) {
		int childCnt = adParam.mContainer.getChildCount();
		// The placeholder is added only to an empty container, so repeated calls do not stack
		// placeholders.
		if (childCnt <= 0) {
			DefaultAdView adview = new DefaultAdView(adParam);
			adParam.mContainer.addView(adview, mlayoutParam);
		}
	}
	
	public LuxAdView createAppcAdView (TSAdViewParam adParam) throws Exception {
		if (mlayoutParam == null) {
			// One layout params instance, full width and wrap height, is created lazily and shared
			// by every view this helper adds.
			mlayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		createDefaultAd (adParam);
		
		LuxAdView adview = new LuxAdView(adParam);
		adview.setVisibility(View.GONE);
		adParam.mContainer.addView(adview, mlayoutParam);
		
		AdListenerWrapper listnerWrapper = new AdListenerWrapper(adParam);		
		adview.setAdListener(listnerWrapper);
		// Starts with the placeholder visible and the ad view hidden until ad content arrives.
		listnerWrapper.showAd(false);
		
		adParam.mContainer.setVisibility(View.VISIBLE);
		return adview;
	}
	
	/**
	 * Returns the first LuxAdView child, or null if the container has none.
	 */
	private static LuxAdView getAdViewInContainer (ViewGroup container) {		
		int cnt = container.getChildCount();		
		for (int i = 0; i < cnt; i++) {
			View v = container.getChildAt(i);
			if (v instanceof LuxAdView) {
				return (LuxAdView)v;
			}
		}
		
		return null;
	}
	
	private static DefaultAdView getDefAdViewInContainer (ViewGroup container) {		
		int cnt = container.getChildCount();		
		for (int i = 0; i < cnt; i++) {
			View v = container.getChildAt(i);
			if (v instanceof DefaultAdView) {
				return (DefaultAdView)v;
			}
		}
		
		return null;
	}
	
    static DisplayMetrics displayMetrics;
	/**
	 * Display metrics come from the first context passed and are reused afterwards; with no
	 * metrics the dip value is returned unconverted.
	 */
	private static float Dip2Pixel(Context context, float _Dip) {
		float Dip2px = _Dip;
		if(displayMetrics == null)
			displayMetrics = context.getResources().getDisplayMetrics();
		if(displayMetrics != null)
			Dip2px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _Dip, displayMetrics);
		return Dip2px;
	}
	
	public static class AdListenerWrapper  {
		private TSAdViewParam mAdParam;
		
		public AdListenerWrapper (TSAdViewParam adParam) {
			mAdParam = adParam;
		}
		
		/**
		 * Exactly one of the two views is visible: true shows the ad view and hides the
		 * placeholder, false does the reverse.
		 */
		private void showAd(boolean bShow) {
			int nAdViewVisibility = View.VISIBLE;
			int nDefAdViewVisibility = View.GONE;
			
			if (!bShow) nAdViewVisibility = View.GONE;
			if (!bShow) nDefAdViewVisibility = View.VISIBLE;
			
			LuxAdView adView = LuxAdHelper.getAdViewInContainer(mAdParam.mContainer);
			if (adView != null) {
				adView.setVisibility(nAdViewVisibility);
			}
			
			View defView = LuxAdHelper.getDefAdViewInContainer(mAdParam.mContainer);
			if (defView != null) {
				defView.setVisibility(nDefAdViewVisibility);				
			}
		}
	}
		
	static class DefaultAdView extends View {
		TSAdViewParam mAdParam;
		
		public DefaultAdView (TSAdViewParam adParam) {
			super(adParam.mContainer.getContext());
			
			mAdParam = adParam;
			// A drawable ID of 0 means no placeholder image, so the background is transparent
			// instead.
			if (mAdParam.mDefaultData != null
					&& mAdParam.mDefaultData.mDrawableID != 0) {
				setBackgroundResource(mAdParam.mDefaultData.mDrawableID);
			} else {
				setBackgroundColor(Color.TRANSPARENT);
			}
			
			
			// The placeholder is clickable only when a click listener was provided, and reports
			// its ad tag to it.
			if (mAdParam.mDefaultData != null
					&& mAdParam.mDefaultData.mListner != null) {
				setClickable(true);
				setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {
						mAdParam.mDefaultData.mListner.onClickDefaultAd(mAdParam.mDefaultData.mAdTag);
					}
				}); 
			} else {
				setClickable(false);
				setOnClickListener(null);
			}
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    	float default_W_DIP = 400f;
	    	float default_H_DIP = 50f;

			// Sizes are matched by identity with the AdSize constants; any other instance keeps
			// the 400x50 dip default, while MEDIUM_RECTANGLE uses 300x251 dip.
			if(mAdParam.mSize == AdSize.BANNER) {
				default_W_DIP = 400f;
				default_H_DIP = 50f;
			}else if (mAdParam.mSize== AdSize.MEDIUM_RECTANGLE) {
	    		default_W_DIP = 300f;
	    		default_H_DIP = 251f;
			}

			int nNeedW = (int) Dip2Pixel(getContext(), default_W_DIP);
			int nNeedH = (int) Dip2Pixel(getContext(), default_H_DIP);
			// resolveSize keeps an exact spec size, caps the needed size at an at-most limit, and
			// uses the needed size when unconstrained.
			int W = resolveSize (nNeedW, widthMeasureSpec);
			int H = resolveSize (nNeedH, heightMeasureSpec);
			
			setMeasuredDimension(W,H);
		}
	}
	
	/**
	 * Shows a Lux ad inflated from a layout picked by AdSize, with an OK button that forwards
	 * clicks to the LuxAdAgent held in the ad params.
	 */
	public static class LuxAdView extends RelativeLayout {
		
		AdListenerWrapper mListener;
		TSAdViewParam mAdParam;
		LuxAdAgent mLuxAd;
		LayoutInflater mInflater;

		private TextView mLuxTv;


		private Button mOk;
		private Button mCancel;
		private View convertView;

		public LuxAdView(TSAdViewParam adParam) {
			super(adParam.mContainer.getContext());
			
			mAdParam = adParam;
			mInflater =	(LayoutInflater)adParam.mContainer.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// appc_banner is used for BANNER and lux_mrect for MEDIUM_RECTANGLE.
			if(mAdParam.mSize == AdSize.BANNER)	convertView =mInflater.inflate(R.layout.appc_banner, null);
			else if (mAdParam.mSize == AdSize.MEDIUM_RECTANGLE) convertView = mInflater.inflate(R.layout.lux_mrect, null);

			if(mAdParam.mAdAgent!=null) mLuxAd = mAdParam.mAdAgent;

			mLuxTv = (TextView)convertView.findViewWithTag ("tv_lux");

			mOk = (Button)convertView.findViewWithTag ("ic_luxok");
			mCancel = (Button)convertView.findViewWithTag ("ic_luxcancel");

			addView(convertView);

			mOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						onAdClick();
					}
			});

			mCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

		}

		protected void onAdClick () {
			if(mLuxAd != null) mLuxAd.onAdClick();
		}
		
		public void setAdListener (AdListenerWrapper listnerWrapper) {
			mListener = listnerWrapper;
		}
				
		/**
		 * setAdListener has to be called first, since the listener swaps this view in;
		 * createAppcAdView does that.
		 */
		public void onShow(String appName, String description, String caption, Bitmap icon, Bitmap banner) {
			Log.d(TAG, "onShow : " + appName + " | " + description);
			onAdShow(appName, description, caption, icon, banner);
			mListener.showAd(true);
		}
		
		/**
		 * With a null app name nothing changes; otherwise the name is shown in white and the
		 * inflated content is detached and re-added.
		 */
		private void onAdShow(String appName, String description, String caption, Bitmap icon, Bitmap banner) {
			if(appName !=null) {
				mLuxTv.setText(appName);
				mLuxTv.setTextColor(Color.WHITE);
				removeAllViews();
				addView(convertView);
			}
		}
		
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			float default_W_DIP = 400f;
			float default_H_DIP = 50f;

			if(mAdParam.mSize == AdSize.BANNER) {
				default_W_DIP = 400f;
				default_H_DIP = 50f;
			}else if( mAdParam.mSize== AdSize.MEDIUM_RECTANGLE) {
				default_W_DIP = 300f;
				default_H_DIP = 251f;
			}

			int nNeedW = (int) Dip2Pixel(getContext(), default_W_DIP);
			int nNeedH = (int) Dip2Pixel(getContext(), default_H_DIP);
			// A raw pixel width has no MeasureSpec mode bits, so resolveSize treats it as
			// unspecified and returns the needed size, for example 600 px for 300 dip at density
			// 2.0.
			int W = resolveSize (nNeedW, r - l);
			int H = resolveSize (nNeedH, b - t);
			
			super.onLayout(changed, l, t, l + W, t + H);
		}
	}

}
