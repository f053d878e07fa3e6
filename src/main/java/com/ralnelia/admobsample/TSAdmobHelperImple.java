/*
 * Supplies a fixed ad unit id to TSAdmobHelper through one lazily created shared instance.
 */
package com.ralnelia.admobsample;

import com.ralnelia.google.admob.TSAdmobHelper;

/**
 * The app's one TSAdmobHelper, giving its ad unit id.
 */
public class TSAdmobHelperImple extends TSAdmobHelper {

	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	private static TSAdmobHelperImple sInstance;

	/**
	 * Creates the instance on the first call; later calls return that same one.
	 */
	public static TSAdmobHelperImple getInstance() {
		if (sInstance == null) {
			sInstance = new TSAdmobHelperImple();
		}
		return sInstance;
	}

	private TSAdmobHelperImple() {
	}

	@Override
	protected String getAdUnitId() {
		return AD_UNIT_ID;
	}
}
