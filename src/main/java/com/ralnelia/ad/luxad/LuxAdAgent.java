/*
 * Builds the ad request flow around a LuxAd instance and delivers each result once to a
 * LuxAdAgentListener through a main-thread style Handler. requestAd arms a timeout in
 * LuxAdMsgHandler and then either asks LuxAd for an alert ad or reports an empty result at once.
 * Results go through onThreadTerminated, which cancels the timeout and posts the body to the
 * handler; the handler calls onRequestAdDone, or onRequestAdTimeout if the timeout message fires
 * first. The handler's timeout flag is shared state that decides whether a late non-null body
 * still reaches the listener.
 */
package com.ralnelia.ad.luxad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import kr.raltevia.luxad.android.LuxAd;

public class LuxAdAgent {

	protected Context mContext;
	protected LuxAdMsgHandler mHandler;

	protected LuxAdAgentListener mListener;

	private static final String TAG="LuxAdAgent";
	private LuxAdAlertAdItem mCurrentAdItem;

	/**
	 * Timeout in milliseconds before the listener is told there is no ad (5000 ms = 5 s).
	 */
	private static final long LUX_AD_REQUEST_TIME_OUT = 5000;
	protected LuxAd mAdAgent;



	class LuxAdAlertAdItem {
		public final String data;
		public final String icon;
		public final String landingURL;
		public final boolean jsonClick;

		public LuxAdAlertAdItem (String _data, String _icon, String _landingURL, boolean _jsonClick) {
			data = _data;
			icon = _icon;
			landingURL = _landingURL;
			jsonClick = _jsonClick;
		}
	}


	public interface LuxAdAgentListener {
		void onLuxAdReceived (String strData);
	}

	/**
	 * Always throws, with the running SDK level in the message, so no instance is built by this
	 * constructor.
	 */
	public LuxAdAgent(Context context, boolean bRealService) throws Exception {
		throw new Exception("Current android version is " + android.os.Build.VERSION.SDK_INT + ", too low");
	}
	
	public void destroy() {
		if (mAdAgent != null) {
			mAdAgent.destroy();
			mAdAgent = null;
		}
	}

	public void setLuxAdAgentListener (LuxAdAgentListener listener) {
		mListener = listener;
	}

	/**
	 * The timeout is armed before the load starts so that a load that never reports back still
	 * ends in a null callback after 5 s.
	 */
	public void requestAd () {
		mHandler.onRequestAd();
		if (mAdAgent == null) {
			printLog ("this.mAdAgent == null");
			// With no ad SDK instance, the request ends straight away with a null body, which
			// cancels the timeout just armed.
			onThreadTerminated(null);
		} else {
			mAdAgent.loadAlertAD();
		}
	}

	public void onAdClick () {
		if (mAdAgent != null) {
			try {
				// A landing URL is opened directly only when the current item asks for a
				// JSON-style click and the URL is non-empty; otherwise the SDK handles the click.
				if (mCurrentAdItem != null 
						&& mCurrentAdItem.jsonClick
						&& mCurrentAdItem.landingURL != null
						&& mCurrentAdItem.landingURL.length() > 0) {
					Uri uri = Uri.parse(mCurrentAdItem.landingURL);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// NEW_TASK is needed because mContext may not be an Activity, and
					// startActivity from a non-Activity context requires it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					return;
				}
			} catch (Exception e) {

			}
			// Reached when no direct landing URL applies or opening it threw, so the SDK click is
			// the fallback.
			mAdAgent.click();
		}
	}

	public void onAdShown () {
		if (mAdAgent != null) {
			mAdAgent.view();
		}
	}

	/**
	 * Empty bodies are normalised to null, so listeners only ever see null or a non-empty string.
	 */
	protected void onThreadTerminated (String alertBody) {
		if (mHandler != null) {
			mHandler.cancelTimeOut();
		}
		if (mListener != null) {
			if (alertBody == null || alertBody.length() < 1) {
				alertBody = null;
			}
			printLog ("callListener:" + alertBody);
			// Posting through the handler means onRequestAdDone runs on the handler's thread, not
			// on the thread that finished the load.
			mHandler.callListener(alertBody);
		}
	}

	protected void onRequestAdTimeout () {
		if (mListener != null) {
			mListener.onLuxAdReceived(null);
		}
	}

	/**
	 * A null body is passed on whether or not the timeout has fired; a non-null body is dropped
	 * once the timeout has already sent the listener a null.
	 */
	protected void onRequestAdDone (String alertBody) {

		printLog ("onRequestAdDone:" + alertBody);

		if (mListener == null) {
			printLog("Listener is null");
		} else if (alertBody == null) {
			printLog("AlertBody is null");
			mListener.onLuxAdReceived(null);
		} else {
			printLog("call onLuxAdReceived:" + alertBody);
			if (!mHandler.isTimeOut()) {
				mListener.onLuxAdReceived(alertBody);
			}
		}
	}
	/**
	 * Static nested class holding an explicit agent reference, so the handler only reaches the
	 * agent through mAgent.
	 */
	static class LuxAdMsgHandler extends Handler
	{
		// -----------------------------------------------------
		// Private definitions
		private static final int MSG_LUX_AD_REQUEST_TIME_OUT = 0;
		private static final int MSG_CALL_CALLBACK = 1;

		private LuxAdAgent mAgent;
		private boolean 	mbTimeOut;

		public LuxAdMsgHandler (LuxAdAgent agent)
		{
			mAgent = agent;
		}

		public void cancelTimeOut () {
			removeMessages(MSG_LUX_AD_REQUEST_TIME_OUT);
		}

		/**
		 * Clears the flag and any pending timeout first, so repeated requests restart the 5 s
		 * window instead of stacking timeouts.
		 */
		public void onRequestAd () {
			mbTimeOut = false;
			removeMessages(MSG_LUX_AD_REQUEST_TIME_OUT);
			sendEmptyMessageDelayed(MSG_LUX_AD_REQUEST_TIME_OUT, LUX_AD_REQUEST_TIME_OUT);
		}

		public void callListener (String result) {
			Message msg = obtainMessage(MSG_CALL_CALLBACK);
			msg.obj = result;
			printLog ("sendMessageDelayed:" + result);
			// The short 10 ms delay defers delivery to a later pass of the message loop rather
			// than calling back from inside the caller.
			sendMessageDelayed(msg, 10);
		}

		public boolean isTimeOut () {
			return mbTimeOut;
		}

		@Override
		public void handleMessage(Message msg)
		{
			printLog ("handleMessage:" + msg);
			if (msg.what == MSG_CALL_CALLBACK) {
				String t = (String)msg.obj;
				printLog ("call onRequestAdDone:" + t);
				mAgent.onRequestAdDone(t);
			} else if (msg.what == MSG_LUX_AD_REQUEST_TIME_OUT) {
				printLog ("call onRequestAdTimeout");
				// The flag is set before notifying, so a result arriving afterwards sees
				// isTimeOut() true in onRequestAdDone.
				mbTimeOut = true;
				mAgent.onRequestAdTimeout();
			}
			super.handleMessage(msg);
		}
	};


	protected static void printLog (Object msg) {
		// Concatenating with "" turns a null message into the text "null" instead of failing.
		Log.e (TAG, "" + msg);
	}

}
