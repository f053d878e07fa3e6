/*
 * Shows and stores the app's settings screen: widget refresh interval, a sensor switch, a daily
 * notification switch and time, a skin choice, the language pair, and entries for the policy page,
 * app info, support mail, update check and sharing. onCreate and onResume run the same chain:
 * getResource loads labels for DTO's user language, setValues pushes them into the preference
 * widgets, getSharedPreferences opens four private stores, and setSettingValues restores each
 * list's selection and summary from those stores. A list change is written by saveValues and then
 * the screen is redrawn from the stores. A language change checks for needed voice files; download
 * callbacks post to mHandler, which swaps the numbered dialogs built in onCreateDialog. After
 * decompression, a worker thread fills the static voice-file fields.
 */
package com.ralnelia.translator.l10.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralnelia.admobsample.TSAdmobHelperImple;
import com.ralnelia.google.admob.TSAdViewParam;
import com.ralnelia.google.admob.TSPurchaseConfirmPopup;
import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.dialog.FileDownload;
import com.ralnelia.translator.l10.main.dialog.LanguageSelectDialog;
import com.ralnelia.translator.l10.main.file.FileSystem;
import com.ralnelia.translator.l10.main.net.FileDownloadStatusListener;
import com.ralnelia.translator.l10.main.prepference.TSListPreference;
import com.ralnelia.translator.l10.main.util.LanguageChangedListener;
import com.ralnelia.translator.l10.main.vo.Sentence;
import com.ralnelia.translator.l10.main.voice.VoiceFile;
import com.ralnelia.updateapi.UpdateAPI;
import com.ralnelia.updateapi.VersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity is its own listener for list changes, language changes from LanguageSelectDialog,
 * download status callbacks and title bar clicks, so every callback below feeds back into the same
 * dialog ids and setter chain.
 */
