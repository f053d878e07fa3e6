/*
 * Holds the content of the confirm dialog: a price line, a prompt, two buttons and an optional
 * medium-rectangle ad slot. Children are found by tag once, on the first showNow, which also fills
 * texts and fonts according to the dialog type and the user's language. The buttons end in
 * doNotifyPurchase, which hides the view and reports the choice to the popup's callback. The ad
 * slot is filled through LuxAdHelper, which creates the ad view on demand and later receives ad
 * content through the five-argument showNow.
 */
package com.ralnelia.ad.luxad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.ralnelia.google.admob.TSAdViewParam;
import com.ralnelia.translator.l10.main.AppDrawables;
import com.ralnelia.translator.l10.main.AppStrings;
import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.InAppBilingService;
import com.ralnelia.translator.l10.main.SentenceDetail;
import com.ralnelia.translator.l10.main.TSDialogManager;
import com.ralnelia.translator.l10.main.vo.Sentence;

public class LuxAdConfirmView extends LinearLayout {
	
	/**
	 * Guards findAllViews so tag lookup, text setup and listener wiring happen once per view.
	 */
	protected boolean mbViewIsInit = false;

	private Context mContext;	
	protected LuxAdConfirmPopup.Callback mCallback;
	private LuxAdHelper mLuxHelper;
	LuxAdHelper.LuxAdView mAdAppcView;
	private FrameLayout mAdContainer;
	
	private TextView mPriceView;
	private String mPriceStringFormat;
	private int mType;


