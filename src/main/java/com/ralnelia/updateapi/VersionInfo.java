package com.ralnelia.updateapi;

import java.util.Date;
import java.util.StringTokenizer;

public class VersionInfo {
	public int mVersionInt = 0;
	public String mVersionString = null;
	public String mDownloadURL = null;
	public String mPackageName = null;
	public Date mCheckTime = new Date();// Time when this data was made

	/**
	 * 
	 * @param nVer1
	 * @return
	 *         <ul>
	 *         <li>0 : if this == nVer1</li>
	 *         <li>Greater then 0 : if this > nVer1</li>
	 *         <li>Less then 0 : if this < nVer1</li>
	 *         </ul>
	 */
	public int compare(VersionInfo nVer1) {
		return compare(this, nVer1);
	}

	/**
	 * 
	 * @param nVer1
	 * @param nVer2
	 * @return
	 *         <ul>
	 *         <li>0 : if nVer1 == nVer2</li>
	 *         <li>Greater then 0 : if nVer1 > nVer2</li>
	 *         <li>Less then 0 : if nVer1 < nVer2</li>
	 *         </ul>
	 */
	public static int compare(VersionInfo nVer1, VersionInfo nVer2) {
		// Plain subtraction of the integer codes; the sign gives the ordering.
		return nVer1.mVersionInt - nVer2.mVersionInt;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("Ver.:");
		if (mVersionString != null) {
			buffer.append(mVersionString);
		} else {
			buffer.append("null");
		}
		buffer.append("(" + mVersionInt + ")");

		buffer.append(", Package :");
		if (mPackageName != null) {
			buffer.append(mPackageName);
		} else {
			buffer.append("null");
		}

		buffer.append(", URL :");
		if (mDownloadURL != null) {
			buffer.append(mDownloadURL);
		} else {
			buffer.append("null");
		}

		return buffer.toString();
	}

	/**
	 * Make version code from version string.
	 * 
	 * @param szVer
	 *            Version string. ex: (szVer = 1.2.3 )
	 * @return Version code. ex: return ( 123 )
	 */
	public static int versionFromString(String szVer) {
		int nVer = 0;

		if (szVer == null || szVer.length() < 1) {
			return nVer;
		}

		StringTokenizer tokenizer = new StringTokenizer(szVer, ".");

		while (tokenizer.hasMoreTokens()) {
			String szTok = tokenizer.nextToken();

			// Each dotted part shifts the result one decimal place, so parts are assumed to be
			// single digits: "1.2.3" gives 123, but "1.10.0" gives 200.
			nVer = nVer * 10;

			try {
				// A non-numeric part contributes 0 but still shifts the value, e.g. "1.x.3" gives
				// 103.
				nVer += Integer.parseInt(szTok);
			} catch (Exception e) {

			}
		}

		return nVer;
	}

	/**
	 * Make Version information string(1.2.3) from version code.
	 * 
	 * @param nVer
	 *            ex: ( 123 )
	 * @return ex: ( 1.2.3 )
	 */
	public static String versionFromInt(int nVer) {
		StringBuffer version = new StringBuffer();

		// The inverse of versionFromString only for three single-digit parts; 1234 yields
		// "12.3.4".
		version.append(nVer / 100);
		version.append('.');
		version.append((nVer / 10) % 10);
		version.append('.');
		version.append(nVer % 10);

		return version.toString();
	}
}
