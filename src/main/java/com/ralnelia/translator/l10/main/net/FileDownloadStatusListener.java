/*
 * Callback contract for downloads: result codes, success flags and three events; FileDownloader
 * passes these codes, a server header code or an HTTP status as nCode.
 */
package com.ralnelia.translator.l10.main.net;

public interface FileDownloadStatusListener {
	public static final int ERROR_SUCCESS = 0;
	public static final int ERROR_INVALID_PARAM = 1;
	public static final int ERROR_FILE_NOT_FOUND = 2;
	public static final int ERROR_DIR_MAKE_FAIL = 3;
	public static final int ERROR_UKNOWN = 99;

	public static final boolean IS_SUCCESS = true;
	public static final boolean IS_FAIL = false;

	public void onStatusChange(int nCode, int nDownLength, int nLastReadLen);
	public void onFileDownFinish(boolean bSucc, int nTotalSize);
	public void onDecompressComplete(int nCode,boolean bResult);
}
