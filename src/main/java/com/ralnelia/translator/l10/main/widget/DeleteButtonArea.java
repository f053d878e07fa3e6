package com.ralnelia.translator.l10.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The clickable delete area of a user-added word row (change_word_items). Its layout
 * holds the hidden TextView added_word_info whose text, "wordId;position", the click handler
 * reads to know which word to delete.
 */
public class DeleteButtonArea extends LinearLayout {

	public DeleteButtonArea(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set in code so the area takes clicks even when its layout does not mark it clickable.
		setClickable(true);
	}
}
