/*
 * Runs one in-app purchase through IabHelper: onCreate starts setup and shows a progress dialog, a
 * successful setup queries the inventory, and the inventory result either records an existing
 * purchase or launches a purchase of one SKU. Outcomes go through numbered managed dialogs (1
 * progress, 2 success, 3 already owned, 4 failure), and the OK button of every alert finishes the
 * activity. A completed purchase is recorded through SettingConfigue.setPurchasedVersion and its
 * details are sent to a server via API_SaveLogData. mHelper belongs to this activity and is
 * disposed in onDestroy.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;

import com.tsgoogle.inappbilling.util.IabHelper;
import com.tsgoogle.inappbilling.util.IabResult;
import com.tsgoogle.inappbilling.util.Inventory;
import com.tsgoogle.inappbilling.util.Purchase;
import com.ralnelia.netapi.api.util.API_SaveLogData;
import com.ralnelia.netapi.api.util.PurchaseData;
import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.dialog.LanguageSelectDialog;

public class InAppBilingService extends Activity {

	private Context mContext;

	private IabHelper mHelper;
	/**
	 * Holds the message of the last failed IabResult; dialog 4 shows a fixed string rather than
	 * this text.
	 */
	public String mlastErrStr = "";
	// request code for the purchase flow
	static final int RC_REQUEST = 10001;
	// SKUs of the in-app products
	final static String[] mSKUID = { "com.ralnelia.rightnow.inapp.eng", "com.ralnelia.rightnow.inapp.eng20" , "com.ralnelia.rightnow.inapp.eng30"
		, "com.ralnelia.rightnow.inapp.eng50"};

	final static String PUBLIC_KEY_BASED64_ENCODED = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	static final String TAG = "InAppBillingService";

	/**
	 * Built in savePurchaseInfoToServer; if building fails it keeps its earlier value, which is
	 * null the first time.
	 */
	PurchaseData mTempPurchaseInfoDetailInput;
	API_SaveLogData.OnSavePurchaseInfoRes mSavePurchaseInfoRes;

	@Override
	protected void onDestroy() {
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		super.onDestroy();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The purchase flow started with RC_REQUEST reports back here; IabHelper consumes its own
		// result and other requests fall through to the default handling.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppStrings.getInstance(this);
		mHelper = new IabHelper(this, PUBLIC_KEY_BASED64_ENCODED);
		mHelper.enableDebugLogging(true, TAG);
		mHelper.enableDebugLogging(true);
		Log.d(TAG, "Starting setup.");
		// Setup is asynchronous, so the progress dialog shown at the end of onCreate appears
		// before this callback runs.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			@Override
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "+++82 Setup finished.");
				if (!result.isSuccess()) {
					mlastErrStr = result.getMessage();
					showDialog(4);
					return; 
				}

				// IAB is set up. Now, let's get an inventory of
				// stuff we own.
				Log.d(TAG, "+++93 Setup successful. Querying inventory.");
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
		showDialog(1);
	}

	/**
	 * Removes the progress dialog, then shows either the failure dialog, the already-owned dialog,
	 * or the progress dialog again while the purchase flow runs.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			removeDialog(1);
			if (result.isFailure()) {
				mlastErrStr = result.getMessage();
				showDialog(4);
				return;
			}
			// j stays 0, so ownership is checked only for the first SKU in mSKUID.
			int j = 0;
			if(mSKUID.length > j) {
				Log.d(TAG, "+++115 inventory.getSkuDetails(mSKUID[0]" +  inventory.getSkuDetails(mSKUID[j]) );
				Log.d(TAG, "+++118 inventory.getSkuDetails[0]=" +  inventory.getSkuDetails(mSKUID[j]) );

				if (inventory.hasPurchase(mSKUID[j])) {
					setPurchasedLatest();
					showDialog(3);
				} else {
					showDialog(1);
					// The event flag picks the second SKU instead of the first for a new purchase.
					if (DTO.Is7dayEventDelay){
						doPurchase(mSKUID[1]);	
					} else {
						doPurchase(mSKUID[0]);	
					}
					
				}

			}

		}
	};

	private void doPurchase (String sku) {


		mHelper.launchPurchaseFlow(this, sku, RC_REQUEST, 
				new IabHelper.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(IabResult result, 
					Purchase info)
			{
				// Closes the progress dialog shown before launching the flow; a failure stores the
				// opposite purchase state and shows dialog 4.
				removeDialog(1);
				if (result.isFailure()) {
					mlastErrStr = result.getMessage();
					disablePurchase();
					showDialog(4);
					return;
				}      
				else { 
					// give user access to premium content and update the UI
					setPurchased();
					showDialog(2);
					Log.d(TAG, "+++179 info.getSku()" + info.getSku());
				}
			}
		});
	}

	/**
	 * Records the purchase state first, then sends the purchase data, then shows the success
	 * dialog.
	 */
	private void setPurchased() {
		SettingConfigue.setPurchasedVersion(mContext, false);
		savePurchaseInfoToServer();
		showDialog(2);
	}

	/**
	 * Used when the inventory already owns the first SKU: records the same state as a new purchase
	 * but sends nothing to the server.
	 */
	private void setPurchasedLatest() {
		SettingConfigue.setPurchasedVersion(mContext, false);
	}

	private void disablePurchase() {

		Log.d(TAG, "+++211 disablePurchased!!!!! ");
		SettingConfigue.setPurchasedVersion(mContext, true);
	}


	/**
	 * Returns the time stored under "time" in the "Install_Time" preferences, falling back to the
	 * current time formatted as yyyy-MM-dd hh:mm:ss when nothing is stored.
	 */
	private String getInstall_TIME() {
		String buff = "";
		CharSequence sDate = DateFormat.format("yyyy-MM-dd hh:mm:ss", System.currentTimeMillis());  
		buff = sDate.toString();
		SharedPreferences save_setting = getSharedPreferences("Install_Time", 0);
		buff = save_setting.getString("time", buff);		
		return buff;
	}

	/**
	 * Two separate try blocks, so a failure while building the PurchaseData still lets the server
	 * call be attempted.
	 */
	private void savePurchaseInfoToServer() {

		try {	
				mTempPurchaseInfoDetailInput = new PurchaseData(getResources().getString(R.string.info_title_eng), 
						LanguageSelectDialog.getMartket(),
						LanguageSelectDialog.getVersionName(this),
						getInstall_TIME());

		} catch (Exception e) {
			e.printStackTrace();
		}


		// The response callback is created once and reused on later calls; it only logs and does
		// not affect the dialogs.
		if (mSavePurchaseInfoRes == null)
			mSavePurchaseInfoRes = new API_SaveLogData.OnSavePurchaseInfoRes() {
			@Override
			public void onSaveUserInfoResultReceived(boolean bSuccess, int nResCode, String szResDesc, PurchaseData uinfo) {
				Log.d("HHH","bSuccess -> " + bSuccess + "nResCode--> " + nResCode + " szResDesc  : " + szResDesc);
				if(nResCode == API_SaveLogData.RES_CODE_ERROR_NO_RESPONSE){
					Log.d(TAG, "+++243 Success!!!");
				} else {
					Log.d(TAG, "+++245 Fail!!!");
				}
			}
		};

		try {
			API_SaveLogData user = new API_SaveLogData(this, mSavePurchaseInfoRes);
			user.callAPI(null, mTempPurchaseInfoDetailInput);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {

		case 1:
			// ProgressDialog.show both builds and displays the dialog; the returned instance is
			// then managed under id 1.
			dialog = ProgressDialog.show(this, null, "Connect..");
			break;
		case 2:
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_02).setCancelable(false).setMessage(AppStrings.INAPP_SUCCESS).
			setPositiveButton(AppStrings.OK_STRING, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					removeDialog(2);
					finish();
				}
			}).create();
			break;
		case 3:
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_02).setCancelable(false).setMessage(AppStrings.INAPP_ALREADY).
			setPositiveButton(AppStrings.OK_STRING, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					removeDialog(3);
					finish();
				}
			}).create();
			break;
		case 4:   
			dialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon_02)
			.setMessage(AppStrings.PURSHADE_FAIL)
			.setCancelable(false)
			.setPositiveButton(AppStrings.OK_STRING, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					removeDialog(4);
					finish();
				}
			}).create();
			break;
		default:
			// Any id other than 1 to 4 is left to the Activity default.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

}
