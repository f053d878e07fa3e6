/*
 * Holds process-wide static state: a setup date and a validity date as strings, two day counts and
 * four validity flags, each with a plain static getter and setter. Every caller shares one copy,
 * and nothing here checks or derives values.
 */
package com.ralnelia.translator.l10.main;

public class TSDataType {
	/**
	 * Dates are stored as given, with no parsing or format check, and null is accepted.
	 */
	static String SETUP_DATE;
	static String VALIDATE_DATE;
	static int VALIDAYS;
	static int LASTDAYS;
	static boolean  IsValid;
	static boolean  IsValid2;
	static boolean  IsValid3;
	static boolean  IsValid4;

	static final int VALIDATE = 2;

	static final int VALIDATE_EVT_BARGAIN = 6;
	public static String getSETUP_DATE() {
		return SETUP_DATE;
	} 
	public static void setSETUP_DATE(String setupDate) {
		SETUP_DATE = setupDate;
	}
	public static String getVALIDATE_DATE() {
		return VALIDATE_DATE;
	}
	public static void setVALIDATE_DATE(String valiDate) {
		VALIDATE_DATE = valiDate;
	}
	public static int getVALIDAYS() {
		return VALIDAYS;
	}
	public static void setVALIDAYS(int validays) {
		VALIDAYS = validays;
	}
	public static int getLASTDAYS() {
		return LASTDAYS;
	}
	public static void setLASTDAYS(int lastdays) {
		LASTDAYS = lastdays;
	}
	public static boolean isIsValid() {
		return IsValid;
	}
	public static void setIsValid(boolean isValid) {
		IsValid = isValid;
	}
	public static boolean isIsValid2() {
		return IsValid2;
	}
	public static void setIsValid2(boolean isValid2) {
		IsValid2 = isValid2;
	}
	public static boolean isIsValid3() {
		return IsValid3;
	}
	public static void setIsValid3(boolean isValid3) {
		IsValid3 = isValid3;
	}
	public static boolean isIsValid4() {
		return IsValid4;
	}
	public static void setIsValid4(boolean isValid4) {
		IsValid4 = isValid4;
	}
}
