/*
 * Holds the package name, store, version and install date for one purchase log entry, and refuses
 * to build unless the values pass checValues.
 */
package com.ralnelia.netapi.api.util;

public class PurchaseData {

  private String mPackageName;
  private String mStore;
  private String mVer;
  private String mInstall_Date;

  public String toString() {
	  StringBuffer sb = new StringBuffer();
	  sb.append("pkg:").append(mPackageName + "\n");
	  sb.append("store:").append(mStore + "\n");
	  sb.append("ver:").append(mVer + "\n");
	  sb.append("ist_date:").append(mInstall_Date + "\n");
	  
	  return sb.toString();
  }
  
  /**
   * Throws from the constructor when any value is invalid, so every instance has all four fields
   * non-null.
   */
  public PurchaseData(String szPackageName, String store, String szVer, String igt_date) throws Exception {
	  mPackageName = szPackageName;
	  mStore = store;
	  mVer = szVer;
	  mInstall_Date = igt_date;
	  
	  checValues();
  }
  
  private void checValues() throws Exception {
	  if(mPackageName == null || mStore == null || mVer == null || mInstall_Date == null) {
		  throw(new Exception("invalid data"));
	  }

	  // Package name, store and version must also be non-empty, but the install date only has to
	  // be non-null.
	  if(mPackageName.length() < 1 || mStore.length() < 1 || mVer.length() < 1) {
		  throw(new Exception("invalid data"));
	  }
  }

  public String getPackageName() { return mPackageName; }
  public String getStore() { return mStore; }
  /**
   * getSL returns the version and getTL the install date; API_SaveLogData posts them as ver and
   * ist_data.
   */
  public String getSL() { return mVer; }
  public String getTL() { return mInstall_Date; }
}
