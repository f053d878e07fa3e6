/*
 * Activity shown as a borderless dialog with the ad text from the "adString" extra, a price line
 * and three buttons; OK and Cancel close it, while the purchase button opens InAppBilingService.
 * init loads the shared fonts and string tables, binds the views and sets their texts, then
 * applyPriceString fills in the price. The price label's first text is kept as a format string
 * into which the current in-app price is inserted.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.vo.Sentence;

public class LuxDialog extends Activity implements View.OnClickListener {
	private Context mContext;
	private Button mOkBtn;
	private Button mCancelBtn;
	private Button mPurchaseBtn;
	private TextView m3Day_tv;
	private TextView mAd_lux_tv;
	private String mAdString;
	
	private TextView mPrice_tv;
	
	private String mPriceStringFormat;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 다이얼로그의 타이틀 없애기
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.lux_dialog);
		mContext = this;
		// getExtras returns null when the intent carries no extras, so this activity must be
		// started with the adString extra.
		mAdString = getIntent().getExtras().getString("adString");
		init();
		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mPurchaseBtn.setOnClickListener(this);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void init() {

		// The fonts are static in SentenceDetail and are loaded only when the Thai font has not
		// been loaded yet.
		if(SentenceDetail.thaiFont == null)
			SentenceDetail.getFont(mContext);
		AppStrings.getInstance(mContext);
		TSDialogManager.DialogStringManager.getInstance(mContext);
		
		mAd_lux_tv = (TextView) findViewById(R.id.tv_body);
		mOkBtn = (Button) findViewById(R.id.okBtn);
		mCancelBtn = (Button) findViewById(R.id.cancelBtn);
		mPurchaseBtn	= (Button) findViewById(R.id.purchaseBtn);
		m3Day_tv = (TextView) findViewById(R.id.tv_confirm_purchase);
		mPrice_tv = (TextView)	findViewById(R.id.confirm_purchase_price);
		
		// Thai users get the Thai font on all three buttons; every other language uses the normal
		// font.
		if (DTO.getUser_lang() == Sentence.THA ){
			mOkBtn.setTypeface(SentenceDetail.thaiFont);
			mCancelBtn.setTypeface(SentenceDetail.thaiFont);
			mPurchaseBtn.setTypeface(SentenceDetail.thaiFont);
		} else {
			mOkBtn.setTypeface(SentenceDetail.nomalFont);
			mCancelBtn.setTypeface(SentenceDetail.nomalFont);
			mPurchaseBtn.setTypeface(SentenceDetail.nomalFont);
		}

		mOkBtn.setText(AppStrings.OK_STRING);
		mCancelBtn.setText(AppStrings.CANCEL_STRING);
		mPurchaseBtn.setText(TSDialogManager.DialogStringManager.BTN_BUYNOW);
		mAd_lux_tv.setText(mAdString);
		m3Day_tv.setText(TSDialogManager.DialogStringManager.DAY3_AFTER_POPUP);
		mPrice_tv.setText(TSDialogManager.DialogStringManager.FULL_VERSION_LUX);
		// The format must be captured after FULL_VERSION_LUX is set and before applyPriceString
		// replaces the text.
		mPriceStringFormat = mPrice_tv.getText().toString();

		applyPriceString();
	}

	
	private void applyPriceString() {
		if(mPrice_tv != null && mPriceStringFormat != null) {
			String inappPrice;
			
			// The event flag selects which price string from DTO is shown.
			if (DTO.Is7dayEventDelay()){
				inappPrice = DTO.getInappPrice30Discount();
			} else {
				inappPrice = DTO.getInappPrice100();
			}
			
			// A missing or empty price falls back to the label_ad_free text on one line at size
			// 20.
			if(inappPrice == null || inappPrice.length() < 1 ) { //에러가 난 경우.. 
				mPrice_tv.setText(getResources().getString(R.string.label_ad_free));
				mPrice_tv.setSingleLine(true);
				mPrice_tv.setTextSize(20.0f);
				mPrice_tv.setVisibility(View.VISIBLE);
				return ; 
			}
			
			mPrice_tv.setLines(2);
			mPrice_tv.setTextSize(15.0f);
			// Example: a format "Full version %s" with price "$1.99" shows "Full version $1.99" on
			// up to two lines at size 15.
			mPrice_tv.setText(String.format(mPriceStringFormat, inappPrice));
			mPrice_tv.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Opens the billing activity without finishing this dialog, so it is still shown when billing
	 * closes.
	 */
	private void DefaultAd_ClickAction() {
		Intent intent = new Intent(this, InAppBilingService.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.okBtn) {
			finish();
		} else if (v.getId() == R.id.cancelBtn) {
			finish();
		} else if (v.getId() == R.id.purchaseBtn){
			DefaultAd_ClickAction();
		}
	}

}
