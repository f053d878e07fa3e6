/*
 * Holds an id, a target text and a list of user text string arrays.
 */
package com.ralnelia.translator.l10.main.dialog;

import java.util.ArrayList;

class AnswerItems {
	
	public int ID;
	
	public  String TARGET_TEXT;

	
	public ArrayList<String[]> USER_TEXT;


}
