/*
 * Posts one PurchaseData record through NetAPI2 and passes the outcome to an OnSavePurchaseInfoRes
 * listener.
 */
package com.ralnelia.netapi.api.util;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class API_SaveLogData extends NetAPI2 {

	public interface OnSavePurchaseInfoRes {
		public void onSaveUserInfoResultReceived(boolean bSuccess, int nResCode, String szResDesc, PurchaseData detailInfo);
	}

	private OnSavePurchaseInfoRes mCallback;

	public API_SaveLogData(Context context, OnSavePurchaseInfoRes callback) {
		super(context, API_ID_SAVEUSERINFO);
		mCallback = callback;
	}

	/**
	 * Returns true without sending anything when any of the four fields is null, so true does not
	 * by itself mean a request went out; otherwise returns what NetAPI2.callAPI returns.
	 */
	public boolean callAPI(String szAuthCode, PurchaseData detailInfo) {

		RequestParams params = null;

		if(detailInfo.getPackageName()==null) {
			log_d("INVALID getPackageName");
			return true;
		}

		if(detailInfo.getStore()==null) {
			log_d("INVALID getStore");
			return true;
		}

		if(detailInfo.getSL()==null) {
			log_d("INVALID getSL");
			return true;
		}

		if(detailInfo.getTL()==null) {
			log_d("INVALID getTL");
			return true;
		}

		params = new RequestParams();
		params.put("pkg", detailInfo.getPackageName());
		params.put("store", detailInfo.getStore());
		// getSL and getTL of PurchaseData return the version and the install date, which are
		// posted as ver and ist_data.
		params.put("ver", detailInfo.getSL());
		params.put("ist_data", detailInfo.getTL());

		return super.callAPI(params);
	}

	@Override
	protected void onCallResult(boolean bSuccess, int nResCode, String szResDesc, JSONObject response) {
		if(mCallback != null) {
			// The detail argument is always null; listeners get only the flag, code and
			// description.
			mCallback.onSaveUserInfoResultReceived(bSuccess, nResCode, szResDesc, null);
		}
		return;
	}

}
