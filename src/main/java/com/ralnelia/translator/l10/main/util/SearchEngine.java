/*
 * Runs a keyword search against the sentence database on a worker thread and turns the resulting
 * cursor into list rows. The constructor sets up a DatabaseHelper for the user and other language
 * held in DTO and takes the next search number. start() runs run(), which either posts
 * NO_SEARCH_KEYWORD for an empty keyword, or queries, stores the cursor and posts
 * DB_SEARCH_COMPLETE. The handler then wraps that cursor in a SentenceAdapter and passes it, with
 * the search number, to the listener. The adapter builds each row from the segments getDetail
 * returns and records in an IndexData which alternative each change-word slot used. On a click it
 * opens SentenceDetail with that record inside the current tab.
 */
package com.ralnelia.translator.l10.main.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.SearchMain;
import com.ralnelia.translator.l10.main.SentenceDetail;
import com.ralnelia.translator.l10.main.SentenceMain;
import com.ralnelia.translator.l10.main.TabHost_FirstTab;
import com.ralnelia.translator.l10.main.TabHost_SecondTab;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.vo.IndexData;
import com.ralnelia.translator.l10.main.vo.Sentence;

import java.util.ArrayList;

/**
 * One instance serves one search: the keyword, cursor and adapter belong to it, and a Thread can
 * be started only once.
 */
public class SearchEngine extends Thread {
	private Context mContext;
	private DatabaseHelper db;
	private SearchCompleteListener mListener;
	private String mKeyword;
	private SentenceAdapter mAdapter;
	/** This engine's own result, so each handler wraps the cursor of its own search. */
	private Cursor searchResults;
	
	/**
	 * Set once in the constructor from the static counter and handed back with the result, so a
	 * caller can tell which of several searches produced an adapter.
	 */
	public int mCurrentSearchNum;
	/**
	 * Shared by every instance and only ever incremented; the first engine gets 1.
	 */
	public static int mSearchNum = 0;
	
	/**
	 * Message codes for mHandler, whose switch acts on DB_SEARCH_COMPLETE and NO_SEARCH_KEYWORD.
	 */
	public static final int DB_SEARCH_COMPLETE = 1001;
    public static final int NO_SEARCH_KEYWORD = 1002;
	public static final int FINISH_TRANSLATE = 1003;
    public static final int FAIL_TRANSLATE = 1004;
	
	public interface SearchCompleteListener {
		public void onSearchCompleted(SentenceAdapter _adapter, int searchNum);
	}
	
	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the engine
	 * and handleMessage runs there, not on the search thread; the adapter and toast are built on
	 * that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DB_SEARCH_COMPLETE:
				// run() sets searchResults before it posts this message, so the cursor is in place
				// when this runs.
				mAdapter = new SentenceAdapter(mContext, searchResults);

