/*
 * Callback that reports a confirmation result; the constants name OK (true) and cancel (false).
 */
package com.ralnelia.translator.l10.main.dialog;

public interface ConfirmedListener {
	
	public static boolean isOK = true;
	
	public static boolean isCancel = false;
	
	void onConfirmed(boolean isOk);
	

}
