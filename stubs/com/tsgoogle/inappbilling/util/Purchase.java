/*
 * Stand-in for the in-app billing helper's Purchase (com.tsgoogle.inappbilling.util), which is
 * not available to this build. One owned product.
 */
package com.tsgoogle.inappbilling.util;

public class Purchase {
	String mSku;

	public Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
