/*
 * Holds six strings (a package name, a store, SL, TL, a source text and a destination text) with
 * no setters. The constructor validates them once, and toString prints one labelled line for each.
 */
package com.ralnelia.netapi.api.util;

public class UserData
{
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("pkgName:" + mPackageName + "\n");
		sb.append("store:" + mStore + "\n");
		sb.append("sl:" + mSL + "\n");
		sb.append("tl:" + mTL + "\n");
		sb.append("mSrc_str:" + mSrc_str + "\n");
		sb.append("mDst_str:" + mDst_str + "\n");
		return sb.toString();
	}
	
	private String mPackageName;
	private String mStore;
	private String mSL;
	private String mTL;
	private String mSrc_str;
	private String mDst_str;
	
	/**
	 * checValues runs only after all six fields are assigned, so a failed check aborts
	 * construction rather than leaving a partly checked object in use.
	 */
	public UserData(String szPkgName, String szStore, String szSL, String szTL, String szSrctxt, String szDsttxt) throws Exception
	{
		this.mPackageName = szPkgName;
		this.mStore = szStore;
		this.mSL = szSL;
		this.mTL = szTL;
		this.mSrc_str = szSrctxt;
		this.mDst_str = szDsttxt;
		checValues();
	}
	
	/**
	 * Package name, store and SL must be non-null and non-empty, but TL only has to be non-null,
	 * so an empty TL passes. Both texts may be null. Any failure throws a plain Exception with the
	 * message "invalid data".
	 */
	private void checValues() throws Exception
	{
		if(mPackageName == null || mStore == null || mSL == null || mTL == null)
		throw new Exception("invalid data");
		if(mPackageName == null || mPackageName.length() < 1 || mStore == null || mStore.length() < 1 || mSL == null || mSL.length() < 1)
			throw new Exception("invalid data");
	}
	
	public String getPackageName() { return mPackageName; }
	public String getStore() { return mStore; }
	public String getSL() { return mSL; }
	public String getTL() { return mTL; }
	public String getSrc_str() { return mSrc_str; }
	public String getDst_str() { return mDst_str; }
	
}
