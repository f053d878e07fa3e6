/*
 * Shows a question and the stored answers to it as a list, and lets the user open one answer's
 * sentence or pick "no answer". onCreate runs a fixed order: localized strings, then widgets and
 * the database helper, then the intent extras, then text values, then the answer query, then the
 * adapter and the cancel listener. loadAnswers reads one cursor row per answer into AnswerItems,
 * and the inner adapter draws them plus one trailing "no answer" row. Choosing an answer starts
 * SentenceDetail with ANSWER_ACTION and the sentence id, then closes. Choosing the last row sets
 * the static isNoAnswer flag and closes.
 */
package com.ralnelia.translator.l10.main.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.AppStrings;
import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.SentenceDetail;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.vo.Sentence;

public class QuestionNAnswerDialog extends Activity implements OnClickListener
{

    private String               question_string;
    /**
     * Question id from the intent, used as the key for getAnswerItemsNew.
     */
    private int                  _id;
    private DatabaseHelper       db;
    private AnswerListAdapter    mAnswerListAdapter;
    private TextView             question_tv;
    private TextView             qna_divider;
    private ListView             answer_list;
    /**
     * Action set on the intent to SentenceDetail so that activity can tell it was opened from an
     * answer.
     */
    public final static String   ANSWER_ACTION = "com.ralnelia.translator.l10.main.ANSWER_ACTION";
    // Set when the "no answer" row is chosen
    public static boolean        isNoAnswer    = false;

    private Button               qna_cancel;

