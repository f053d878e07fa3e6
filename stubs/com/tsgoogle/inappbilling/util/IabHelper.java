/*
 * Stand-in for the in-app billing helper IabHelper (com.tsgoogle.inappbilling.util, a copy of the
 * Play Billing v3 sample helper), which is not available to this build. It reaches no store and
 * answers unpaid: setup succeeds, an inventory holds a listing ("$2.99") for each product asked
 * but no purchase, and a purchase flow ends as cancelled by the user. Only a test's own call to
 * recordPurchase makes a product owned. Every answer is posted on the main looper, as the real
 * helper answers on the caller's thread.
 */
package com.tsgoogle.inappbilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	/** Price of every product listing. */
	static final String PRICE = "$2.99";

	/** Products marked as owned by recordPurchase (test-only). */
	private static final Set<String> sPurchased = new HashSet<String>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	/**
	 * Test-only: marks the product as owned for every IabHelper of this process, as if the user had
	 * bought it. The app never calls this.
	 */
	public static void recordPurchase(String sku) {
		synchronized (sPurchased) {
			sPurchased.add(sku);
		}
	}

	/** Test-only: forgets every purchase that recordPurchase marked. */
	public static void clearPurchases() {
		synchronized (sPurchased) {
			sPurchased.clear();
		}
	}

	private static boolean isPurchased(String sku) {
		synchronized (sPurchased) {
			return sPurchased.contains(sku);
		}
	}

	public void enableDebugLogging(boolean enable, String tag) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
				}
			}
		});
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(true, null, listener);
	}

	/**
	 * The inventory holds the purchases recorded for tests and, when querySkuDetails is set, a
	 * listing for each product in moreSkus and each one owned.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		final Inventory inv = new Inventory();
		synchronized (sPurchased) {
			for (String sku : sPurchased) {
				inv.addPurchase(new Purchase(sku));
				if (querySkuDetails) {
					inv.addSkuDetails(new SkuDetails(sku, PRICE, sku));
				}
			}
		}
		if (querySkuDetails && moreSkus != null) {
			for (String sku : moreSkus) {
				inv.addSkuDetails(new SkuDetails(sku, PRICE, sku));
			}
		}
		mHandler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
							"Inventory refresh successful."), inv);
				}
			}
		});
	}

	/**
	 * No store screen opens: the flow ends at once, as cancelled by the user, unless a test has
	 * recorded a purchase of this product.
	 */
	public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener) {
		final boolean owned = isPurchased(sku);
		mHandler.post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (owned) {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
							new Purchase(sku));
				} else {
					listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."),
							null);
				}
			}
		});
	}

	/**
	 * The purchase flow here never goes through an activity result, so no result is ever this
	 * helper's: always false.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** Drops the answers not yet delivered. */
	public void dispose() {
		mHandler.removeCallbacksAndMessages(null);
	}
}
