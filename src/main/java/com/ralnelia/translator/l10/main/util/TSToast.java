/*
 * Shows one of three fixed alert messages in a toast with a custom layout and font. A single Toast
 * is kept for the whole process. Each call cancels whatever it is showing, gives it a freshly
 * inflated view with the chosen text, and shows it again, so a new alert replaces the old one
 * instead of queuing behind it.
 */
package com.ralnelia.translator.l10.main.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.AppStrings;
import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.SentenceDetail;
import com.ralnelia.translator.l10.main.vo.Sentence;

public class TSToast {
	private static Toast mToast;
	public static final int NO_SEARCH_KEYWORD = 1;
	public static final int NO_DELETE_ITEM = 2;
	public static final int NO_SELECTED_ITEM = 3;
	
	
	public static void showToast(int _case, Context context){
		String alertMsg = "";
		// The shared Toast and its view live as long as the process, so they hold the application
		// context, never a screen's.
		context = context.getApplicationContext();
		if(mToast == null)
			mToast = Toast.makeText(context, "", Toast.LENGTH_LONG);
		
		// An unknown case leaves alertMsg empty, so a blank toast is shown.
		switch(_case){
			case NO_SEARCH_KEYWORD:
				alertMsg = AppStrings.SEARCH_ALERT;
				break;
			case NO_DELETE_ITEM:
				alertMsg = AppStrings.NO_DELETE_ITEM;
				break;
			case NO_SELECTED_ITEM:
				alertMsg = AppStrings.NO_SELECTED_ITEM;
				break;
		}
		
		mToast.cancel();
		mToast.setView(getToastView(context, alertMsg));
		mToast.show();
	}
	


	private static View getToastView(Context context, String alertMsg){
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linearLayout = (LinearLayout)layoutInflater.inflate(R.layout.transient_notification, null);
		// The layout's first child must be the TextView for the message.
		TextView textView = (TextView)linearLayout.getChildAt(0);
		textView.setText(alertMsg);
		// Loads the fonts on every call, before the user language picks one of them.
		SentenceDetail.getFont(context);
		if (DTO.getUser_lang() == Sentence.THA) {
        	textView.setTypeface(SentenceDetail.thaiFont);
        } else {
        	textView.setTypeface(SentenceDetail.nomalFont);
        }
		return linearLayout;
	}

}
