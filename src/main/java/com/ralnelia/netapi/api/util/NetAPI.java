/*
 * Base for calls that POST form parameters to a fixed save_log.php endpoint. A subclass checks its
 * input, builds RequestParams, and calls callAPI, which returns as soon as the request is queued.
 * The outcome comes back later through the subclass's onCallResult, made only from the HTTP
 * status, and the response body is never parsed.
 */
package com.ralnelia.netapi.api.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract class NetAPI {

	protected Context mContext;
	protected int mApiID;

	////////////////////////////////////////
	// Result Error Codes
	////////////////////////////////////////
	public static final int RES_CODE_SUCCESS = 0;
	
	
	/**
	 * Identifies the call a subclass makes; API_SaveUserData passes API_ID_SAVEUSERINFO.
	 */
	public static final int API_ID_REGAUTHCODE = 0;
	public static final int API_ID_SAVEUSERINFO = 1;
	public static final int API_ID_CHANGEDEVICE = 2;
	public static final int API_ID_GETDBVERSION = 3;
	public static final int API_ID_DOWNLOADDB = 4;

	
	/**
	 * Of these codes, only RES_CODE_SUCCESS, RES_CODE_ERROR_CANT_CONNECT and
	 * RES_CODE_ERROR_NO_RESPONSE are passed to onCallResult by this class.
	 */
	public static final int RES_CODE_ERROR_CANT_CONNECT = 9999;
	public static final int RES_CODE_ERROR_NO_RESPONSE = 9998;

	public static final int RES_CODE_ERROR_PARAM = 900;
	public static final int RES_CODE_ERROR_UNKNOWN = 999;

	public static final int RES_CODE_OFFSET_OVERFLLOW = 400;
	public static final int RES_CODE_USERINF_MISMATCH = 300;
	public static final int RES_CODE_INVALID_USERINFO = 200;
	public static final int RES_CODE_USE_EXPIRED = 120;

	public static final int RES_CODE_REG_EXPIRED = 110;
	public static final int RES_CODE_APP_ID_MISMATCH = 130;

	public static final int RES_CODE_INVALID_AUTHCODE = 100;
	
	
	/**
	 * Created on the first sendFakeResult call and then reused.
	 */
	private FakeResultSender mFakeResultSender; 

	/**
	 * On by default; a subclass that sets it false gets a plain AsyncHttpClient and an http URL.
	 */
	protected boolean mbUseHTTPS = true;
	
	
	/**
	 * Shared log tag for the error and debug helpers used by subclasses, such as the input checks
	 * in callAPI.
	 */
	protected static final String ERR_TAG = "tssSaveDataApi";
	protected void log_e(String log) {
		Log.e(ERR_TAG, log);
	}
	
	protected void log_d(String log) {
		Log.d(ERR_TAG, log);
	}

	public NetAPI(Context context, int nAPIID) {
		mContext = context;
		mApiID = nAPIID;
	}

	/**
	 * The host comes from a system property and falls back to the default given; the path segment
	 * is appended after it.
	 */
	private static final String SERVER_HOST_URL = System.getProperty("ad.sample-vendor.example", "ad.sample-vendor.example") + "/save_translate/";
	private static final String HTTP_HEADER_EXTRA = "x-tss-packagename";
	
	private static final String[] API_FILES = {"save_log.php"};
	protected boolean callAPI(RequestParams params) {
		try {
			StringBuffer sbURL = new StringBuffer();
			AsyncHttpClient client = null;
			
			if(mbUseHTTPS) {
				client = new MyAsyncHttpClient2();
				sbURL.append("https://");
			} else {
				client = new AsyncHttpClient();
				sbURL.append("http://");
			}
			sbURL.append(SERVER_HOST_URL);			
			sbURL.append(API_FILES[0]);
			
			// Each request carries the app's package name in a custom header.
			client.addHeader(HTTP_HEADER_EXTRA, mContext.getPackageName());
			client.post(sbURL.toString(), params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] arg1, byte[] arg2, Throwable e) {
					e.printStackTrace();
					// Connection failures report RES_CODE_ERROR_CANT_CONNECT, with the exception
					// text as the description and no JSON.
					NetAPI.this.onCallResult(false, RES_CODE_ERROR_CANT_CONNECT, e.toString(), null);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Only the status code is used; the response body is dropped.
					NetAPI.this.doProcNewrokResult(statusCode);
				}  
			});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void doProcNewrokResult(int response) {
		// Only a status of -1 counts as failure. Every other success status reports
		// RES_CODE_SUCCESS.
		if(response == -1) {
			onCallResult(false, RES_CODE_ERROR_NO_RESPONSE, "respose: " + response, null);
		} else {
			onCallResult(true, RES_CODE_SUCCESS, "respose: " + response, null);
		}
		return;
	}
	
	protected abstract void onCallResult(boolean bSuccess, int nResCode, String szResDesc, JSONObject jsonResponse);
	
	/**
	 * The sender is a Handler made on first use, so it binds to the looper of the thread that
	 * first calls this.
	 */
	protected void sendFakeResult(int nErrCode, String szErrorDesc) {
		if(mFakeResultSender==null) mFakeResultSender = new FakeResultSender(this);
		mFakeResultSender.sendFakeResult(nErrCode, szErrorDesc);
	}

	static class FakeResultSender extends Handler {
		NetAPI mAPI;
		
		public FakeResultSender(NetAPI api) {
			mAPI = api;
		}
		
		/**
		 * Builds a JSON-shaped string with the code and description under "res" and posts it to
		 * this handler 300 ms later.
		 */
		public void sendFakeResult(int nErrCode, String szErrorDesc) {
			StringBuffer sb = new StringBuffer();
			sb.append("{ ");
			sb.append("\"res\": {");
			sb.append(" \"rcode\": \"").append(String.valueOf(nErrCode)).append("\"");
			sb.append(", \"rdesc\": \"").append(szErrorDesc).append("\"");
			sb.append("}}");

			Message msg = this.obtainMessage(0);
			msg.obj = sb.toString();
			this.sendMessageDelayed(msg, 300);
		}
		
		@Override
		public void handleMessage(Message msg) {
		}
	}
}