public class SentenceOptions extends PreferenceActivity implements
		OnPreferenceChangeListener, LanguageChangedListener,
		FileDownloadStatusListener, OnClickListener {

	/**
	 * Log tag used by PrepareVoiceFile.run.
	 */
	static final String TAG = "SentenceOptions";

	/**
	 * Keys inside the "N_SettingsValue" store. The name key holds the entry text and the value key
	 * holds the entry value, both written by saveValues. mTimeSetListener reads the value key by
	 * its literal string, so a rename here must also be made there.
	 */
	private static final String NT_SET_NAME = "nt_onORoff";
	private static final String NT_SET_KEY = "nt_onORoff_value";

	/**
	 * Keys inside the "sensorSettingsValue" store. setSettingValues treats a missing name key as
	 * "never chosen" and then falls back to index 0.
	 */
	private static final String SENSOR_SET_NAME = "onORoff";
	private static final String SENSOR_SET_KEY = "onORoff_value";

	/**
	 * Keys inside the "refreshSettingsValue" store. A missing name key makes setSettingValues
	 * select index 1.
	 */
	private static final String REFRESH_NAME = "time";
	private static final String REFRESH_KEY = "time_value";

	/**
	 * Keys inside the "skinSettingsValue" store. SKIN_FILE_PATH holds the picked image Uri as a
	 * string, and saveValues writes null there for any skin value other than "2".
	 */
	private static final String SKIN_SET_NAME = "skin";
	private static final String SKIN_SET_KEY = "skin_value";
	private static final String SKIN_FILE_PATH = "uriPath";

	/**
	 * Message code handled by mHandler's switch next to TSDialogManager ids, so its value must
	 * differ from every TSDialogManager id used as a case there.
	 */
	private static final int DOWNLOAD_FINISH = 3;

	/**
	 * Static fields set by PrepareVoiceFile.run on its worker thread. Being static, they outlive
	 * this activity and hold whatever the last run wrote.
	 */
	public static VoiceFile mVoiceFile;
	public static VoiceFile mVoiceFile2;
	public static String mTargetVoiceFileName;
	public static String mUserVoiceFileName;
	public static String mVoiceFilePath;

	private static final String APP_RECOMMEND = "";
	private static final String APP_UPDATE = "";
	/**
	 * Starts as "google", but onCreate replaces it with UpdateAPI.getS_Market(). It selects the
	 * store intent in GO_UPDATE and GO_HanPark, and for "tstore" onCreate hides the recommend
	 * entry.
	 */
	private String WhereMarket = "google";

	/**
	 * Base of the policy page; the tsPolicy click appends the suffix from getWebPolicyLangCode, so
	 * a JAP user gets this base followed by "jp".
	 */
	private static final String mWebPolicyURL = "https://m.vendor.example/online_policy/";

	/**
	 * The callback is rebuilt on each lite back press. The popup is created only on the first one,
	 * so it keeps the callback passed at that first creation.
	 */
	TSPurchaseConfirmPopup.Callback mQuitPopupCallback;
	private TSPurchaseConfirmPopup mQuitPopup = null;

	/**
	 * Runs on the main thread, so download callbacks from other threads can post here to change
	 * dialogs. Message NO_SDCARD_DIALOG replaces dialog DOWNLOAD_FAIL. DOWNLOAD_FINISH (3) clears the
	 * prompt, error and download dialogs and shows the progress dialog FILE_CHECK_FINISH.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TSDialogManager.NO_SDCARD_DIALOG: {
				removeDialog(TSDialogManager.DOWNLOAD_FAIL);
				showDialog(TSDialogManager.NO_SDCARD_DIALOG);
				break;
			}
			case TSDialogManager.DOWNLOAD_FAIL:
				showDialog(TSDialogManager.DOWNLOAD_FAIL);
				break;
			case DOWNLOAD_FINISH:
				removeDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
				removeDialog(TSDialogManager.DOWNLOAD_FAIL);
				removeDialog(TSDialogManager.DOWNLOAD_PROGRESS_DIALOG);
				showDialog(TSDialogManager.FILE_CHECK_FINISH);
				break;
			}
		}
	};

	/**
	 * Names of files to download. checkNeededFileDownload sets them before it shows
	 * DOWNLOAD_CONFIRM_DIALOG, and both the confirm and the progress dialogs read them when they
	 * are created.
	 */
	private String[] mFileList;
	/**
	 * Built in setValues on the enclosing activity returned by getParent(), with this activity as
	 * its language listener.
	 */
	private LanguageSelectDialog mLsd;

	/**
	 * Localized labels for "latest" and "current" version. They appear in the AppUpdate summary
	 * and in the GO_UPDATE message.
	 */
	private String mLastVer;
	private String mCurVer;
	/**
	 * Localized language names indexed directly by DTO's language codes in setSettingValues, so
	 * each code must be a valid index into this array.
	 */
	private String[] mLanguages;
	private String mDontUpdateTitle;
	private String mDontUpdateBody;
	private String mLangSetTitle;
	private String mNS_SetTitle;
	private String mAppSetTitle;
	private String mNtSetTitle;
	private String mWidgetSetTitle;
	private String mSkinSetTitle;
	private String mSensorSetTitle;
	private String mN_SetTitle;
	private String mWidgetRefreshTitle;
	/**
	 * Localized labels; index 1 and index 2 label the user and the other language in the language
	 * summary.
	 */
	private String[] textStrings;
	/**
	 * Entry values loaded from resources for every language. Each must line up index by index with
	 * the matching localized entries array below.
	 */
	private String[] mSkinSetValues;
	private String[] mN_SetValues;
	private String[] mSensorSetValues;
	private String[] mWidgetRefreshValues;
	private String appInfoScreenTitle;
	private String appInfoTitle;
	private String appInfoSummary;
	private String mRecommendBody;
	private String mRecommendSubject;
	private String mRecommendTitle;
	private String mUpdateBody;
	private String mUpdateTitle;
	private String sendEmailMainText;
	private String sendEmailDialogText;
	private String sendEmailSummary;
	private String sendEmailTitle;
	/**
	 * Localized texts shown for the values above: entries[i] is the text for values[i] in
	 * getSummary and saveValues.
	 */
	private CharSequence[] mSkinSetEntries;
	private CharSequence[] mN_SetEntries;
	private CharSequence[] mSenserSetEntries;
	private CharSequence[] mWidgetRefreshEntries;

	/**
	 * Preferences looked up by key in initValues. The casts require R.xml.prefs to declare these
	 * keys with these exact types.
	 */
	private PreferenceCategory widgetSettings;
	private TSListPreference widgetRefresh;
	private PreferenceCategory ntSettings;
	private TSListPreference sensorSettings;
	private TSListPreference N_Settings;
	private PreferenceCategory appSettings;
	private PreferenceCategory appInfomation;
	private TSListPreference skinSettings;

	private PreferenceScreen tsPolicy;
	private PreferenceScreen tsInfo;
	private PreferenceScreen SendEmail;
	private PreferenceScreen AppUpdate;
	private PreferenceScreen AppRecommend;
	private PreferenceScreen languageSettings;
	private PreferenceScreen NSSettings;

	/**
	 * Version info shared through DTO. onCreate fetches it from UpdateAPI only when DTO has none
	 * cached.
	 */
	private VersionInfo curVer;
	private VersionInfo latestVer;
	private String szShareURL;

	/**
	 * One private store per list setting, opened in getSharedPreferences; they must be open before
	 * setSettingValues or saveValues runs.
	 */
	private SharedPreferences mRefreshPreference;
	private SharedPreferences mSensorSetPreference;
	private SharedPreferences mN_SetPreference;
	private SharedPreferences mSkinSetPreference;

	/**
	 * Title bar views from R.layout.setting_main, bound in initValues.
	 */
	private View mTitleView;
	private View mLangBtn;
	private View mRightTitle;
	private Button mLeftTitle;
	private View mLeftTitleUpdateImg;

	/**
	 * Banner for the lite build. onResume creates it once inside mAdViewContainer, and the
	 * lifecycle methods pause or destroy it.
	 */
	AdView mAdView;
	FrameLayout mAdViewContainer;

	/**
	 * Reused by SetValueComment only to format the stored notification time.
	 */
	Calendar c;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The theme is set before setContentView so that the layout inflates with it.
		this.setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		// Clears every notification this app has posted whenever the screen opens; most lifecycle
		// methods below repeat this.
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();

		setContentView(R.layout.setting_main);
		// Must run before initValues, whose findPreference calls look up keys defined in this XML.
		addPreferencesFromResource(R.xml.prefs);

		// Versions come from DTO when cached; otherwise they are fetched once from UpdateAPI and
		// stored back for later screens.
		curVer = DTO.getCurVer();
		latestVer = DTO.getLatestVer();
		szShareURL = UpdateAPI.getURLForShare(this);
		WhereMarket = UpdateAPI.getS_Market();
		if (latestVer == null) {
			latestVer = UpdateAPI.getLatestVersion(getApplicationContext());
			DTO.setLatestVer(latestVer);
		}
		if (curVer == null) {
			curVer = UpdateAPI.getCurrentVersion(this.getApplicationContext());
			DTO.setCurVer(curVer);
		}

		// Order matters: initValues binds the widgets, getResource fills the strings setValues
		// applies, setValues reads curVer loaded above, and getSharedPreferences must open the
		// stores before setSettingValues reads them.
		initValues();
		getResource();
		setValues();
		addActionListener();
		getSharedPreferences();
		setSettingValues();

		if (WhereMarket.equals("tstore"))
			appInfomation.removePreference(AppRecommend);

		// The skin list is always removed from the screen, but it stays configured and
		// setSettingValues still updates it from its store.
		appSettings.removePreference(skinSettings);
	}

	/**
	 * Restores each list's summary and selected index from its store. With nothing saved, refresh
	 * falls back to index 1, sensor to 0, notification to 1 and skin to 0. For example, if the
	 * refresh store holds a value v, getSummary shows the entry at v's position in
	 * mWidgetRefreshValues; if v is not found, the summary is empty and index 0 is selected.
	 * Refresh, sensor and skin decide "saved" by the name key, while the notification list tests
	 * its value key.
	 */
	private void setSettingValues() {
		String refreshSet = mRefreshPreference.getString(REFRESH_NAME, null);
		String sensorSet = mSensorSetPreference.getString(SENSOR_SET_NAME, null);
		String skinSet = mSkinSetPreference.getString(SKIN_SET_NAME, null);
		String refVal = mRefreshPreference.getString(REFRESH_KEY, null);
		String sensorVal = mSensorSetPreference.getString(SENSOR_SET_KEY, null);
		String ntVal = mN_SetPreference.getString(NT_SET_KEY, null);
		String skinVal = mSkinSetPreference.getString(SKIN_SET_KEY, null);

		// Builds a two-line summary, "textStrings[1] : user language name" and then
		// "textStrings[2] : other language name", with the language codes used directly as
		// indices.
		StringBuffer lang = new StringBuffer();
		lang.append(textStrings[1]).append(" : ")
				.append(mLanguages[DTO.getUser_lang()]).append("\n")
				.append(textStrings[2]).append(" : ")
				.append(mLanguages[DTO.getOther_lang()]);
		languageSettings.setSummary(lang);

		if (refreshSet == null) {
			widgetRefresh.setSummary(mWidgetRefreshEntries[1]);
			widgetRefresh.setValueIndex(1);
		} else {
			widgetRefresh.setSummary(getSummary(widgetRefresh, refVal));
			widgetRefresh.setValueIndex(getIndex(widgetRefresh, refVal));
		}
		if (sensorSet == null) {
			sensorSettings.setSummary(mSenserSetEntries[0]);
			sensorSettings.setValueIndex(0);
		} else {
			sensorSettings.setSummary(getSummary(sensorSettings, sensorVal));
			sensorSettings.setValueIndex(getIndex(sensorSettings, sensorVal));
		}
		if (ntVal == null) {
			N_Settings.setSummary(mN_SetEntries[1]);
			N_Settings.setValueIndex(1);
		} else {
			N_Settings.setSummary(getSummary(N_Settings, ntVal));
			N_Settings.setValueIndex(getIndex(N_Settings, ntVal));
		}
		if (skinSet == null) {
			skinSettings.setSummary(mSkinSetEntries[0]);
			skinSettings.setValueIndex(0);
		} else {
			skinSettings.setSummary(getSummary(skinSettings, skinVal));
			skinSettings.setValueIndex(getIndex(skinSettings, skinVal));
		}
	}

	/**
	 * Picks the value and entry arrays by comparing against the four list fields, then returns the
	 * entry text at the position where value matches. It returns an empty string when the
	 * preference is none of the four, when value is null, or when value is absent.
	 */
	private String getSummary(Preference preference, String value) {
		String summary = new String();
		String[] values = null;
		CharSequence[] entries = null;
		if (preference.equals(widgetRefresh)) {
			values = mWidgetRefreshValues;
			entries = mWidgetRefreshEntries;
		} else if (preference.equals(sensorSettings)) {
			values = mSensorSetValues;
			entries = mSenserSetEntries;
		} else if (preference.equals(N_Settings)) {
			values = mN_SetValues;
			entries = mN_SetEntries;
		} else if (preference.equals(skinSettings)) {
			values = mSkinSetValues;
			entries = mSkinSetEntries;
		}
		if (values != null && entries != null) {
			for (int i = 0; i < values.length; i++) {
				if (values[i].equals(value)) {
					summary = entries[i].toString();
					break;
				}
			}
		}
		return summary;
	}

	/**
	 * Delegates to the array overload for the matching list. An unknown preference gives 0.
	 */
	private int getIndex(Preference preference, String value) {
		int index = 0;
		if (preference.equals(widgetRefresh))
			index = getIndex(mWidgetRefreshValues, value);
		else if (preference.equals(sensorSettings))
			index = getIndex(mSensorSetValues, value);
		else if (preference.equals(N_Settings))
			index = getIndex(mN_SetValues, value);
		else if (preference.equals(skinSettings))
			index = getIndex(mSkinSetValues, value);
		return index;
	}

	/**
	 * Returns the first position whose text equals name. A missing or null name gives 0, so an
	 * unknown stored value selects the first entry.
	 */
	private int getIndex(CharSequence[] values, String name) {
		int index = 0;
		for (int i = 0; i < values.length; i++) {
			if (values[i].toString().equals(name)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * All four stores are private to the app. onResume and onLanguageChanged call this again
	 * before setSettingValues.
	 */
	private void getSharedPreferences() {
		mRefreshPreference = getSharedPreferences("refreshSettingsValue", MODE_PRIVATE);
		mSensorSetPreference = getSharedPreferences("sensorSettingsValue", MODE_PRIVATE);
		mN_SetPreference = getSharedPreferences("N_SettingsValue", MODE_PRIVATE);
		mSkinSetPreference = getSharedPreferences("skinSettingsValue", MODE_PRIVATE);
	}

	/**
	 * Binds the preference objects and title bar views. A key missing from R.xml.prefs would leave
	 * a field null and break the later setters.
	 */
	private void initValues() {
		widgetSettings = (PreferenceCategory) findPreference("widget_settings");
		ntSettings = (PreferenceCategory) findPreference("nt_settings");
		appSettings = (PreferenceCategory) findPreference("application_settings");
		appInfomation = (PreferenceCategory) findPreference("application_info");

		languageSettings = (PreferenceScreen) findPreference("lang_settings");
		NSSettings = (PreferenceScreen) findPreference("NS_settings");
		tsInfo = (PreferenceScreen) findPreference("app_info");
		tsPolicy = (PreferenceScreen) findPreference("app_policy");
		SendEmail = (PreferenceScreen) findPreference("send_report");
		AppUpdate = (PreferenceScreen) findPreference("app_ver_update");
		AppRecommend = (PreferenceScreen) findPreference("app_recommend");

		widgetRefresh = (TSListPreference) findPreference("widget_refresh_time");
		sensorSettings = (TSListPreference) findPreference("sensor_settings");
		N_Settings = (TSListPreference) findPreference("Nt_settings");
		skinSettings = (TSListPreference) findPreference("skin_settings");

		mTitleView = this.findViewById(R.id.titleArea);
		mRightTitle = mTitleView.findViewById(R.id.right_text);
		mLangBtn = mTitleView.findViewById(R.id.lang_btn);
		mLeftTitle = (Button) mTitleView.findViewById(R.id.left_text);
		mLeftTitleUpdateImg = mTitleView
				.findViewById(R.id.title_bar_img_new);

		mLangBtn.setOnClickListener(this);
		mRightTitle.setOnClickListener(this);

		// The language button and the flag only show when DTO reports the package name "l10".
		if (!DTO.getRightNowPackageName(this).equals("l10")) {
			mLangBtn.setVisibility(View.GONE);
			mRightTitle.setVisibility(View.GONE);
		} else {
			mLangBtn.setVisibility(View.VISIBLE);
			mRightTitle.setVisibility(View.VISIBLE);			
		}
		
		mLeftTitleUpdateImg
				.setOnClickListener(this);

		mAdViewContainer = (FrameLayout) findViewById(R.id.ad_container);
	}

	/**
	 * Applies the localized strings from getResource to the title bar and every preference. It
	 * must run after getResource and after curVer is set, because it reads both.
	 */
	private void setValues() {
		mLsd = new LanguageSelectDialog(this.getParent());
		mLsd.setOnLanguageChangedListener(SentenceOptions.this);

		// Loads AppStrings before MAIN_MENU_STRINGS is read below.
		AppStrings.getInstance(this);
		// Thai users get SentenceDetail's Thai font on the title; every other language uses the
		// normal font.
		if (DTO.getUser_lang() == Sentence.THA)
			mLeftTitle.setTypeface(SentenceDetail.thaiFont);
		else
			mLeftTitle.setTypeface(SentenceDetail.nomalFont);
		if (AppStrings.MAIN_MENU_STRINGS != null)
			mLeftTitle.setText(AppStrings.MAIN_MENU_STRINGS[2]);

		// Shows the flag of the other language on the right of the title bar.
		mRightTitle
				.setBackgroundResource(SentenceMain.getFlagResId(DTO.getOther_lang()));
		widgetRefresh.setEntries(mWidgetRefreshEntries);
		widgetRefresh.setEntryValues(mWidgetRefreshValues);
		widgetRefresh.setTitle(mWidgetRefreshTitle);
		sensorSettings.setEntries(mSenserSetEntries);
		sensorSettings.setEntryValues(mSensorSetValues);
		sensorSettings.setTitle(mSensorSetTitle);
		N_Settings.setEntries(mN_SetEntries);
		N_Settings.setEntryValues(mN_SetValues);
		N_Settings.setTitle(mN_SetTitle);
		// Writes the stored notification time into the NSSettings summary.
		SetValueComment();
		skinSettings.setEntries(mSkinSetEntries);
		skinSettings.setEntryValues(mSkinSetValues);
		skinSettings.setTitle(mSkinSetTitle);
		languageSettings.setTitle(mLangSetTitle);
		NSSettings.setTitle(mNS_SetTitle);
		widgetSettings.setTitle(mWidgetSetTitle);
		ntSettings.setTitle(mNtSetTitle);
		appSettings.setTitle(mAppSetTitle);
		appInfomation.setTitle(appInfoScreenTitle);
		SendEmail.setTitle(sendEmailTitle);
		SendEmail.setSummary(sendEmailSummary);
		tsInfo.setTitle(appInfoTitle);
		tsInfo.setSummary(appInfoSummary);
		AppRecommend.setTitle(mRecommendTitle);
		AppUpdate.setTitle(mDontUpdateTitle);

		// The summary reads "current: X / latest: Y". For example, with current 1.0 and latest 1.2
		// it shows both numbers; when the latest version is unknown it shows "---" in its place.
		if (latestVer != null && curVer != null)
			AppUpdate.setSummary(mCurVer + ": "
					+ curVer.mVersionString + " / " + mLastVer + ": "
					+ latestVer.mVersionString);
		else
			AppUpdate.setSummary(mCurVer + ": "
					+ curVer.mVersionString + " / " + mLastVer + ": ---");

	}

	/**
	 * Reloads every localized label for the current user language. THA reuses the English
	 * resources. A code outside KOR–IDN leaves the fields as they were, which is null on the first
	 * call.
	 */
	private void getResource() {
		// The value arrays do not depend on the language, so they are loaded before the switch.
		// The entry arrays chosen in the switch must match them in length and order.
		Resources r = getResources();
		mWidgetRefreshValues = r.getStringArray(R.array.widget_times_values);
		mSensorSetValues = r.getStringArray(R.array.sensor_on_off_values);
		mN_SetValues = r.getStringArray(R.array.nt_on_off_values);
		mSkinSetValues = r.getStringArray(R.array.skin_setting_values);

		// The mail, version, update and recommend texts come from LanguageSelectDialog helpers for
		// every language, outside the switch below.
		this.sendEmailTitle = LanguageSelectDialog
				.getEmailPrefTitle(SentenceOptions.this);
		this.sendEmailSummary = LanguageSelectDialog
				.getEmailSummaryTitle(SentenceOptions.this);
		this.sendEmailDialogText = LanguageSelectDialog
				.getEmailDialogText(SentenceOptions.this);
		this.sendEmailMainText = LanguageSelectDialog
				.getEmailMainStartText(SentenceOptions.this);
		this.mCurVer = LanguageSelectDialog.getCurVer(SentenceOptions.this);
		this.mLastVer = LanguageSelectDialog.getLastVer(SentenceOptions.this);
		this.mUpdateTitle = LanguageSelectDialog
				.getUpdateTitle(SentenceOptions.this);
		this.mUpdateBody = LanguageSelectDialog
				.getUpdateBoby(SentenceOptions.this);
		this.mDontUpdateTitle = LanguageSelectDialog
				.getDontUpdateTitle(SentenceOptions.this);
		this.mDontUpdateBody = LanguageSelectDialog
				.getDontUpdateBoby(SentenceOptions.this);
		this.mRecommendTitle = LanguageSelectDialog
				.getRecommendTitle(SentenceOptions.this);
		this.mRecommendSubject = LanguageSelectDialog
				.getRecommendSubject(SentenceOptions.this);
		this.mRecommendBody = LanguageSelectDialog
				.getRecommendBody(SentenceOptions.this);
		this.appInfoTitle = LanguageSelectDialog
				.getAppTitle(SentenceOptions.this);
		// Produces "version " followed by the version name, a space and the market text from
		// LanguageSelectDialog.
		this.appInfoSummary = "version "
				+ LanguageSelectDialog
						.getVersionName(SentenceOptions.this)
				+ " "
				+ LanguageSelectDialog
						.getMartket();

		switch (DTO.getUser_lang()) {
		case Sentence.KOR:
			mWidgetRefreshEntries = r.getStringArray(R.array.widget_times_kor);
			mWidgetRefreshTitle = r
					.getString(R.string.widget_settings_title_kor);
			mSenserSetEntries = r.getStringArray(R.array.sensor_on_off_kor);
			mSensorSetTitle = r.getString(R.string.sensor_settings_title_kor);
			mN_SetEntries = r.getStringArray(R.array.nt_on_off_kor);
			mN_SetTitle = r.getString(R.string.nt_title_kor);
			mSkinSetEntries = r.getStringArray(R.array.skin_setting_kor);
			mSkinSetTitle = r.getString(R.string.skin_settings_title_kor);
			mLangSetTitle = r.getString(R.string.language_settings_title_kor);
			mNS_SetTitle = r.getString(R.string.nt_settings_title_kor);
			mWidgetSetTitle = r.getString(R.string.widget_cate_title_kor);
			mNtSetTitle = r.getString(R.string.nt_cate_title_kor);
			mAppSetTitle = r.getString(R.string.app_cate_title_kor);
			textStrings = r.getStringArray(R.array.lang_sel_kor);
			mLanguages = r.getStringArray(R.array.language_kor);
			appInfoScreenTitle = r.getString(R.string.info_str_kor);
			break;
		case Sentence.ENG:
			mWidgetRefreshEntries = r.getStringArray(R.array.widget_times_eng);
			mWidgetRefreshTitle = r
					.getString(R.string.widget_settings_title_eng);
			mSenserSetEntries = r.getStringArray(R.array.sensor_on_off_eng);
			mSensorSetTitle = r.getString(R.string.sensor_settings_title_eng);
			mN_SetEntries = r.getStringArray(R.array.nt_on_off_eng);
			mN_SetTitle = r.getString(R.string.nt_title_eng);
			mSkinSetEntries = r.getStringArray(R.array.skin_setting_eng);
			mSkinSetTitle = r.getString(R.string.skin_settings_title_eng);
			mLangSetTitle = r.getString(R.string.language_settings_title_eng);
			mNS_SetTitle = r.getString(R.string.nt_settings_title_eng);
			mWidgetSetTitle = r.getString(R.string.widget_cate_title_eng);
			mNtSetTitle = r.getString(R.string.nt_cate_title_eng);
			mAppSetTitle = r.getString(R.string.app_cate_title_eng);
			textStrings = r.getStringArray(R.array.lang_sel_eng);
			mLanguages = r.getStringArray(R.array.language_eng);
			appInfoScreenTitle = r.getString(R.string.info_str_eng);
			break;
		case Sentence.JAP:
			mWidgetRefreshEntries = r.getStringArray(R.array.widget_times_jap);
			mWidgetRefreshTitle = r
					.getString(R.string.widget_settings_title_jap);
			mSenserSetEntries = r.getStringArray(R.array.sensor_on_off_jap);
			mSensorSetTitle = r.getString(R.string.sensor_settings_title_jap);
			mN_SetEntries = r.getStringArray(R.array.nt_on_off_jap);
			mN_SetTitle = r.getString(R.string.nt_title_jap);
			mSkinSetEntries = r.getStringArray(R.array.skin_setting_jap);
			mSkinSetTitle = r.getString(R.string.skin_settings_title_jap);
			mLangSetTitle = r.getString(R.string.language_settings_title_jap);
			mNS_SetTitle = r.getString(R.string.nt_settings_title_jap);
			mWidgetSetTitle = r.getString(R.string.widget_cate_title_jap);
			mNtSetTitle = r.getString(R.string.nt_cate_title_jap);
			mAppSetTitle = r.getString(R.string.app_cate_title_jap);
			textStrings = r.getStringArray(R.array.lang_sel_jap);
			mLanguages = r.getStringArray(R.array.language_jap);
			appInfoScreenTitle = r.getString(R.string.info_str_jap);
			break;
		case Sentence.CHI:
			mWidgetRefreshEntries = r.getStringArray(R.array.widget_times_chi);
			mWidgetRefreshTitle = r
					.getString(R.string.widget_settings_title_chi);
			mSenserSetEntries = r.getStringArray(R.array.sensor_on_off_chi);
			mSensorSetTitle = r.getString(R.string.sensor_settings_title_chi);
			mN_SetEntries = r.getStringArray(R.array.nt_on_off_chi);
			mN_SetTitle = r.getString(R.string.nt_title_chi);
			mSkinSetEntries = r.getStringArray(R.array.skin_setting_chi);
			mSkinSetTitle = r.getString(R.string.skin_settings_title_chi);
			mLangSetTitle = r.getString(R.string.language_settings_title_chi);
			mNS_SetTitle = r.getString(R.string.nt_settings_title_chi);
			mWidgetSetTitle = r.getString(R.string.widget_cate_title_chi);
			mNtSetTitle = r.getString(R.string.nt_cate_title_chi);
			mAppSetTitle = r.getString(R.string.app_cate_title_chi);
			textStrings = r.getStringArray(R.array.lang_sel_chi);
			mLanguages = r.getStringArray(R.array.language_chi);
			appInfoScreenTitle = r.getString(R.string.info_str_chi);
			break;
		case Sentence.FRA:
			mWidgetRefreshEntries = r.getStringArray(R.array.widget_times_fra);
			mWidgetRefreshTitle = r
					.getString(R.string.widget_settings_title_fra);
			mSenserSetEntries = r.getStringArray(R.array.sensor_on_off_fra);
			mSensorSetTitle = r.getString(R.string.sensor_settings_title_fra);
			mN_SetEntries = r.getStringArray(R.array.nt_on_off_fra);
			mN_SetTitle = r.getString(R.string.nt_title_fra);
			mSkinSetEntries = r.getStringArray(R.array.skin_setting_fra);
			mSkinSetTitle = r.getString(R.string.skin_settings_title_fra);
			mLangSetTitle = r.getString(R.string.language_settings_title_fra);
			mNS_SetTitle = r.getString(R.string.nt_settings_title_fra);
			mWidgetSetTitle = r.getString(R.string.widget_cate_title_fra);
			mNtSetTitle = r.getString(R.string.nt_cate_title_fra);
			mAppSetTitle = r.getString(R.string.app_cate_title_fra);
			textStrings = r.getStringArray(R.array.lang_sel_fra);
			mLanguages = r.getStringArray(R.array.language_fra);
			appInfoScreenTitle = r.getString(R.string.info_str_fra);
			break;
		case Sentence.DEU:
			mWidgetRefreshEntries = r.getStringArray(R.array.widget_times_deu);
			mWidgetRefreshTitle = r
					.getString(R.string.widget_settings_title_deu);
			mSenserSetEntries = r.getStringArray(R.array.sensor_on_off_deu);
			mSensorSetTitle = r.getString(R.string.sensor_settings_title_deu);
			mN_SetEntries = r.getStringArray(R.array.nt_on_off_deu);
			mN_SetTitle = r.getString(R.string.nt_title_deu);
			mSkinSetEntries = r.getStringArray(R.array.skin_setting_deu);
			mSkinSetTitle = r.getString(R.string.skin_settings_title_deu);
			mLangSetTitle = r.getString(R.string.language_settings_title_deu);
			mNS_SetTitle = r.getString(R.string.nt_settings_title_deu);
			mWidgetSetTitle = r.getString(R.string.widget_cate_title_deu);
			mNtSetTitle = r.getString(R.string.nt_cate_title_deu);
			mAppSetTitle = r.getString(R.string.app_cate_title_deu);
			textStrings = r.getStringArray(R.array.lang_sel_deu);
			mLanguages = r.getStringArray(R.array.language_deu);
			appInfoScreenTitle = r.getString(R.string.info_str_deu);
			break;
		case Sentence.ESP:
			mWidgetRefreshEntries = r.getStringArray(R.array.widget_times_esp);
			mWidgetRefreshTitle = r
					.getString(R.string.widget_settings_title_esp);
			mSenserSetEntries = r.getStringArray(R.array.sensor_on_off_esp);
			mSensorSetTitle = r.getString(R.string.sensor_settings_title_esp);
			mN_SetEntries = r.getStringArray(R.array.nt_on_off_esp);
			mN_SetTitle = r.getString(R.string.nt_title_esp);
			mSkinSetEntries = r.getStringArray(R.array.skin_setting_esp);
			mSkinSetTitle = r.getString(R.string.skin_settings_title_esp);
			mLangSetTitle = r.getString(R.string.language_settings_title_esp);
			mNS_SetTitle = r.getString(R.string.nt_settings_title_esp);
			mWidgetSetTitle = r.getString(R.string.widget_cate_title_esp);
			mNtSetTitle = r.getString(R.string.nt_cate_title_esp);
			mAppSetTitle = r.getString(R.string.app_cate_title_esp);
			textStrings = r.getStringArray(R.array.lang_sel_esp);
			mLanguages = r.getStringArray(R.array.language_esp);
			appInfoScreenTitle = r.getString(R.string.info_str_esp);
			break;
		case Sentence.THA:
			mWidgetRefreshEntries = r.getStringArray(R.array.widget_times_eng);
			mWidgetRefreshTitle = r
					.getString(R.string.widget_settings_title_eng);
			mSenserSetEntries = r.getStringArray(R.array.sensor_on_off_eng);
			mSensorSetTitle = r.getString(R.string.sensor_settings_title_eng);
			mN_SetEntries = r.getStringArray(R.array.nt_on_off_eng);
			mN_SetTitle = r.getString(R.string.nt_title_eng);
			mSkinSetEntries = r.getStringArray(R.array.skin_setting_eng);
			mSkinSetTitle = r.getString(R.string.skin_settings_title_eng);
			mLangSetTitle = r.getString(R.string.language_settings_title_eng);
			mNS_SetTitle = r.getString(R.string.nt_settings_title_eng);
			mWidgetSetTitle = r.getString(R.string.widget_cate_title_eng);
			mNtSetTitle = r.getString(R.string.nt_cate_title_eng);
			mAppSetTitle = r.getString(R.string.app_cate_title_eng);
			textStrings = r.getStringArray(R.array.lang_sel_eng);
			mLanguages = r.getStringArray(R.array.language_eng);
			appInfoScreenTitle = r.getString(R.string.info_str_eng);
			break;
		case Sentence.VNM:
			mWidgetRefreshEntries = r.getStringArray(R.array.widget_times_vnm);
			mWidgetRefreshTitle = r
					.getString(R.string.widget_settings_title_vnm);
			mSenserSetEntries = r.getStringArray(R.array.sensor_on_off_vnm);
			mSensorSetTitle = r.getString(R.string.sensor_settings_title_vnm);
			mN_SetEntries = r.getStringArray(R.array.nt_on_off_vnm);
			mN_SetTitle = r.getString(R.string.nt_title_vnm);
			mSkinSetEntries = r.getStringArray(R.array.skin_setting_vnm);
			mSkinSetTitle = r.getString(R.string.skin_settings_title_vnm);
			mLangSetTitle = r.getString(R.string.language_settings_title_vnm);
			mNS_SetTitle = r.getString(R.string.nt_settings_title_vnm);
			mWidgetSetTitle = r.getString(R.string.widget_cate_title_vnm);
			mNtSetTitle = r.getString(R.string.nt_cate_title_vnm);
			mAppSetTitle = r.getString(R.string.app_cate_title_vnm);
			textStrings = r.getStringArray(R.array.lang_sel_vnm);
			mLanguages = r.getStringArray(R.array.language_vnm);
			appInfoScreenTitle = r.getString(R.string.info_str_vnm);
			break;
		case Sentence.IDN:
			mWidgetRefreshEntries = r.getStringArray(R.array.widget_times_idn);
			mWidgetRefreshTitle = r
					.getString(R.string.widget_settings_title_idn);
			mSenserSetEntries = r.getStringArray(R.array.sensor_on_off_idn);
			mSensorSetTitle = r.getString(R.string.sensor_settings_title_idn);
			mN_SetEntries = r.getStringArray(R.array.nt_on_off_idn);
			mN_SetTitle = r.getString(R.string.nt_title_idn);
			mSkinSetEntries = r.getStringArray(R.array.skin_setting_idn);
			mSkinSetTitle = r.getString(R.string.skin_settings_title_idn);
			mLangSetTitle = r.getString(R.string.language_settings_title_idn);
			mNS_SetTitle = r.getString(R.string.nt_settings_title_idn);
			mWidgetSetTitle = r.getString(R.string.widget_cate_title_idn);
			mNtSetTitle = r.getString(R.string.nt_cate_title_idn);
			mAppSetTitle = r.getString(R.string.app_cate_title_idn);
			textStrings = r.getStringArray(R.array.lang_sel_idn);
			mLanguages = r.getStringArray(R.array.language_idn);
			appInfoScreenTitle = r.getString(R.string.info_str_idn);
			break;
		}
	}

	/**
	 * Registers change listeners on the lists and on the two screens, and click listeners on the
	 * link-style entries. Each click listener returns false, so the framework's default click
	 * handling still runs.
	 */
	private void addActionListener() {
		widgetRefresh.setOnPreferenceChangeListener(SentenceOptions.this);
		sensorSettings.setOnPreferenceChangeListener(SentenceOptions.this);
		N_Settings.setOnPreferenceChangeListener(SentenceOptions.this);
		skinSettings.setOnPreferenceChangeListener(SentenceOptions.this);
		languageSettings.setOnPreferenceChangeListener(SentenceOptions.this);
		NSSettings.setOnPreferenceChangeListener(SentenceOptions.this);

		tsPolicy.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Builds the policy address from mWebPolicyURL and the user language suffix, then
				// opens it with a view intent.
				String langCode = getWebPolicyLangCode(DTO.getUser_lang());

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(mWebPolicyURL+langCode));
				SentenceOptions.this.startActivity(intent);

				return false;
			}
		});

		tsInfo.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// A fresh LanguageSelectDialog is made for each click, with this activity as its
				// context.
				LanguageSelectDialog lsd = new LanguageSelectDialog(
						SentenceOptions.this);
				lsd.showInformationDialog().show();
				return false;
			}
		});

		SendEmail.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The mail is composed only after the user confirms in the SEND_EMAIL dialog.
				showDialog(TSDialogManager.SEND_EMAIL);
				return false;
			}
		});

		AppUpdate.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// GO_UPDATE opens only when the latest version compares greater than the current
				// one; a null latest version or an equal one shows GO_DONTUPDATE.
				if (latestVer != null && latestVer.compare(curVer) > 0) {
					showDialog(TSDialogManager.GO_UPDATE);
				} else {
					showDialog(TSDialogManager.GO_DONTUPDATE);
				}
				return false;
			}

		});
		AppRecommend
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Sharing needs the share URL from UpdateAPI. The text is the recommend
						// body, a newline, then that URL, sent through a chooser titled
						// mRecommendTitle.
						if (szShareURL != null) {
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_SUBJECT,
									mRecommendSubject);
							intent.putExtra(Intent.EXTRA_TEXT, mRecommendBody
									+ "\n" + szShareURL);
							startActivity(Intent.createChooser(intent,
									mRecommendTitle));
						}
						return false;
					}
				});
	}

	/**
	 * Returns false, so the framework does not persist the new value itself. saveValues writes it
	 * to this activity's own stores, and setSettingValues then sets the index and summary from
	 * those stores. For the notification list, "1" starts notificationManager with AlarmOn and "2"
	 * with AlarmOff before the value is saved.
	 */
	@Override
	public boolean onPreferenceChange(Preference p, Object newValue) {
		if (p.equals(widgetRefresh))
			saveValues(p, newValue.toString(), mWidgetRefreshValues,
					mWidgetRefreshEntries);
		else if (p.equals(sensorSettings))
			saveValues(p, newValue.toString(), mSensorSetValues,
					mSenserSetEntries);
		else if (p.equals(N_Settings)) {
			if (newValue.toString().equals("1")) {
				Intent intent = new Intent(getApplicationContext(),
						notificationManager.class);
				intent.setAction("AlarmOn");
				startActivity(intent);
			} else if (newValue.toString().equals("2")) {
				Intent intent = new Intent(getApplicationContext(),
						notificationManager.class);
				intent.setAction("AlarmOff");
				startActivity(intent);
			}
			saveValues(p, newValue.toString(), mN_SetValues, mN_SetEntries);
		} else if (p.equals(skinSettings)) {
			saveValues(p, newValue.toString(), mSkinSetValues,
					mSkinSetEntries);
		}
		setSettingValues();
		return false;
	}

	/**
	 * Finds the entry text for newValue (empty if newValue is not in values), sets it as the
	 * summary, and writes the value and the text under the list's two keys. Callers pass only the
	 * four list preferences, so one branch below always picks an editor. For the skin list, value
	 * "2" opens an image picker with request code 1 and leaves the stored path for
	 * onActivityResult to fill.
	 */
	private void saveValues(Preference p, String newValue, String[] values,
			CharSequence[] entries) {
		SharedPreferences.Editor editor = null;
		String summary = new String();

		for (int i = 0; i < values.length; i++) {
			if (newValue.equals(values[i])) {
				p.setSummary(entries[i]);
				summary = entries[i].toString();
				break;
			}
		}

		if (p.equals(widgetRefresh)) {
			editor = mRefreshPreference.edit();
			editor.putString(REFRESH_KEY, newValue);
			editor.putString(REFRESH_NAME, summary);
		} else if (p.equals(sensorSettings)) {
			editor = mSensorSetPreference.edit();
			editor.putString(SENSOR_SET_KEY, newValue);
			editor.putString(SENSOR_SET_NAME, summary);
		} else if (p.equals(N_Settings)) {
			editor = mN_SetPreference.edit();
			editor.putString(NT_SET_KEY, newValue);
			editor.putString(NT_SET_NAME, summary);
		} else if (p.equals(skinSettings)) {
			editor = mSkinSetPreference.edit();
			if(newValue.equals("2")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, 1);
			} else {
				editor.putString(SKIN_FILE_PATH, null);
			}
			editor.putString(SKIN_SET_KEY, newValue);
			editor.putString(SKIN_SET_NAME, summary);
		}
		// commit writes synchronously, so the setSettingValues call that follows in
		// onPreferenceChange reads the new values.
		editor.commit();
	}

	/**
	 * Request code 1 is the skin image picker started in saveValues. The picked Uri is stored as a
	 * string under SKIN_FILE_PATH, and a null data intent leaves the stored path unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(requestCode == 1 && data != null) {
			Uri uri = data.getData();
			SharedPreferences.Editor editor = mSkinSetPreference.edit();
			editor.putString(SKIN_FILE_PATH, uri.toString());
			editor.commit();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	protected boolean checkNetwork() {
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		boolean isWifiAvailable = false;
		boolean isWifiConnect = false;
		boolean isMobileAvailable = false;
		boolean isMobileConnect = false;

		// getNetworkInfo may return null for a network type the device lacks, hence the null
		// checks below.
		NetworkInfo wifiNetInfo = conMan
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileNetInfo = conMan
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (wifiNetInfo != null) {
			isWifiAvailable = wifiNetInfo.isAvailable();
			isWifiConnect = wifiNetInfo.isConnected();
		}
		if (mobileNetInfo != null) {
			isMobileAvailable = mobileNetInfo.isAvailable();
			isMobileConnect = mobileNetInfo.isConnected();
		}

		// usable only when a network is both available and connected
		return (isWifiAvailable && isWifiConnect)
				|| (isMobileAvailable && isMobileConnect);
	}

	/**
	 * Activity.showDialog calls this once per id and caches the result until removeDialog(id).
	 * That is why the handlers below remove a dialog before its contents could change. Id 0 is
	 * language selection, id 1 is the notification time picker, and the other ids come from
	 * TSDialogManager.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The language dialog reports back through onLanguageChanged, which removes id 0 so that
		// the next show builds a fresh one.
		if (id == 0) {
			LanguageSelectDialog lsd = new LanguageSelectDialog(this);
			lsd.setOnLanguageChangedListener(this);
			return lsd.onCreateShowDialog();
		} else if (id == TSDialogManager.DOWNLOAD_CONFIRM_DIALOG) {
			// This dialog confirms the download. With no connection it shows the network notice
			// (MSG_SHOW_NETWORK_HELP_DLG) instead of starting it.
			return new TSDialogManager.NormalDialog(SentenceOptions.this, mFileList)
			.setFlag(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG)
			.setMessage()
			.setPositiveButton(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The confirm dialog is removed first so that a later confirmation is rebuilt
					// with the current mFileList.
					SentenceOptions.this.removeDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
					if (checkNetwork()) {
						showDialog(TSDialogManager.DOWNLOAD_PROGRESS_DIALOG);
					} else {
						showDialog(TSDialogManager.MSG_SHOW_NETWORK_HELP_DLG);
					}
				}
			})
			.setNegativeButton(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SentenceOptions.this.removeDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
				}
			})
			.create();
		} else if (id == TSDialogManager.DOWNLOAD_PROGRESS_DIALOG) {
			// Any key event reaching the progress dialog, the back key included, stops the
			// download. Returning false leaves the event unconsumed.
			final FileDownload fd = new FileDownload(SentenceOptions.this);
			fd.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					fd.stopDownload();
					return false;
				}
			});

			// makeView receives the file list and this activity as the status listener, so
			// onStatusChange, onFileDownFinish and onDecompressComplete below get the download's
			// callbacks.
			fd.setTitle(SettingConfigue.getDownloadTitle(this, SettingConfigue.FILE_DOWN_TITLE));
			fd.makeView(mFileList, this);
			return fd.create();
		} else if (id == TSDialogManager.MSG_SHOW_NETWORK_HELP_DLG) {
			// The title is "Notice", or a Korean title when the user language is KOR.
			String title = "Notice";
			if (DTO.getUser_lang() == Sentence.KOR)
				title = "안내";

			// This notice is built on the enclosing activity and shown right away. The branch then
			// continues to the common ending of this method instead of returning the dialog.
			AlertDialog ad = new AlertDialog.Builder(this.getParent()).create();
			ad.setTitle(title);
			ad.setIcon(R.drawable.icon_02);
			ad.setCancelable(false);
			ad.setMessage(AppStrings.NETWORK_FAIL);
			ad.setButton2(AppStrings.OK_STRING, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			ad.show();
		} else if (id == TSDialogManager.FILE_CHECK_FINISH) {
			// Shows the file-check progress view. Its text comes from
			// SettingConfigue.PROGRESS_STATE, which is loaded the first time it is null; Thai
			// users get the Thai font.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			View mFileCopyProgress = inflater.inflate(
					R.layout.file_copy_progress, null);
			TextView progressState = (TextView) mFileCopyProgress
					.findViewById(R.id.progress_state);
			if (DTO.getUser_lang() == Sentence.THA)
				progressState.setTypeface(SentenceDetail.thaiFont);
			else
				progressState.setTypeface(SentenceDetail.nomalFont);
			if (SettingConfigue.PROGRESS_STATE == null)
				SettingConfigue.getProgressState(this);
			progressState.setText(SettingConfigue.PROGRESS_STATE);
			builder.setView(mFileCopyProgress);
			return builder.create();
		} else if (id == TSDialogManager.DOWNLOAD_FAIL) {
			return new TSDialogManager.NormalDialog(this)
					.setFlag(TSDialogManager.DOWNLOAD_FAIL)
					.setMessage()
					.setPositiveButton(new OnClickListener() {
						@Override
						public void onClick(View v) {
							SentenceOptions.this.removeDialog(TSDialogManager.DOWNLOAD_FAIL);
						}
					})
					.create();
		} else if (id == TSDialogManager.NO_SDCARD_DIALOG) {
			return new TSDialogManager.NormalDialog(this)
			.setFlag(TSDialogManager.NO_SDCARD_DIALOG)
			.setMessage()
			.setPositiveButton(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SentenceOptions.this.removeDialog(TSDialogManager.NO_SDCARD_DIALOG);
				}
			})
			.create();
		} else if (id == TSDialogManager.SEND_EMAIL) {
			return new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon_02)
					.setTitle(sendEmailTitle)
					.setMessage(sendEmailDialogText)
					.setPositiveButton(AppStrings.OK_STRING,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									removeDialog(TSDialogManager.SEND_EMAIL);
									sendEmailOrMessage();
								}
							})
					.setNegativeButton(AppStrings.CANCEL_STRING,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									removeDialog(TSDialogManager.SEND_EMAIL);
								}
							}).create();
		} else if (id == TSDialogManager.GO_UPDATE) {
			// Reached only from the AppUpdate click when latestVer is non-null and newer, so both
			// version strings are available for the message.
			return new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon_02)
					.setTitle(mUpdateTitle)
					.setMessage(
							mUpdateBody + "\n\n" + mCurVer + ": "
									+ curVer.mVersionString + "\n" + mLastVer
									+ ": " + latestVer.mVersionString)
					.setPositiveButton(AppStrings.OK_STRING,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									NotificationManager nm = 
									(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
									nm.cancelAll();
									// Each market string builds its own store intent: a market
									// details link, a typed search intent with keyword extras, or
									// an explicit store component with extras. An unmatched market
									// leaves a view intent with no data. Any exception from
									// startActivity is swallowed, so a missing store app does
									// nothing.
									if (WhereMarket.equals("google")) {
										intent.setData(Uri
												.parse("market://details?id=com.ralnelia.rightnow.eng.main"));
									} else if (WhereMarket.equals("olleh")) {
										intent
												.setType("vnd.kt.olleh.storefront/search.kt.olleh.storefront");
										intent.putExtra("N_ID", "A");
										intent.putExtra("KEYWORD",
												"TS 회화 번역기");
									} else if (WhereMarket.equals("tstore")) {
										intent = new Intent();
										intent
												.setClassName(
														"com.skt.skaf.A000Z00040",
														"com.skt.skaf.A000Z00040.A000Z00040");
										intent.setAction("COLLAB_ACTION");
										intent
												.putExtra("com.skt.skaf.COL.URI",
														"PRODUCT_VIEW/0000137060/0"
																.getBytes());
										intent
												.putExtra("com.skt.skaf.COL.REQUESTER",
														"A000Z00040");
									} else if (WhereMarket.equals("ozstore")) {
										intent = new Intent();
										intent
												.setClassName("android.lgt.appstore", 
												"android.lgt.appstore.SearchResultList");
										intent.putExtra("Recognition", true);
										intent.putExtra("SearchWord",
												"회화번역기");
									}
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
								}
							}).create();
		} else if (id == TSDialogManager.GO_DONTUPDATE) {
			return new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon_02)
					.setTitle(mDontUpdateTitle)
					.setMessage(mDontUpdateBody)
					.setNegativeButton(AppStrings.OK_STRING,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									removeDialog(TSDialogManager.GO_DONTUPDATE);
								}
							}).create();
		} else if (id == 1) {
			// Time picker for the daily notification. It starts from the stored time or defaults
			// to 12:30, and the false argument selects 12-hour mode.
			SharedPreferences sp = getSharedPreferences("Set_TimeValue", MODE_PRIVATE);
			int inHour = sp.getInt("SetHour", 12);
			int inMin = sp.getInt("SetMinute", 30);
			return new TimePickerDialog(this, mTimeSetListener, inHour, inMin,
					false);
		} else if (id == TSDialogManager.QUIT_DIALOG) {
			// Built on the enclosing activity; the positive button finishes this activity.
			return new TSDialogManager.NormalDialog(getParent())
			.setFlag(TSDialogManager.QUIT_DIALOG)
			.setMessage()
			.setPositiveButton(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			})
			.setNegativeButton(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SentenceOptions.this.removeDialog(TSDialogManager.QUIT_DIALOG);
				}
			})
			.create();
		}
		// Ids not handled above, and the notice branch, end here: all notifications are cancelled
		// and the superclass is asked for id 0.
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancelAll();
		return super.onCreateDialog(0);
	}

	/**
	 * Formats the stored notification time as the NSSettings summary. For example, hour 18 and
	 * minute 5 give "6:05 PM" in an English locale, and the 12:30 defaults give "12:30 PM".
	 */
	private void SetValueComment() {
		SharedPreferences sp = getSharedPreferences("Set_TimeValue", MODE_PRIVATE);
		int inHour = sp.getInt("SetHour", 12);
		int inMin = sp.getInt("SetMinute", 30);

		c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, inHour);
		c.set(Calendar.MINUTE, inMin);
		c.set(Calendar.SECOND, 1);
		String toStr = DateFormat.format("h:mm aa", c.getTimeInMillis()).toString();

		NSSettings.setSummary(toStr);
	}

	/**
	 * Composes a support mail through a chooser. The subject comes from resources and the body
	 * from sendEmailMainText, followed by a diagnostic footer. If no app can send it, the
	 * ActivityNotFoundException is caught and nothing happens.
	 */
	protected void sendEmailOrMessage() {
		NotificationManager nm = 
		(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancelAll();
		String fromLanguage = getUserLanguageSetting(1);
		String toLanguage = getUserLanguageSetting(2);

		String version = "";
		String Market = "";
		String subject = getResources().getString(R.string.email_subject);

		// Turns the market string from UpdateAPI into a readable store name for the footer; an
		// unrecognized market leaves Market empty.
		if (UpdateAPI.getS_Market().equals("google"))
			Market = "Google Play Store";
		else if (UpdateAPI.getS_Market().equals("olleh"))
			Market = "KT olleh Market";
		else if (UpdateAPI.getS_Market().equals("tstore"))
			Market = "T Store";
		else if (UpdateAPI.getS_Market().equals("ozstore"))
			Market = "U+ AppMarket";
		else if (UpdateAPI.getS_Market().equals("samsungA"))
			Market = "Samsung Apps";
		else if (UpdateAPI.getS_Market().equals("kddi"))
			Market = "KDDI AU";
		else if (UpdateAPI.getS_Market().equals("naver"))
			Market = "N스토어";
		else if (UpdateAPI.getS_Market().equals("ollehappfree"))
			Market = "올레 앱프리";

		String body = this.sendEmailMainText;

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		TelephonyManager tManager =
		(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// The app version name falls back to an empty string if the package lookup fails.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Html.fromHtml turns the markup into styled text. The footer lists network country ISO,
		// device brand, model and device, app version, locale name, OS release, the language pair
		// (for example "KOR→ENG") and the market name.
		intent
				.putExtra(
						Intent.EXTRA_TEXT,
						Html
								.fromHtml("<FONT COLOR=BLUE><b>"
										+ body
										+ "</b></FONT><br>" 
										+ "<br><br><FONT COLOR=GREY><b>----------------------------------- </b></FONT><br>"
										+ "<FONT COLOR=GREY>Country: </FONT>" + tManager.getNetworkCountryIso() + "<br>"
										+ "<FONT COLOR=GREY>Brand: </FONT>" + android.os.Build.BRAND + "<br>"
										+ "<FONT COLOR=GREY>Model: </FONT>" + android.os.Build.MODEL + "<br>"
										+ "<FONT COLOR=GREY>Device: </FONT>" + android.os.Build.DEVICE + "<br>"
										+ "<FONT COLOR=GREY>Version: </FONT>" + version + "<br>"
										+ "<FONT COLOR=GREY>Locale: </FONT>" + getResources().getConfiguration().locale.getDisplayName()
										+ "<br><FONT COLOR=GREY>Android version: </FONT>" + android.os.Build.VERSION.RELEASE
										+ "<br><FONT COLOR=GREY>Setting Language: </FONT>"
										+ fromLanguage
										+ "→"
										+ toLanguage
										+ "<br>"
										+ "<FONT COLOR=GREY>Market: </FONT>"
										+ Market
										+ "<br><FONT COLOR=GREY><b>----------------------------------- </b></FONT><br>"));
		// EXTRA_EMAIL takes an array of recipient addresses.
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@vendor.example" });
		
		try {
			startActivity(Intent.createChooser(intent, sendEmailTitle));
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * Mode 1 names the user language and mode 2 the other language; any other mode gives an empty
	 * string.
	 */
	private String getUserLanguageSetting(int mode) {
		String lang = "";
		if (mode == 1)
			lang = getLangName(DTO.getUser_lang());
		else if (mode == 2)
			lang = getLangName(DTO.getOther_lang());
		return lang;

	}

	/**
	 * Tapping the language screen opens dialog 0, and tapping the notification screen opens the
	 * time picker, id 1. The call still goes to super so the default screen handling runs too.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		if (preference.equals(languageSettings)) {
			showDialog(0);
		}
		if (preference.equals(NSSettings)) {
			showDialog(1);
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * Dialog 0 and the download confirm dialog are always removed so that they are rebuilt next
	 * time. When the language really changed, the same reload chain as onResume runs, the tab host
	 * is refreshed, and checkVoiceFiles checks the voice files of both languages, answering
	 * through checkNeededFileDownload on this listener.
	 */
	@Override
	public void onLanguageChanged(boolean isChanged, int utlang, int rtlang) {
		removeDialog(0);
		removeDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
		if (isChanged) {
			AppStrings.getInstance(SentenceOptions.this);
			getResource();
			setValues();
			getSharedPreferences();
			setSettingValues();

			SentenceTabMain.setValues();
			LanguageSelectDialog.checkVoiceFiles(this, this, new String[] {
					SettingConfigue.mLangVoiceFiles[DTO.getUser_lang()], SettingConfigue.mLangVoiceFiles[DTO.getOther_lang()] });
		}
	}

	/**
	 * A false flag means files are needed. If no list came back, only the voice file for the other
	 * language is offered. DOWNLOAD_CONFIRM_DIALOG then asks the user.
	 */
	@Override
	public void checkNeededFileDownload(boolean flag, ArrayList<String> fileList) {
		if (!flag) {
			// When makeArray gives null, the fallback list below holds just the other language's
			// voice file.
			mFileList = SentenceDetail.makeArray(fileList);
			if (mFileList == null) {
				mFileList = new String[1];
				mFileList[0] = SettingConfigue.mLangVoiceFiles[DTO
						.getOther_lang()];
			}
			showDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
		}
	}

	/**
	 * On failure, the dialogs are removed here and again when the handler shows DOWNLOAD_FAIL, so no stale
	 * dialog survives.
	 */
	@Override
	public void onFileDownFinish(boolean isDownFinish, int _fileCount) {
		if (isDownFinish) {
			mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
		} else {
			removeDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
			removeDialog(TSDialogManager.DOWNLOAD_FAIL);
			removeDialog(TSDialogManager.DOWNLOAD_PROGRESS_DIALOG);
			mHandler
					.sendEmptyMessage(TSDialogManager.DOWNLOAD_FAIL);
		}
	}

	@Override
	public void onStatusChange(int nResult, int nSize, int nRead) {
		// ERROR_DIR_MAKE_FAIL: the download's temporary folder could not be made; it posts
		// NO_SDCARD_DIALOG. Other status codes are ignored.
		if (ERROR_DIR_MAKE_FAIL == nResult) {
			mHandler.sendEmptyMessage(TSDialogManager.NO_SDCARD_DIALOG);
		}
	}

	@Override
	public void onDecompressComplete(final int fileCount, final boolean isOthers) {
		// The file-check progress dialog is dropped as soon as decompression ends. Voice
		// preparation then runs elsewhere, and its completion listener posts to mHandler because
		// it may be called off the main thread.
		removeDialog(TSDialogManager.FILE_CHECK_FINISH);
		SentenceList.prepareVoiceFile(this, new SentenceList.PrepareCompleteListener() {
			@Override
			public void onPrepareComplete() {
				mHandler.sendEmptyMessage(7);
			}
		});
	}

	/**
	 * Starts a PrepareVoiceFile thread and returns at once; the listener is optional and is called
	 * on that worker thread when it finishes.
	 */
	public static void prepareVoiceFile(Context context,
			SentenceList.PrepareCompleteListener listener) {
		PrepareVoiceFile prepare = new PrepareVoiceFile(context);
		if (listener != null)
			prepare.setOnPrepareCompleteListener(listener);
		prepare.start();
	}

	/**
	 * Worker thread that fills this class's static voice fields from the current language pair in
	 * DTO.
	 */
	private static class PrepareVoiceFile extends Thread {
		private Context mContext;
		private SentenceList.PrepareCompleteListener mListener;

		public PrepareVoiceFile(Context context) {
			mContext = context;
		}

		public void setOnPrepareCompleteListener(
				SentenceList.PrepareCompleteListener listener) {
			mListener = listener;
		}

		public void run() {
			// Prepares a temporary "playing.amr" path and makes it ready for writing. It then
			// takes the voice file names from SettingConfigue.mLangVoiceFiles, indexed by the
			// other and the user language codes.
			mVoiceFilePath = VoiceFile.getTempDir(mContext) + File.separator
					+ "playing.amr";
			FileSystem.readyToWrite(mContext, mVoiceFilePath);
			mTargetVoiceFileName = SettingConfigue.mLangVoiceFiles[DTO
					.getOther_lang()];
			mUserVoiceFileName = SettingConfigue.mLangVoiceFiles[DTO
					.getUser_lang()];
			Log.d(TAG, "+++1362 run() Call_1 VoiceFile mTargetVoiceFileName="+mTargetVoiceFileName +" mUserVoiceFileName="+mUserVoiceFileName );
			// mVoiceFile is opened on the other language's voice file, the one played back for
			// translations.
			mVoiceFile = new VoiceFile(VoiceFile.getVoiceFilePath(mContext,
					mTargetVoiceFileName));
			Log.d(TAG, "+++1367 run() Call_2 VoiceFile mVoiceFile="+mTargetVoiceFileName);

			Log.d(TAG, "+++1370 run() Call_3 VoiceFile mVoiceFile2="+mUserVoiceFileName);
			
			// The listener runs on this worker thread, so it must post any UI work to the main
			// thread.
			if (mListener != null) {
				mListener.onPrepareComplete();
			}
		}

	}

	/**
	 * Acts only for the "google" market, opening another app's store page; any failure to start
	 * the activity is ignored.
	 */
	protected void GO_HanPark() {
		if (WhereMarket.equals("google")) {
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri
					.parse("market://details?id=com.hannature.farm"));
			try {
				startActivity(it);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Opens the store's search or page for this app according to the market string. An unlisted
	 * market returns without any action, and start failures are ignored.
	 */
	protected void DefaultAd_ClickAction() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (UpdateAPI.getS_Market().equals("google")) {
			String uri = "market://search?q="
					+ getResources().getString(
							R.string.market_query);
			intent.setData(Uri.parse(uri));
		} else if (UpdateAPI.getS_Market().equals("olleh")) {
			intent.setType("vnd.kt.olleh.storefront/search.kt.olleh.storefront");
			intent.putExtra("N_ID", "A");
			intent.putExtra("KEYWORD", "TS 회화 번역기");
		} else if (UpdateAPI.getS_Market().equals("tstore")) {
			Uri uri = Uri.parse("http://m.vendor.example/tr");
			intent = new Intent(Intent.ACTION_VIEW, uri);
		} else if (UpdateAPI.getS_Market().equals("ozstore")) {
			intent = new Intent();
			intent.setClassName("android.lgt.appstore",
					"android.lgt.appstore.SearchResultList");
			intent.putExtra("Recognition", true);
			intent.putExtra("SearchWord", "회화번역기");
		} else
			return;

		try {
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Compares the first two characters of the locale string with "ja"; for example "ja_JP" gives
	 * true and "en_US" gives false.
	 */
	private boolean IsLocaleJP() {
		String strTmp = getResources().getConfiguration().locale.toString();
		if (strTmp.substring(0, 2).compareTo("ja") == 0)
			return true;
		else
			return false;
	}

	/**
	 * The ad view is destroyed after super.onDestroy, together with the usual notification
	 * clearing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		NotificationManager nm = 
		(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancelAll();
		if (mAdView != null)
			mAdView.destroy();
	}

	/**
	 * The banner is paused while the screen is hidden; onResume requests a new ad.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		NotificationManager nm = 
		(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancelAll();
		if (mAdView != null)
			mAdView.pause();
	}

	/**
	 * Reruns the whole label and store chain from onCreate, so a language changed on another
	 * screen shows up here, and it also refreshes the tab host. In the lite build, the banner is
	 * created once into mAdViewContainer with a default banner whose click opens the
	 * InAppBilingService activity. If creation throws, mAdView stays null and no ad is requested;
	 * otherwise a new ad is requested on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		NotificationManager nm = 
		(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancelAll();
		AppStrings.getInstance(this);
		getResource();
		setValues();
		getSharedPreferences();
		setSettingValues();
		SentenceTabMain.setValues();

		if (DTO.isIS_LITE_VERSION() && mAdViewContainer != null) {
			TSAdmobHelperImple helper = TSAdmobHelperImple.getInstance();
			if (mAdView == null) {
				// create Ad View and bind ad
				try {
					TSAdViewParam options = new TSAdViewParam(
							SentenceOptions.this, mAdViewContainer,
							AdSize.BANNER);

					AppDrawables.getInstance();
					options
							.setDefaultAd(
									AppDrawables.BANNER_DRAWABLE,
									0,
									new TSAdViewParam.onDefaultAdClickListner() {
										@Override
										public void onClickDefaultAd(
												int marketType) {
											Intent purchase = new Intent(
													SentenceOptions.this,
													InAppBilingService.class);
											startActivity(purchase);
										}
									});
					mAdView = helper.createAdView(options);
				} catch (Exception e) {
					mAdView = null;
				}
			}
			if (mAdView != null)
				helper.requestAd(mAdView);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		NotificationManager nm = 
		(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

	@Override
	protected void onStop() {
		super.onStop();
		NotificationManager nm = 
		(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancelAll();
		if (mAdView != null)
			mAdView.pause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		NotificationManager nm = 
		(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
		

	/**
	 * Only the language button opens a dialog here. Clicks from the flag and the update image,
	 * which are also registered, pass through with no action.
	 */
	@Override
	public void onClick(View btn) {
		if (btn.getId() == R.id.lang_btn) {
			showDialog(0);
		}
	}

	/**
	 * Saves the picked hour and minute, then reads the notification list's stored value by its
	 * literal key. "1" restarts the alarm with AlarmOn and "2" sends AlarmOff, and either case
	 * refreshes the time summary. If the notification list was never set, only the time is stored.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			SharedPreferences sp = getSharedPreferences("Set_TimeValue", MODE_PRIVATE);

			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("SetHour", hourOfDay);
			editor.putInt("SetMinute", minute);

			editor.commit();

			SharedPreferences sp2 = getSharedPreferences("N_SettingsValue", MODE_PRIVATE);
			String chk = sp2.getString("nt_onORoff_value", null);
			if (chk != null) {
				if (chk.equals("1")) {
					Intent intent = new Intent(getApplicationContext(),
							notificationManager.class);
					intent.setAction("AlarmOn");
					startActivity(intent);
					SetValueComment();
				} else if (chk.equals("2")) {
					Intent intent = new Intent(getApplicationContext(),
							notificationManager.class);
					intent.setAction("AlarmOff");
					startActivity(intent);
					SetValueComment();
				}
			}
		}
	};

	/**
	 * The lite build shows a purchase popup, created once and reused. In the full build,
	 * QUIT_DIALOG confirms quitting.
	 */
	@Override
	public void onBackPressed(){
		if (DTO.isIS_LITE_VERSION()) {
			// The discount window runs from now to seven days later: DAY_MILLIS is 86,400,000 ms,
			// so the end is now plus 604,800,000 ms. Choosing to purchase dismisses the popup and
			// finishes this activity; the other choice only dismisses it.
			mQuitPopupCallback = new TSPurchaseConfirmPopup.Callback() {
				@Override
				public void onPurchaseConfirmViewDone(boolean bPurchaseNow) {
					mQuitPopup.dimiss();
					if (bPurchaseNow)
						finish();
				}

				@Override
				public Date getProductDiscountStartDay() {
					return new Date(); // today
				}

				@Override
				public Date getProductDiscountEndDay() {
					final long DAY_MILLIS = 1000 * 60 * 60 * 24;
					return new Date(new Date().getTime() + DAY_MILLIS * 7); // a
																			// week
																			// later
				}

				@Override
				public String getProductPriceString(boolean bDiscount) {
					return null;
				}
			};
			TSAdmobHelperImple helper = TSAdmobHelperImple.getInstance();
			// The popup is built once on the enclosing activity with the AdMob helper. Later back
			// presses show it again only if it is not already showing.
			if (mQuitPopup == null) {
				mQuitPopup = new TSPurchaseConfirmPopup(this.getParent(),
						helper, mQuitPopupCallback, TSPurchaseConfirmPopup.TYPE_QUIT);
				mQuitPopup.show();
			} else {
				if (!mQuitPopup.isShowing())
					mQuitPopup.show();
			}
		} else
			showDialog(TSDialogManager.QUIT_DIALOG);
	}

	/**
	 * Maps a language code to a short tag for the support mail. An unknown code gives an empty
	 * string, and NONSELECTION gives "NoSelected".
	 */
	private String getLangName(int LangCode) {
		// Covers every language code plus NONSELECTION, so the mail footer can always name both
		// ends of the pair.
		String fromStr = "";
		switch (LangCode) {
		case Sentence.KOR:
			fromStr = "KOR";
			break;
		case Sentence.ENG:
			fromStr = "ENG";
			break;
		case Sentence.JAP:
			fromStr = "JAP";
			break;
		case Sentence.CHI:
			fromStr = "CHI";
			break;
		case Sentence.FRA:
			fromStr = "FRA";
			break;
		case Sentence.DEU:
			fromStr = "DEU";
			break;
		case Sentence.ESP:
			fromStr = "ESP";
			break;
		case Sentence.THA:
			fromStr = "THA";
			break;
		case Sentence.VNM:
			fromStr = "VNM";
			break;
		case Sentence.IDN:
			fromStr = "IDN";
			break;
		case Sentence.NONSELECTION:
			fromStr = "NoSelected";
			break;
		}
		return fromStr;
	}

	/**
	 * KOR, ENG, JAP and CHI have their own policy page suffix, for example JAP gives "jp". Every other code gets
	 * "eng".
	 */
	private String getWebPolicyLangCode(int userLang) {
		// The suffix is appended to mWebPolicyURL by the tsPolicy click listener.
		String fromStr = "eng";
		switch (userLang) {
		case Sentence.KOR:
			fromStr = "kor";
			break;
		case Sentence.ENG:
			fromStr = "eng";
			break;
		case Sentence.JAP:
			fromStr = "jp";
			break;
		case Sentence.CHI:
			fromStr = "chi";
			break;
		}
		return fromStr;
	}

	
}
