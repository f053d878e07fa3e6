/*
 * Builds a language-picking dialog whose setItems replaces the standard item list with a ListView
 * that shows each label beside a flag icon. The custom adapter draws its rows from mItems and
 * picks the typeface and flag for each row. A tap on a row goes to the listener given to setItems,
 * with the row position as the item index.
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

/**
 * <p/>
 * 언어목록 구현 클래스
 */
public class LanguageListDialog extends AlertDialog.Builder {
    TextView tv;
    Context mContext;
    DialogInterface.OnClickListener mListener;

    public static String[] mLanguages;
    public static String get_Lang;
    /**
     * Ten flag drawables in a fixed order; each row picks entry position or position + 1,
     * depending on a name match in getView.
     */
    private Integer[] mFlag = {R.drawable.flag_korea, R.drawable.flag_america, R.drawable.flag_japan, R.drawable.flag_china,
            R.drawable.flag_france, R.drawable.flag_germany, R.drawable.flag_spain, R.drawable.flag_thailand,
            R.drawable.flag_vietnam, R.drawable.flag_indonesia};

    /**
     * Labels passed to setItems; the adapter's count and row texts come from here, not from
     * ArrayAdapter's own storage.
     */
    CharSequence[] mItems;

    public LanguageListDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    private class LanguageList extends ArrayAdapter<String> implements AdapterView.OnItemClickListener {
        public LanguageList(Context context, int row) {
            super(context, row);
        }

        @Override
        public int getCount() {
            return mItems.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Resources res = mContext.getResources();
            if (convertView == null) {
                LayoutInflater i = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = i.inflate(R.layout.lang_list_items, null);
            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.change_word_image);
            tv = (TextView) convertView.findViewById(R.id.change_word);
            if (tv != null) {

                if (DTO.getUser_lang() == Sentence.THA) {
                    tv.setTypeface(SentenceDetail.thaiFont);
                } else {
                    tv.setTypeface(SentenceDetail.nomalFont);
                }
                tv.setText(mItems[position]);
                tv.setPadding(50, 0, 0, 0);
                // mLanguages is public static and is set again on every row drawn; getLocaleArray
                // then replaces it with the array for the user language.
                mLanguages = res.getStringArray(R.array.language_jap);
                getLocaleArray();

                // get_Lang likewise ends up holding the text of the last row drawn.
                get_Lang = tv.getText().toString();
                // The row text is compared with the name one index ahead, in AppStrings.LANGUAGES
                // if that is set and in the locale array otherwise. A match gives flag[position],
                // otherwise flag[position + 1]; e.g. row 2 whose text equals name 3 shows flag 2,
                // else flag 3. Because position + 1 indexes ten flags, this code handles at most
                // nine rows.
                if (AppStrings.LANGUAGES == null) {
                    if (!(get_Lang.equals(mLanguages[position + 1]))) {
                        imageView.setImageResource(mFlag[position + 1]);
                    } else {
                        imageView.setImageResource(mFlag[position]);
                    }
                } else {
                    if (!(get_Lang.equals((AppStrings.LANGUAGES[position + 1])))) {
                        imageView.setImageResource(mFlag[position + 1]);
                    } else {
                        imageView.setImageResource(mFlag[position]);
                    }

                }
            }

            ListView lv = (ListView) parent;
            lv.setOnItemClickListener(this);

            return convertView;
        }


        /**
         * Chooses the language-name array from the user language code; any unlisted code falls
         * back to the English names.
         */
        private void getLocaleArray() {
            if (DTO.getUser_lang() == Sentence.KOR) {
                mLanguages = mContext.getResources().getStringArray(R.array.language_kor);
            } else if (DTO.getUser_lang() == Sentence.ENG) {
                mLanguages = mContext.getResources().getStringArray(R.array.language_eng);
            } else if (DTO.getUser_lang() == Sentence.JAP) {
                mLanguages = mContext.getResources().getStringArray(R.array.language_jap);
            } else if (DTO.getUser_lang() == Sentence.CHI) {
                mLanguages = mContext.getResources().getStringArray(R.array.language_chi);
            } else if (DTO.getUser_lang() == Sentence.DEU) {
                mLanguages = mContext.getResources().getStringArray(R.array.language_deu);
            } else if (DTO.getUser_lang() == Sentence.FRA) {
                mLanguages = mContext.getResources().getStringArray(R.array.language_fra);
            } else if (DTO.getUser_lang() == Sentence.ESP) {
                mLanguages = mContext.getResources().getStringArray(R.array.language_esp);
            } else if (DTO.getUser_lang() == Sentence.THA) {
                mLanguages = mContext.getResources().getStringArray(R.array.language_tha);
            } else if (DTO.getUser_lang() == Sentence.IDN) {
                mLanguages = mContext.getResources().getStringArray(R.array.language_idn);
            } else if (DTO.getUser_lang() == Sentence.VNM) {
                mLanguages = mContext.getResources().getStringArray(R.array.language_vnm);
            } else {
                mLanguages = mContext.getResources().getStringArray(R.array.language_eng);
            }
        }

        /**
         * 항목 클릭 이벤트 처리 인터페이스
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The dialog argument is null, so the listener may use only the position.
            mListener.onClick(null, position);
        }
    }

    /**
     * Does not call the superclass setItems. The items are shown in a ListView set as the dialog's
     * custom view, and mItems is set before the adapter is attached because getCount reads it.
     */
    @Override
    public AlertDialog.Builder setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
        setInverseBackgroundForced(true);
        mItems = items;
        ListView lv = new ListView(mContext);
        lv.setFastScrollEnabled(false);
        this.setView(lv);
        // Row resource 0 goes unused because getView inflates its own layout.
        lv.setAdapter(new LanguageList(mContext, 0));
        mListener = listener;

        return this;
    }

}
