package com.ralnelia.translator.l10.main;

/**
 * Callback for translation results and word replacements; the int constants are the values passed
 * as changeType.
 */
public interface ChangeWordClickListener
{
	int NORMAL_CHANGE_WORD = 1;
	int ADDED_CHANGE_WORD = 2;
	int ADD_CHANGE_WORD_ACTION = 3;
	int DELETE_ADD_WORD = 4;
	
	boolean TRANSLATE_SUCCESS = true;
	boolean TRANSLATE_FAIL = false;
	
	void onTranslate(boolean success);
	
	/**
	 * position is the chosen row of the change-word list of the slot buttonPosition; changeType is
	 * one of the four constants above.
	 */
	void onWordChagned(final int position, final int buttonPosition, final String changedText,
			final int changeType);
}