	public LuxAdConfirmView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Starts hidden; showNow makes it visible.
		setVisibility(GONE);
		mContext = context;
	}
	
	public void setAppcHelper(LuxAdHelper helper) {
		mLuxHelper = helper;		
	}
	
	/**
	 * A true argument builds the ad view once and requests an ad; false drops the ad view
	 * reference and hides the slot.
	 */
	private void showAppcAd(boolean bShow) {
		if (bShow && mAdContainer != null && mLuxHelper != null) {
			if (mAdAppcView == null) {
				try {
					// The view's context is cast to Activity, so a non-Activity context throws
					// here and is caught below, leaving no ad view.
					TSAdViewParam adParam = new TSAdViewParam((Activity)mContext, mAdContainer, AdSize.MEDIUM_RECTANGLE);

					adParam.setDefaultAd(AppDrawables.getInstance().M_RECT_BANNER_DRAWABLE, 0, new TSAdViewParam.onDefaultAdClickListner() {
						@Override
						public void onClickDefaultAd(int nAdTag) {
							Intent it = new Intent(mContext, InAppBilingService.class);
							mContext.startActivity(it);
						}
					});
					// The default ad shown in place of a real one opens InAppBilingService when
					// tapped.
					mAdAppcView = mLuxHelper.createAppcAdView(adParam);
				} catch (Exception e) { 
					e.printStackTrace();
					mAdAppcView = null;
				}
			}
			
			if (mAdAppcView != null) {
				mLuxHelper.requestAppcAd(mAdAppcView);
			}
			
			mAdContainer.setVisibility(VISIBLE);
		} else {
			mAdAppcView = null;
			
			if (mAdContainer != null) {
				mAdContainer.setVisibility(GONE);
			}
		}
	}
	
	/**
	 * Needs the format string, the price view and the callback; with an empty or null price the
	 * line is hidden rather than showing a bare format.
	 */
	private void applyPriceString() {
		if (mPriceView != null 
				&& mPriceStringFormat != null 
				&& mCallback != null) {
			String szPriceInfo = mCallback.getProductPriceString(false);
			if (szPriceInfo == null 
					|| szPriceInfo.length() < 1) {
				mPriceView.setVisibility(GONE);
			} else {
				// The FULL_VERSION string acts as the format, with the callback's non-discount
				// price substituted into it.
				mPriceView.setText(String.format(mPriceStringFormat, szPriceInfo));
				mPriceView.setVisibility(VISIBLE);
			}
		}
	}
	
    protected void findAllViews () {
    	if (!mbViewIsInit) {
    		TSDialogManager.DialogStringManager.getInstance(getContext());
            AppStrings.getInstance(getContext());
    		
    		TextView tv = (TextView) findViewWithTag ("confirm_purchase_price");
    		if (tv != null) {
    			mPriceView = tv;
    			// The text is set and read back so the price format comes from the string
    			// manager's FULL_VERSION value.
    			tv.setText(TSDialogManager.DialogStringManager.FULL_VERSION);
    			mPriceStringFormat = tv.getText().toString();
    			applyPriceString();
    		}

    		// Loads the Thai font once if it has not been loaded, because the Thai branches below
    		// apply it.
    		if(SentenceDetail.thaiFont==null) SentenceDetail.getFont(getContext());

    		mAdContainer = (FrameLayout) findViewWithTag ("ad_container");
    		
			Button btn = (Button) findViewWithTag ("btn_purchase_now");

			TextView tv1 = (TextView) findViewWithTag ("tv_confirm_purchase");
    		if (btn != null) {

				// The quit dialog reuses the purchase buttons: the first shows the quit text, the
				// second the cancel text.
				if(mType == LuxAdConfirmPopup.TYPE_QUIT)
					{
						if(DTO.getUser_lang()==Sentence.THA){
							tv1.setTypeface(SentenceDetail.thaiFont);
							btn.setTypeface(SentenceDetail.thaiFont);
						}
						btn.setText(TSDialogManager.DialogStringManager.QUIT);
						tv1.setText(TSDialogManager.DialogStringManager.QUIT_CONFIRM);
					}
				else {
						if(DTO.getUser_lang()==Sentence.THA){
							tv1.setTypeface(SentenceDetail.thaiFont);
							btn.setTypeface(SentenceDetail.thaiFont);
						}
						btn.setText(TSDialogManager.DialogStringManager.BTN_BUYNOW);
						tv1.setText(TSDialogManager.DialogStringManager.DAY3_AFTER_POPUP);
					}


    			btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The first button reports true (act now) and the second false (later or
						// cancel) to the callback.
						doNotifyPurchase(true);
					}
				});
			}


    		btn = (Button) findViewWithTag ("btn_purchase_later");
    		if (btn != null) {

				if(mType == LuxAdConfirmPopup.TYPE_QUIT)
					btn.setText(AppStrings.CANCEL_STRING);
				else {
						if(DTO.getUser_lang()==Sentence.THA){
							tv1.setTypeface(SentenceDetail.thaiFont);
							btn.setTypeface(SentenceDetail.thaiFont);
						}
						btn.setText(TSDialogManager.DialogStringManager.BTN_LATER);
					}

    			btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						doNotifyPurchase(false);
					}
				});
			}
			
			mbViewIsInit = true;
    	}
    }
    
    /**
     * Lazily sets up children, then shows the view and, when a slot exists, builds and requests
     * the ad.
     */
    public void showNow () {
    	if (!mbViewIsInit) {
    		findAllViews();
    	}
    	
    	setVisibility(VISIBLE);
    	
    	if (mAdContainer != null) {
    		showAppcAd (true);
    	}
    }
    
    public void hideNow () {
    	// Dropping the ad view means a later showNow creates and adds a fresh ad view to the
    	// container.
    	mAdAppcView = null;
    	setVisibility(GONE);
    }
    
    
    /**
     * The view only hides itself; closing the dialog is left to the callback.
     */
    protected void doNotifyPurchase (boolean bNow) {
    	hideNow();
    	if (mCallback!= null) mCallback.onPurchaseConfirmViewDone(bNow);
    }
    
    public void setCallback (LuxAdConfirmPopup.Callback callback) {
    	mCallback = callback;
    }

	public void setType(int mType) {
		this.mType = mType;
	}

	/**
	 * Forwards ad content only when an ad view was created by showAppcAd.
	 */
	public void showNow(String appName, String description, String caption, Bitmap icon, Bitmap banner) {
		if( mAdAppcView!=null) mAdAppcView.onShow(appName, description, caption, icon, banner);
	}
}
