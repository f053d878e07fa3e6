/*
 * Builds an alert dialog that lists language names, each with a flag, in a custom ListView. A row
 * tap is forwarded to the DialogInterface.OnClickListener given to setItems, as onClick(null,
 * position). Each drawn row overwrites the static fields koreanLanguageNames and get_Lang, so they
 * hold the values from the most recently drawn row. Flags are chosen by comparing the row's text
 * with a full language-name list from AppStrings.LANGUAGES, or from the language_kor resource
 * array when that list is null.
 */
package com.ralnelia.translator.l10.main.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.AppStrings;
import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.SentenceDetail;
import com.ralnelia.translator.l10.main.vo.Sentence;

public class TransLanguageListDialog extends AlertDialog.Builder{

	TextView tv;
	Context mContext;
	DialogInterface.OnClickListener mListener;
	CharSequence[] mItems;
	public static String[] koreanLanguageNames;
	public static String get_Lang;
	/**
	 * Ordered Korea, America, Japan, China, France, Germany, Spain, Thailand, Vietnam, Indonesia.
	 * The same order, offset by one, is used in the full name lists in getView.
	 */
	private Integer[] mFlag = { R.drawable.flag_korea, R.drawable.flag_america,
			R.drawable.flag_japan, R.drawable.flag_china, R.drawable.flag_france,
			R.drawable.flag_germany, R.drawable.flag_spain, R.drawable.flag_thailand,
			R.drawable.flag_vietnam, R.drawable.flag_indonesia};
	
	public TransLanguageListDialog(Context context){
		super(context);
		mContext = context;
	}
	
	/**
	 * Overrides the builder's own item list. The labels and listener are kept for the custom
	 * adapter, and this builder is returned for chaining.
	 */
	@Override
	public AlertDialog.Builder setItems(CharSequence[] items,
			final DialogInterface.OnClickListener listener){
		
     	this.setInverseBackgroundForced(true);
		mItems = items;
		ListView mAlertDialogListView = new ListView(mContext);
		mAlertDialogListView.setFastScrollEnabled(false);
		this.setView(mAlertDialogListView);
		mAlertDialogListView.setAdapter(new LanguageList(mContext, 0));
		mListener = listener;
		return this;
		
	}
	
	private class LanguageList extends ArrayAdapter<String> implements AdapterView.OnItemClickListener{

		public LanguageList(Context context, int rid){
			super(context, rid);
			
		}

		@Override
		public int getCount() {
			
			// The row count comes from the stored labels, not from the ArrayAdapter's own empty
			// list.
			return mItems.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Resources res = mContext.getResources();

			// Reuses a recycled row when there is one, and inflates lang_list_items only when
			// there is not.
			View v = convertView;
			if (v == null)
			{
				LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.lang_list_items, null);
			}
			
			ImageView iv = (ImageView) v.findViewById(R.id.change_word_image);
			
			tv = (TextView) v.findViewById(R.id.change_word);

			if (tv != null)
			{
                // The face follows the input user language, with Thai using the Thai font.
                if ( DTO.getInput_user_lang() == Sentence.THA) {
                    tv.setTypeface(SentenceDetail.thaiFont);
                }
                else {
                    tv.setTypeface(SentenceDetail.nomalFont);
                }
                tv.setText(mItems[position]);
				tv.setPadding(50, 0, 0, 0);
				
				// The list omits the current language, so the flag index shifts past it
				koreanLanguageNames = res.getStringArray(R.array.language_kor);
				get_Lang = tv.getText().toString();
				// The name list used for the comparison depends on whether AppStrings.LANGUAGES
				// has been set.
				if(AppStrings.LANGUAGES == null) {
					// The full list starts with the "not selected" entry, so row p shows the name at
					// full index p+1 and the flag mFlag[p], unless a language skipped before the row
					// shifts it by one. For example, if Korean is omitted, row 0 shows English, at
					// full index 2, which does not match, so the flag used is mFlag[1].
					if (!get_Lang.equals(koreanLanguageNames[position+1])) {
						iv.setImageResource(mFlag[position+1]);
					}
					else  {
						iv.setImageResource(mFlag[position]);
					}
				}
				else {
					// Same offset rule as the branch above, applied to the AppStrings.LANGUAGES
					// list.
					if (!get_Lang.equals(AppStrings.LANGUAGES[position+1])) {
						iv.setImageResource(mFlag[position+1]);
					}
					else  {
						iv.setImageResource(mFlag[position]);
					}
				}
			}
			
			// The adapter registers itself as the parent list's click handler each time a row is
			// drawn.
			ListView lv = (ListView)parent;
			lv.setOnItemClickListener(this);
			return v;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The dialog argument is null, so the listener must rely on the position alone. The
			// position is the row index in the items given to setItems.
			mListener.onClick(null, position);
		}
		
	}
}
