/*
 * Posts the six string fields of a UserData record through NetAPI and reports the outcome to an
 * OnSaveUserInfoRes listener.
 */
package com.ralnelia.netapi.api.util;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class API_SaveUserData extends NetAPI {

	public interface OnSaveUserInfoRes {
		public void onSaveUserInfoResultReceived(boolean bSuccess, int nResCode, String szResDesc, UserData detailInfo);
	}

	private OnSaveUserInfoRes mCallback;

	public API_SaveUserData(Context context, OnSaveUserInfoRes callback) {
		super(context, API_ID_SAVEUSERINFO);
		mCallback = callback;
	}

	/**
	 * A null in any of the six fields makes this return true without sending, so the listener is
	 * never called in that case; otherwise the result is that of NetAPI.callAPI.
	 */
	public boolean callAPI(String szAuthCode, UserData detailInfo) {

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

		if(detailInfo.getSrc_str()==null) {
			log_d("INVALID getSrc_str");
			return true;
		}

		if(detailInfo.getDst_str()==null) {
			log_d("INVALID getDst_str");
			return true;
		}

		// sl and tl carry getSL and getTL, and src_str and dst_str carry the two text fields, all
		// as form parameters.
		params = new RequestParams();
		params.put("pkg", detailInfo.getPackageName());
		params.put("store", detailInfo.getStore());
		params.put("sl", detailInfo.getSL());
		params.put("tl", detailInfo.getTL());
		params.put("src_str", detailInfo.getSrc_str());
		params.put("dst_str", detailInfo.getDst_str());

		return super.callAPI(params);
	}

	@Override
	protected void onCallResult(boolean bSuccess, int nResCode, String szResDesc, JSONObject response) {
		if(mCallback != null) {
			// UserData is not passed back; the listener always receives null for detailInfo.
			mCallback.onSaveUserInfoResultReceived(bSuccess, nResCode, szResDesc, null);
		}
		return;
	}

}
