package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.api.translate.Language;
import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.dialog.ChangeWordList;
import com.ralnelia.translator.l10.main.dialog.ProgressDialog;
import com.ralnelia.translator.l10.main.dialog.QuestionNAnswerDialog;
import com.ralnelia.translator.l10.main.exception.BookMarkSizeFullException;
import com.ralnelia.translator.l10.main.util.AddBookMarkSentences;
import com.ralnelia.translator.l10.main.util.AddRecentSentences;
import com.ralnelia.translator.l10.main.vo.DetailPIN;
import com.ralnelia.translator.l10.main.vo.DetailVO;
import com.ralnelia.translator.l10.main.vo.IndexData;
import com.ralnelia.translator.l10.main.vo.Sentence;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * One sentence in the user's and the other language, with its pronunciation where the table has
 * one. Each change-word slot (1 to 4) of the sentence gets a button that opens ChangeWordList;
 * the chosen word replaces the slot in both languages and in the voice that is played.
 */
public class SentenceDetail extends Activity implements View.OnClickListener, ChangeWordClickListener {
	/**
	 * Shared fonts, null until getFont runs; CateList reads them too.
	 */
	public static Typeface thaiFont;
	public static Typeface nomalFont;

	private static final String SENTENCE_ID = "com.ralnelia.translator.l10.main.sentenceId";
	private static final int MSG_WORD_ADDED = 1;

	private DatabaseHelper db;
	private DetailVO mDetail;
	private DetailPIN mPin;
	private int mId;
	private int mFirstUserLang, mFirstOtherLang;

	/** Index of the chosen word of each slot (1 to 4) in its "N;w1;w2" piece; 1 is the default. */
	private int[] mWordIndex = new int[5];
	/** A word the user added, shown in a slot instead of the piece's words, in both languages. */
	private String[] mAddedUserWord = new String[5];
	/**
	 * Index 0 of these arrays is never used; slots run from 1 to 4.
	 */
	private String[] mAddedOtherWord = new String[5];

	private TextView mTitle, mUserText, mOtherText, mPinText;
	private Button[] mChangeWordBtns;
	private View mPrevBtn, mNextBtn, mAnswerBtn;
	private CheckBox mBookmarkBtn;

	private AlertDialog mChangeWordDialog;
	private ProgressDialog mProgress;
	private MediaPlayer mPlayer;
	/**
	 * Kept open while playing so the player's file descriptor stays valid; stopVoice closes it.
	 */
	private FileInputStream mPlayerIs;

