/*
 * Public-field holder for an ID, target text and string-array list.
 */
package com.ralnelia.translator.l10.main;

import java.util.ArrayList;

class AnswerItems
{

	public int ID;
	public String TARGET_TEXT;
	public ArrayList<String[]> USER_TEXT;
}