				if(mAdapter != null && mListener != null) {	
					// An empty keyword gives the listener null instead of the adapter.
					if(mKeyword.length() == 0 || mKeyword == null)
						mListener.onSearchCompleted(null, mCurrentSearchNum);
					else
						mListener.onSearchCompleted(mAdapter, mCurrentSearchNum);
				}else{
					mListener.onSearchCompleted(null, mCurrentSearchNum);
				}
				break;
			case NO_SEARCH_KEYWORD:
				TSToast.showToast(TSToast.NO_SEARCH_KEYWORD, mContext);
				break;
			}
		};


	};
	
	/**
	 * Binds each search row and also serves as the ListView's click listener; it reads the
	 * engine's db, mKeyword and indexData directly.
	 */
	public class SentenceAdapter extends CursorAdapter implements AdapterView.OnItemClickListener {
		private Context mContext;
		private ListView lv;
		
		public SentenceAdapter(Context context, Cursor cur) {
			super(context, cur,true);
			mContext = context;
		}
		
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater li = LayoutInflater.from(context);
			View v = li.inflate(R.layout.mainlist, parent, false);
			// Keeps the parent ListView so bindView can set its selector and click listener.
			lv = (ListView)parent;
			return v;
		}
								
		@Override
		public void bindView(View view, Context context, Cursor curosr) {
			
			// make user & other lang text
			ArrayList<String[]> result = db.getDetail(curosr.getString(1),true, mKeyword);
			// Column 1 feeds the user-language segments and column 2 the other-language ones; a
			// segment with more than one field carries a slot number in field 0.
			ArrayList<String[]> other_result = db.getDetail(curosr.getString(2),true, mKeyword);
			
			TextView txtView1 = view.findViewById(R.id.AtOnceListText01);
			TextView txtView2 = view.findViewById(R.id.AtOnceListText02);
			TextView txtView3 = view.findViewById(R.id.AtOnceListText03);
			TextView txtView4 = view.findViewById(R.id.AtOnceListText04);
			TextView txtView5 = view.findViewById(R.id.AtOnceListText05);
			TextView txtView6 = view.findViewById(R.id.AtOnceListText06);
			TextView txtView7 = view.findViewById(R.id.AtOnceListText07);
			TextView[] txtViewArray = new TextView[] {txtView1, txtView2, txtView3, txtView4, txtView5, txtView6, txtView7};
			
			// Rows are reused, so all seven lines are hidden first and only those the loop below
			// fills are shown again; the font follows the user language.
			for(int i=0;i<7;i++) {
				txtViewArray[i].setVisibility(View.GONE);
				
				if (DTO.getUser_lang() == Sentence.THA) {
		        	txtViewArray[i].setTypeface(SentenceDetail.thaiFont);
		        } else {
		        	txtViewArray[i].setTypeface(SentenceDetail.nomalFont);
		        }
			}
			
			TextView txtOtherView = view.findViewById(R.id.AtOnceListText1);

			if (DTO.getOther_lang() == Sentence.THA) {
	        	txtOtherView.setTypeface(SentenceDetail.thaiFont);
	        } else {
	        	txtOtherView.setTypeface(SentenceDetail.nomalFont);
	        }
						
			// The row id is written into the view so onItemClick can read it back from the clicked
			// row.
			TextView _idText = view.findViewById(R.id._idText);	
			if (_idText != null) {
                _idText.setText(Integer.toString(curosr.getInt(0)));
			}
			
			// Collects the alternative index chosen for each change-word slot 1 to 4 of this
			// sentence.
			IndexData id = new IndexData();
			id.set_Id(curosr.getInt(0));
			
			// Make User Lang String
			String user_query_prev = new String(); // current segment, blanks eliminated
			String user_query = new String(); // all segments so far
			
			int cnt = 0;
			
			// Each segment fills the text line with the same index.
			while(cnt < result.size()) {
				int color;
			  	int bg;
				
			  	// A segment with several fields and a slot other than "0" is a change word: the
			  	// alternative chosen by getKeywordIndex is shown highlighted and its index stored
			  	// in id. Any other segment shows field 1, or field 0 when it has only one.
			  	if(result.get(cnt).length > 1 && !result.get(cnt)[0].equals("0")) {
			  		//change word
			  		String[] otherStr = null;
					
			  		for(int i=0; i<other_result.size(); i++) {
			  			// otherStr stays null when no other-language segment has the same slot
			  			// number.
			  			if(other_result.get(i)[0].equals(result.get(cnt)[0])) {
			  				otherStr = other_result.get(i);
			  				break;
			  			}
			  		}
			  		int indexNum = db.getKeywordIndex(result.get(cnt), otherStr, mKeyword);
                  		
			  		int keywordNum = Integer.parseInt(result.get(cnt)[0]);
			  		// Slots other than 1 to 4 leave id unchanged, but the segment is still shown.
			  		switch(keywordNum) {
			  		case 1:
                    	id.setChangeWord1_index(indexNum);
                    	break;
                    case 2:
                    	id.setChangeWord2_index(indexNum);
                    	break;
                    case 3:
                    	id.setChangeWord3_index(indexNum);
                    	break;
                    case 4:
                    	id.setChangeWord4_index(indexNum);
                    	break;
			  		}
					user_query_prev = DTO.getEliminateBlank(result.get(cnt)[indexNum]);
    					user_query += user_query_prev;
    					
    					color = mContext.getResources().getColor(R.color.change_text_color);
    					bg = R.drawable.bg_convert_list_selected;
    				 }else{
                    	if(result.get(cnt).length > 1)
	    					user_query_prev = DTO.getEliminateBlank(result.get(cnt)[1]);
	    				else
	    					user_query_prev = DTO.getEliminateBlank(result.get(cnt)[0]);   
                               
	    				user_query += user_query_prev;
	    				color = mContext.getResources().getColor(R.color.recent_Normal_text);
	    				bg = 0;
    				}
			  		
                    Paint _Paint = new Paint();
                    float fontSize = 24.0f;
                    _Paint.setTextSize(fontSize);
                    // Width of all segments so far, measured at 24 px with a plain Paint rather
                    // than the TextView's own style.
                    float realLength = _Paint.measureText(user_query, 0, user_query.length());
    				
			  		float LIST_LAYOUT_WIDTH = 294.0f;
			  		
			  		// Once the running width passes 294, this segment is shown on a single line
			  		// and the loop stops, leaving later lines hidden and their slots unrecorded in
			  		// id. Example: segments 120, 100 and 90 wide give totals of 120, 220, then
			  		// 310, so the third line is the last one shown.
			  		if( realLength > LIST_LAYOUT_WIDTH) {
			  			txtViewArray[cnt].setSingleLine(true);
			  			txtViewArray[cnt].setText(user_query_prev);
			  			txtViewArray[cnt].setTextColor(color);
			  			txtViewArray[cnt].setBackgroundResource(bg);
			  			txtViewArray[cnt].setVisibility(View.VISIBLE);
			  			break;
			  		} else {
			  			txtViewArray[cnt].setText(user_query_prev);
			  			txtViewArray[cnt].setTextColor(color);
			  			txtViewArray[cnt].setBackgroundResource(bg);
			  			txtViewArray[cnt].setVisibility(View.VISIBLE);
			  		}
			  		
	    		user_query_prev = null;
	    		cnt++;
			}
	    		
	    		// indexData gains one entry on every bind, so rebinding a row adds another for the
	    		// same id; onItemClick takes the first match.
	    		indexData.add(id);
	    		
	        	if (txtOtherView != null) {
	        		txtOtherView.setTextColor(mContext.getResources().getColor(R.color.recent_Normal_text_s));
	        		// makeOther_text reads the indices the loop above stored in id, so this must
	        		// come after it.
	        		txtOtherView.setText(makeOther_text(other_result, id) );	
	        	}
	                	
				view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_listitem_normal));
				
				// Set on every bind, since the ListView is known only once newView has run.
				lv.setSelector(R.drawable.list_bg_selected);
				
				lv.setOnItemClickListener(this);
		}

		/**
		 * Rebuilds the other-language sentence, taking for each slot the same alternative index
		 * chosen for the user-language text; slot 0 uses field 1 and single-field segments are
		 * copied as they are. Each piece is followed by one space, as in DatabaseHelper.getSentence.
		 */
		private String makeOther_text(ArrayList<String[]> other_result, IndexData id) {
    		String other_lang_query = "";
			for (int j=0; j<other_result.size(); j++) {
				if(other_result.get(j).length > 1) {
					// Example: segments ["Hello"] and ["1","cat","dog"] with slot 1 index 2 give
					// "Hello dog "; a slot number outside 0 to 4 adds only the space.
					int index = Integer.parseInt(other_result.get(j)[0]);
					switch(index) {
					case 0:
						other_lang_query += other_result.get(j)[1];
						break;
					case 1:
						other_lang_query += other_result.get(j)[id.getChangeWord1_index()];
						break;
					case 2:
						other_lang_query += other_result.get(j)[id.getChangeWord2_index()];
						break;
					case 3:
						other_lang_query += other_result.get(j)[id.getChangeWord3_index()];
						break;
					case 4:
						other_lang_query += other_result.get(j)[id.getChangeWord4_index()];
						break;
					}						
				} else  
					other_lang_query += other_result.get(j)[0];    
				other_lang_query += " ";
			}
			return other_lang_query;
		}
		
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			TextView changeFlagText = view.findViewById(R.id.AtOnceListText1);
			changeFlagText.setBackgroundDrawable(null);
			
			LinearLayout ll2 = view.findViewById(R.id.ll_2);
			// Integer.parseInt throws if the first child of ll_2 does not hold a numeric id.
			TextView _idText = (TextView)ll2.getChildAt(0);					
			int sentenceId = Integer.parseInt(_idText.getText().toString());
			
			Intent _intent = new Intent(mContext, SentenceDetail.class);
	       	_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	       	_intent.setAction("GO_SEARCH");
	       	
	       	// Attaches the recorded change-word choices so the detail screen shows the same
	       	// alternatives; if none match, no indexData extra is added.
	       	for(IndexData id2:indexData) {
       		if(id2.get_Id() == sentenceId){
       			 _intent.putExtra("indexData", id2);
       			 break;
       		}
	       	}
	       	
	       	// Stores where the sentence sits in DTO's id list; if it is absent, the stored
	       	// position keeps its old value.
	       	for (int i = 0; i < DTO.getIdList().length; i++) {
                if (sentenceId == DTO.getIdList()[i]) {
                    DTO.setIdListPosition(i);
                    break;
                }
            }
	        
	       	_intent.putExtra("com.ralnelia.translator.l10.main.sentenceId",sentenceId);
	       	
	       	// The detail screen opens inside the tab that hosts the current activity; from any
	       	// other context the intent is built but not started.
	       	if (mContext instanceof SearchMain)
            {
	       		Activity parentActivity = (Activity) mContext;
                TabHost_SecondTab parent = (TabHost_SecondTab) parentActivity.getParent();
                parent.startChildActivity("some id", _intent);
            }
            else if (mContext instanceof SentenceMain)
            {
                Activity parentActivity = (Activity) mContext;
                TabHost_FirstTab parent = (TabHost_FirstTab) parentActivity.getParent();
                parent.startChildActivity("some id", _intent);
            }
		}
	}
	
	private ArrayList<IndexData> indexData = new ArrayList<IndexData>();
	
	public SearchEngine(Context context, SearchCompleteListener listener, String keyword) {
		// The languages are read from DTO here, so a later language change does not affect this
		// engine.
		db = new DatabaseHelper(context, DTO.getUser_lang(), DTO.getOther_lang(), false);
        // Fonts are loaded once and shared through SentenceDetail's static fields, which bindView
        // uses.
        if (SentenceDetail.thaiFont == null) {
        	SentenceDetail.getFont(context);
        }
        
        mCurrentSearchNum = ++mSearchNum;
		mListener = listener;
		mKeyword = keyword;
		mContext = context;
	}

	@Override
	public void run() {
		// No query runs for an empty keyword; the handler shows a toast and the listener is not
		// called.
		if(mKeyword.length() == 0){
			 mHandler.sendEmptyMessage(NO_SEARCH_KEYWORD);
			 return;
		}
			
		// The field is set before the message is posted, so the handler finds the cursor.
		db.openDataBase();
		searchResults = db.Search(mKeyword);
		db.close();
		mHandler.sendEmptyMessage(DB_SEARCH_COMPLETE);
	}
	
	public void setKeyword(String keyword) {
		mKeyword = keyword;
	}
	
	/**
	 * Returns null until DB_SEARCH_COMPLETE has been handled.
	 */
	public SentenceAdapter getSentenceAdapter() {
		if(mAdapter != null){
			return mAdapter;
		}
		return null;
	}
		
	/**
	 * Removes only the space character, not tabs or other blanks, and a lone "." gives "".
	 * Example: "a b c" counts 2 blanks, sizes the array to 5 - 2 = 3 and returns "abc".
	 */
	public String eleminateSpace(String keyword){	
		// eleminate white space
		String eleKeyword = "";
		if(keyword.equals(".")) return eleKeyword;
		char[] keywordArray = keyword.toCharArray();
		
		int blankcnt = 0;
		for (int i = 0; i < keywordArray.length; i++) {
			if (keywordArray[i] == ' ') blankcnt++;
		}
		
		char[] eleKeywordArray = new char[keywordArray.length-blankcnt];
		int cnt = 0;
		for (int i = 0; i < keywordArray.length; i++) {
			if(keywordArray[i] != ' '){
				eleKeywordArray[cnt] = keywordArray[i];
				cnt++;
			}
		}
		
		eleKeyword = String.valueOf(eleKeywordArray); 
		return eleKeyword;
	}
}
