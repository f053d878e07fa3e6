/*
 * Builds an alert dialog whose body is a white ListView of caller-supplied labels. Tapping a row
 * reports its position to a SearchTargetLangSelectedListener. setItems must be called before the
 * dialog is shown, because the adapter reads the items field that setItems assigns. Selecting a
 * row does not dismiss the dialog.
 */
package com.ralnelia.translator.l10.main.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.SentenceDetail;
import com.ralnelia.translator.l10.main.vo.Sentence;

public class SearchTargetLangSelectDialog extends AlertDialog.Builder{
	
	
	private Context mContext;
	private SearchTargetLangSelectedListener mListener;
	private CharSequence[] items;
	
	
	public SearchTargetLangSelectDialog(Context context)
	{
		super(context);
		mContext = context;
	}
	
	/**
	 * Replaces the builder's own item list with a custom ListView view and returns this builder
	 * for chaining.
	 */
	public AlertDialog.Builder setItems(CharSequence[] items, SearchTargetLangSelectedListener listener){
     	this.setInverseBackgroundForced(true);
     	this.items = items;
		this.mListener = listener;
		ListView mAlertDialogListView = new ListView(mContext);
		mAlertDialogListView.setBackgroundColor(Color.WHITE);
		// Resource 0 is passed because getView builds its TextView in code.
		mAlertDialogListView.setAdapter(new TargetLangList(mContext, 0));
		this.setView(mAlertDialogListView);
		
		return this;
	}
	
	private class TargetLangList extends ArrayAdapter<CharSequence> implements AdapterView.OnItemClickListener{

		public TargetLangList(Context context, int rid){
			super(context, rid);
		}
		
		@Override
		public int getCount(){
            // The row count comes from the stored labels, not from the ArrayAdapter's own empty
            // list.
            return items.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A fresh TextView is made for every row and convertView is never reused. The font
			// follows the user language, with Thai using the Thai face.
			TextView targetLangText = new TextView(mContext);

            if ( DTO.getUser_lang() == Sentence.THA) {
                targetLangText.setTypeface(SentenceDetail.thaiFont);
            }
            else {
                targetLangText.setTypeface(SentenceDetail.nomalFont);
            }
            targetLangText.setPadding(10, 20, 10, 20);
            targetLangText.setTextSize(25);
            targetLangText.setTextColor(Color.BLACK);
			targetLangText.setText(items[position]);
			ListView lv = (ListView)parent;
			// The adapter registers itself as the click handler each time a row is drawn.
			lv.setOnItemClickListener(this);

			return targetLangText;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// With no listener, a tap does nothing.
			if (mListener != null) {
				mListener.onTargetLangSelected(position);
			}
		}
	}
	
	/**
	 * Receives the zero-based row index, which matches the index into the labels given to
	 * setItems.
	 */
	public interface SearchTargetLangSelectedListener{
		public void onTargetLangSelected(int position);
		
	}
}
