/*
 * Callback interface that receives a database check result as an int code, such as
 * DB_CHECK_SUCCESS or DB_CHECK_FAIL.
 */
package com.ralnelia.translator.l10.main.file;

public interface DatabaseCheckListener {
	public static final int DB_CHECK_SUCCESS = 1;
	public static final int DB_CHECK_FAIL = 2;
	public void onDatabaseCheckeFinish(int nChekResult);
}
