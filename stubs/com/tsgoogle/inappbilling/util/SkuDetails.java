/*
 * Stand-in for the in-app billing helper's SkuDetails (com.tsgoogle.inappbilling.util), which is
 * not available to this build. The store listing of one product.
 */
package com.tsgoogle.inappbilling.util;

public class SkuDetails {
	String mSku;
	String mPrice;
	String mTitle;

	public SkuDetails(String sku, String price, String title) {
		mSku = sku;
		mPrice = price;
		mTitle = title;
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getTitle() {
		return mTitle;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + mSku + " " + mPrice + " " + mTitle;
	}
}