	/**
	 * Bound to the thread that creates the activity, so the add-word thread's result updates the
	 * views on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_WORD_ADDED) {
				if (mProgress != null && mProgress.isShowing())
					mProgress.dismiss();
				String[] words = (String[]) msg.obj;
				// Null words: the translation failed or came back empty, and the slot keeps its
				// current word.
				if (words == null) {
					Toast.makeText(SentenceDetail.this, AppStrings.TRANSLATE_FAIL, Toast.LENGTH_SHORT).show();
				} else {
					// arg1 carries the slot the word was added for.
					mAddedUserWord[msg.arg1] = words[0];
					mAddedOtherWord[msg.arg1] = words[1];
					setValues();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sentence_detail);
		AppStrings.getInstance(this);
		if (thaiFont == null)
			getFont(this);
		// Registers this as the current detail screen; onDestroy clears it only while it is still
		// this one.
		DTO.setDetailActivity(this);

		mTitle = (TextView) findViewById(R.id.detail_title);
		mUserText = (TextView) findViewById(R.id.detail_user_text);
		mOtherText = (TextView) findViewById(R.id.detail_other_text);
		mPinText = (TextView) findViewById(R.id.detail_pin_text);
		// Element 0 is null so a slot number indexes its button directly.
		mChangeWordBtns = new Button[] { null,
				(Button) findViewById(R.id.detail_change_word1), (Button) findViewById(R.id.detail_change_word2),
				(Button) findViewById(R.id.detail_change_word3), (Button) findViewById(R.id.detail_change_word4) };
		mPrevBtn = findViewById(R.id.detail_prev);
		mNextBtn = findViewById(R.id.detail_next);
		mAnswerBtn = findViewById(R.id.detail_answer);
		mBookmarkBtn = (CheckBox) findViewById(R.id.detail_bookmark);

		// Each button's tag is its slot, which onClick's default branch reads.
		for (int i = 1; i <= 4; i++) {
			mChangeWordBtns[i].setTag(i);
			mChangeWordBtns[i].setOnClickListener(this);
		}
		mPrevBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mAnswerBtn.setOnClickListener(this);
		mBookmarkBtn.setOnClickListener(this);
		findViewById(R.id.detail_play).setOnClickListener(this);

		mFirstUserLang = DTO.getUser_lang();
		mFirstOtherLang = DTO.getOther_lang();
		// The helper is opened and closed around each use rather than kept open.
		db = new DatabaseHelper(this, mFirstUserLang, mFirstOtherLang, false);

		// Without a sentence id (a relaunch after a language change) the current entry of the id
		// list is shown.
		if (getIntent().hasExtra(SENTENCE_ID))
			mId = getIntent().getIntExtra(SENTENCE_ID, 0);
		else
			mId = DTO.getIdList()[DTO.getIdListPosition()];
		loadSentence(mId);

		// A search result opens with the words that matched the keyword.
		IndexData index = (IndexData) getIntent().getSerializableExtra("indexData");
		// Only for the same sentence: the word indices belong to the search hit's id.
		if (index != null && index.get_Id() == mId) {
			mWordIndex[1] = index.getChangeWord1_index();
			mWordIndex[2] = index.getChangeWord2_index();
			mWordIndex[3] = index.getChangeWord3_index();
			mWordIndex[4] = index.getChangeWord4_index();
			// loadSentence reset every slot to word 1, so the hit's indices are applied after it
			// and redrawn.
			setValues();
		}

		// A sentence opened from outside any list (widget, notification) pages through its own
		// category.
		if (indexOfId(mId) < 0) {
			db.openDataBase();
			// The cursor is closed at once; only the call's effect is used, and the id list is
			// searched again below.
			db.getSentencesTheme(mDetail.getTheme(), mDetail.getCategory(), mDetail.getSubCategory()).close();
			db.close();
		}
		// Still not found leaves the position unchanged, and setMoveButtons then disables both
		// move buttons.
		if (indexOfId(mId) >= 0)
			DTO.setIdListPosition(indexOfId(mId));
		setMoveButtons();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A language changed on another tab redraws the sentence in the new pair.
		if (mFirstUserLang != DTO.getUser_lang() || mFirstOtherLang != DTO.getOther_lang()) {
			mFirstUserLang = DTO.getUser_lang();
			mFirstOtherLang = DTO.getOther_lang();
			AppStrings.getInstance(this);
			// A new helper for the new pair; the old one was closed after its last use.
			db = new DatabaseHelper(this, mFirstUserLang, mFirstOtherLang, false);
			// Reloading resets the chosen and added words of every slot.
			loadSentence(mId);
		}
	}

	@Override
	protected void onPause() {
		// Playback stops whenever this screen leaves the foreground.
		stopVoice();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// A finished detail must not be finished again by the next one that opens.
		if (DTO.getDetailActivity() == this)
			DTO.setDetailActivity(null);
		super.onDestroy();
	}

	/**
	 * The tab hosting this screen, or this screen itself when it runs on its own (an answer
	 * opened from QuestionNAnswerDialog).
	 */
	private Context getDialogContext() {
		return getParent() != null ? getParent() : this;
	}

	public String getWidgetAction() {
		return getIntent().getAction();
	}