    /**
     * Filled by loadLanguageStrings from the other language; both stay null when that language
     * matches no case there.
     */
    private String               divider_str;
    private String               noAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.question_and_answer);
        // Runs before setValues, which shows divider_str, and before any row is drawn with
        // noAnswer.
        loadLanguageStrings();
        // Also builds db, which loadAnswers opens, so it must come first.
        initializeWidgets();
        // Must run before loadAnswers, which looks up answers by _id. A missing "_id" extra gives
        // 0.
        getIntentExtras();
        setValues();
        loadAnswers();
        // mAnswerListAdapter only exists after loadAnswers has run.
        setAdapter();
        addActionListener();
    }

    /**
     * Each language case loads the matching pair of divider and no-answer strings. An unmatched
     * language leaves both fields null.
     */
    private void loadLanguageStrings() {
        Resources resources = this.getResources();
        switch (DTO.getOther_lang()) {
        case Sentence.KOR:
            this.divider_str = resources.getString(R.string.qna_divider_str_kor);
            this.noAnswer = resources.getString(R.string.none_answert_kor);
            break;
        case Sentence.ENG:
            this.divider_str = resources.getString(R.string.qna_divider_str_eng);
            this.noAnswer = resources.getString(R.string.none_answert_eng);
            break;
        case Sentence.JAP:
            this.divider_str = resources.getString(R.string.qna_divider_str_jap);
            this.noAnswer = resources.getString(R.string.none_answert_jap);
            break;
        case Sentence.CHI:
            this.divider_str = resources.getString(R.string.qna_divider_str_chi);
            this.noAnswer = resources.getString(R.string.none_answert_chi);
            break;
        case Sentence.FRA:
            this.divider_str = resources.getString(R.string.qna_divider_str_fra);
            this.noAnswer = resources.getString(R.string.none_answert_fra);
            break;
        case Sentence.DEU:
            this.divider_str = resources.getString(R.string.qna_divider_str_deu);
            this.noAnswer = resources.getString(R.string.none_answert_deu);
            break;
        case Sentence.ESP:
            this.divider_str = resources.getString(R.string.qna_divider_str_esp);
            this.noAnswer = resources.getString(R.string.none_answert_esp);
            break;
        case Sentence.THA:
            this.divider_str = resources.getString(R.string.qna_divider_str_tha);
            this.noAnswer = resources.getString(R.string.none_answert_tha);
            break;
        case Sentence.VNM:
            this.divider_str = resources.getString(R.string.qna_divider_str_vnm);
            this.noAnswer = resources.getString(R.string.none_answert_vnm);
            break;
        case Sentence.IDN:
            this.divider_str = resources.getString(R.string.qna_divider_str_idn);
            this.noAnswer = resources.getString(R.string.none_answert_idn);
            break;
        }
    }

    private void getIntentExtras()
    {

        question_string = getIntent().getStringExtra("question_string");
        _id = getIntent().getIntExtra("_id", 0);
    }

    /**
     * The question and divider faces follow the other language, while the cancel button follows
     * the user language. In each case Thai gets thaiFont and every other language gets nomalFont.
     */
    private void initializeWidgets()
    {

        question_tv = (TextView) findViewById(R.id.question_tv);
        qna_divider = (TextView) findViewById(R.id.qna_divider);
        answer_list = (ListView) findViewById(R.id.answer_list);
        qna_cancel = (Button) findViewById(R.id.qna_cancel);

        if ( DTO.getOther_lang() == Sentence.THA ) {
            question_tv.setTypeface( SentenceDetail.thaiFont );
            qna_divider.setTypeface( SentenceDetail.thaiFont );
        }
        else {
            question_tv.setTypeface( SentenceDetail.nomalFont );
            qna_divider.setTypeface( SentenceDetail.nomalFont );
        }
        if ( DTO.getUser_lang() == Sentence.THA ) {
            qna_cancel.setTypeface( SentenceDetail.thaiFont );
        }
        else {
            qna_cancel.setTypeface( SentenceDetail.nomalFont );
        }

        db = new DatabaseHelper(this, DTO.getUser_lang(),DTO.getOther_lang(),false);
    }

    private void addActionListener()
    {

        qna_cancel.setOnClickListener(this);
    }

    private void setValues()
    {

        question_tv.setText(question_string);
        qna_cancel.setText(AppStrings.CANCEL_STRING);
        qna_divider.setText(divider_str);
    }

    /**
     * Each cursor row supplies the answer id in column 0. Column 1 becomes USER_TEXT through
     * getDetail, and getView reads it as a list of string arrays. Column 2 becomes TARGET_TEXT
     * through getSentence. The array is sized from getCount, so index i fills it exactly. An empty
     * cursor gives an empty array, which leaves only the "no answer" row. The cursor is closed
     * before the database.
     */
    private void loadAnswers()
    {

        db.openDataBase();
        Cursor cursor = db.getAnswerItemsNew(_id);
        AnswerItems arrayOfItems[] = new AnswerItems[cursor.getCount()];
        for( int i = 0; cursor.moveToNext(); i++ )
        {
            AnswerItems answer = new AnswerItems();
            answer.ID = cursor.getInt(0);
            answer.USER_TEXT = db.getDetail(cursor.getString(1), false, null);
            answer.TARGET_TEXT = db.getSentence(cursor.getString(2), false);
            arrayOfItems[i] = answer;
        }
        cursor.close();
        // Resource 0 is passed because getView inflates R.layout.mainlist itself.
        mAnswerListAdapter = new AnswerListAdapter(this, 0, arrayOfItems);
        db.close();
    }

    private void setAdapter()
    {

        answer_list.setAdapter(mAnswerListAdapter);
    }

    /**
     * Owns the answer array and is also the list's item-click handler. Positions 0 to length-1 are
     * answers, and position length is the "no answer" row.
     */
    private class AnswerListAdapter extends ArrayAdapter<AnswerItems> implements AdapterView.OnItemClickListener
    {

        private AnswerItems[]  mItems;
        private LayoutInflater mInflater;

        public AnswerListAdapter(Context context, int resource, AnswerItems[] items)
        {

            super(context, resource, items);
            this.mItems = items;
            mInflater = LayoutInflater.from(context);
        }

        // One extra row at the end for "no answer"
        @Override
        public int getCount()
        {

            return mItems.length + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            // A new row is inflated on every call, and convertView is not reused.
            View view = mInflater.inflate(R.layout.mainlist, parent, false);
            TextView tv;
            if ( view == null )
            {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.mainlist, parent, false);
            }
            tv = (TextView) view.findViewById(R.id.AtOnceListText1);
            // Only position == mItems.length is the extra row that getCount adds.
            if ( position != mItems.length )
            {
                TextView tvAr[] = new TextView[7];
                tvAr[0] = (TextView) view.findViewById(R.id.AtOnceListText01);
                tvAr[1] = (TextView) view.findViewById(R.id.AtOnceListText02);
                tvAr[2] = (TextView) view.findViewById(R.id.AtOnceListText03);
                tvAr[3] = (TextView) view.findViewById(R.id.AtOnceListText04);
                tvAr[4] = (TextView) view.findViewById(R.id.AtOnceListText05);
                tvAr[5] = (TextView) view.findViewById(R.id.AtOnceListText06);
                tvAr[6] = (TextView) view.findViewById(R.id.AtOnceListText07);
                // Only seven word slots exist; words of a USER_TEXT list past the seventh are not
                // shown.
                for( int i = 0; i < 7; i++ )
                {
                    // Every slot is hidden first, and the word loop below makes visible only the
                    // ones it fills.
                    tvAr[i].setVisibility(View.GONE);

                    if ( DTO.getOther_lang() == Sentence.THA ) {
                        tvAr[i].setTypeface( SentenceDetail.thaiFont );
                    }
                }
                if ( DTO.getUser_lang() == Sentence.THA ) {
                    if ( tv != null )
                        tv.setTypeface( SentenceDetail.thaiFont );
                }
                TextView mIdText = (TextView) view.findViewById(R.id._idText);
                if ( mIdText != null )
                {
                    // onItemClick later reads this id back from the row's text.
                    mIdText.setText(String.valueOf(mItems[position].ID));
                }
                
                StringBuffer sb = new StringBuffer();
                int cnt = 0;
                for( int i = 0; i < mItems[position].USER_TEXT.size() && i < tvAr.length; i++ )
                {
                    
                    String strChk = null;
                    // A word counts toward cnt only when its array has at least two entries and
                    // entry 0 is not "0", and then entry 1 is shown. Otherwise entry 1 is shown if
                    // present, else entry 0, and cnt is left unchanged.
                    if ( mItems[position].USER_TEXT.get(i).length > 1 && !mItems[position].USER_TEXT.get(i)[0].equals("0") ) {
                        strChk = DTO.getEliminateBlank(mItems[position].USER_TEXT.get(i)[1]);
                        sb.append(strChk);
                        cnt++;
                    }
                    else {
                        if (mItems[position].USER_TEXT.get(i).length > 1)
                            strChk = DTO.getEliminateBlank(mItems[position].USER_TEXT.get(i)[1]);
                        else
                            strChk = DTO.getEliminateBlank(mItems[position].USER_TEXT.get(i)[0]);
                        sb.append(strChk);
                    }
                    // Stop adding words once the line would overflow the row width
                    Paint p1 = new Paint();
                    p1.setTextSize(24);
                    float fLen = p1.measureText(sb, 0 , sb.length());
                    // Each counted word adds 8 px of spacing. For example, a joined width of 280
                    // at text size 24 with cnt 2 gives 280 + 16 = 296, which is over 294, so this
                    // word is the last one shown.
                    fLen = fLen + ( cnt * 8 );
                    if ( fLen > 294 ) {
                        // The word that crosses the limit is still shown, forced onto a single
                        // line, before the loop stops.
                        tvAr[i].setSingleLine(true);
                        tvAr[i].setText( strChk );
                        tvAr[i].setVisibility(View.VISIBLE);
                        break;
                    }
                    tvAr[i].setText( strChk );
                    tvAr[i].setVisibility(View.VISIBLE);
                }
                if ( tv != null ) tv.setText(mItems[position].TARGET_TEXT);
            }
            else //No Answer
            {
                // The label goes in the first word slot. INVISIBLE hides the target line but keeps
                // its space in the layout.
                TextView tv1 = (TextView) view.findViewById(R.id.AtOnceListText01);
                if ( DTO.getOther_lang() == Sentence.THA ) {
                    tv1.setTypeface( SentenceDetail.thaiFont );
                } else {
                    tv1.setTypeface( SentenceDetail.nomalFont );
                }
                tv1.setText(noAnswer);
                if (tv != null) {
                    tv.setVisibility(TextView.INVISIBLE);
                }
            }
            // These are set again on each getView call. The long-click handler returns false, so
            // it does not consume the event.
            answer_list.setSelector(R.drawable.list_bg_selected);
            answer_list.setOnItemClickListener(this);
            answer_list.setOnLongClickListener(new View.OnLongClickListener() {
                
                @Override
                public boolean onLongClick(View v)
                {
                    return false;
                }
            });
            return view;
        }

        /**
         * Only answer rows open a sentence. The last row sets isNoAnswer and closes.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {

            if(position < mItems.length){
            TextView temptv = (TextView) view.findViewById(R.id.AtOnceListText1);
            // Clears the background of the tapped row's target text.
            temptv.setBackgroundDrawable(null); 
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_2);
            TextView tv = (TextView) ll.getChildAt(0);
            // Parses the first child of ll_2 as the sentence id. This relies on that child being
            // the _idText view that getView filled, and parseInt throws if its text is not a
            // number.
            int value = Integer.parseInt(tv.getText().toString());
            // Records the index of the matching id in DTO's id list. If nothing matches, the
            // stored position is left unchanged.
            for ( int i = 0; i < DTO.getIdList().length; i++ ) {
                if ( value == DTO.getIdList()[i] ) {
                    DTO.setIdListPosition(i);
                    break;
                }
            }
            Intent intent = new Intent(getApplication(), SentenceDetail.class);
            intent.setAction(ANSWER_ACTION);
            intent.putExtra("com.ralnelia.translator.l10.main.sentenceId", value);
            startActivity(intent);
            // Closes this dialog so that going back from SentenceDetail does not return here.
            finish();
            } else {
                isNoAnswer = true;
                finish();
            }
        }
    }

    @Override
    public void onClick(View v)
    {

        // Only the cancel button is registered with this listener, and it just closes the dialog.
        if ( v.getId() == R.id.qna_cancel )
        {
            finish();
        }
    }
}
