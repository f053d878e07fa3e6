/*
 * Runs a phrase search screen hosted inside a tab activity. A typed or dictated keyword starts a
 * SearchEngine thread, and that thread's callback posts a message to a Handler, which swaps the
 * theme layout for the result list on the UI thread. When a search finds nothing, a dialog offers
 * a web translation instead: the ActionTranslate thread fetches it over HTTP, stores the input and
 * result pair in DTO, and posts FINISH_TRANSLATE or FAIL_TRANSLATE so the UI thread opens the
 * detail screen or shows a toast. The language values cached at creation are compared with DTO on
 * resume, and a mismatch makes the screen rebuild its strings, fonts and flag. Version data
 * decides whether the update badge and dialog appear, and SharedPreferences remember a declined
 * update until a different latest version is reported.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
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
import com.ralnelia.translator.l10.main.util.SearchEngine.SearchCompleteListener;
import com.ralnelia.translator.l10.main.vo.Sentence;
import com.ralnelia.updateapi.UpdateAPI;
import com.ralnelia.updateapi.VersionInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click, search-completion, key and speech-init listener, so the widgets,
 * the SearchEngine and the TextToSpeech engine all call back into this one object.
 */
public class SearchMain extends Activity implements OnClickListener, SearchCompleteListener, OnKeyListener,
		OnInitListener {

	public static final String DELL_STREAK = "Dell Streak";
	/**
	 * The recognition request is started through the parent tab activity, so its result is
	 * delivered to the parent rather than to this activity.
	 */
	public static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	private LanguageSelectDialog mLsd;
	private Menu mMenus;
	/**
	 * Set to false when a search is refused for an empty keyword and to true when a search starts.
	 * The handler draws the result list only while it is true, so a late result cannot reopen the
	 * list after the user cleared the box.
	 */
	private boolean isRedraw = true;

	/**
	 * Extra key placed on the launcher shortcut intent built by ShortCutMake.
	 */
	private static final String EXTRA_KEY = "com.ralnelia.translator.l10.main.SentenceMain";

	/**
	 * Search loading dialog
	 */
	private static final int PROGRESS_DIALOG = 100;

	/**
	 * TTS Source
	 */
	private TextToSpeech mTTS;

	/**
	 * Static, so any class can read it once it is filled. It stays null until setSEARCH_LANG_CODES
	 * runs, which happens in initValues.
	 */
	public static String[] SEARCH_LANG_CODES;

	/*
	 * Screen variables
	 */
	private TextView mChoiceSearch;
	private ImageButton mSearchBtn;
	private ImageButton mVoiceInputBtn;
	private Button mSearchBtn3;
	private Button mLeftTitle;
	private View mLeftTitleUpdateImg;
	private View mRightTitle;
	private View mTitleView;
	private ListView mSearchResultList;
	private EditText mKeywordEt;
	private LinearLayout mThemesLayout;
	private LinearLayout noResults;
	private View mLangBtn;
	private Button mVoiceInputBtn3;
	private TextView noResultstxt;
	private Button btn_tran_ok;
	private Button btn_trans_cancel;
	private InputMethodManager mIme;
	/**
	 * Set only when the activity is started with recognized speech text. The next text change then
	 * runs one search and clears the flag, so ordinary typing never starts a search by itself.
	 */
	private boolean isSpeechInput = false;

	private SearchEngine.SentenceAdapter mAdapter;
	/**
	 * The search thread currently running. It is interrupted before a replacement starts, so at
	 * most one search is live at a time from this screen.
	 */
	private SearchEngine mEngine;

	/**
	 * Snapshot of the two DTO languages taken at creation and after each handled change. onResume
	 * compares these against DTO to notice a change made on another screen.
	 */
	private int mFirstUserLang;
	private int mFirstOtherLang;

	private String mCurVer;
	private String mLastVer;
	private String mUpdateTitle;
	private String mUpdateBody;
	/**
	 * Market key that is overwritten in onCreate from UpdateAPI. The update dialog's positive
	 * button compares it to pick which store intent to launch.
	 */
	private String WhereMarket = "google";

	/**
	 * Set Search Language Code List.
	 * 
	 * @param context
	 */
	public static void setSEARCH_LANG_CODES(Context context) {
		// Replaces any earlier array with the one read from resources.
		SEARCH_LANG_CODES = context.getResources().getStringArray(
				R.array.lang_codes);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_main);

		// Both the user language and the other language must be set. Otherwise the
		// start screen is shown and this activity finishes without building its widgets.
		if ((DTO.getUser_lang() != Sentence.NONSELECTION && DTO.getOther_lang() != Sentence.NONSELECTION) == false) {
			startActivity(new Intent(this, StartMain.class));
			finish();
		} else {

			// The order matters here: initValues loads the strings and fonts that setValues reads,
			// and the widgets must exist before listeners are attached and before setValues styles
			// them.
			initValues();
			initWidgets();
			addActionListeners();

			setValues();

			// 업데이트 버튼을 활성화 할 것인지 알아내기위한 비교 작업.
			curVer = DTO.getCurVer();
			latestVer = DTO.getLatestVer();
			WhereMarket = UpdateAPI.getS_Market();

			// This re-arms the update prompt when the latest version differs from the one stored
			// at an earlier launch.
			if (latestVer != null) {
				setLatestVersionUpgrade();
			}

			// 설치된 버전과 업데이트내역과 비교함.
			if (latestVer != null && latestVer.compare(curVer) > 0) {
				// The badge marks an available update even after the user has declined the dialog.
				mLeftTitleUpdateImg.setVisibility(View.VISIBLE);

				// The dialog appears only while the "doupdate" flag is still true. Example: the
				// stored latest version is 1.2 and the server reports 1.3. setLatestVersionUpgrade
				// sets the flag, the dialog shows, and 1.3 is stored. If the user cancels, the
				// flag becomes false, so the next launch that sees 1.3 shows only the badge.
				if (getUpdate())
					showDialog(TSDialogManager.GO_UPDATE);

				setLatestVersion();
			} else
				mLeftTitleUpdateImg.setVisibility(View.GONE);

			// A "Result" action carries recognized text under the "KeywoedEt" extra. isSpeechInput
			// is set before setText, so the TextWatcher runs a search for that text. The action is
			// blanked afterwards so the intent no longer matches "Result".
			if (getIntent() != null) {
				if ("Result".equals(getIntent().getAction())) {
					CharSequence res = getIntent().getExtras().getCharSequence(
							"KeywoedEt");
					String tem = (String) res;
					isSpeechInput = true;
					mKeywordEt.setText(tem);
					mKeywordEt.setSelection(mKeywordEt.getText().length());
					getIntent().setAction("");
				}
			}
		}
	}

	/**
	 * Asks the home launcher, by broadcast, to add a shortcut to this package's SettingConfigue
	 * activity. The "duplicate" extra is false, and the shortcut uses the app title and icon.
	 */
	private void ShortCutMake() {
		Intent shortCutIntent = new Intent(Intent.ACTION_MAIN);
		shortCutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortCutIntent.putExtra("duplicate", false); // duplicate를 체크한다.
		shortCutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		shortCutIntent.setClassName(this, this.getPackageName()
				+ ".SettingConfigue"); // 아이콘 클릭하면 실행될 페이지 주소명을 정해준다.
		shortCutIntent.putExtra(EXTRA_KEY,
				"TSSentence Provided This Shortcut");
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_title_2));
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				ShortcutIconResource.fromContext(this, R.drawable.icon_02));

		sendBroadcast(intent);
	}

	/**
	 * Uses the free-form language model with the app title as the prompt. The cast requires this
	 * activity to run inside a TabHost_SecondTab parent.
	 */
	private void startVoiceRecognitionActivity() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, AppStrings.APP_TITLE);
		((TabHost_SecondTab) getParent()).startActivityForResult(intent,
				VOICE_RECOGNITION_REQUEST_CODE);
	}

	/**
	 * Init Values
	 */
	private void initValues() {
		// The application context is used and this activity receives the init callback. The engine
		// is released in onDestroy.
		mTTS = new TextToSpeech(getApplicationContext(), this);
		AppStrings.getInstance(this);
		setSEARCH_LANG_CODES(this);
		SentenceList.prepareVoiceFile(this, null);
		SentenceDetail.getFont(this);

		// Kept so that the list touch handler and the keyboard button can hide and show the soft
		// keyboard.
		mIme = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Taken from DTO here so that onResume has a baseline to compare with.
		mFirstUserLang = DTO.getUser_lang();
		mFirstOtherLang = DTO.getOther_lang();

	}

	/**
	 * Init Widgets
	 */
	private void initWidgets() {
		// Initialize variables.
		mKeywordEt = (EditText) findViewById(R.id.MainSearch);
		mVoiceInputBtn = (ImageButton) findViewById(R.id.speechInputBtn);
		mSearchBtn = (ImageButton) findViewById(R.id.searchButton);

		mTitleView = findViewById(R.id.titleArea);
		mRightTitle = mTitleView.findViewById(R.id.right_text);
		mLangBtn = mTitleView.findViewById(R.id.lang_btn);
		mLeftTitle = (Button) mTitleView.findViewById(R.id.left_text);
		mLeftTitleUpdateImg = mTitleView.findViewById(R.id.title_bar_img_new);

		mSearchResultList = (ListView) findViewById(R.id.searchResults);
		mThemesLayout = (LinearLayout) findViewById(R.id.themes);

		noResults = (LinearLayout) findViewById(R.id.emptyList);
		noResultstxt = (TextView) findViewById(R.id.emptyList2);
		btn_tran_ok = (Button) findViewById(R.id.emptyList_ok);
		btn_trans_cancel = (Button) findViewById(R.id.emptyList_cancel);
		mVoiceInputBtn3 = (Button) findViewById(R.id.speechInputBtn3);
		mSearchBtn3 = (Button) findViewById(R.id.searchButton3);
		mChoiceSearch = (TextView) findViewById(R.id.choice_search);

		// Loads the fonts again if the shared Thai typeface is still null, because setValues
		// applies it directly.
		if (SentenceDetail.thaiFont == null)
			SentenceDetail.getFont(this);

		// A voice button keeps its click handler only if some installed activity handles speech
		// recognition; otherwise it is disabled.
		isEnabledSpeechInput(mVoiceInputBtn, this, this);
		isEnabledSpeechInput(mVoiceInputBtn3, this, this);

	}

	/**
	 * Add Action listeners to each widget.
	 */
	private void addActionListeners() {
		mLangBtn.setOnClickListener(this);
		mRightTitle.setOnClickListener(this);
		mLeftTitleUpdateImg.setOnClickListener(this);
		btn_tran_ok.setOnClickListener(this);
		btn_trans_cancel.setOnClickListener(this);
		mVoiceInputBtn.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mVoiceInputBtn3.setOnClickListener(this);
		mSearchBtn3.setOnClickListener(this);
		// On ACTION_DOWN the edit box loses focus and the keyboard is hidden. Focus in touch mode
		// is then restored, so a later tap on the box focuses it again. Returning false lets the
		// list still scroll and handle clicks.
		mSearchResultList
				.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == event.ACTION_DOWN) {
							mKeywordEt.setFocusable(false);
							mIme.hideSoftInputFromWindow(
									mKeywordEt.getWindowToken(), 0);
							mKeywordEt.setFocusableInTouchMode(true);
						}
						return false;
					}
				});
		mKeywordEt.setOnKeyListener(this);
		// Only onTextChanged acts, and only for text that arrived from speech.
		mKeywordEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (isSpeechInput) {
					searchAction();
					isSpeechInput = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Search Info
	 */
	private void searchAction() {

		// The previous search is interrupted first, and onSearchCompleted also drops any stale
		// result by comparing search numbers.
		if (mEngine != null)
			mEngine.interrupt();
		String keyword = mKeywordEt.getText().toString();

		// An empty keyword only shows a toast. Clearing isRedraw keeps a result that is still
		// pending from redrawing the list.
		if (keyword != null && keyword.length() == 0) {
			isRedraw = false;
			Toast.makeText(getApplicationContext(), AppStrings.SEARCH_ALERT,
					Toast.LENGTH_SHORT).show();
		} else {
			isRedraw = true;
			showDialog(PROGRESS_DIALOG);
			// This activity is passed as both the context and the completion listener, so
			// onSearchCompleted receives the adapter.
			mEngine = new SearchEngine(this, this, keyword);
			mEngine.start();
		}
	}

	/**
	 * Check Speech Input on the device.
	 * 
	 * 
	 */
	public static void isEnabledSpeechInput(View view,
			OnClickListener onClickListener, Context context) {
		// Probes for any activity that accepts the recognize-speech action, with no flags.
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() != 0) {
			view.setOnClickListener(onClickListener);
		} else {
			view.setEnabled(false);
		}
	}

	/**
	 * Set values. Tab activity is used as a Parent.
	 * 
	 * 
	 */
	private void setValues() {
		// / 업데이트 다이얼로그에서 사용되는 스트링 관련임.
		mCurVer = LanguageSelectDialog.getCurVer(this);
		// These labels and texts are used in the message of the GO_UPDATE dialog.
		mLastVer = LanguageSelectDialog.getLastVer(this);
		mUpdateTitle = LanguageSelectDialog.getUpdateTitle(this);
		mUpdateBody = LanguageSelectDialog.getUpdateBoby(this);
		// Language Select dialog 설정
		mLsd = new LanguageSelectDialog(getParent());
		mLsd.setOnLanguageChangedListener(mLanguageListener);

		// A Thai user language gets the Thai typeface on every localized label; any other language
		// gets the normal one.
		if (DTO.getUser_lang() == Sentence.THA) {
			mLeftTitle.setTypeface(SentenceDetail.thaiFont);
			noResultstxt.setTypeface(SentenceDetail.thaiFont);
			mChoiceSearch.setTypeface(SentenceDetail.thaiFont);
			mSearchBtn3.setTypeface(SentenceDetail.thaiFont);
			mVoiceInputBtn3.setTypeface(SentenceDetail.thaiFont);
		} else {
			mLeftTitle.setTypeface(SentenceDetail.nomalFont);
			noResultstxt.setTypeface(SentenceDetail.nomalFont);
			mChoiceSearch.setTypeface(SentenceDetail.nomalFont);
			mSearchBtn3.setTypeface(SentenceDetail.nomalFont);
			mVoiceInputBtn3.setTypeface(SentenceDetail.nomalFont);
		}

		if (AppStrings.MAIN_MENU_STRINGS != null) {
			mLeftTitle.setText(AppStrings.SEN_LIST_MENU_STRINGS[2]);
		}

		if (AppStrings.CHOICE_SEARCH != null) {
			// Each label is replaced only when its localized string is loaded, so a null string
			// leaves the layout text in place.
			mChoiceSearch.setText(AppStrings.CHOICE_SEARCH);
		}

		if (AppStrings.KEYBOARD_SEARCH != null) {
			mVoiceInputBtn3.setText(AppStrings.KEYBOARD_SEARCH);
		}

		if (AppStrings.VOICE_SEARCH != null) {
			mSearchBtn3.setText(AppStrings.VOICE_SEARCH);
		}

		// The right title shows the flag of the other language cached in mFirstOtherLang.
		mRightTitle.setBackgroundResource(SentenceMain
				.getFlagResId(mFirstOtherLang));

		if (mMenus != null) {
			for (int a = 0; a < AppStrings.MAIN_MENU_STRINGS.length; a++) {
				mMenus.getItem(a).setTitle(AppStrings.MAIN_MENU_STRINGS[a]);
			}
		}

		// Drop the cached exit dialog so the next showDialog builds it again with the
		// current strings.
		removeDialog(TSDialogManager.QUIT_DIALOG);
	}

	/**
	 * Cancels this app's notifications, then reloads the strings. If either DTO language differs
	 * from the snapshot, the change handler runs. Example: the screen was created with other_lang
	 * ENG and another tab switched it to FRA. On resume the values mismatch, so the handler resets
	 * the snapshot, clears any results and rebuilds the texts.
	 */
	@Override
	protected void onResume() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
		.cancelAll();
		super.onResume();
		AppStrings.getInstance(this);
		if (mFirstOtherLang != DTO.getOther_lang()
				|| mFirstUserLang != DTO.getUser_lang()) {
			mLanguageListener.onLanguageChanged(true, DTO.getUser_lang(),
					DTO.getOther_lang());
		}
	}

	/**
	 * Notifications are cleared on both resume and pause.
	 */
	@Override
	protected void onPause() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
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

	/**
	 * Handles clicks on the title bar and the search widgets.
	 */
	@Override
	public void onClick(View v) {
		// Each sender is identified by comparing it with findViewById lookups, so these ids must
		// match the views wired in initWidgets. searchButton3, labelled VOICE_SEARCH, starts
		// recognition, and speechInputBtn3, labelled KEYBOARD_SEARCH, opens the keyboard.
		if (v == findViewById(R.id.lang_btn))
			showDialog(DTO.LANGUAGE_SELECT);
		else if ((v == findViewById(R.id.speechInputBtn))
				|| (v == findViewById(R.id.searchButton3)))
			startVoiceRecognitionActivity();
		else if (v == findViewById(R.id.searchButton))
			searchAction();
		else if (v == findViewById(R.id.speechInputBtn3)) {
			// The box is made focusable and the soft keyboard is forced open for typing.
			mKeywordEt.setFocusable(true);
			mIme.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_NOT_ALWAYS);
			mKeywordEt.setFocusableInTouchMode(true);
		} else if (v == findViewById(R.id.emptyList_ok)) {
			// Starts the web translation of the current text at once, without the confirmation
			// dialog.
			showDialog(TSDialogManager.PROGRESS_TRANSLATE_DIALOG);
			new ActionTranslate(mKeywordEt.getText().toString(), true).start();
		} else if (v == findViewById(R.id.emptyList_cancel)) {
			// Speaks the translated half of the pair stored in DTO by the last translation.
			String TransText[] = DTO.getTransTexts();
			this.playTTS(TransText[1].toString());
		}
	}

	/**
	 * Always removes the language dialog so it is rebuilt next time. On a change it resets the
	 * snapshot and returns to the theme view if results were showing. It then reloads the strings
	 * and reapplies them here and in SentenceTabMain.
	 */
	private LanguageChangedListener mLanguageListener = new LanguageChangedListener() {
		@Override
		public void onLanguageChanged(boolean isChagned, int user_lang,
				int other_lang) {
			removeDialog(DTO.LANGUAGE_SELECT);
			if (isChagned == true) {
				mFirstUserLang = DTO.getUser_lang();
				mFirstOtherLang = DTO.getOther_lang();
				if (mSearchResultList.getVisibility() == View.VISIBLE
						|| noResults.getVisibility() == View.VISIBLE) {
					mKeywordEt.setText("");
					mSearchResultList.setVisibility(View.GONE);
					mThemesLayout.setVisibility(View.VISIBLE);
					noResults.setVisibility(View.GONE);
				}
				removeDialog(DTO.LANGUAGE_SELECT);
				AppStrings.getInstance(SearchMain.this);
				setValues();
				SentenceTabMain.setValues();
			}
		}

		@Override
		public void checkNeededFileDownload(boolean isDownloadNeeded,
				ArrayList<String> fileLists) {
			// Do nothing.
		}
	};

	/**
	 * Assigned in onCreate. The GO_UPDATE message reads both, and that dialog is shown only after
	 * latestVer is known to be newer.
	 */
	private VersionInfo curVer;
	private VersionInfo latestVer;

	/**
	 * Display a dialog depending on situation.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Android calls this once per id and caches the dialog until removeDialog is called for
		// that id. An id not listed here yields null.
		Dialog dialog = null;
		if (id == DTO.INFO_DIALOG) {
			return mLsd.showInformationDialog();
		} else if (id == DTO.TRANS_DIALOG) {
			return mLsd.showTransDialog();
		} else if (id == TSDialogManager.PROGRESS_TRANSLATE_DIALOG) {
			// Both progress dialogs are attached to the parent tab activity rather than to this
			// child.
			return new ProgressDialog(this.getParent()).show(this.getParent(),
					null, null);
		} else if (id == TSDialogManager.NOTIFI_DIALOG) {
			// Either button saves the notification choice, "1" for on and "2" for off, marks the
			// first start as done and opens notificationManager with AlarmOn or AlarmOff. The
			// dialog is then removed so it is rebuilt fresh.
			dialog = new TSDialogManager.NormalDialog(this)
					.setFlag(TSDialogManager.NOTIFI_DIALOG).setMessage()
					.setPositiveButton(new OnClickListener() {
						@Override
						public void onClick(View v) {
							SharedPreferences Niotification = getSharedPreferences("N_SettingsValue", MODE_PRIVATE);
							SharedPreferences.Editor NisSharedEditor = Niotification.edit();
							NisSharedEditor.putString("nt_onORoff_value", "1");
							NisSharedEditor.putBoolean("isFirstStart", false);
							NisSharedEditor.commit();

							Intent intent = new Intent(getApplicationContext(),notificationManager.class);
							intent.setAction("AlarmOn");
							startActivity(intent);
							removeDialog(TSDialogManager.NOTIFI_DIALOG);
						}
					}).setNegativeButton(new OnClickListener() {
						@Override
						public void onClick(View v) {
							SharedPreferences Niotification = getSharedPreferences("N_SettingsValue", MODE_PRIVATE);
							SharedPreferences.Editor NisSharedEditor = Niotification.edit();
							NisSharedEditor.putString("nt_onORoff_value", "2");
							NisSharedEditor.putBoolean("isFirstStart", false);
							NisSharedEditor.commit();

							Intent intent = new Intent(getApplicationContext(),notificationManager.class);
							intent.setAction("AlarmOff");
							startActivity(intent);
							removeDialog(TSDialogManager.NOTIFI_DIALOG);
						}
					}).create();
			return dialog;
		} else if (id == TSDialogManager.QUIT_DIALOG) {
			// The positive button closes the whole app through the tab host. The negative button
			// discards the dialog so that setValues can refresh its strings.
			return new TSDialogManager.NormalDialog(this.getParent())
					.setFlag(TSDialogManager.QUIT_DIALOG).setMessage()
					.setPositiveButton(new OnClickListener() {
						@Override
						public void onClick(View v) {
							finishApp();
						}
					}).setNegativeButton(new OnClickListener() {
						@Override
						public void onClick(View v) {
							removeDialog(TSDialogManager.QUIT_DIALOG);
						}
					}).create();
		} else if (id == TSDialogManager.WEB_TRANS_DIALOG) {
			// The positive button starts a translation of the keyword. This dialog stays open
			// until FINISH_TRANSLATE removes it, so after a failure the user can try again.
			return new TSDialogManager.NormalDialog(this.getParent())
					.setFlag(TSDialogManager.WEB_TRANS_DIALOG).setMessage()
					.setPositiveButton(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showDialog(TSDialogManager.PROGRESS_TRANSLATE_DIALOG);
							new ActionTranslate(mKeywordEt.getText()
									.toString(), true).start();
						}
					}).setNegativeButton(new OnClickListener() {
						@Override
						public void onClick(View v) {
							removeDialog(TSDialogManager.WEB_TRANS_DIALOG);
						}
					}).create();
		} else if (id == DTO.LANGUAGE_SELECT) {
			// The language picker is built by LanguageSelectDialog; its result reaches
			// mLanguageListener.
			return mLsd.onCreateShowDialog();
		} else if (id == PROGRESS_DIALOG) {
			return new ProgressDialog(this.getParent()).show(this.getParent(),
					null, null);
		} else if (id == TSDialogManager.GO_UPDATE) {
			// The message reads "body, blank line, current label: current version, latest label:
			// latest version". For example, with versions 1.2 and 1.3 the last two lines end in
			// "1.2" and "1.3".
			AlertDialog.Builder d = new AlertDialog.Builder(this.getParent())
					.setIcon(R.drawable.icon_02).setTitle(mUpdateTitle)

					.setMessage(mUpdateBody + "\n\n" + mCurVer + ": "
							+ curVer.mVersionString + "\n" + mLastVer + ": "
							+ latestVer.mVersionString)

					.setPositiveButton(AppStrings.OK_STRING,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									// Each known market key builds its own store intent. Any other
									// key leaves a bare ACTION_VIEW intent with no data.
									if (WhereMarket.equals("google"))
										intent.setData(Uri
												.parse("market://details?id=com.ralnelia.translator.l10.main"));
									else if (WhereMarket.equals("olleh")) {
										intent.setType("vnd.kt.olleh.storefront/search.kt.olleh.storefront");
										intent.putExtra("N_ID", "A");
										intent.putExtra("KEYWORD", "TS 회화 번역기");
									} else if (WhereMarket.equals("tstore")) {
										intent = new Intent();
										intent.setClassName(
												"com.skt.skaf.A000Z00040",
												"com.skt.skaf.A000Z00040.A000Z00040");
										intent.setAction("COLLAB_ACTION");
										intent.putExtra(
												"com.skt.skaf.COL.URI",
												"PRODUCT_VIEW/0000137060/0"
														.getBytes());
										intent.putExtra(
												"com.skt.skaf.COL.REQUESTER",
												"A000Z00040");
									} else if (WhereMarket.equals("ozstore")) {
										intent = new Intent();
										intent.setClassName("android.lgt.appstore",
												"android.lgt.appstore.SearchResultList");
										intent.putExtra("Recognition", true);
										intent.putExtra("SearchWord",
												"회화번역기");
									}
									// If no activity accepts the intent, the exception is
									// swallowed and the dialog simply closes.
									try {
										startActivity(intent);
									} catch (Exception e) {

									}
								}
							})
					.setNegativeButton(AppStrings.CANCEL_STRING,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Declining records "doupdate" as false, so later launches
									// skip the dialog until a different latest version is seen.
									setUpdateYet();
								}
							});
			dialog = d.create();

			return dialog;
		}
		return dialog;
	}

	/**
	 * Clears the "doupdate" flag in the "update_start" preferences.
	 */
	public void setUpdateYet() {
		SharedPreferences update_start = getSharedPreferences("update_start", MODE_PRIVATE);
		SharedPreferences.Editor update_yet = update_start.edit();
		update_yet.putBoolean("doupdate", false);
		update_yet.commit();
	}

	/**
	 * Defaults to true, so the prompt shows until the user has declined it once.
	 */
	public boolean getUpdate() {
		SharedPreferences update_start = getSharedPreferences("update_start", MODE_PRIVATE);
		boolean check = update_start.getBoolean("doupdate", true);

		return check;
	}

	/**
	 * Remembers the reported latest version so that setLatestVersionUpgrade can detect the next
	 * new one.
	 */
	public void setLatestVersion() {
		SharedPreferences update_start = getSharedPreferences("latest_version", MODE_PRIVATE);
		SharedPreferences.Editor update_yet = update_start.edit();
		update_yet.putString("version", latestVer.mVersionString);
		update_yet.commit();
	}

	public void setLatestVersionUpgrade() {
		SharedPreferences update_start = getSharedPreferences("latest_version", MODE_PRIVATE);
		// The missing-key default is the current latest string itself, so a first run with nothing
		// stored does not count as a change.
		String preLatest = update_start.getString("version", latestVer.mVersionString);

		// A different stored version re-arms the prompt. Example: stored "1.2", reported "1.3"
		// gives doupdate true.
		if (latestVer != null && !latestVer.mVersionString.equals(preLatest)) {
			SharedPreferences update_Flag = getSharedPreferences("update_start", MODE_PRIVATE);
			SharedPreferences.Editor flag_update = update_Flag.edit();
			flag_update.putBoolean("doupdate", true);
			flag_update.commit();
		}

	}

	/**
	 * Closing is delegated to the tab host, which owns this activity.
	 */
	public void finishApp() {
		TabHost_SecondTab tabhost = (TabHost_SecondTab) this.getParent();
		tabhost.finishApp();
	}

	/**
	 * Set actions on the device's Back, Menu and Enter keys.
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back collapses the results to the theme view if they are showing; otherwise it asks to
		// quit. A long press on Menu is consumed, and Enter runs a search.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mSearchResultList.getVisibility() == View.VISIBLE
					|| noResults.getVisibility() == View.VISIBLE) {
				mKeywordEt.setText("");
				mSearchResultList.setVisibility(View.GONE);
				mThemesLayout.setVisibility(View.VISIBLE);
				noResults.setVisibility(View.GONE);
			} else
				showDialog(TSDialogManager.QUIT_DIALOG);
			break;
		case KeyEvent.KEYCODE_MENU:
			if (event.isLongPress())
				return true;
			break;
		case KeyEvent.KEYCODE_ENTER:
			searchAction();
			break;
		}
		return false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			searchAction();
			break;
		}
		return false;
	}

	/**
	 * End of search
	 * 
	 */
	@Override
	public void onSearchCompleted(SearchEngine.SentenceAdapter tAdapter,
			int searchNum) {
		// This runs on the search thread, so it only stores the adapter and posts
		// DB_SEARCH_COMPLETE for the UI thread to apply. Results are kept only when searchNum
		// matches the engine's current counter, so a slower, older search that finishes late cannot
		// replace a newer result.
		if (SearchEngine.mSearchNum == searchNum) {
			mAdapter = tAdapter;
			mHandler.sendEmptyMessage(SearchEngine.DB_SEARCH_COMPLETE);
		}
	}

	/**
	 * Handler conditions
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SearchEngine.DB_SEARCH_COMPLETE:
				removeDialog(PROGRESS_DIALOG);
				// Hits are drawn only when isRedraw allows. Zero hits with a non-empty keyword
				// offers a web translation; for example, "abc" with no matches opens
				// WEB_TRANS_DIALOG. A null adapter or an empty box restores the theme view.
				if (mAdapter != null && mAdapter.getCount() > 0) {
					if (isRedraw) {
						mSearchResultList.setVisibility(View.VISIBLE);
						mThemesLayout.setVisibility(View.GONE);
						noResults.setVisibility(View.GONE);
						mSearchResultList.setAdapter(mAdapter);
						// Ignore clicks briefly while the new list is shown
						mSearchResultList.setClickable(false);
						// Posted on this handler, so clicks come back on the UI thread 500 ms
						// later.
						postDelayed(new Runnable() {

							@Override
							public void run() {
								mSearchResultList.setClickable(true);
							}
						}, 500);

					}
				} else if (mAdapter != null && mAdapter.getCount() == 0
						&& mKeywordEt.getText().length() != 0) {
					showDialog(TSDialogManager.WEB_TRANS_DIALOG);
				} else {
					mSearchResultList.setVisibility(View.GONE);
					mThemesLayout.setVisibility(View.VISIBLE);
					noResults.setVisibility(View.GONE);
				}
				break;
			case SearchEngine.FINISH_TRANSLATE:
				// Both the progress dialog and the web-translation prompt are removed before GO
				// opens the detail screen.
				removeDialog(TSDialogManager.PROGRESS_TRANSLATE_DIALOG);
				removeDialog(TSDialogManager.WEB_TRANS_DIALOG);
				GO();

				break;
			// Only the progress dialog is removed, so the translation prompt stays for another
			// try.
			case SearchEngine.FAIL_TRANSLATE:
				Toast.makeText(getApplicationContext(), AppStrings.TRANSLATE_FAIL,
						Toast.LENGTH_LONG).show();
				removeDialog(TSDialogManager.PROGRESS_TRANSLATE_DIALOG);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the DTO pair, with the input at index 0 and the translation at index 1. It opens
	 * Trans_SearchDetail with the OK_TRANS action as a child of the tab host.
	 */
	protected void GO() {
		String TransText[] = DTO.getTransTexts();
		Intent intent = new Intent(this, Trans_SearchDetail.class);
		intent.putExtra("Inputword", TransText[0].toString());
		intent.putExtra("transword", TransText[1].toString());
		intent.setAction("OK_TRANS");
		((TabHost_SecondTab) getParent()).startChildActivity("some id", intent);
	}

	/**
	 * Decodes the stream as UTF-8 line by line and appends '\n' after every line, including the
	 * last; for example, "a\r\nb" becomes "a\nb\n". A null stream gives "", and a read error keeps
	 * whatever was read before it.
	 */
	private String toString(InputStream is) {

		BufferedReader reader;
		StringBuilder sb = new StringBuilder();

		if (is != null) {
			try {
				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				String line = null;

				while ((line = reader.readLine()) != null) {
					sb.append(line);
					sb.append('\n');
				}
			} catch (Exception e) {

			}

		}

		return sb.toString();
	}

	/**
	 * On a 200 response, the "trans" field of each entry in "sentences" is joined in order into
	 * one string. Any other status, or a body without those fields, gives null, for which the
	 * caller posts FAIL_TRANSLATE.
	 */
	private String getTrans(String engine_url) {
		InputStream is = null;
		String trans_text = null;
		StringBuffer trans = new StringBuffer();

		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet(engine_url);

			HttpResponse response;
			response = httpclient.execute(request);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			// The content stream is opened before the status is checked, and the finally block
			// closes it for any status.
			if (response.getStatusLine().getStatusCode() == 200) {
				trans_text = toString(is);
				JSONObject root = new JSONObject(trans_text);
				JSONArray sentences = root.getJSONArray("sentences");
				int size = sentences.length();
				for (int i = 0; i < size; i++) {
					// Each array element is parsed again from its string form. For example, the
					// elements {"trans":"Hallo "} and {"trans":"Welt"} give "Hallo Welt".
					JSONObject entry = new JSONObject(sentences.getString(i));
					trans.append(entry.getString("trans"));
				}
				trans_text = trans.toString();

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			trans_text = null;
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return trans_text;
	}

	/**
	 * Runs the network translation off the UI thread. Results and failures reach the screen only
	 * through mHandler messages FINISH_TRANSLATE and FAIL_TRANSLATE.
	 */
	private class ActionTranslate extends Thread {
		private String mInputText;
		private int userLangCode;
		private int otherLangCode;
		private boolean isLangChanged;

		/**
		 * The language codes are copied from DTO here, so a language change after construction
		 * does not affect this request.
		 */
		public ActionTranslate(String InputText, boolean isLangChanged) {
			mInputText = InputText;
			this.isLangChanged = isLangChanged;
			setLangCodes(DTO.getUser_lang(), DTO.getOther_lang());
		}

		public void setLangCodes(int userLangPos, int otherLangPos) {
			userLangCode = userLangPos;
			otherLangCode = otherLangPos;
		}

		@Override
		public void run() {
			try {

				String sourceLang = String.valueOf(SentenceDetail.getLanguage(userLangCode));
				String targetLang = String.valueOf(SentenceDetail.getLanguage(otherLangCode));
				// The input is URL-encoded as UTF-8 so that spaces and non-ASCII text survive in
				// the query string.
				String TargetText = URLEncoder.encode(mInputText, "UTF-8");

				// A system property with this name, if set, replaces the default host. The source
				// and target languages come from the codes captured at construction.
				String trans = getTrans(System.getProperty("translate.google.com", "http://translate.google.com") + "/translate_a/t?client=at"
						+ "&v=2.0"
						+ "&sl="
						+ sourceLang
						+ "&tl="
						+ targetLang
						+ "&ie=UTF-8"
						+ "&oe=UTF-8"
						+ "&text="
						+ TargetText);
				String userInputWord = mInputText;

				// A null result means the request or parsing failed, so FAIL_TRANSLATE is posted.
				// Exceptions raised here are only printed.
				if (trans != null) {
					addUserWord(userInputWord, trans);
				} else {
					mHandler.sendEmptyMessage(SearchEngine.FAIL_TRANSLATE);
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		/**
		 * Builds the same detail intent as GO, but from the arguments instead of from DTO.
		 */
		private void GoTransDetail(String userInputWord, String translatedWord) {
			Log.d("mw", "GoTransDetail!! -> " + userInputWord + "  :  "
					+ translatedWord);
			Intent intent = new Intent(getApplicationContext(),
					Trans_SearchDetail.class);
			intent.putExtra("Inputword", userInputWord);
			intent.putExtra("transword", translatedWord);

			((TabHost_SecondTab) getParent()).startChildActivity("some id",
					intent);
		}

		/**
		 * The input and translation are stored as a pair in DTO, then FINISH_TRANSLATE is posted.
		 * GO reads the pair back on the UI thread to open the detail screen.
		 */
		public void addUserWord(String userInputWord, String translatedWord) {

			Log.d("HHH", "userInputWord : " + userInputWord);
			Log.d("HHH", "translatedWord : " + translatedWord);
			String Texts[] = { userInputWord, translatedWord };
			DTO.setTransTexts(Texts);
			mHandler.sendEmptyMessage(SearchEngine.FINISH_TRANSLATE);
		}

	}

	private void playTTS(String TransText) {
		// Speech is attempted only for the four languages covered by getLocale. Any
		// other language shows a warning instead.
		if (!Sentence.isEnglishMode() && !Sentence.isGermanyMode()
				&& !Sentence.isFrenchMode() && !Sentence.isSpanishMode())
			Toast.makeText(
					getApplicationContext(),
					AppStrings.LANGUAGES[DTO.getOther_lang()]
							+ AppStrings.TTS_WARNING, Toast.LENGTH_SHORT)
					.show();
		else {
			// The locale is set on every call because the other language can change between calls.
			// QUEUE_FLUSH drops any speech still queued.
			mTTS.setLanguage(getLocale());
			mTTS.speak(TransText, TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	/**
	 * Maps the other language to a speech locale; Spanish is built from three-letter codes. Any
	 * other language returns null.
	 */
	private Locale getLocale() {
		switch (DTO.getOther_lang()) {
		case Sentence.ENG:
			return Locale.US;
		case Sentence.FRA:
			return Locale.FRENCH;
		case Sentence.DEU:
			return Locale.GERMANY;
		case Sentence.ESP:
			return new Locale("spa", "ESP");
		}
		return null;
	}

	/**
	 * Mirrors the Back branch of onKeyDown: it collapses the results if they are showing, and
	 * otherwise asks to quit.
	 */
	@Override
	public void onBackPressed() {
		if (mSearchResultList.getVisibility() == View.VISIBLE
				|| noResults.getVisibility() == View.VISIBLE) {
			mKeywordEt.setText("");
			mSearchResultList.setVisibility(View.GONE);
			mThemesLayout.setVisibility(View.VISIBLE);
			noResults.setVisibility(View.GONE);
		} else
			showDialog(TSDialogManager.QUIT_DIALOG);

	}

	public void setInitSearchBox() {

	}

	@Override
	public void onInit(int arg0) {

	}
}
