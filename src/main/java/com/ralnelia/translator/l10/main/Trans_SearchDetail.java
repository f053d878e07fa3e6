/*
 * Shows a user sentence and its translation, and re-translates them through a web translation
 * request on a background thread when the user or target language changes. onCreate either sends
 * the user to the start screen, when the languages are unset, or reads the sentence pair from the
 * launching intent; then initValues, initWidgets, addActionListeners and setValues fill the views.
 * A language change arrives through the language dialog's listener, or is found in onResume by
 * comparing DTO with the snapshot mFirstUserLang/mFirstOtherLang. Either path calls Translate,
 * whose ActionTranslate thread stores the result pair in DTO and posts FINISH_TRANSLATE, so the
 * handler copies it into inputText/transText on the main thread. The speaker button reads
 * transText aloud for supported target languages, and preference helpers keep the update and
 * notification flags.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.dialog.LanguageSelectDialog;
import com.ralnelia.translator.l10.main.dialog.ProgressDialog;
import com.ralnelia.translator.l10.main.util.LanguageChangedListener;
import com.ralnelia.translator.l10.main.util.SearchEngine;
import com.ralnelia.translator.l10.main.vo.Sentence;
import com.ralnelia.updateapi.VersionInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one translated sentence pair with a speaker button and re-translates it when the language
 * pair changes. Translations run on a background thread; results come back to the UI through
 * mHandler messages FINISH_TRANSLATE (success) and FAIL_TRANSLATE (failure).
 */