	private void loadSentence(int id) {
		mId = id;
		db.openDataBase();
		// mDetail and mPin are read with the database open, and it is closed right after.
		mDetail = db.getSentenceDatail(id);
		mPin = db.getSentenceDatailPin(id, DTO.getUser_lang(), DTO.getOther_lang());
		db.close();

		// Every sentence loaded starts with word 1 in each slot and no added words.
		for (int i = 1; i <= 4; i++) {
			mWordIndex[i] = 1;
			mAddedUserWord[i] = null;
			mAddedOtherWord[i] = null;
		}
		setValues();

		mBookmarkBtn.setChecked(new AddBookMarkSentences(this).isExisits(id));
		// The answer button shows only for a text type above 0.
		mAnswerBtn.setVisibility(mDetail.getTextType() > 0 ? View.VISIBLE : View.GONE);

		// Opened from the recent list, the sentence is already there and keeps its place.
		if (getIntent().getIntExtra("request", 0) != 1) {
			AddRecentSentences ars = new AddRecentSentences(this);
			ars.loadRecent();
			ars.addData(new Sentence(id, DTO.getUser_lang(), null), DTO.getUser_lang());
			DTO.setRecentChanged(true);
		}
	}

	private void setValues() {
		String theme = mDetail.getTheme();
		// Theme letter to index, "A" 0 and "B" 1; null, empty or out of range leaves the title
		// unchanged.
		int themeIndex = theme == null || theme.length() == 0 ? -1 : theme.charAt(0) - 'A';
		if (themeIndex >= 0 && themeIndex < AppStrings.CATEGORY_NAMES.length)
			mTitle.setText(AppStrings.CATEGORY_NAMES[themeIndex]);

		mTitle.setTypeface(DTO.getUser_lang() == Sentence.THA ? thaiFont : nomalFont);
		mUserText.setTypeface(DTO.getUser_lang() == Sentence.THA ? thaiFont : nomalFont);
		mPinText.setTypeface(DTO.getUser_lang() == Sentence.THA ? thaiFont : nomalFont);
		mOtherText.setTypeface(DTO.getOther_lang() == Sentence.THA ? thaiFont : nomalFont);

		mUserText.setText(makeText(mDetail.getUserLangs(), mAddedUserWord));
		mOtherText.setText(makeText(mDetail.getOtherLangs(), mAddedOtherWord));
		// A pin with _id 0 or without pieces hides the pronunciation line.
		if (mPin.get_Id() != 0 && mPin.getPinLangs() != null) {
			// Null added words: the pronunciation shows each slot's chosen word, never an added
			// one.
			mPinText.setText(makeText(mPin.getPinLangs(), null));
			mPinText.setVisibility(View.VISIBLE);
		} else {
			mPinText.setVisibility(View.GONE);
		}

		for (int i = 1; i <= 4; i++) {
			String[] userPiece = getPiece(mDetail.getUserLangs(), i);
			// Only the user sentence decides whether slot i has a button; the other language's
			// piece is not checked.
			if (userPiece == null) {
				mChangeWordBtns[i].setVisibility(View.GONE);
			} else {
				mChangeWordBtns[i].setVisibility(View.VISIBLE);
				// Thai font if either side is Thai, since the button shows both languages' words.
				mChangeWordBtns[i].setTypeface(DTO.getUser_lang() == Sentence.THA || DTO.getOther_lang() == Sentence.THA ? thaiFont : nomalFont);
				// Text is "user word (other word)"; an other sentence without this slot gives
				// "word ()".
				mChangeWordBtns[i].setText(getWord(userPiece, i, mAddedUserWord) + " ("
						+ getWord(getPiece(mDetail.getOtherLangs(), i), i, mAddedOtherWord) + ")");
			}
		}
	}

