/*
 * Builds a dialog that lists replacement words for one button position of one sentence. The list
 * holds the words passed to setItems first, then any words the user added, which are read from the
 * database and shown as "user word (other word)". When a stored added word is missing or has one
 * character, makeNewList fetches it over HTTP through getTranslatedWord and writes the result
 * back. The inner adapter draws an extra plus row at the end and a delete area on added-word rows,
 * and it reports clicks to the static listener with an action code. A delete removes the database
 * row, drops the entry from items_origin and posts UPDATE_LIST so mHandler rebuilds the adapter.
 */
package com.ralnelia.translator.l10.main.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.api.translate.Language;
import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.ChangeWordClickListener;
import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.SentenceDetail;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.vo.Sentence;
import com.ralnelia.translator.l10.main.vo.UserAddWord;
import com.ralnelia.translator.l10.main.widget.DeleteButtonArea;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ChangeWordList extends AlertDialog.Builder {

	/**
	 * Message code that mHandler answers by rebuilding the adapter from items_origin.
	 */
	private static final int UPDATE_LIST = 1;

	private Context mContext;

	private ListView changeWordList;
	private ChangeWordListAdapter mChangeWordListAdapter;
	/**
	 * Static, so every instance shares one listener. The static getTranslatedWord also reports
	 * through it, and the latest setItems call decides which listener that is.
	 */
	private static ChangeWordClickListener mListener;

	private DatabaseHelper db;

	/**
	 * Entry i is the database id of items_origin[originWordsLength + i]. It is null when
	 * makeNewList did not run, that is, when no added words exist.
	 */
	private int[] added_words_ids;

	private String[] items_origin;

	/**
	 * Number of words passed to setItems; positions at or above it belong to added words. Because
	 * it is static, the latest setItems call sets it for every instance.
	 */
	private static int originWordsLength;

	private int sentenceId;

	private int buttonPosition;

	private ChangeWordList(Context context) {
		super(context);
		mContext = context;
		changeWordList = new ListView(context);
		db = new DatabaseHelper(context, DTO.getUser_lang(), DTO.getOther_lang(), false);
	}

	public ChangeWordList(Context context, int _id, int buttonPosition) {
		this(context);
		this.sentenceId = _id;
		this.buttonPosition = buttonPosition;
	}

	@Override
	public AlertDialog.Builder setView(View view) {
		// Forces the inverse background on every view set, including the list set by setItems.
		this.setInverseBackgroundForced(true);
		return super.setView(view);
	}

	public void setItems(String[] items, ChangeWordClickListener ccl) {

		this.items_origin = null;
		// Recorded before merging, so it counts only the given words.
		originWordsLength = items.length;

		// The database stays open across the count query and makeNewList, which also reads and
		// updates rows. It is closed before the adapter is built.
		db.openDataBase();
		if (db.getUserAddWordCount(sentenceId, buttonPosition) != 0)
			this.items_origin = makeNewList(items);
		else
			this.items_origin = items;
		db.close();

		mListener = ccl;
		setListAdapter();
		// Installs the list as the dialog's content; setItems has to run before the dialog is
		// shown.
		setView(changeWordList);
	}

	private void setListAdapter() {

		// One specific device model gets its own row layout; every other model uses
		// change_word_items.
		if (android.os.Build.MODEL.equals("Dell Streak")) {
			mChangeWordListAdapter = new ChangeWordListAdapter(mContext, R.layout.change_word_items_for_dell,
					items_origin);
		} else
			mChangeWordListAdapter = new ChangeWordListAdapter(mContext, R.layout.change_word_items, items_origin);

		changeWordList.setAdapter(mChangeWordListAdapter);

	}

	private String[] makeNewList(String[] item) {
		ArrayList<UserAddWord> list = db.getUserAddWords(this.sentenceId, this.buttonPosition, false);
		// The result is sized for the given words plus all added words.
		String[] rt = new String[item.length + list.size()];
		String[] added_words = new String[list.size()];
		this.added_words_ids = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			UserAddWord uw = list.get(i);
			String tempUserWord;
			String tempOtherWord;
			boolean isNeedUpdateUser = false;
			boolean isNeedUpdateOther = false;

			// A missing or one-character stored word is translated from the English word and, when a
			// translation came back, written back so later lookups skip the network.
			if (uw.getUser_word() == null || uw.getUser_word().length() <= 1) {
				tempUserWord = getTranslatedWord(uw.getEng_word(), DTO.getUser_lang(), Language.ENGLISH);
				// An empty string means the translation failed, so only a non-empty result marks
				// the column for write-back.
				isNeedUpdateUser = tempUserWord.length() > 0;
			} else {
				tempUserWord = uw.getUser_word();
			}
			if (uw.getOther_word() == null || uw.getOther_word().length() <= 1) {
				tempOtherWord = getTranslatedWord(uw.getEng_word(), DTO.getOther_lang(), Language.ENGLISH);
				isNeedUpdateOther = tempOtherWord.length() > 0;
			} else {
				tempOtherWord = uw.getOther_word();
			}

			if (isNeedUpdateOther || isNeedUpdateUser) {
				// The two flags tell the update which of the two columns hold new values.
				this.db.updateUserAddWord(tempUserWord, tempOtherWord, isNeedUpdateUser, isNeedUpdateOther, uw.get_id());

			}
			// For example, user word "apple" and other word "manzana" give "apple (manzana)".
			added_words[i] = tempUserWord + " (" + tempOtherWord + ")";
		}
		int i;
		for (i = 0; i < item.length; i++) {
			rt[i] = item[i];
		}
		// With 3 given words and 2 added ones, rt[0..2] are the given words, rt[3..4] are the
		// added ones, and added_words_ids[0..1] hold their ids in the same order.
		for (; i < item.length + list.size(); i++) {
			rt[i] = added_words[i - item.length];
			added_words_ids[i - item.length] = list.get(i - item.length).get_id();
		}
		return rt;
	}

	/**
	 * Builds a translation request URL for one word; returns "" if building or the request throws,
	 * or if the response is not HTTP 200 or unparsable.
	 */
	public static String getTranslatedWord(String searchingWord, int langCode, Language fromLang) {
		String translatedWord = "";
		StringBuilder urlBuilder = new StringBuilder();

		// The base address can be replaced through a system property; by default it is plain HTTP
		// to the public translate host.
		urlBuilder.append(System.getProperty("translate.googleapis.com", "http://translate.googleapis.com") + "/translate_a/single?client=gtx&v=2.0");
		try {
			urlBuilder.append("&sl=").append(fromLang);
			// The numeric langCode is mapped to a target language by SentenceDetail.getLanguage.
			urlBuilder.append("&tl=").append(SentenceDetail.getLanguage(langCode));
			urlBuilder.append("&dt=").append("ex");
			urlBuilder.append("&dt=").append("ld");
			urlBuilder.append("&dt=").append("md");
			urlBuilder.append("&dt=").append("qca");
			urlBuilder.append("&dt=").append("rw");
			urlBuilder.append("&dt=").append("ss");
			urlBuilder.append("&dt=").append("t");
			urlBuilder.append("&ie=").append("UTF-8");
			urlBuilder.append("&oe=").append("UTF-8");
			// URLEncoder.encode declares UnsupportedEncodingException. Any exception from here on
			// is caught below, and "" is returned.
			urlBuilder.append("&q=").append(URLEncoder.encode(searchingWord, "UTF-8"));

			// getTrans returns null on a non-200 status or an error, which the null check below
			// turns into "".
			translatedWord = getTrans(urlBuilder.toString());
			// The listener learns whether a translation came back.
			if (mListener != null)
				mListener.onTranslate(translatedWord != null);
			if (translatedWord == null)
				translatedWord = "";

		} catch (Exception e) {
			if (mListener != null)
				mListener.onTranslate(false);
		}
		return translatedWord;
	}

	/**
	 * Sends one GET with a new DefaultHttpClient and returns the first quoted value of the body
	 * when the status is 200. Otherwise it returns null, and exceptions are printed. The stream is
	 * closed in finally.
	 */
	private static String getTrans(String url) {
		HttpResponse response;
		String respBody = null;
		InputStream is = null;

		try {
			HttpGet request = new HttpGet(url);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			response = httpClient.execute(request);
			is = response.getEntity().getContent();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				respBody = toString(is);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return respBody;
	}

	// Returns the first quoted value of the response, which holds the translated text.
	private static String toString(InputStream is) {
		BufferedReader r = null;
		String temp_str = null;
		String translated_Word = null;
		StringBuilder total = new StringBuilder();
		if (is != null) {
			try {
				r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				String line;
				while (null != (line = r.readLine())) {
					total.append(line).append('\n');
				}
			} catch (Exception ignored) {
			}
			temp_str = total.toString();
			if (temp_str != null) {
				try {
					// For a body starting [[["hola","hello", splitting on quotes gives "[[[", then
					// "hola", so index 1 is "hola". A body with no quote throws here, and null is
					// returned.
					translated_Word = temp_str.split("\"")[1];
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return translated_Word;
	}

	@SuppressWarnings("static-access")
	private class ChangeWordListAdapter extends ArrayAdapter<String> implements AdapterView.OnItemClickListener,
			View.OnClickListener {

		private int layout_resId;
		private String[] items;
		private Context mContext;

		public ChangeWordListAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
			this.mContext = context;
			this.layout_resId = textViewResourceId;
			this.items = objects;
		}

		@Override
		public int getCount() {
			// One row more than the words, for the plus row at position items.length.
			return items.length + 1;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null && position > items.length) {
				LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.plus_only_layout, null);
			} else if (v == null) {
				LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(layout_resId, null);
			}
			// Each lookup can be null when the inflated layout lacks that view, hence the null
			// checks below.
			TextView tt = (TextView) v.findViewById(R.id.change_word);
			TextView addedInfo = (TextView) v.findViewById(R.id.added_word_info);
			DeleteButtonArea delete_btn_area = (DeleteButtonArea) v.findViewById(R.id.delete_area);
			ImageButton plus_btn = (ImageButton) v.findViewById(R.id.add_button);

			if (tt != null) {
				if (DTO.getUser_lang() == Sentence.THA || DTO.getOther_lang() == Sentence.THA)
					tt.setTypeface(SentenceDetail.thaiFont);
				else
					tt.setTypeface(SentenceDetail.nomalFont);
			}

			// Last row: shows only the plus button, which reports action code 3 with position 0
			// and no word.
			if (position == items.length) {
				if (plus_btn != null) {
					if (tt != null)
						tt.setVisibility(View.GONE);
					if (delete_btn_area != null)
						delete_btn_area.setVisibility(View.GONE);
					plus_btn.setVisibility(View.VISIBLE);
					plus_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mListener.onWordChagned(0, buttonPosition, null, 3);
						}
					});
				}
			} else {
				// Added-word rows. With 3 given words and 5 items, these are rows 3 and 4.
				if (position > originWordsLength - 1 && position < items.length) {
					if (plus_btn != null)
						plus_btn.setVisibility(View.GONE);
					if (tt != null)
						tt.setVisibility(View.VISIBLE);
					tt.setText(items[position]);
					delete_btn_area.setVisibility(View.VISIBLE);
					// Without loaded ids there is nothing to delete, so the delete area is hidden.
					if (addedInfo != null && added_words_ids == null) {
						delete_btn_area.setVisibility(View.GONE);
					} else if (addedInfo != null && added_words_ids != null) {
						// stored as "wordId;position", read back when the delete area is clicked
						addedInfo.setText(added_words_ids[position - originWordsLength] + ";" + position);
					}
				} else {
					if (plus_btn != null)
						plus_btn.setVisibility(View.GONE);
					if (tt != null)
						tt.setVisibility(View.VISIBLE);
					delete_btn_area.setVisibility(View.GONE);
					tt.setText(items[position]);
				}

			}

			if (delete_btn_area != null)
				delete_btn_area.setOnClickListener(this);

			// The item click handler is set on the list each time a row is drawn.
			changeWordList.setOnItemClickListener(this);
			return v;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Plus row gives code 3. An added row gives code 2 with its text when ids are loaded,
			// otherwise code 1. A given word gives code 1 with its position.
			if (position == items.length) {
				mListener.onWordChagned(0, buttonPosition, null, 3);
			} else if (position > originWordsLength - 1) {
				if (ChangeWordList.this.added_words_ids == null)
					mListener.onWordChagned(position, buttonPosition, null, 1);
				else
					mListener.onWordChagned(position, buttonPosition, items[position], 2);
			} else {
				mListener.onWordChagned(position, buttonPosition, null, 1);
			}
		}

		/**
		 * Reads the "wordId;position" text stored by getView, for example "42;4" gives wid 42 and
		 * pos 4. It then notifies the listener with code 4, deletes the database row and drops the
		 * list entry.
		 */
		public void onClick(View v) {
			TextView delete_info = (TextView) v.findViewById(R.id.added_word_info);
			String infotext = delete_info.getText().toString();
			StringTokenizer st = new StringTokenizer(infotext, ";");

			int wid = Integer.parseInt(st.nextToken());
			int pos = Integer.parseInt(st.nextToken());

			mListener.onWordChagned(0, buttonPosition, null, 4);

			db.openDataBase();
			db.deleteUserAddWord(wid);
			db.close();

			remakeItems(pos);

		}

		/**
		 * Copies items_origin without the entry at wordsPos, and moves the ids of the added words
		 * after it down one in added_words_ids (its last slot then goes unused). E.g. length 5 and
		 * wordsPos 3 copy indexes 0,1,2,4.
		 */
		public void remakeItems(int wordsPos) {
			String[] backupStrings = new String[items_origin.length - 1];
			int correction = 0;
			for (int i = 0; i < items_origin.length - 1; i++) {
				if (i == wordsPos)
					correction++;
				backupStrings[i] = items_origin[i + correction];
				// Shifts ids only for added-word slots. For example, with originWordsLength 3,
				// wordsPos 3 and ids [10,11], i=3 moves 11 into slot 0.
				if (i >= originWordsLength)
					added_words_ids[i - originWordsLength] = added_words_ids[i + correction - originWordsLength];
			}
			items_origin = backupStrings;
			// The adapter's items array still holds the old list. The handler replaces the whole
			// adapter with one built from the shortened items_origin.
			mHandler.sendEmptyMessage(UPDATE_LIST);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the builder; its
	 * messages run setListAdapter there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_LIST)
				setListAdapter();
		}
	};

}