public class Trans_SearchDetail extends Activity implements View.OnClickListener, SearchEngine.SearchCompleteListener,
		View.OnKeyListener, TextToSpeech.OnInitListener {
	public static final String DELL_STREAK = "Dell Streak";
	public static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	/**
	 * Filled from the lang_codes string array by setSEARCH_LANG_CODES, which initValues calls on
	 * every creation. Being static, it is shared by all instances.
	 */
	public static String[] SEARCH_LANG_CODES;

	private String WhereMarket = "google";
	private ImageButton mBtnTTS;

	private static final int PROGRESS_DIALOG = 100;
	private static final String EXTRA_KEY = "com.ralnelia.translator.l10.main.SentenceMain";

	private SearchEngine.SentenceAdapter mAdapter;
	private EditText mKeywordEt;

	private SearchEngine mEngine;
	private InputMethodManager mIme;

	private View mTitleView;
	private Button mLeftTitle;
	private View mRightTitle;

	private String mServerTransText;
	private Menu mMenus;
	private TextToSpeech mTTS;

	/**
	 * The languages this screen last applied. onResume and mLanguageListener compare them with DTO
	 * to detect a change and to choose which translation to run, then overwrite them.
	 */
	private int mFirstUserLang;
	private int mFirstOtherLang;
	/**
	 * The sentence pair on screen: inputText is in the user language and transText in the other
	 * language. They come from the launching intent or, after a re-translation, from
	 * DTO.getTransTexts through changeTransText.
	 */
	private String inputText;
	private String transText;

	private ListView mSearchResultList;
	private LinearLayout noResults;
	private LanguageSelectDialog mLsd;
	private TextView noResultstxt;
	private View mLangBtn;
	private TextView mInfoTextView;
	private TextView mTransTextView;
	private TextView mUserTextView;
	private TextView mServerTransTextView;
	private LinearLayout mInfoLayout;
	private String mCurVer;
	private String mLastVer;
	private String mUpdateTitle;
	private VersionInfo curVer;
	private VersionInfo latestVer;

	private String mUpdateBody;
	private View mLeftTitleUpdateImg;

	/**
	 * Set false by searchAction when the keyword is empty and true when a search starts.
	 */
	private boolean isRedraw = true;
	private boolean isSpeechInput = false;

	public static void setSEARCH_LANG_CODES(Context ctx) {
		SEARCH_LANG_CODES = ctx.getResources().getStringArray(R.array.lang_codes);
	}

	/**
	 * The progress dialog is shown before the thread starts, so it is already up when
	 * FINISH_TRANSLATE or FAIL_TRANSLATE arrives to remove it. The current inputText is sent. A
	 * null inputText makes URLEncoder.encode throw inside the thread, which ends in
	 * FAIL_TRANSLATE. UserLangChange selects the two-request path in ActionTranslate.run.
	 */
	public void Translate(Boolean UserLangChange, int OldUserLang, int UserLang,
												int OtherLang) {
				showDialog(TSDialogManager.PROGRESS_TRANSLATE_DIALOG);
				new ActionTranslate(inputText, UserLangChange, OldUserLang, UserLang, OtherLang)
						.start();
			}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_detail);

		// Check already set.
		if (DTO.getUser_lang() != Sentence.NONSELECTION && DTO.getOther_lang() != Sentence.NONSELECTION) {
			// Do nothing
		} else {
			Intent intent = new Intent(this, StartMain.class);
			startActivity(intent);
			finish();
			return;
		}

		// Only the "OK_TRANS" action carries the sentence pair. Any other launch leaves inputText
		// and transText null, and setValues then leaves the text views unchanged.
		if (getIntent().getAction() != null) {
			if (getIntent().getAction().equals("OK_TRANS")) {
				inputText = getIntent().getStringExtra("Inputword");
				transText = getIntent().getStringExtra("transword");
			}
		}

		// Order matters: initValues loads the strings and fonts, and initWidgets finds the views,
		// before addActionListeners and setValues use them.
		initValues();
		initWidgets();
		addActionListeners();
		setValues();

		// latestVer is read here for setLatestVersion and setLatestVersionUpgrade.
		// setLatestVersion needs it to be non-null.
		curVer = DTO.getCurVer();
		latestVer = DTO.getLatestVer();
	}

	private void initValues() {
		// The engine binds asynchronously and reports to onInit.
		mTTS = new TextToSpeech(getApplicationContext(), this);
		AppStrings.getInstance(Trans_SearchDetail.this);
		setSEARCH_LANG_CODES(Trans_SearchDetail.this);

		SentenceList.prepareVoiceFile(Trans_SearchDetail.this, null);
		SentenceDetail.getFont(Trans_SearchDetail.this);
		// Baseline for every later language-change check.
		mFirstUserLang = DTO.getUser_lang();
		mFirstOtherLang = DTO.getOther_lang();
	}

	private void initWidgets() {
		mTitleView = findViewById(R.id.titleArea);

		// Title bar
		mRightTitle = mTitleView.findViewById(R.id.right_text);
		mLangBtn = mTitleView.findViewById(R.id.lang_btn);
		mLeftTitle = (Button) mTitleView.findViewById(R.id.left_text);
		mLeftTitleUpdateImg = mTitleView.findViewById(R.id.title_bar_img_new);
		// Results.
		mSearchResultList = (ListView) findViewById(R.id.searchResults);

		// Speaker
		mBtnTTS = (ImageButton) findViewById(R.id.speaker);
		mServerTransTextView = (TextView) findViewById(R.id.server_trans);
		mInfoLayout = (LinearLayout) findViewById(R.id.info_text2);
		mInfoTextView = (TextView) findViewById(R.id.info_text);
		mUserTextView = (TextView) findViewById(R.id.user_first_line);
		mTransTextView = (TextView) findViewById(R.id.pin_text);
		// Font
		if (SentenceDetail.thaiFont == null) {
			SentenceDetail.getFont(Trans_SearchDetail.this);
		}
	}

	private void addActionListeners() {
		mLangBtn.setOnClickListener(this);
		mRightTitle.setOnClickListener(this);
		mLeftTitleUpdateImg.setOnClickListener(this);
		mBtnTTS.setOnClickListener(this);
	}

	private void searchAction() {

		// This screen's layout has no keyword field, so mKeywordEt stays null: nothing to search.
		if (mKeywordEt == null) {
			return;
		}
		// Stops the previous search thread before a new one replaces it. onSearchCompleted also
		// drops stale results by their search number.
		if (mEngine != null) {
			mEngine.interrupt();
		}
		String keyword = mKeywordEt.getText().toString();
		// An empty keyword only shows a toast; no engine is started and no progress dialog is
		// shown.
		if (keyword != null && keyword.length() == 0) {
			isRedraw = false;
			Toast.makeText(getApplicationContext(), AppStrings.SEARCH_ALERT,
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			isRedraw = true;
			showDialog(PROGRESS_DIALOG);
			mEngine = new SearchEngine(Trans_SearchDetail.this, this, keyword);
			mEngine.start();
		}
	}

	/**
	 * Runs on the main thread from the handler, after ActionTranslate has stored the pair. Index 0
	 * is the input text and index 1 the translation, the order in which addUserWord builds the
	 * array.
	 */
	protected void changeTransText() {
		String[] transTexts = DTO.getTransTexts();

		inputText = transTexts[0].toString();
		transText = transTexts[1].toString();
		setValues();
	}

	/**
	 * Redraws the screen from DTO and the fields. It runs on creation, after each translation and
	 * after each language change, so it must be safe to repeat. Each call builds a new
	 * LanguageSelectDialog on the parent activity and attaches mLanguageListener to it, and
	 * onCreateDialog uses that instance for the info, trans and language dialogs.
	 */
	private void setValues() {

		mCurVer = LanguageSelectDialog.getCurVer(Trans_SearchDetail.this);
		mLastVer = LanguageSelectDialog.getLastVer(Trans_SearchDetail.this);
		mUpdateTitle = LanguageSelectDialog
				.getUpdateTitle(Trans_SearchDetail.this);
		mUpdateBody = LanguageSelectDialog
				.getUpdateBoby(Trans_SearchDetail.this);

		mLsd = new LanguageSelectDialog(getParent());
		mLsd.setOnLanguageChangedListener(mLanguageListener);

		// The user-side views follow the user language, while the translation view below follows
		// the other language separately. A pair such as user THA with other ENG therefore mixes
		// the two typefaces.
		if (DTO.getUser_lang() == Sentence.THA) {
			mUserTextView.setTypeface(SentenceDetail.thaiFont);
			mInfoTextView.setTypeface(SentenceDetail.thaiFont);
			mServerTransTextView.setTypeface(SentenceDetail.thaiFont);
		} else {
			mUserTextView.setTypeface(SentenceDetail.nomalFont);
			mInfoTextView.setTypeface(SentenceDetail.nomalFont);
			mServerTransTextView.setTypeface(SentenceDetail.nomalFont);
		}

		if (DTO.getOther_lang() == Sentence.THA) {
			mTransTextView.setTypeface(SentenceDetail.thaiFont);
		} else {
			mTransTextView.setTypeface(SentenceDetail.nomalFont);
		}

		// A null text keeps whatever the view already shows.
		if (inputText != null) {
			mUserTextView.setText(inputText);
		}

		if (transText != null) {
			mTransTextView.setText(transText);
		}

		if (DTO.getUser_lang() == Sentence.THA) {
			mLeftTitle.setTypeface(SentenceDetail.thaiFont);
		} else {
			mLeftTitle.setTypeface(SentenceDetail.nomalFont);
		}

		if (AppStrings.MAIN_MENU_STRINGS != null) {
			mLeftTitle.setText(AppStrings.SEN_LIST_MENU_STRINGS[2]);
		}

		// The "server translation" label is chosen by user language KOR to CHI. Every other language
		// gets English.
		if (DTO.getUser_lang() == Sentence.KOR) {
			mServerTransText = "서버번역";

		} else if (DTO.getUser_lang() == Sentence.ENG) {
			mServerTransText = "Server Translation";
		} else if (DTO.getUser_lang() == Sentence.JAP) {
			mServerTransText = "サーバー翻訳";
		} else if (DTO.getUser_lang() == Sentence.CHI) {
			mServerTransText = "服务器转换";
		} else {
			mServerTransText = "Server Translation";
		}
		mServerTransTextView.setText(mServerTransText);

		// The flag follows mFirstOtherLang rather than DTO. The listener updates that snapshot
		// before it calls setValues, so the flag matches the newly chosen language.
		mRightTitle.setBackgroundResource(SentenceMain
				.getFlagResId(mFirstOtherLang));

		removeDialog(TSDialogManager.QUIT_DIALOG);
	}

	@Override
	protected void onResume() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
				.cancelAll();

		// Notifications are cleared on every resume and pause.
		super.onResume();

		AppStrings.getInstance(Trans_SearchDetail.this);

		// Languages changed while this screen was in the background are handled as if they had
		// been picked in the dialog. For example, with the snapshot at ENG/FRA and DTO now at
		// ENG/DEU, the listener runs Translate(false, ...) to German.
		if (mFirstOtherLang != DTO.getOther_lang()
				|| mFirstUserLang != DTO.getUser_lang()) {
			mLanguageListener.onLanguageChanged(true, DTO.getUser_lang(),
					DTO.getOther_lang());
		}

	}

	@Override
	protected void onPause() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
				.cancelAll();

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The speech engine's connection is released with the screen; it exists only when the
		// languages were set.
		if (mTTS != null)
			mTTS.shutdown();
		super.onDestroy();
	}

	public void onClick(View v) {

		// Views are matched against fresh findViewById lookups. Only the language button and the
		// speaker act here, and clicks on the other registered views reach neither branch.
		if (v == findViewById(R.id.lang_btn)) {
			showDialog(DTO.LANGUAGE_SELECT);
		} else if (v == findViewById(R.id.speaker)) {

			if (transText != null) {
				playTTS(transText);
			}

		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// 팝업
		if (id == DTO.INFO_DIALOG) {
			return mLsd.showInformationDialog();
		} else if (id == DTO.TRANS_DIALOG) {
			return mLsd.showTransDialog();
		} else if (id == TSDialogManager.PROGRESS_TRANSLATE_DIALOG) {
			return new ProgressDialog(getParent()).show(getParent(), null,
					null);
		} else if (id == TSDialogManager.NOTIFI_DIALOG) {
			return new TSDialogManager.NormalDialog(Trans_SearchDetail.this)
					.setFlag(TSDialogManager.NOTIFI_DIALOG)

					.setMessage()

					.setPositiveButton(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// The positive answer stores "1" as the notification setting and
							// clears the first-start flag, then opens notificationManager with the
							// AlarmOn action. Committing first means the stored choice is in place
							// before that screen starts.
							SharedPreferences settings = getSharedPreferences(
									"N_SettingsValue", MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("nt_onORoff_value", "1");
							editor.putBoolean("isFirstStart", false);
							editor.commit();

							// Alarm
							Intent intent = new Intent(getApplicationContext(),
									notificationManager.class);
							intent.setAction("AlarmOn");
							startActivity(intent);

							removeDialog(TSDialogManager.NOTIFI_DIALOG);
						}

					})

					.setNegativeButton(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// The negative answer stores "2", clears the first-start flag and
							// opens notificationManager with AlarmOff.
							SharedPreferences settings = getSharedPreferences(
									"N_SettingsValue", MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("nt_onORoff_value", "2");
							editor.putBoolean("isFirstStart", false);
							editor.commit();

							Intent intent = new Intent(getApplicationContext(),
									notificationManager.class);
							intent.setAction("AlarmOff");
							startActivity(intent);
							removeDialog(TSDialogManager.NOTIFI_DIALOG);
						}

					})

					.create();
		} else if (id == DTO.LANGUAGE_SELECT) {
			return mLsd.onCreateShowDialog();
		} else if (id == PROGRESS_DIALOG) {
			return new ProgressDialog(getParent()).show(getParent(), null,
					null);
		} else {
			return null;
		}
	}

	public void setInitSearchBox() {

	}

	public void setUpdateYet() {
		// setUpdateYet and getUpdate share the "doupdate" key in "update_start". getUpdate
		// defaults to true, so an update is reported as pending until this method or
		// setLatestVersionUpgrade writes the key.
		SharedPreferences setting_update = getSharedPreferences(
				"update_start", MODE_PRIVATE);
		SharedPreferences.Editor editor = setting_update.edit();
		editor.putBoolean("doupdate", false);
		editor.commit();
	}

	public boolean getUpdate() {
		SharedPreferences setting_update = getSharedPreferences(
				"update_start", MODE_PRIVATE);
		boolean FirstUpdate = setting_update.getBoolean("doupdate", true);

		return FirstUpdate;
	}

	public void setLatestVersion() {
		SharedPreferences latest = getSharedPreferences("latest_version", MODE_PRIVATE);
		SharedPreferences.Editor editor = latest.edit();
		editor.putString("version", latestVer.mVersionString);
		editor.commit();
	}

	public void setLatestVersionUpgrade() {
		SharedPreferences latest = getSharedPreferences("latest_version", MODE_PRIVATE);
		// The stored version defaults to latestVer's own string, so a first run with nothing
		// stored never raises the flag. Example: stored "1.0" and latest "1.1" sets doupdate to
		// true; stored "1.1" leaves it as it is.
		String latestVersion = latest.getString("version",
				latestVer != null ? latestVer.mVersionString : null);
		if (latestVer != null && !latestVer.mVersionString.equals(latestVersion)) {
			SharedPreferences setting_update = getSharedPreferences(
					"update_start", MODE_PRIVATE);
			SharedPreferences.Editor editor = setting_update.edit();
			editor.putBoolean("doupdate", true);
			editor.commit();
		}
	}

	/**
	 * A long Menu press is consumed. Enter runs searchAction, and Back calls onBackPressed but
	 * still returns false, like every other key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU: {

			if (event.isLongPress()) {
				return true;
			}
			break;
		}

		case KeyEvent.KEYCODE_ENTER: {
			searchAction();
			break;
		}
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();

		}
		return false;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter starts a search but the key is never reported as consumed, so it still passes on
		// to later handlers.
		if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
			searchAction();
			return false;
		} else
			return false;
	}

	/**
	 * Runs on the search thread. A result is used only if searchNum still equals
	 * SearchEngine.mSearchNum, so a search superseded by a newer one is dropped. Only mAdapter is
	 * set here; the UI work is posted as DB_SEARCH_COMPLETE.
	 */
	public void onSearchCompleted(SearchEngine.SentenceAdapter adapter, int searchNum) {
		if (SearchEngine.mSearchNum == searchNum) {
			mAdapter = adapter;
			mHandler.sendEmptyMessage(SearchEngine.DB_SEARCH_COMPLETE);
		}
	}

	/**
	 * Built with the activity on the main thread, so handleMessage runs there even though
	 * ActionTranslate posts from its worker thread. Both translation outcomes remove the progress
	 * dialog that Translate showed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case SearchEngine.FINISH_TRANSLATE: {
				removeDialog(TSDialogManager.PROGRESS_TRANSLATE_DIALOG);
				changeTransText();
			}
				break;
			case SearchEngine.FAIL_TRANSLATE: {
				Toast.makeText(Trans_SearchDetail.this.getApplicationContext(),
						AppStrings.TRANSLATE_FAIL, Toast.LENGTH_LONG).show();
				removeDialog(TSDialogManager.PROGRESS_TRANSLATE_DIALOG);
			}
			default:
				break;
			}
		}
	};

	/**
	 * Reads the stream as UTF-8 line by line, appending '\n' after every line including the last.
	 * A read error is swallowed and the text read so far is returned; a null stream gives an empty
	 * string.
	 */
	private String toString(InputStream inputStream) {
		StringBuilder stringBuilder = new StringBuilder();
		if (inputStream != null) {
			try {
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream, "UTF-8"));
				String line = "";
				while ((line = bufferedReader.readLine()) != null) {
					stringBuilder.append(line).append('\n');
				}
			} catch (Exception e) {
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Returns the concatenated "trans" fields of every entry in the "sentences" array. On an
	 * exception, a body without those fields or a non-200 status it returns null, for which the
	 * caller posts the failure message.
	 */
	private String getTrans(String url) {
		StringBuffer resultText = new StringBuffer();
		InputStream is = null;
		String resultdString = null;

		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url.toString());
			HttpResponse resp = client.execute(get);

			is = resp.getEntity().getContent();
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				resultdString = toString(is);

				// Example: a "sentences" array with entries whose "trans" values are "Hello, " and
				// "world" yields "Hello, world". A body with no "sentences" key throws, and the
				// catch turns that into null.
				JSONObject rootResultObject = new JSONObject(resultdString);
				JSONArray sentenceArr = rootResultObject
						.getJSONArray("sentences");
				int sentenceArrCnt = sentenceArr.length();
				for (int i = 0; i < sentenceArrCnt; i++) {
					JSONObject resultObject = new JSONObject(
							sentenceArr.getString(i));
					resultText
							.append(resultObject.getString("trans"));
				}
				resultdString = resultText.toString();

			}

		} catch (Exception e) {
			e.printStackTrace();
			resultdString = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return resultdString;
	}

	/**
	 * Keeps the languages captured when Translate was called, so the listener's later snapshot
	 * updates do not change a request that is already running.
	 */
	private class ActionTranslate extends Thread {
		private String mInputText;
		private boolean isLangChanged;
		private int userLangCode;
		private int olduserLangCode;
		private int otherLangCode;

		public ActionTranslate(String InputText, boolean isLangChanged,
				int OldUserLang, int UserLang, int OtherLang) {
			mInputText = InputText;
			this.isLangChanged = isLangChanged;
			olduserLangCode = OldUserLang;
			userLangCode = UserLang;
			otherLangCode = OtherLang;

		}

		@Override
		public void run() {
			try {

				String usedAPILang_userInputWord;
				String translatedWord;
				String translatedWord_usedAPILang_userInputWord;
				String userInputWord = mInputText;

				String laguageCode_userInput;
				String laguageCode_translatedWord;
				String laguageCode_userInputWord_UTF8;
				// A user-language change sends two requests, both from the old user language. The
				// first renders the input in the new user language and becomes the new inputText;
				// the second renders it in the other language and becomes the new transText.
				// Example: old KOR, new ENG, other JAP gives KOR→ENG for the user line and KOR→JAP
				// for the translation. Both must succeed.
				if (isLangChanged) { // 언어가 바뀐경우.

					// String.valueOf on a null Language from SentenceDetail.getLanguage gives "null",
					// which is still sent as the language code.
					laguageCode_userInput = String
							.valueOf(SentenceDetail.getLanguage(olduserLangCode));
					laguageCode_translatedWord = String
							.valueOf(SentenceDetail.getLanguage(userLangCode)); // 바뀐 언어
					laguageCode_userInputWord_UTF8 = URLEncoder.encode(
							userInputWord, "UTF-8");

					// The host comes from the system property named as shown when it is set, or
					// from the default otherwise. sl and tl carry the language codes, and the text
					// is URL-encoded as UTF-8.
					usedAPILang_userInputWord = getTrans(System.getProperty("translate.google.com", "http://translate.google.com") + "/translate_a/t?client=at&v=2.0"
							+ "&sl="
							+ laguageCode_userInput
							+ "&tl="
							+ laguageCode_translatedWord
							+ "&ie=UTF-8&oe=UTF-8" + "&text="
							+ laguageCode_userInputWord_UTF8);

					laguageCode_userInput = String
							.valueOf(SentenceDetail.getLanguage(olduserLangCode));
					laguageCode_translatedWord = String
							.valueOf(SentenceDetail.getLanguage(otherLangCode));
					laguageCode_userInputWord_UTF8 = URLEncoder.encode(
							userInputWord, "UTF-8");

					translatedWord_usedAPILang_userInputWord = getTrans(System.getProperty("translate.google.com", "http://translate.google.com") + "/translate_a/t?client=at&v=2.0"
							+ "&sl="
							+ laguageCode_userInput
							+ "&tl="
							+ laguageCode_translatedWord
							+ "&ie=UTF-8&oe=UTF-8" + "&text="
							+ laguageCode_userInputWord_UTF8);
					// A null from either request posts the failure message, as does a thrown
					// exception (below), so the progress dialog always closes.
					if (usedAPILang_userInputWord != null
							&& translatedWord_usedAPILang_userInputWord != null) {
						addUserWord(usedAPILang_userInputWord,
								translatedWord_usedAPILang_userInputWord);
					} else {
						mHandler.sendEmptyMessage(SearchEngine.FAIL_TRANSLATE);
					}

				} else {

					// Translate user -> other
					laguageCode_userInput = String
							.valueOf(SentenceDetail.getLanguage(userLangCode));
					laguageCode_translatedWord = String
							.valueOf(SentenceDetail.getLanguage(otherLangCode));
					laguageCode_userInputWord_UTF8 = URLEncoder.encode(
							userInputWord, "UTF-8");

					translatedWord = getTrans(System.getProperty("translate.google.com", "http://translate.google.com") + "/translate_a/t?client=at&v=2.0"
							+ "&sl="
							+ laguageCode_userInput
							+ "&tl="
							+ laguageCode_translatedWord
							+ "&ie=UTF-8&oe=UTF-8"
							+ "&text="
							+ laguageCode_userInputWord_UTF8);

					if (translatedWord != null) {
						addUserWord(userInputWord, translatedWord);
					} else {
						mHandler.sendEmptyMessage(SearchEngine.FAIL_TRANSLATE);
					}

				}
			} catch (Exception e) {

				e.printStackTrace();
				mHandler.sendEmptyMessage(SearchEngine.FAIL_TRANSLATE);
			}
		}

		/**
		 * Runs on the worker thread. The pair is stored in DTO before FINISH_TRANSLATE is posted,
		 * because the handler's changeTransText reads it from there.
		 */
		public void addUserWord(String userInputWord, String translatedWord) {

			Log.d("HHH", "userInputWord : " + userInputWord);
			Log.d("HHH", "translatedWord : " + translatedWord);
			String result[] = { userInputWord, translatedWord };

			DTO.setTransTexts(result);
			mHandler.sendEmptyMessage(SearchEngine.FINISH_TRANSLATE);

		}
	}

	/**
	 * Speech only runs in the modes checked here. getLocale covers English, French, German and
	 * Spanish, and returns null for anything else.
	 */
	private void playTTS(String TransText) {

		if (Sentence.isEnglishMode() || Sentence.isGermanyMode()
				|| Sentence.isFrenchMode() || Sentence.isSpanishMode()) {
			// The locale follows the other language, matching transText. QUEUE_FLUSH cuts off any
			// speech still playing.
			mTTS.setLanguage(getLocale());
			mTTS.speak(TransText, TextToSpeech.QUEUE_FLUSH, null);
		} else {
			Toast.makeText(
					getApplicationContext(),
					AppStrings.LANGUAGES[DTO.getOther_lang()] + " "
							+ AppStrings.TTS_WARNING, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * The initialization status is not checked, and playTTS does not wait for it.
	 */
	public void onInit(int status) {

	}

	private Locale getLocale() {
		Locale locale = null;
		// Maps DTO's other language to a speech locale. Spanish is built from the three-letter
		// codes "spa" and "ESP".
		switch (DTO.getOther_lang()) {
		case Sentence.ENG:
			locale = Locale.US;
			break;
		case Sentence.FRA:
			locale = Locale.FRENCH;
			break;
		case Sentence.DEU:
			locale = Locale.GERMANY;
			break;
		case Sentence.ESP:

			locale = new Locale("spa", "ESP");
			break;

		}
		return locale;

	}

	/**
	 * Called by the language dialog and by onResume. It reads DTO rather than its
	 * UserLang/OtherLang arguments. Translate runs before the snapshots are overwritten because
	 * mFirstUserLang is passed as the old user language; reversing the order would make the source
	 * equal the new language. If neither language differs, for example ENG/FRA reselected as
	 * ENG/FRA, no request is sent, but the screen is still redrawn.
	 */
	private LanguageChangedListener mLanguageListener = new LanguageChangedListener() {

		public void onLanguageChanged(boolean isChagned, int UserLang,
				int OtherLang) {

			// Removing the dialog makes the next showDialog(LANGUAGE_SELECT) build a fresh one
			// from the newest mLsd.
			removeDialog(DTO.LANGUAGE_SELECT);

			if (isChagned) {
				if (mFirstUserLang != DTO.getUser_lang()) {
					Log.d("HHH", "All Lang Cng!!!");
					Translate(true, mFirstUserLang, DTO.getUser_lang(),
							DTO.getOther_lang());
				} else {
					Log.d("HHH", "Only OtherLang Cng!!!");
					if (mFirstOtherLang != DTO.getOther_lang()) {
						Translate(false, mFirstUserLang, DTO.getUser_lang(),
								DTO.getOther_lang());
					}
				}

				mFirstUserLang = DTO.getUser_lang();
				mFirstOtherLang = DTO.getOther_lang();
				removeDialog(DTO.LANGUAGE_SELECT);

				// Strings are reloaded before setValues so that the title and labels use the new
				// user language.
				AppStrings.getInstance(Trans_SearchDetail.this);
				setValues();
				SentenceTabMain.setValues();
			}
		}

		public void checkNeededFileDownload(boolean isNeededDownlaod,
				ArrayList<String> files) {

		}
	};
}