	/**
	 * Joins the pieces of a sentence with a space, as DatabaseHelper.getSentence does, each
	 * change-word slot showing its chosen word in the change-word colour.
	 */
	private CharSequence makeText(ArrayList<String[]> pieces, String[] addedWords) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		for (String[] piece : pieces) {
			if (sb.length() > 0)
				sb.append(" ");
			// A one-element piece is fixed text; a longer one is a slot number followed by its
			// words, e.g. {"2","apple","pear"}.
			if (piece.length > 1) {
				int slot = Integer.parseInt(piece[0]);
				int start = sb.length();
				sb.append(getWord(piece, slot, addedWords));
				// A slot number outside 1 to 4 prints its first word, uncoloured.
				if (slot >= 1 && slot <= 4)
					sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.change_text_color)), start,
							sb.length(), 0);
			} else {
				sb.append(piece[0]);
			}
		}
		return sb;
	}

	/** The first piece of the given change-word slot, or null when the sentence has none. */
	private String[] getPiece(ArrayList<String[]> pieces, int slot) {
		for (String[] piece : pieces) {
			// Compared as text, so slot 1 matches a piece whose first element is "1".
			if (piece.length > 1 && piece[0].equals(String.valueOf(slot)))
				return piece;
		}
		return null;
	}

	private String getWord(String[] piece, int slot, String[] addedWords) {
		if (piece == null)
			return "";
		// Outside 1 to 4 the arrays have no entry, so the first word is used.
		if (slot < 1 || slot > 4)
			return piece[1];
		if (addedWords != null && addedWords[slot] != null)
			return addedWords[slot];
		// An index past the piece's words falls back to word 1: index 3 on {"1","a","b"} gives
		// "a".
		return mWordIndex[slot] < piece.length ? piece[mWordIndex[slot]] : piece[1];
	}

	private int indexOfId(int id) {
		int[] ids = DTO.getIdList();
		// A null id list counts as not found.
		for (int i = 0; ids != null && i < ids.length; i++) {
			if (ids[i] == id)
				return i;
		}
		return -1;
	}

	private void setMoveButtons() {
		int[] ids = DTO.getIdList();
		int pos = indexOfId(mId);
		// Previous is enabled from the second entry on, next up to the second-to-last; both are
		// off when the sentence is not in the list.
		mPrevBtn.setEnabled(pos > 0);
		mNextBtn.setEnabled(pos >= 0 && pos < ids.length - 1);
	}

	private void move(int step) {
		// Reached only through the enabled move buttons, so pos stays inside the id list.
		int pos = indexOfId(mId) + step;
		// Stopped before the new sentence loads, so the old voice does not keep playing.
		stopVoice();
		DTO.setIdListPosition(pos);
		loadSentence(DTO.getIdList()[pos]);
		setMoveButtons();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_prev:
			move(-1);
			break;
		case R.id.detail_next:
			move(1);
			break;
		case R.id.detail_play:
			playVoice();
			break;
		case R.id.detail_answer:
			Intent intent = new Intent(this, QuestionNAnswerDialog.class);
			intent.putExtra("question_string", mOtherText.getText().toString());
			intent.putExtra("_id", mId);
			startActivity(intent);
			break;
		case R.id.detail_bookmark:
			setBookMark(mBookmarkBtn.isChecked());
			break;
		default:
			// Only the change-word buttons reach here; their tag is the slot.
			showChangeWordList((Integer) v.getTag());
			break;
		}
	}

	private void setBookMark(boolean on) {
		AddBookMarkSentences abs = new AddBookMarkSentences(this);
		Sentence sentence = new Sentence(mId, DTO.getUser_lang(), null);
		if (on) {
			try {
				abs.addData(sentence, DTO.getUser_lang());
				Toast.makeText(this, AppStrings.BOOKMARK_ADDED, Toast.LENGTH_SHORT).show();
			} catch (BookMarkSizeFullException e) {
				// With the bookmarks full, the box is unchecked again and no change is flagged.
				mBookmarkBtn.setChecked(false);
				Toast.makeText(this, AppStrings.BOOKMARK_FULL_WARNING, Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			abs.deleteData(sentence, DTO.getUser_lang());
			Toast.makeText(this, AppStrings.BOOKMARK_DELETED, Toast.LENGTH_SHORT).show();
		}
		DTO.setBookMarkChanged(true);
	}

	/** Lists the slot's words as "user word (other word)"; ChangeWordList adds the user's own. */
	private void showChangeWordList(int slot) {
		String[] userPiece = getPiece(mDetail.getUserLangs(), slot);
		String[] otherPiece = getPiece(mDetail.getOtherLangs(), slot);
		// One entry per word after the slot number: {"2","a","b"} gives 2 items. The piece exists
		// because the button shows only then.
		String[] items = new String[userPiece.length - 1];
		for (int i = 1; i < userPiece.length; i++) {
			// A missing other word shows as "a ()".
			items[i - 1] = userPiece[i] + " (" + (otherPiece != null && i < otherPiece.length ? otherPiece[i] : "") + ")";
		}
		// Built on getDialogContext(): the tab when hosted, this screen otherwise.
		ChangeWordList list = new ChangeWordList(getDialogContext(), mId, slot);
		list.setItems(items, this);
		mChangeWordDialog = list.create();
		mChangeWordDialog.show();
	}

	@Override
	public void onTranslate(boolean success) {
	}

	/**
	 * position is the chosen row of the list of the slot given as buttonPosition: a word of the
	 * sentence (1), a word the user added, as "user word (other word)" (2), the plus row (3) or a
	 * deleted added word, which the list removes itself (4).
	 */
	@Override
	public void onWordChagned(int position, int buttonPosition, String changedText, int changeType) {
		// A deleted added word needs nothing here, and the list stays open.
		if (changeType == DELETE_ADD_WORD)
			return;
		if (mChangeWordDialog != null)
			mChangeWordDialog.dismiss();

		if (changeType == NORMAL_CHANGE_WORD) {
			// Row 0 is word 1 of the piece, so position + 1 indexes it.
			mWordIndex[buttonPosition] = position + 1;
			mAddedUserWord[buttonPosition] = null;
			mAddedOtherWord[buttonPosition] = null;
			setValues();
		} else if (changeType == ADDED_CHANGE_WORD) {
			// changedText is "user word (other word)": "dog (perro)" gives "dog" and "perro". The
			// first " (" splits it.
			int split = changedText.indexOf(" (");
			mAddedUserWord[buttonPosition] = changedText.substring(0, split);
			mAddedOtherWord[buttonPosition] = changedText.substring(split + 2, changedText.length() - 1);
			setValues();
		} else if (changeType == ADD_CHANGE_WORD_ACTION) {
			// The plus row asks for a new word for this slot.
			showAddWordDialog(buttonPosition);
		}
	}

	/**
	 * The typed word is translated into the other language and stored for this sentence and slot
	 * off the main thread; the handler then shows it in the slot.
	 */
	private void showAddWordDialog(final int slot) {
		final EditText input = new EditText(getDialogContext());
		input.setSingleLine(true);
		new AlertDialog.Builder(getDialogContext())
				.setView(input)
				.setPositiveButton(AppStrings.OK_STRING, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK closes the dialog either way; an empty word after trimming only
						// warns.
						final String word = input.getText().toString().trim();
						if (word.length() == 0) {
							Toast.makeText(SentenceDetail.this, AppStrings.EMPTY_WARNING, Toast.LENGTH_SHORT).show();
							return;
						}
						mProgress = new ProgressDialog(getDialogContext());
						mProgress.show(getDialogContext(), null, null);
						// The translation and the insert run off the main thread; the result comes
						// back through mHandler.
						new Thread() {
							@Override
							public void run() {
								String target = ChangeWordList.getTranslatedWord(word, DTO.getOther_lang(),
										getLanguage(DTO.getUser_lang()));
								String[] words = null;
								// Only a non-empty translation is stored; otherwise words stays
								// null and the handler shows the failure.
								if (target != null && target.length() > 0) {
									DatabaseHelper wordDb = new DatabaseHelper(SentenceDetail.this, DTO.getUser_lang(),
											DTO.getOther_lang(), false);
									wordDb.openDataBase();
									wordDb.insertUserAddWord(word, target, mId, slot);
									wordDb.close();
									words = new String[] { word, target };
								}
								// The slot goes as arg1; null words signal failure.
								mHandler.obtainMessage(MSG_WORD_ADDED, slot, 0, words).sendToTarget();
							}
						}.start();
					}
				})
				.setNegativeButton(AppStrings.CANCEL_STRING, null)
				.show();
	}

	/**
	 * Joins the clips of the other-language sentence, with the chosen word of each slot, into
	 * the shared playing file and plays it. A word the user added has no clip.
	 */
	private void playVoice() {
		// Any added word in the other language blocks playing, as it has no clip to join.
		for (int i = 1; i <= 4; i++) {
			if (mAddedOtherWord[i] != null) {
				Toast.makeText(this, AppStrings.LANGUAGES[DTO.getOther_lang()] + " " + AppStrings.TTS_WARNING,
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Stopped first, since the shared file is about to be overwritten.
		stopVoice();
		try {
			FileOutputStream fos = new FileOutputStream(SentenceList.mVoiceFilePath);
			ArrayList<String[]> voices = mDetail.getVoiceFiles();
			for (int i = 0; i < voices.size(); i++) {
				String[] voice = voices.get(i);
				// A piece with a slot plays the clip of that slot's chosen word; a one-element
				// piece is a fixed clip.
				String clip = voice.length > 1 ? getWord(voice, Integer.parseInt(voice[0]), null) : voice[0];
				SentenceList.mVoiceFile.appendToStream(fos, clip, i == 0);
			}
			SentenceList.mVoiceFile.appendMuteToStreamFor100Ms(fos, 9, false);
			fos.close();

			// Played from the held stream's descriptor; mPlayerIs stays open until stopVoice.
			mPlayerIs = new FileInputStream(SentenceList.mVoiceFilePath);
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(mPlayerIs.getFD());
			mPlayer.prepare();
			// After playback the player and the stream are released.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopVoice();
				}
			});
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Releases whatever was opened before the failure.
			stopVoice();
			// The packs may not have been read yet; the next play finds them.
			SentenceList.prepareVoiceFile(this, null);
		}
	}

	private void stopVoice() {
		if (mPlayer != null) {
			try {
				// Errors on release or close are ignored, so stopVoice can run in any state, twice
				// included.
				mPlayer.release();
			} catch (Exception e) {
			}
			mPlayer = null;
		}
		try {
			if (mPlayerIs != null)
				mPlayerIs.close();
		} catch (Exception e) {
		}
		mPlayerIs = null;
	}

	public static void getFont(Context Ct) {
		// The Thai font comes from the app's assets; the other font is read from the system path.
		thaiFont = Typeface.createFromAsset(Ct.getAssets(), "TSThai.ttf");
		try {
			nomalFont = Typeface.createFromFile("/system/fonts/DroidSans.ttf");
		} catch (RuntimeException e) {
			// A phone without this font file keeps the system's default one.
			nomalFont = Typeface.DEFAULT;
		}
	}

	/**
	 * Null for null or empty, so callers can fall back to their own list.
	 */
	public static String[] makeArray(ArrayList<String> list) {
		if (list == null || list.size() == 0)
			return null;
		return list.toArray(new String[list.size()]);
	}

	/**
	 * A language without a case here gives null.
	 */
	public static Language getLanguage(int lang) {
		switch(lang) {
		case Sentence.KOR : return Language.KOREAN;
		case Sentence.ENG : return Language.ENGLISH;
		case Sentence.JAP : return Language.JAPANESE;
		case Sentence.CHI : return Language.CHINESE_SIMPLIFIED;
		case Sentence.FRA : return Language.FRENCH;
		case Sentence.DEU : return Language.GERMAN;
		case Sentence.ESP : return Language.SPANISH;
		case Sentence.THA : return Language.THAI;
		case Sentence.VNM : return Language.VIETNAMESE;
		case Sentence.IDN : return Language.INDONESIAN;
		}
		return null;
	}
}
