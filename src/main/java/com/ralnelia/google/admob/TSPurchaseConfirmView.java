/*
 * A LinearLayout that stays hidden until showNow, then fills its tagged child views with localized
 * texts, shows a medium-rectangle ad in its ad container, and reports the user's buy-or-later
 * choice through a TSPurchaseConfirmPopup.Callback. setType, setCallback and setAdmobHelper must
 * come before the first showNow, because findAllViews reads the type and price callback only once
 * and showAd needs the helper to build the AdView. Both buttons go through doNotifyPurchase, which
 * hides the view and pauses the ad before the callback runs.
 */
package com.ralnelia.google.admob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.AppDrawables;
import com.ralnelia.translator.l10.main.AppStrings;
import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.InAppBilingService;
import com.ralnelia.translator.l10.main.SentenceDetail;
import com.ralnelia.translator.l10.main.TSDataType;
import com.ralnelia.translator.l10.main.TSDialogManager;
import com.ralnelia.translator.l10.main.vo.Sentence;
import com.ralnelia.updateapi.UpdateAPI;

/**
 *
 * 구매증용 커스텀 view - 해당 View를 레이아웃에 넣으면, AD가 붙음
 *
 */
public class TSPurchaseConfirmView extends LinearLayout {

	/**
	 * Kept from the constructor and used to start the billing activity and to get the layout
	 * inflater.
	 */
	private Context mContext;

	/**
	 * Read only in findAllViews, which runs once, so changing the type after the first showNow
	 * does not change any text.
	 */
	private int mType; // 종류 구분용... 종료 팝업(2), 반자동 광고(3), 그 외 구매 팝업

	/**
	 * Set at the very end of findAllViews, so listeners and texts are bound once; if setup throws
	 * midway it stays false and the next showNow retries.
	 */
	protected boolean mbViewIsInit = false;
	private FrameLayout mAdContainer;
	private TextView mPriceView;
	/**
	 * The price view's text after it is set to FULL_VERSION, used as a String.format pattern with
	 * the product price as its single argument.
	 */
	private String mPriceStringFormat;

	/**
	 * Created lazily by showAd and then reused; stays null if creation threw, so the next showAd
	 * tries again.
	 */
	private AdView mAdView;
	private TSAdmobHelper mAdmobHelper;

	protected TSPurchaseConfirmPopup.Callback mCallback;

	/**
	 * Starts GONE so nothing appears when the layout is inflated; showNow makes it visible.
	 */
	public TSPurchaseConfirmView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
		mContext = context;
	}

	public void setAdmobHelper(TSAdmobHelper helper) {
		mAdmobHelper = helper;
	}

	/**
	 * Showing needs both the container and the helper; with either missing it takes the hide
	 * branch even when bShow is true. When showing, the AdView is built once and a new ad is
	 * requested on every call; hiding pauses the ad and hides the container.
	 */
	private void showAd(boolean bShow) {
		if(bShow && mAdContainer != null && mAdmobHelper != null) {
			if(mAdView == null) {
				try {
					// The context must be an Activity; any other context throws a
					// ClassCastException here, which the catch below turns into a null AdView.
					TSAdViewParam adParam = new TSAdViewParam((Activity) getContext(), mAdContainer, AdSize.MEDIUM_RECTANGLE);

					AppDrawables.getInstance();
					// The default ad uses tag 0, and tapping it opens the InAppBilingService
					// activity.
					adParam.setDefaultAd(AppDrawables.M_RECT_BANNER_DRAWABLE, 0, new TSAdViewParam.onDefaultAdClickListner() {
						@Override
						public void onClickDefaultAd(int nAdTag) {
							Intent intent = new Intent(mContext, InAppBilingService.class);
							mContext.startActivity(intent);
						}
					});

					mAdView = mAdmobHelper.createAdView(adParam);
				} catch (Exception e) {
					e.printStackTrace();
					mAdView = null;
				}
			}

			if (mAdView != null) {
				mAdmobHelper.requestAd(mAdView);
			}
			// The container is made visible even when AdView creation failed and no ad was
			// requested.
			mAdContainer.setVisibility(View.VISIBLE);
		} else {
			if(mAdView != null) {
				mAdView.pause();
			}
			if(mAdContainer != null) {
				mAdContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Does nothing until showAd has created the AdView; a non-null AdView means the helper was
	 * set, so it is not checked again.
	 */
	protected void showADmob() {
		if (mAdView != null) {
			mAdmobHelper.requestAd(mAdView);
		}
	}


	/**
	 * Inflates a new lux_mrect view on each call with a null root, so the returned view has no
	 * parent and can be added to a container directly.
	 */
	private View getLuxAdContent(String mAdStr) { // 매번 새로 만들어서 던져주기..

		AppStrings.getInstance(getContext());

		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.lux_mrect,null);

		TextView content = (TextView)view.findViewById(R.id.tv_body);
		content.setText(mAdStr);

		final TextView okBtn = (TextView)view.findViewById(R.id.okBtn);
		okBtn.setText(AppStrings.OK_STRING);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		return view;
	}

	/**
	 * Static cache filled from the first context passed to Dip2Pixel and reused for every later
	 * call.
	 */
	static DisplayMetrics displayMetrics;

	/**
	 * Converts dip to pixels with the cached metrics, e.g. 10 dip at density 2.0 gives 20 px; if
	 * no metrics can be had, the dip value is returned unchanged.
	 */
	private static float Dip2Pixel(Context context, float dip) {
		if(displayMetrics == null){
			Resources resources = context.getResources();
			displayMetrics = resources.getDisplayMetrics();
		}

		if(displayMetrics==null){
			return dip;
		}else{
			return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics);
		}
	}

	/**
	 * Needs the view, the format and the callback, and is called only from findAllViews, so a
	 * callback set afterwards has no effect. A null or empty price hides the view; otherwise the
	 * price is put into the format, e.g. "1.99" replaces its %s.
	 */
	private void applyPriceString() {
		if(mPriceView==null || mPriceStringFormat==null || mCallback == null) return;

		String sPriceString = mCallback.getProductPriceString(false);

		if(sPriceString==null || sPriceString.length()<1){
			mPriceView.setVisibility(View.GONE);
		}else{
			mPriceView.setText(String.format(mPriceStringFormat, sPriceString));
			mPriceView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Child views are found by tag, and a missing tag skips its setup. When btn_purchase_now
	 * exists, tv_confirm_purchase must exist too, and for type 3 view_flag as well, because they
	 * are used without null checks.
	 */
	protected void findAllViews() {
		if (mbViewIsInit) return;

		TSDialogManager.DialogStringManager.getInstance(getContext());
		AppStrings.getInstance(getContext());

		View v;

		v = findViewWithTag("confirm_purchase_price");
		if(v != null){
			mPriceView = (TextView)v;
			((TextView)v).setText(TSDialogManager.DialogStringManager.FULL_VERSION);
			// The FULL_VERSION text is read back from the view so the format matches what the view
			// shows.
			mPriceStringFormat = ((TextView) v).getText().toString();
			applyPriceString();
		}
		// The Thai font is loaded here because each Thai-language branch below sets it as the
		// typeface.
		if(SentenceDetail.thaiFont==null) SentenceDetail.getFont(getContext());
		mAdContainer = (FrameLayout) findViewWithTag("ad_container");

		Button btn;
		btn = (Button) findViewWithTag("btn_purchase_now");
		TextView tv = (TextView) findViewWithTag("tv_confirm_purchase");
		View tv_v = findViewWithTag("view_flag");
		if(btn != null){
			if(mType == TSPurchaseConfirmPopup.TYPE_QUIT){ // 종료팝업
				if(DTO.getUser_lang() == Sentence.THA){
					tv.setTypeface(SentenceDetail.thaiFont);
					btn.setTypeface(SentenceDetail.thaiFont);
				}
				btn.setText(TSDialogManager.DialogStringManager.QUIT);
				tv.setText(TSDialogManager.DialogStringManager.QUIT_CONFIRM);
			} else if(mType == 3){ // 반자동
				if(DTO.getUser_lang() == Sentence.THA){
					tv.setTypeface(SentenceDetail.thaiFont);
					btn.setTypeface(SentenceDetail.thaiFont);
				}
				btn.setText(TSDialogManager.DialogStringManager.BTN_BUYNOW);
				tv.setText(AppStrings.MARKET_WARINING);
				// The flag view is shown only for Chinese, Korean and Japanese users; the market
				// check below then hides it for the "naver" market whatever the language.
				if(DTO.getUser_lang() == Sentence.CHI || DTO.getUser_lang() == Sentence.KOR  || DTO.getUser_lang() == Sentence.JAP)
					tv_v.setVisibility(View.VISIBLE);
				else
					tv_v.setVisibility(View.GONE);

				if("naver".equals(UpdateAPI.getS_Market()))
					tv_v.setVisibility(View.GONE);

			} else { // 인터스티셜 광고
				if(DTO.getUser_lang() == Sentence.THA){
					tv.setTypeface(SentenceDetail.thaiFont);
					btn.setTypeface(SentenceDetail.thaiFont);
				}
				btn.setText(TSDialogManager.DialogStringManager.BTN_BUYNOW);
				tv.setText(TSDialogManager.DialogStringManager.DAY3_AFTER_POPUP);
			}
			// The buy button reports true for every type, including the quit type.
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					doNotifyPurchase(true);
				}
			});
		}

		btn = (Button) findViewWithTag("btn_purchase_later");
		if(btn != null){
			// In the quit type the later button becomes a cancel button and keeps its default
			// typeface.
			if(mType == TSPurchaseConfirmPopup.TYPE_QUIT){
				btn.setText(AppStrings.CANCEL_STRING);
			}else if(mType == 3){ // 반자동 - 나중에
				if(DTO.getUser_lang() == Sentence.THA)
					btn.setTypeface(SentenceDetail.thaiFont);
				// The two non-quit branches match: isIsValid4 chooses BTN_LATER2 over BTN_LATER.
				if(TSDataType.isIsValid4())
					btn.setText(TSDialogManager.DialogStringManager.BTN_LATER2);
				else
					btn.setText(TSDialogManager.DialogStringManager.BTN_LATER);
			}else{
				if(DTO.getUser_lang() == Sentence.THA)
					btn.setTypeface(SentenceDetail.thaiFont);
				if(TSDataType.isIsValid4())
					btn.setText(TSDialogManager.DialogStringManager.BTN_LATER2);
				else
					btn.setText(TSDialogManager.DialogStringManager.BTN_LATER);
			}
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					doNotifyPurchase(false);
					// The flag is set only after doNotifyPurchase has returned, so the callback
					// still sees its earlier value.
					TSDataType.setIsValid3(true);
				}
			});
		}

		mbViewIsInit = true;
	}

	/**
	 * Binds the views on the first call only, then shows the view; the ad step runs only if an
	 * ad_container child was found.
	 */
	public void showNow() {
		if(!mbViewIsInit) {
			findAllViews();
		}

		this.setVisibility(View.VISIBLE);
		if (mAdContainer != null) {
			showAd(true);
		}
	}

	/**
	 * Pauses the ad but leaves the container as it is; the next showNow requests a fresh ad
	 * through showAd.
	 */
	public void hideNow() {
		if(mAdView != null) {
			mAdView.pause();
		}
		setVisibility(View.GONE);
	}

	/**
	 * Hides first, so the view is already gone when the callback runs; with no callback the choice
	 * is only reflected by hiding.
	 */
	protected void doNotifyPurchase(boolean bPurchaseNow) {
		hideNow();

		if(mCallback != null) {
			mCallback.onPurchaseConfirmViewDone(bPurchaseNow);
		}
	}


	public void setCallback(TSPurchaseConfirmPopup.Callback callback) {
		mCallback = callback;
	}

	public void setType(int type) {
		mType = type;
	}
}
