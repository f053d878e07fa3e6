/*
 * Drives the main phrase screen, which runs inside a tab host parent, shows twelve theme buttons
 * and offers keyword search by typing or by voice. A search runs on a SearchEngine thread and
 * reports back through onSearchCompleted, and mHandler then switches the screen on the main thread
 * between the result list, the theme grid and the no-result text. onCreate does a lot of first-run
 * setup from SharedPreferences: install date, trial windows through makeValidate, notification
 * default and update prompts. In the lite build it also shows ads, event screens and purchase
 * popups. A language change goes through mLanguageListener, which resets the search state and
 * calls setValues to relabel the screen.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ralnelia.admobsample.TSAdmobHelperImple;
import com.ralnelia.google.admob.TSAdViewParam;
import com.ralnelia.google.admob.TSPurchaseConfirmPopup;
import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.TSDialogManager.NormalDialog;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.dialog.LanguageSelectDialog;
import com.ralnelia.translator.l10.main.dialog.ProgressDialog;
import com.ralnelia.translator.l10.main.util.LanguageChangedListener;
import com.ralnelia.translator.l10.main.util.SearchEngine;
import com.ralnelia.translator.l10.main.util.SearchEngine.SearchCompleteListener;
import com.ralnelia.translator.l10.main.util.SearchEngine.SentenceAdapter;
import com.ralnelia.translator.l10.main.vo.DetailVO;
import com.ralnelia.translator.l10.main.vo.Sentence;
import com.ralnelia.updateapi.UpdateAPI;
import com.ralnelia.updateapi.VersionInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class SentenceMain extends Activity implements OnClickListener, SearchCompleteListener,OnKeyListener,OnTouchListener
{
	/**
	 * Keys in the "tsvalidate" preferences used by makeValidate. Each of the two windows stores a
	 * setup date and a validity date, plus a flag set once that window has passed.
	 */
	static final String TSVALIDATE = "tsvalidate";
	static final String TSVALSET ="setupdate";
	static final String TSVAL30 ="validate";
	static final String TSVALSET2="setupdat2";
	static final String TSVAL302 = "validate2";
	static final String TSValid = "isvalid";
	static final String TSValid2 = "isvalid2";
	
	private static final String EXTRA_KEY = "com.ralnelia.translator.l10.main.SentenceMain";

	private EditText mKeywordEt;
	private ImageButton mVoiceInputBtn;
	private ImageButton mSearchBtn;
	
	private ListView mSearchResultList;
	private LinearLayout mThemesLayout;
	private TextView noResults;
	
	private View mTitleView;
	private View mRightTitle;
	private View mLangBtn;
	private Button mLeftTitle;
	private View mLeftTitleUpdateImg;
	/**
	 * isRedraw gates only the branch that shows results. It is false after an empty-keyword search
	 * or setInitSearchBox, so a search that finishes later with results leaves the themes in
	 * place.
	 */
	private boolean isRedraw = true;
	
	/**
	 * Written by onSearchCompleted on the search thread and read by mHandler on the main thread.
	 */
	private SentenceAdapter mAdapter;
	
	private Button[] mBtns;
	private Button[] mBtns_Label;
	
	/**
	 * Used only in the go_detail path of onCreate, which opens it, reads one sentence's theme and
	 * closes it again.
	 */
	private static DatabaseHelper db;
	public static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
 
	private VersionInfo latestVer,curVer;
	private String mCurVer;
	private String mLastVer;
	private String mUpdateTitle;
	private String mUpdateBody;
	
	private SearchEngine mEngine;
	private Menu mMenus;
	
	/**
	 * One-shot flag. Setting it before setText makes the TextWatcher run searchAction for that one
	 * text change and then clear it, so typed characters never start a search by themselves.
	 */
	private boolean isSpeechInput=false;
	private boolean isEventPlay = true;
	
	static final String TAG = "SentenceMain";
		
	private Context mContext;
	
	FrameLayout mAdViewContainer;
	AdView mAdView;
	InterstitialAd interstialAd;
		
	private LanguageSelectDialog mLsd;
	
	/**
	 * The language pair the UI was last drawn for. onResume compares it with DTO to catch a
	 * language change made on another screen.
	 */
	private int mFirstUserLang;
	private int mFirstOtherLang;
	
	/**
	 * On a real change it clears any shown results or no-result text back to the theme grid,
	 * reloads the strings and relabels this screen and SentenceTabMain. Removing the dialog makes
	 * the next showDialog rebuild the language dialog instead of reusing the cached one.
	 */
	private LanguageChangedListener mLanguageListener = new LanguageChangedListener()
	{
		@Override
		public void onLanguageChanged(boolean isChagned, int user_lang,int other_lang)
		{
			removeDialog(DTO.LANGUAGE_SELECT);
			if(isChagned)
			{
				// Updated before setValues because setValues reads mFirstOtherLang to pick the
				// flag.
				mFirstUserLang = DTO.getUser_lang();
				mFirstOtherLang = DTO.getOther_lang();
				if(mSearchResultList.getVisibility() ==View.VISIBLE || noResults.getVisibility() ==View.VISIBLE ) 
				{
					mKeywordEt.setText("");
					mSearchResultList.setVisibility(View.GONE);
					mThemesLayout.setVisibility(View.VISIBLE);
					noResults.setVisibility(View.GONE);
				}
				removeDialog(DTO.LANGUAGE_SELECT);
				AppStrings.getInstance(getParent());
				setValues();
				SentenceTabMain.setValues();
			}
		}
		@Override
		public void checkNeededFileDownload(boolean isSuccess, ArrayList<String> fileNames)
		{
		}
	};
	private static final int PROGRESS_DIALOG = 100;
	/**
	 * Filled from the lang_codes resource array by setSEARCH_LANG_CODES, which initValues calls.
	 */
	public static String[] SEARCH_LANG_CODES;

	public static void setSEARCH_LANG_CODES(Context context)
	{
		SEARCH_LANG_CODES = context.getResources().getStringArray(R.array.lang_codes);
	}
	
	static final String adunitID_320x50 = "YOUR_AD_UNIT_ID_320x50"; 			//banner 
	static final String adunitID_300x250 = "YOUR_AD_UNIT_ID_300x250"; 			//medium banner
	static final String adunitID_320x480_fullscreen = "YOUR_AD_UNIT_ID_320x480"; //large interstitial 
	static final String mediaKey = "YOUR_MEDIA_KEY";
	/**
	 * Lists the three unit ids in banner, medium banner, interstitial order.
	 */
	static final ArrayList<String> adunits = new ArrayList<String> (Arrays.asList(adunitID_320x50,adunitID_300x250,adunitID_320x480_fullscreen));
	
	/**
	 * Creates and loads an interstitial only when none is pending, and shows it as soon as it
	 * loads. onAdClosed clears the field so a later call can build a new one. While one is still
	 * loading, further calls do nothing.
	 */
	private void showAdAdmix()
	{ 
		Log.d("SentenceMain","44444");
		if(interstialAd==null)
		{
			interstialAd = new InterstitialAd(getParent());
			interstialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
			AdRequest.Builder adRequest = new AdRequest.Builder();
			interstialAd.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded() { 
					if(interstialAd.isLoaded())
					{
						Log.d("TSInterstialAdActivity","onAdLoaded"); 
						interstialAd.show();
					}
					else
					{
						Log.d("TSinterstialAdActivity","The interstitial wasn't loaded yet."); 
					}
				}
				
				@Override
				public void onAdFailedToLoad(int errorCode)
				{
					Log.d("TSInterstialAdActivity","onAdFailedToLoad");
				}
				
				@Override
				public void onAdOpened()
				{
					Log.d("TSInterstialAdActivity","onAdOpened");
				}
				
				@Override
				public void onAdClicked()
				{
					Log.d("TSInterstialAdActivity","onAdClicked");
				}

				@Override
				public void onAdLeftApplication()
				{
					Log.d("TSInterstialAdActivity","onAdLeftApplication");
				}

				@Override
				public void onAdClosed()
				{
					Log.d("TSInterstialAdActivity","onAdClosed"); 
					// Clearing the field here is what allows showAdAdmix to run again.
					interstialAd = null;
				}
			});
			interstialAd.loadAd(adRequest.build());
		}
	}
	
	@Override
	public void onDestroy() {
		if(interstialAd!=null) {
			interstialAd = null;
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Initialization runs with an empty callback, so later ad loads do not wait for it to
		// finish.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		});
		// The window feature must be requested before setContentView. The alternate layout is used
		// when the device model equals DELL_STREAK.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(Build.MODEL.equals(DELL_STREAK)){
			setContentView(R.layout.main_for_dell);
		}		
		else {
			setContentView(R.layout.sentence_main);
		}
		// Runs before any language check because it fills the TSDataType values that the
		// lite-version branch below reads.
		makeValidate();
		
		mContext = this;
		
		// "isFirstStarting" defaults to true. On the first launch the media volume is set, a
		// shortcut is made and the install time is saved, and then the flag is written false so
		// none of this runs again.
		SharedPreferences shortcut = getSharedPreferences("ShortCut_Push",0);
		Boolean KISS = shortcut.getBoolean("isFirstStarting",(true));
		mAudioManager =(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		
		if(KISS)
		{
			
			FirstMediaVolumn();
			ShortCutMake();
				
			SharedPreferences.Editor editor = shortcut.edit();
			editor.putBoolean("isFirstStarting",false);
			editor.commit();
			setInstall_TIME();
		}
				
		SharedPreferences setvalues = getSharedPreferences("N_SettingsValue",MODE_PRIVATE);
		Boolean isFirstStart = setvalues.getBoolean("isFirstStart",(true));
		// On first start, notifications default to on ("1") and the alarm is started.
		// NOTIFI_DIALOG writes "2" for off.
		if(isFirstStart)
		{
			SharedPreferences.Editor editor = getSharedPreferences("N_SettingsValue",MODE_PRIVATE).edit();
			editor.putString("nt_onORoff_value", "1");
			editor.putBoolean("isFirstStart", false);
			editor.commit();
			
			Intent 	intent = new Intent(getApplicationContext(), notificationManager.class);
			intent.setAction("AlarmOn");
			this.startActivity(intent);
		}
		
		// NONSELECTION in either language means no language pair has been chosen yet. Setup is then
		// delegated to StartMain and this screen closes.
		if(DTO.getUser_lang()!=Sentence.NONSELECTION && DTO.getOther_lang()!=Sentence.NONSELECTION)
		{
			// Order matters: initValues sets mIme and the language pair, initWidgets finds the
			// views, and only then can listeners be attached and labels set.
			initValues();
			initWidgets();
			addActionListeners();
			setValues();
			SettingConfigue.getPurchasedVersion(this);
			// curVer and latestVer come from DTO. WhereMarket picks which store the update dialog
			// opens.
			curVer = DTO.getCurVer();
	        latestVer =  DTO.getLatestVer();
			WhereMarket = UpdateAPI.getS_Market();

			// Sets "doupdate" to true again when the stored latest version differs from the newly
			// reported one, so a version skipped with Cancel does not block the prompt for the
			// next release.
			if(latestVer != null)
			{
				setLatestVersionUpgrade();
			}
			// A positive compare means a newer release exists. The badge shows in every such case,
			// but the dialog shows only while "doupdate" is true. Example: stored "1.0" and latest
			// "1.1" set doupdate to true, the dialog shows and "1.1" is stored. After Cancel,
			// doupdate is false, so later launches with "1.1" show only the badge.
			if(!(latestVer==null) && latestVer.compare(curVer) > 0)
			{
				mLeftTitleUpdateImg.setVisibility(View.VISIBLE);
				if(getUpdate()){
					showDialog(TSDialogManager.GO_UPDATE);
				}
				setLatestVersion();
			}else{
				mLeftTitleUpdateImg.setVisibility(View.GONE);
			}
			
			// A widget-style deep link. The sentence id (default 0) selects a row whose theme is
			// read with the current language pair. CateGo is posted to the main looper with no
			// delay, so it runs after onCreate returns.
			if(getIntent().getAction()!=null && getIntent().getAction().equals("com.ralnelia.rightnow.eng.main.go_detail")) 
	        {
	        	int sentenceId = getIntent().getIntExtra("com.ralnelia.translator.l10.main.sentenceId", 0);
	        	db = new DatabaseHelper(this,mFirstUserLang,mFirstOtherLang,false);
				db.openDataBase();
				DetailVO vo = db.getSentenceDatail(sentenceId);
				db.close();
				
				mTheme = vo.getTheme();
	        	
  				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run()
					{
						CateGo(mTheme);
					}
				}, 0);
	        }
			
			// Prefilled keyword from the "KeywoedEt" extra. isSpeechInput makes the setText below
			// start a search. Resetting the action keeps later checks of this same intent from
			// matching "Result" again.
			if(getIntent()!=null && "Result".equals(getIntent().getAction()))
			{
				String keyword = (String) getIntent().getExtras().getCharSequence("KeywoedEt");
				isSpeechInput = true;
				mKeywordEt.setText(keyword);
				mKeywordEt.setSelection(mKeywordEt.getText().length());
				
				getIntent().setAction("");
			}
			
			
			if(DTO.isIS_LITE_VERSION())
			{
				// The event screen opens only inside the fixed isValidate date window. The DTO
				// flag is cleared first, so it does not reopen while that flag stays false.
				if (isValidate() && DTO.isIsEventPlay()) {
					DTO.setIsEventPlay(false);
					Intent intent = new Intent(this, Event.class);
					startActivity(intent);
				}
			}
			
			if(DTO.isIS_LITE_VERSION())
			{
				// True once makeValidate finds the first trial window over. The interstitial runs
				// once per DTO ad flag. getEventStartDay is called so the discount start day is
				// stored on the first pass.
				if(TSDataType.isIsValid())
				{
					Log.d(TAG, "+++543 3days after");
					try
					{
						Log.e(TAG , "+++546 oncreate - showAdAdmix()");
						if(DTO.isIsADPlay())
						{
							DTO.setIsADPlay(false);
							showAdAdmix();
						}
						getEventStartDay();
					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}

					// Shows the discount purchase popup while today is within the stored event
					// window. It shares the DTO event flag with the event screen above.
					if(isValidate7dayBagain() && DTO.isIsEventPlay())
					{
						DTO.setIsEventPlay(false);
						Bagain3dayAfterEvent();
					}

				}
			}
		}
		else
		{
			// No language pair chosen yet, so setup is handed to StartMain.
			Intent intent = new Intent(getParent(),StartMain.class);
			startActivity(intent);
			finish();
		}
	}

	
	
	/**
	 * Loads prices, then builds the popup callback once and a new popup on every call. The
	 * callback gives the discounted or full price and a discount window that starts on the stored
	 * event day.
	 */
	private void Bagain3dayAfterEvent() 
	{

		SettingConfigue.GetInfoPrice(getApplicationContext());

		if (mCofirmPopupCallback == null)
		{
			mCofirmPopupCallback = new TSPurchaseConfirmPopup.Callback()
			{
				@Override
				public void onPurchaseConfirmViewDone(boolean bPurchaseNow)
				{
					// dimiss is the popup's own method name. The billing screen opens only when
					// the user chose to buy.
					mConfirPopup.dimiss();

					if (bPurchaseNow)
					{
						Intent intent = new Intent(SentenceMain.this,InAppBilingService.class);
						startActivity(intent);
					}
				}

				@Override
				public String getProductPriceString(boolean bDiscount)
				{
					if (bDiscount)
						return DTO.getInappPrice30Discount();
					else
						return DTO.getInappPrice100();
				}

				@Override
				public Date getProductDiscountStartDay()
				{
					try 
					{
						return getEventStartDay();
					} 
					catch (ParseException e) 
					{
						e.printStackTrace(); 
					}
					
					return null;
				}

				@Override
				public Date getProductDiscountEndDay()
				{
					// 7 days is 604,800,000 ms, which still fits in an int. Subtracting one day
					// (86,400,000) puts the end at start plus 6 days, so the window covers 7
					// calendar days counting the start day. On ParseException the method returns
					// null.
					long ms7day = 7*24*60*60*1000;
					try 
					{
						return new Date(getEventStartDay().getTime()+(ms7day-86400000));
					} 
					catch (ParseException e)
					{
						e.printStackTrace();
					}
					
					return null;
				}
			};
		}
		
		
		mConfirPopup = new TSPurchaseConfirmPopup(getParent(), null, mCofirmPopupCallback, 1);
		mConfirPopup.show();
	}
	
	/**
	 * On the first call it formats today as "yyyy.MM.dd", stores it under "7DAY_Event"/"time" and
	 * parses it back. Later calls parse the stored text. Either way the result is local midnight
	 * of that day, because the format has no time part.
	 */
	public Date getEventStartDay() throws ParseException
	{
		//현재 시간을 알아온다.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);
		
		SharedPreferences event_time = getSharedPreferences("7DAY_Event",0);
		final String timeValue = event_time.getString("time", null);
		Date date = new Date();

		
		if(timeValue == null)
		{
			
			String dateCur_string= formatter.format(date);
			
			SharedPreferences.Editor editor = getSharedPreferences("7DAY_Event",0).edit();
			editor.putString("time", dateCur_string);
			editor.commit();
			
			
			return new SimpleDateFormat("yyyy.MM.dd").parse(dateCur_string);
		}
		else
		{
			return new SimpleDateFormat("yyyy.MM.dd").parse(timeValue);
		}
		
	}
 
	TSPurchaseConfirmPopup.Callback mCofirmPopupCallback;
	TSPurchaseConfirmPopup.Callback mQuitPopupCallback;
	private TSPurchaseConfirmPopup mConfirPopup = null;
	private TSPurchaseConfirmPopup mQuitPopup = null;
	
	private AudioManager mAudioManager;
	/**
	 * Sets the music stream to absolute index 10, not to a fraction of its maximum, and shows the
	 * system volume UI.
	 */
	private void FirstMediaVolumn()
	{
		mAudioManager =(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 10, AudioManager.FLAG_SHOW_UI);								
	}
	
	/**
	 * Only below Ice Cream Sandwich it broadcasts a launcher install-shortcut request pointing at
	 * StartMain, with "duplicate" set to false. Newer API levels skip this.
	 */
	private void ShortCutMake()
	{
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN); 
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER); 
			shortcutIntent.putExtra("duplicate", false); 
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
			shortcutIntent.setClassName(getParent(), StartMain.class.getName());
			shortcutIntent.putExtra(EXTRA_KEY, "TSSentence Provided getParent() Shortcut");
			Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT"); 
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent); 
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_title_2)); 
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getParent(), R.drawable.icon_02)); 
			sendBroadcast(intent); 
		}
	}
	
	/**
	 * Opens the sentence detail inside the tab host. The sentence id is taken again from this
	 * activity's own launching intent, so it is the same id onCreate looked up.
	 */
	private void CateGo(String Themename)
	{
		Intent intent = new Intent(this, SentenceDetail.class);
		
		int sentenceId = getIntent().getIntExtra("com.ralnelia.translator.l10.main.sentenceId", 0);
        
        intent.putExtra("isFromWidget", false);
		intent.putExtra("com.ralnelia.translator.l10.main.sentenceId", sentenceId);
		intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", Themename);
		intent.setAction("com.ralnelia.rightnow.eng.main.go_detail");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		((TabHost_FirstTab)getParent()).startChildActivity("some id",intent);
	}
	
	private String mTheme;	
		
	private String WhereMarket = "google";

	/**
	 * Recognition uses the user language. The request is started through the tab parent, so the
	 * result goes to that parent's onActivityResult.
	 */
	private void startVoiceRecognitionActivity()
	{
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,ElTransMain.getLanguage2(DTO.getUser_lang()));
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, AppStrings.APP_TITLE);
			((TabHost_FirstTab)getParent()).startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}
	
	/**
	 * Lists every recognition match in a chooser. Picking one sets isSpeechInput and then the
	 * text, which starts a search for that phrase.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data)
	{
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK)
		{
			final ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			
			String []voiceList = new String[matches.size()];
			for(int i=0;i<matches.size();i++)
			{
				voiceList[i] = matches.get(i);
			}
			
			Dialog dialog = new AlertDialog.Builder(getParent())
								.setItems(voiceList, new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										isSpeechInput = true;
										mKeywordEt.setText(matches.get(which));
										mKeywordEt.setSelection(mKeywordEt.getText().length());
									}
								})
								.create();
			
			dialog.show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Loads strings, language codes, voice files and fonts, and registers this screen in DTO's
	 * activity list. mIme must be set here before the list's touch listener can use it.
	 */
	private void initValues()
	{
		AppStrings.getInstance(getParent());
		setSEARCH_LANG_CODES(getParent());
		SentenceList.prepareVoiceFile(getParent(), null);
		SentenceDetail.getFont(getParent());
		mIme = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE));

		DTO.currentActivitis.add(this);
		DTO.setLastActivity(this);
		
		mFirstUserLang = DTO.getUser_lang();
		mFirstOtherLang = DTO.getOther_lang();

	}
	
	private void initWidgets()
	{
		mKeywordEt = (EditText) findViewById(R.id.MainSearch);
		mVoiceInputBtn = (ImageButton) findViewById(R.id.speechInputBtn);
		mSearchBtn = (ImageButton) findViewById(R.id.searchButton);
		
		mTitleView = findViewById(R.id.titleArea);
		mRightTitle = mTitleView.findViewById(R.id.right_text);
		mLangBtn = mTitleView.findViewById(R.id.lang_btn);
		mLeftTitle = (Button) mTitleView.findViewById(R.id.left_text);
		
		// The language button and flag are shown only when DTO reports the package code "l10".
		final boolean isL10 = DTO.getRightNowPackageName(this).equals("l10");
		if(!isL10)
		{
			mLangBtn.setVisibility(View.GONE);
			mRightTitle.setVisibility(View.GONE);
		}
		else
		{
			mLangBtn.setVisibility(View.VISIBLE);
			mRightTitle.setVisibility(View.VISIBLE);	
		}
		
		mLeftTitleUpdateImg = mTitleView.findViewById(R.id.title_bar_img_new);
		
		mSearchResultList = (ListView)findViewById(R.id.searchResults);
		
		mThemesLayout = (LinearLayout)findViewById(R.id.themes);
		noResults = (TextView)findViewById(R.id.emptyList);
		
		// Button index i maps to theme letter A + i in onClick and to label i of CATEGORY_NAMES in
		// setValues, so all three must stay in the same order.
		mBtns = new Button[]{
			(Button)findViewById(R.id.theme1),(Button)findViewById(R.id.theme2),(Button)findViewById(R.id.theme3),
			(Button)findViewById(R.id.theme4),(Button)findViewById(R.id.theme5),(Button)findViewById(R.id.theme6),
			(Button)findViewById(R.id.theme7),(Button)findViewById(R.id.theme8),(Button)findViewById(R.id.theme9),
			(Button)findViewById(R.id.theme10),(Button)findViewById(R.id.theme11),(Button)findViewById(R.id.theme12)
		};
		mBtns_Label = new Button[]{
				(Button)findViewById(R.id.theme1_t),(Button)findViewById(R.id.theme2_t),(Button)findViewById(R.id.theme3_t),
				(Button)findViewById(R.id.theme4_t),(Button)findViewById(R.id.theme5_t),(Button)findViewById(R.id.theme6_t),
				(Button)findViewById(R.id.theme7_t),(Button)findViewById(R.id.theme8_t),(Button)findViewById(R.id.theme9_t),
				(Button)findViewById(R.id.theme10_t),(Button)findViewById(R.id.theme11_t),(Button)findViewById(R.id.theme12_t)
				};
		
		if(SentenceDetail.thaiFont == null)
			SentenceDetail.getFont(getParent());
		
		isEnabledSpeechInput(mVoiceInputBtn, this, this);
	}
	
	private void addActionListeners()
	{
		mRightTitle.setOnClickListener(this);
		mLangBtn.setOnClickListener(this);
		mLeftTitleUpdateImg.setOnClickListener(this);
		
		for(int i=0;i<mBtns.length;i++)
		{
			mBtns[i].setOnClickListener(this);
		}		
		mVoiceInputBtn.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		// On touch down the keyboard is hidden. The field is briefly made unfocusable so it loses
		// focus, then focusable in touch mode again so a later tap can refocus it. Returning false
		// lets the list still scroll and take clicks.
		mSearchResultList.setOnTouchListener(new OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					mKeywordEt.setFocusable(false);
					mIme.hideSoftInputFromWindow(mKeywordEt.getWindowToken(), 0);
					mKeywordEt.setFocusableInTouchMode(true);
					
				}
				return false;
			}
		});
		
		mKeywordEt.setOnKeyListener(this);
		mKeywordEt.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if(isSpeechInput)
				{
					searchAction();
					isSpeechInput = false;

				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
	}
	
	/**
	 * Interrupts any running search before starting one. An empty keyword only shows a toast and
	 * blocks redrawing. Results from older searches are dropped in onSearchCompleted by their
	 * search number.
	 */
	private void searchAction()
	{
		if(mEngine != null)
			mEngine.interrupt();
		
		String keyword = mKeywordEt.getText().toString();

		if(keyword != null && keyword.length() == 0)
		{
			isRedraw = false;
			Toast.makeText(this, AppStrings.SEARCH_ALERT, Toast.LENGTH_SHORT).show();
		}
		else
		{
			isRedraw = true;
			showDialog(PROGRESS_DIALOG);
			mEngine = new SearchEngine(this,this,keyword);
			mEngine.start();
		}
	}
	
	/**
	 * Same as searchAction, but it does not check for an empty keyword.
	 */
	private void searchAction2(String s1)
	{
		if(mEngine != null)
			mEngine.interrupt();
		
		isRedraw = true;
		showDialog(PROGRESS_DIALOG);
		mEngine = new SearchEngine(this,this,s1);
		mEngine.start();
		
	}
	
	private InputMethodManager mIme;
	
	/**
	 * Queries the package manager for activities that handle speech recognition. With none, the
	 * button is disabled instead of getting a click listener.
	 */
	public static void isEnabledSpeechInput(ImageButton btn,OnClickListener listener,Context context)
	{
		PackageManager manager = context.getPackageManager(); // 현재 자신의 애플리캐이션 정보를 인자로 부터 연결된 PackageManager 객체를 얻어옵니다.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH); // 음성인식 intent
		 
		// queryIntentActivities()를 이용해서 음성인식 가능한 package의 개수를 확인합니다. 0보다 크면 음성 인식을 지원하는 단말기
		List<ResolveInfo> activities = manager.queryIntentActivities(intent, 0);
		
		if (activities.size() != 0)
		{
			btn.setOnClickListener(listener);
		} 
		else
		{
			btn.setEnabled(false);
		}
	}
	
	/**
	 * Clears the box and turns redrawing off, so a search still running cannot bring the result
	 * list back.
	 */
	public void setInitSearchBox()
	{
		mKeywordEt.setText("");
		isRedraw = false;
	}

	/**
	 * Re-applies every language-dependent label. It is called on create and again after a language
	 * change. Language id THA uses the Thai font.
	 */
	private void setValues()
	{	
		mCurVer = LanguageSelectDialog.getCurVer(getParent());
		mLastVer = LanguageSelectDialog.getLastVer(getParent());
		mUpdateTitle = LanguageSelectDialog.getUpdateTitle(getParent());
		mUpdateBody = LanguageSelectDialog.getUpdateBoby(getParent());
		
		mLsd = new LanguageSelectDialog(getParent());
		mLsd.setOnLanguageChangedListener(mLanguageListener);
		
		if(DTO.getUser_lang() == Sentence.THA)
		{
			mLeftTitle.setTypeface(SentenceDetail.thaiFont);
			noResults.setTypeface(SentenceDetail.thaiFont);
		}
		else
		{
			mLeftTitle.setTypeface(SentenceDetail.nomalFont);
			noResults.setTypeface(SentenceDetail.nomalFont);
		}
		
		mRightTitle.setBackgroundResource(getFlagResId(mFirstOtherLang));
		mLeftTitle.setText(AppStrings.LEFT_TITLE);
		noResults.setText(AppStrings.NO_RESULT);
		
		
		// Menu titles are relabeled only when a menu has been captured. The menu must have at
		// least MAIN_MENU_STRINGS.length items.
		if(mMenus != null)
		{
			for(int i=0;i<AppStrings.MAIN_MENU_STRINGS.length;i++)
			{
				mMenus.getItem(i).setTitle(AppStrings.MAIN_MENU_STRINGS[i]);
			}
		}
		// dpi holds label 0's text size in pixels, read before any resizing. Only label 8 uses it.
		float dpi = 0;
		for(int i=0;i<mBtns_Label.length;i++)
		{
			if(i==0)
				dpi = mBtns_Label[i].getTextSize();
			
			if(DTO.getUser_lang() == Sentence.THA)
			{ 
	        		mBtns_Label[i].setTypeface(SentenceDetail.thaiFont);
			} else
			{
				mBtns_Label[i].setTypeface(SentenceDetail.nomalFont);
			}

			// getTextSize is in pixels. Dividing by density and passing the result to setTextSize,
			// whose unit is sp, keeps the size unchanged at font scale 1. Example: 30 px at
			// density 2.0 gives 15, or 13 for user languages ENG, FRA and DEU.
			if(i == 8)
			{
				final float scale = getResources().getDisplayMetrics().density;
				
				if (DTO.getUser_lang() == Sentence.ENG || DTO.getUser_lang() == Sentence.FRA || DTO.getUser_lang() == Sentence.DEU)
					mBtns_Label[i].setTextSize((dpi / scale) -2);
				else
					mBtns_Label[i].setTextSize(dpi / scale);
			}
			
			mBtns_Label[i].setText(AppStrings.CATEGORY_NAMES[i]);
		}
		
		// Drops the cached quit dialog so it is rebuilt with the new language's text.
		removeDialog(TSDialogManager.QUIT_DIALOG);
	}
	/**
	 * Cancels this app's notifications and reloads the strings. If another screen changed the
	 * language pair, it runs the listener as though the change happened here.
	 */
	@Override
	protected void onResume()
	{
		NotificationManager mNotiMag1 = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		mNotiMag1.cancelAll();
		
		super.onResume();
		AppStrings.getInstance(getParent());

		if(mFirstOtherLang != DTO.getOther_lang() || mFirstUserLang != DTO.getUser_lang())
		{
			mLanguageListener.onLanguageChanged(true, DTO.getUser_lang(), DTO.getOther_lang());
		}
	}
	@Override
	protected void onPause()
	{
		NotificationManager mNotiMag = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		mNotiMag.cancelAll();
		
		super.onPause();
	}

	
	/**
	 * Views are matched by identity against findViewById results. Theme buttons and the update
	 * badge fall into the last branch. In the lite build "isA" is true only for themes A and B and
	 * false for the rest. The non-lite build sends no "isA" extra.
	 */
	@Override
	public void onClick(View v)
	{
		if(	v == findViewById(R.id.lang_btn)||
			v == findViewById(R.id.right_text))
		{
			showDialog(DTO.LANGUAGE_SELECT);
		}
		else if(v == findViewById(R.id.speechInputBtn))
		{
			startVoiceRecognitionActivity();
		}
		else if(v == findViewById(R.id.searchButton))
		{
			searchAction();
		}
		else
		{
			final Intent intent = new Intent(this, CateList.class);

			if(DTO.isIS_LITE_VERSION())
			{
				intent.putExtra("isA", false);
			}
			
			
			if(v == findViewById(R.id.theme1))
			{
				if(DTO.isIS_LITE_VERSION())
					intent.putExtra("isA", true);
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "A");
			}
			else if(v == findViewById(R.id.theme2))
			{
				if(DTO.isIS_LITE_VERSION())
					intent.putExtra("isA", true);
				
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "B");
			}
			else if(v == findViewById(R.id.theme3))
			{
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "C");
			}
			else if(v == findViewById(R.id.theme4))
			{
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "D");
			}
			else if(v == findViewById(R.id.theme5))
			{
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "E");
			}
			else if(v == findViewById(R.id.theme6))
			{
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "F");
			}
			else if(v == findViewById(R.id.theme7))
			{
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "G");
			}
			else if(v == findViewById(R.id.theme8))
			{
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "H");
			}
			else if(v == findViewById(R.id.theme9))
			{
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "I");
			}
			else if(v == findViewById(R.id.theme10))
			{
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "J");
			}
			else if(v == findViewById(R.id.theme11))
			{
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "K");
			}
			else if(v == findViewById(R.id.theme12))
			{
				intent.putExtra("com.ralnelia.translator.l10.main.themeIntentKey", "L");
			}
			else if(v == findViewById(R.id.title_bar_img_new))
			{
				// The badge opens the update dialog and returns before CateList can start.
				showDialog(TSDialogManager.GO_UPDATE);
				return;
			}
			
			intent.setAction("com.ralnelia.translator.l10.main.ACTION_CATEGORY");
			((TabHost_FirstTab)getParent()).startChildActivity("some id",intent);
			
		}
	}
	/**
	 * Dates are stored as unpadded "year-month-day". The first run stores the setup day and setup
	 * day plus 2 for both windows and returns true. Later runs compute days since setup:
	 * difference1 = 2 - days and difference2 = 6 - days, and the result is false. Example: 3 days
	 * after setup, difference1 is -1 and difference2 is 3, so "isvalid" becomes true. At 7 days or
	 * more, difference2 is -1 and "isvalid2" becomes true.
	 */
	public boolean makeValidate(){  
	
		
			GregorianCalendar gc = new GregorianCalendar();
			gc.getTime();
			String setupDate =
				(gc.get(java.util.Calendar.YEAR)+"-")
				+(gc.get(java.util.Calendar.MONTH)+1)+"-"
				+gc.get(java.util.Calendar.DAY_OF_MONTH);
				
			// The calendar has already moved 2 days, but setupDate was captured before this line.
			gc.add(java.util.Calendar.DATE, 2);
			
			String validateDate =
					(gc.get(java.util.Calendar.YEAR)+"-")
					+(gc.get(java.util.Calendar.MONTH)+1)+"-"
					+gc.get(java.util.Calendar.DAY_OF_MONTH);
			
			SharedPreferences validate = getSharedPreferences(TSVALIDATE,0);
			SharedPreferences.Editor editor = validate.edit();
			
			String setupdate = validate.getString(TSVALSET,null);
			String setupdate2 = validate.getString(TSVALSET2, null);
			
			if(setupdate2==null){
				editor.putString(TSVALSET2, setupDate);
				editor.putString(TSVAL302, validateDate); 
				editor.commit();
			} 
			
			if(setupdate==null){	//최초 접속시!
				editor.putString(TSVALSET, setupDate);
				editor.putString(TSVAL30, validateDate);
				editor.commit();
				return true;
			}else{
				
				setupdate = validate.getString(TSVALSET, null);
				String validdate = validate.getString(TSVAL30, null);
				setupdate2 = validate.getString(TSVALSET2,null);
				validate.getString(TSVAL302, null);
				
				String[] splitDay =  new String(setupdate).split("-");
				String[] splitDay2 =  new String(setupdate2).split("-");
				
				Date Now = new Date();
	 
				Calendar nowDate = Calendar.getInstance();
				nowDate.setTime(Now);
				
				int difference1 = 2 - GetDifferenceOfDate(nowDate.get(Calendar.YEAR), nowDate.get(Calendar.MONTH)+1,
						nowDate.get(Calendar.DAY_OF_MONTH), Integer.parseInt(splitDay[0]),
						Integer.parseInt(splitDay[1]),Integer.parseInt(splitDay[2]));
				int difference2 = 6 - GetDifferenceOfDate(nowDate.get(Calendar.YEAR), nowDate.get(Calendar.MONTH)+1,
						nowDate.get(Calendar.DAY_OF_MONTH), Integer.parseInt(splitDay2[0]),
						Integer.parseInt(splitDay2[1]),Integer.parseInt(splitDay2[2]));
				
				
				int last_start=  GetDifferenceOfDate(nowDate.get(Calendar.YEAR), nowDate.get(Calendar.MONTH)+1,
								nowDate.get(Calendar.DAY_OF_MONTH), Integer.parseInt(splitDay[0]),
								Integer.parseInt(splitDay[1]),Integer.parseInt(splitDay[2]));
				
				
				
				// A setup day in the future makes the difference larger than its limit. Clamping
				// to -1 treats that the same as an expired window.
				difference1 = (difference1>2) ? -1 : difference1;
				difference2 = (difference2>6) ? -1 : difference2;
				
				
				boolean isValid = validate.getBoolean(TSValid, (false));
				boolean isValid2 = validate.getBoolean(TSValid2,(false));
					   // TSDataType receives the stored flags here. Below, only the flag that is
					   // newly set is updated in memory too.
					   TSDataType.setSETUP_DATE(setupdate);
					   TSDataType.setVALIDATE_DATE(validdate);
					   TSDataType.setVALIDAYS(difference1);
					   TSDataType.setLASTDAYS(last_start);
					   TSDataType.setIsValid(isValid);
					   TSDataType.setIsValid2(isValid2);
					   
					   	// If "isvalid2" is set first, a later run enters with isValid2 true and,
					   	// if difference1 is outside 0..2, also sets "isvalid". A device not opened
					   	// between days 3 and 6 therefore still ends with both flags set.
					   	if(!isValid || !isValid2){
					   		if(difference2 >-1 && difference2<7 || isValid2){

								if(!(difference1>-1 && difference1<3) && !isValid){
									editor = getSharedPreferences(TSVALIDATE,0).edit();
									editor.putBoolean(TSValid, true);
									editor.commit();
									TSDataType.setIsValid(true);
								}
							}else{
								editor = getSharedPreferences(TSVALIDATE,0).edit();
								editor.putBoolean(TSValid2, true);
								editor.commit();
								TSDataType.setIsValid2(true);
							}
							
						}else{
							return false;
						}
					  
				   return false;
				   
			}
	  
	 }
	
	/**
	 * Compares day numbers counted from the epoch, not exact times. It is true from the start day
	 * up to, but not including, the end day. Calendar months are zero-based.
	 */
	private boolean isValidate(){
		Calendar tDate = Calendar.getInstance();
		Calendar endDate = Calendar.getInstance();
		Calendar startDate = Calendar.getInstance();
		 startDate.set(2013, 8, 1);
		 endDate.set(2013, 9, 1);
		        
		long endMax = endDate.getTimeInMillis() / (60 * 60 * 24 * 1000);//Milliseconds, seconds, minutes, hours
		long startMax = tDate.getTimeInMillis() / (60 * 60 * 24 * 1000);
		                 long startMin = startDate.getTimeInMillis() / (60 * 60 * 24 * 1000);
		                 if(startMin <= startMax && startMax < endMax) {
		                  return true;
		                 }
		return false;
	}
	
	/**
	 * Uses the stored event start day and start plus 7 days as whole day numbers since the epoch
	 * in UTC. Both ends are inclusive, so with start day S the result is true for S through S+7.
	 * It also records the result in DTO. On ParseException both bounds stay at now, which gives
	 * true.
	 */
	public boolean isValidate7dayBagain()
	{
		Date startDate = new Date();
		Date endDate = new Date();
		Date today = new Date();
		try
		{
			startDate = new Date(getEventStartDay().getTime());
			endDate =new Date(getEventStartDay().getTime()+(24*60*60*1000*7));
		} 
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		long endMax = endDate.getTime() / (60 * 60 * 24 * 1000);//Milliseconds, seconds, minutes, hours
		long nowm = today.getTime() / (60 * 60 * 24 * 1000);
		boolean isEvent;
		
		long startMin = startDate.getTime() / (60 * 60 * 24 * 1000);
		if(startMin <= nowm && nowm <=endMax) {
			isEvent = true;
		}
		else{
			isEvent = false;
		}
		Log.d("mw", "event-day : "+(endMax-nowm)+" [evt] : "+isEvent);
		DTO.setIs7dayEventDelay(isEvent);
		return isEvent;
	}
	/**
	 * Returns the first date minus the second in days, so it is positive when the first date is
	 * later. Each whole year between them adds its length: set(i, 12, 0) rolls over in the lenient
	 * Calendar to the last day of year i, so DAY_OF_YEAR is 365 or 366. Example: day 360 of a
	 * 365-day year to day 5 of the next year gives 365 + 5 - 360 = 10.
	 */
	public static int GetDifferenceOfDate(int nYear1, int nMonth1, int nDate1, int nYear2, int nMonth2, int nDate2)
	{
		int nTotalDate1 = 0, nTotalDate2 = 0, nDiffOfYear = 0, nDiffOfDay = 0;
		Calendar objCalendar = Calendar.getInstance();
		
		if (nYear1 > nYear2)
		{
			for (int i = nYear2; i < nYear1; i++)
			{
				objCalendar.set(i, 12, 0);
				nDiffOfYear += objCalendar.get(Calendar.DAY_OF_YEAR);
			}
			nTotalDate1 += + nDiffOfYear;
		}
		else if (nYear1 < nYear2)
		{           
			for (int i = nYear1; i < nYear2; i++)
			{
				objCalendar.set(i, 12, 0);
				nDiffOfYear += objCalendar.get(Calendar.DAY_OF_YEAR);
			}
			nTotalDate2 += + nDiffOfYear;
		}
		objCalendar.set(nYear1, nMonth1 - 1, nDate1);
		nTotalDate1 = nTotalDate1 + objCalendar.get(Calendar.DAY_OF_YEAR);
		objCalendar.set(nYear2, nMonth2 - 1, nDate2);
		nTotalDate2 = nTotalDate2 + objCalendar.get(Calendar.DAY_OF_YEAR);
		nDiffOfDay = nTotalDate1 - nTotalDate2;
		return nDiffOfDay;
	}

	ProgressDialog mLoadingPopup;
	/**
	 * Dialog ids used here are PROGRESS_DIALOG for progress, LANGUAGE_SELECT for language select,
	 * INFO_DIALOG for info, GO_UPDATE for update, QUIT_DIALOG for quit and NOTIFI_DIALOG for the
	 * notification choice.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		
		if (id == DTO.INFO_DIALOG)
		{
			return mLsd.showInformationDialog();
		}	
		if (id ==TSDialogManager.NOTIFI_DIALOG)
		{
			// The choice saves "1" or "2" as nt_onORoff_value, marks first start as done, and
			// starts the alarm on or off.
			return new NormalDialog(getParent()).setFlag(TSDialogManager.NOTIFI_DIALOG).setMessage()
						.setPositiveButton(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								
								SharedPreferences.Editor editor = getSharedPreferences("N_SettingsValue",MODE_PRIVATE).edit();
								editor.putString("nt_onORoff_value", "1");
								editor.putBoolean("isFirstStart", false);
								editor.commit();
								
								Intent 	intent = new Intent(getApplicationContext(), notificationManager.class);
								intent.setAction("AlarmOn");
								startActivity(intent);
								removeDialog(TSDialogManager.NOTIFI_DIALOG);
							}
						})
						.setNegativeButton(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								
								SharedPreferences.Editor editor = getSharedPreferences("N_SettingsValue",MODE_PRIVATE).edit();
								editor.putString("nt_onORoff_value", "2");
								editor.putBoolean("isFirstStart", false);
								editor.commit();
								
								Intent 	intent = new Intent(getApplicationContext(), notificationManager.class);
								intent.setAction("AlarmOff");
								startActivity(intent);
								removeDialog(TSDialogManager.NOTIFI_DIALOG);
								
							}
						}).create();
		}
		
		if (id ==TSDialogManager.QUIT_DIALOG)
		{
			return new NormalDialog(getParent()).setFlag(TSDialogManager.QUIT_DIALOG).setMessage()
						.setPositiveButton(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								finishApp();
							}
						})
						.setNegativeButton(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								removeDialog(TSDialogManager.QUIT_DIALOG);
							}
						}).create();
		}
		
		else if (id == DTO.LANGUAGE_SELECT)
		{
			return mLsd.onCreateShowDialog();
		}
		else if(id == PROGRESS_DIALOG)
		{
			return new ProgressDialog(getParent()).show(getParent(), null, null);
		}
		else if(id == TSDialogManager.GO_UPDATE ){
			AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
			builder.setIcon(R.drawable.icon_02);
		  	builder.setTitle(mUpdateTitle);
		
		    builder.setMessage(mUpdateBody+"\n\n"
		    		+mCurVer+": "
		    		+curVer.mVersionString+"\n"
		    		+mLastVer+": "
		    		+latestVer.mVersionString);
		    builder.setPositiveButton(AppStrings.OK_STRING, new DialogInterface.OnClickListener() 
		     {
		       @Override
		       public void onClick(DialogInterface dialog, int whichButton) 
		       {
		    	   Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		    	    // "google" opens the market details URI. The other recognized market values
		    	    // launch a specific store app by MIME type or class with a search or product
		    	    // extra. Any failure to start is ignored.
		    	    if(WhereMarket.equals("google")) 
		    	    	marketIntent.setData(Uri.parse("market://details?id=com.ralnelia.rightnow.eng.main"));//each apk  
		    	    else if(WhereMarket.equals("olleh")){
		    	    	  marketIntent.setType("vnd.kt.olleh.storefront/search.kt.olleh.storefront");
		    	    	  marketIntent.putExtra("N_ID", "A");
		    	    	  marketIntent.putExtra("KEYWORD", "TS 회화 번역기");
		    	    }else if(WhereMarket.equals("tstore")){		    			    	  
		    	    	  marketIntent = new Intent(); 
		    	    	  marketIntent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040"); 
		    	    	  marketIntent.setAction("COLLAB_ACTION");
		    	    	    
		    	    	  marketIntent.putExtra("com.skt.skaf.COL.URI", "PRODUCT_VIEW/0000137060/0".getBytes());
		    	    	  marketIntent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
		    	    }else if(WhereMarket.equals("ozstore")){
		    	    	marketIntent = new Intent(); 
		    	    	 marketIntent.setClassName("android.lgt.appstore", "android.lgt.appstore.SearchResultList");
		    	    	 marketIntent.putExtra("Recognition", true);
		     
		    	    	 marketIntent.putExtra("SearchWord", "회화번역기");
		    	    }
		    	    
					try {
						startActivity(marketIntent);
					} catch (Exception e) {}
		       }
		     });
		    
		    builder.setNegativeButton(AppStrings.CANCEL_STRING, new DialogInterface.OnClickListener() 
		    {
		       @Override
		       public void onClick(DialogInterface dialog, int whichButton) 
		       {
		    	   // Declining turns off automatic prompts until setLatestVersionUpgrade sees a
		    	   // different latest version.
		    	   setUpdateYet();
		       }
		     });
		    return builder.create();
			}

		return null;
		
	}
	public void finishApp(){
		((TabHost_FirstTab)getParent()).finishApp();
    }
	
	public void setUpdateYet(){
    	SharedPreferences.Editor editor = getSharedPreferences("update_start",MODE_PRIVATE).edit();
		editor.putBoolean("doupdate", false);
		editor.commit();
    }
	
	/**
	 * "doupdate" defaults to true, so the prompt shows until it is cleared.
	 */
	public boolean getUpdate(){
    	SharedPreferences update_start = getSharedPreferences("update_start",MODE_PRIVATE);
		return update_start.getBoolean("doupdate", true);
    }	
	/**
	 * Remembers which latest version was already announced, for setLatestVersionUpgrade to compare
	 * against.
	 */
	public void setLatestVersion(){

    	SharedPreferences.Editor editor = getSharedPreferences("latest_version",MODE_PRIVATE).edit();
		editor.putString("version",latestVer.mVersionString);
		editor.commit();
    }	
	public void setLatestVersionUpgrade(){
    	SharedPreferences update = getSharedPreferences("latest_version",MODE_PRIVATE);
    	// The default is the new version itself, so having no stored value counts as a match and
    	// does not set the flag.
    	String up = update.getString("version", latestVer.mVersionString);
		if(latestVer != null){
			if(!latestVer.mVersionString.equals(up))
			{
				SharedPreferences.Editor editor = getSharedPreferences("update_start",MODE_PRIVATE).edit();
				editor.putBoolean("doupdate", true);
				editor.commit();
			}
		} 
	}
		
	/**
	 * A long press of Menu is consumed. Enter searches. Back first returns from results or
	 * no-result text to the theme grid. In the lite build it otherwise shows the quit popup,
	 * reusing one instance, and buying from that popup ends the app through the tab host. All
	 * other cases return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_MENU :
				if (event.isLongPress())
				{
					return true;
				}
				break;

			case KeyEvent.KEYCODE_ENTER: 
				searchAction();
				break;
			
			case KeyEvent.KEYCODE_BACK:
				if(mSearchResultList.getVisibility() ==View.VISIBLE || noResults.getVisibility() ==View.VISIBLE ) 
				{
					mKeywordEt.setText("");
					mSearchResultList.setVisibility(View.GONE);
					mThemesLayout.setVisibility(View.VISIBLE);
					noResults.setVisibility(View.GONE);
					return true;
				}
				else if(DTO.isIS_LITE_VERSION())
				{
					mQuitPopupCallback = new TSPurchaseConfirmPopup.Callback()
					{
						@Override
						public void onPurchaseConfirmViewDone(boolean bPurchaseNow)
						{
							mQuitPopup.dimiss();
							
							if(bPurchaseNow)
								finishApp();
						}

						@Override
						public Date getProductDiscountStartDay()
						{
							return new Date();
						}

						@Override
						public Date getProductDiscountEndDay()
						{
							return new Date((new Date()).getTime()+(24*60*60*1000*7));
						}

						@Override
						public String getProductPriceString(boolean bDiscount)
						{
							return null;
						}
					};
					
					TSAdmobHelperImple adHelper = TSAdmobHelperImple.getInstance();
					if(mQuitPopup == null)
					{
						mQuitPopup = new TSPurchaseConfirmPopup(getParent(), adHelper,
								mQuitPopupCallback,TSPurchaseConfirmPopup.TYPE_QUIT);
						
						mQuitPopup.show();
					}
					else if(!mQuitPopup.isShowing())
					{
						mQuitPopup.show();
					}
				}
				break;
		}
		
		return false;
	}
	
	/**
	 * Left empty so the default back action never finishes this screen. Back is handled in
	 * onKeyDown.
	 */
	@Override
	public void onBackPressed()
	{
	}
	
	/**
	 * Compares the first two characters of the locale string with "ja".
	 */
	private boolean IsLocaleJP(){
		String mLanguage = getResources().getConfiguration().locale.toString();
		return mLanguage.substring(0, 2).compareTo("ja") ==0 ? true : false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// Returning false leaves the key for normal handling too.
		if (keyCode==KeyEvent.KEYCODE_ENTER) { searchAction(); }
		return false;
	}
	/**
	 * Opens a store details page only when the market is "google". Otherwise it does nothing, and
	 * failures to start are ignored.
	 */
	protected void GO_HanPark()
	{
	
		if(WhereMarket.equals("google")) {
			 Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			 marketIntent.setData(Uri.parse("market://details?id=com.hannature.farm"));//each apk
	     
	         try
	         {
	             startActivity(marketIntent);
	         }
	         catch (Exception e) {} 
	    }
	}
	/**
	 * Called on the search thread. Only the newest search number is accepted. The adapter is
	 * stored and a message is sent so the list is updated on the main thread.
	 */
	@Override
	public void onSearchCompleted(SentenceAdapter adapter, int searchNum)
	{
		if(SearchEngine.mSearchNum == searchNum)
		{
			mAdapter = adapter;
			mHandler.sendEmptyMessage(SearchEngine.DB_SEARCH_COMPLETE);
		}
	}
	
	static final int MSG_FAIL_10SECROADING = 5;
	
	/**
	 * Created with the default constructor during construction, so it runs on the thread that
	 * built the activity. Results appear only when isRedraw is set. Zero results with text still
	 * present show the no-result text. Anything else, such as a null adapter or a cleared box,
	 * goes back to the theme grid.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				
				case MSG_FAIL_10SECROADING :
					showLoadingPopup(false);
					break;
				case SearchEngine.DB_SEARCH_COMPLETE :
					
					removeDialog(PROGRESS_DIALOG);
					if(mAdapter != null && mAdapter.getCount() > 0)
					{
						if(isRedraw)
						{
							mSearchResultList.setVisibility(View.VISIBLE);
							mThemesLayout.setVisibility(View.GONE);
							noResults.setVisibility(View.GONE);
							
							if(DTO.isIS_LITE_VERSION())
							{
								// The footer container is inflated and added once, not selectable;
								// its AdView is created once and asked for an ad on each result set.
								if(mAdViewContainer==null)
									mAdViewContainer = (FrameLayout)getLayoutInflater().inflate(R.layout.footer_adview,null,false);
								
								if(mAdViewContainer!=null){
									TSAdmobHelperImple adHelper = TSAdmobHelperImple.getInstance();

								if (mAdView == null) {
									try
									{
										TSAdViewParam adparam = new TSAdViewParam(
												(Activity) mContext,
												mAdViewContainer, AdSize.BANNER);
										AppDrawables.getInstance();
										adparam.setDefaultAd(
												AppDrawables.BANNER_DRAWABLE,
												0,
												new TSAdViewParam.onDefaultAdClickListner() {
													@Override
													public void onClickDefaultAd(int nAdTag) {
														Intent intent = new Intent(mContext, InAppBilingService.class);
														startActivity(intent);
													}
												});

										mAdView = adHelper.createAdView(adparam);
									} catch (Exception e)
									{
										mAdView = null;
									} 
								} 

								if (mAdView != null)
									adHelper.requestAd(mAdView);
								}
								// The footer is added once, and not selectable, before setAdapter,
								// so it does not go in again when the next search's adapter is
								// set.
								if(mSearchResultList.getFooterViewsCount()==0)
									mSearchResultList.addFooterView(mAdViewContainer, null, false);
							}
							mSearchResultList.setAdapter(mAdapter);
							// Clicks on the new list are ignored for 500 ms, then enabled again by
							// a runnable posted on this handler.
							mSearchResultList.setClickable(false);
							postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									mSearchResultList.setClickable(true);
								}
							}, 500);
						}
					}
					else if(mAdapter != null && mAdapter.getCount() == 0 && mKeywordEt.getText().length() != 0)
					{
						mSearchResultList.setVisibility(View.GONE);
						mThemesLayout.setVisibility(View.GONE);
						noResults.setVisibility(View.VISIBLE);
					}
					else
					{
						mSearchResultList.setVisibility(View.GONE);
						mThemesLayout.setVisibility(View.VISIBLE);
						noResults.setVisibility(View.GONE);
					}
					break;
			}
		}
	};
	
	/**
	 * On touch down or move it recolors each theme button by its pressed state. Returning false
	 * leaves the touch to normal handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_MOVE||event.getAction() == MotionEvent.ACTION_DOWN)
		{
			for(int i=0;i<mBtns.length;i++)
			{
				
				if(mBtns[i].isPressed())
				{
					mBtns[i].setTextColor(getResources().getColor(R.color.tran));
				}
				else
				{
					mBtns[i].setTextColor(getResources().getColor(R.color.main_txt_color));
				}
			}
		}
		
		return false;
	}
	public static final String DELL_STREAK = "Dell Streak";
	/**
	 * Called only on the first launch, from onCreate, and stores the time to the second as
	 * "yyyy-MM-dd HH:mm:ss" under "Install_Time".
	 */
	private void setInstall_TIME(){ 
        SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
        Date CurDate = new Date();
        String timeValue = formatter.format(CurDate);
        
        SharedPreferences Index = getSharedPreferences("Install_Time",0);
        SharedPreferences.Editor Indexset = Index.edit();
        Indexset.putString("time", timeValue);
        Indexset.commit();
        
	}
	
	/**
	 * Dismisses and drops any current loading popup, ignoring errors, and nulls the field in
	 * finally. It then builds a new popup only when bShow is true.
	 */
	private void showLoadingPopup(boolean bShow)
	{
		try
		{
			if(mLoadingPopup != null)
			{
				if(mLoadingPopup.isShowing())
					mLoadingPopup.dismiss();
				
				mLoadingPopup = null;
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			mLoadingPopup = null;
		}
	 		
		if(bShow)
		{
			mLoadingPopup = new ProgressDialog(getParent());
			mLoadingPopup.show(getParent(), null, null);
		}
	}
	
	/**
	 * Maps an other-language id from KOR to IDN to its flag drawable. Any other id returns 0.
	 */
	static int getFlagResId(int nOtherLangId)
	{
		// setValues uses this for the right title. A result of 0 passed to setBackgroundResource
		// removes the background.
		if(nOtherLangId == Sentence.KOR)
			return R.drawable.flag_korea;		
		else if(nOtherLangId == Sentence.ENG)
			return R.drawable.flag_america;
		else if(nOtherLangId == Sentence.JAP)
			return R.drawable.flag_japan;
		else if(nOtherLangId == Sentence.CHI)
			return R.drawable.flag_china;
		else if(nOtherLangId == Sentence.FRA)
			return R.drawable.flag_france;
		else if(nOtherLangId == Sentence.DEU)
			return R.drawable.flag_germany;
		else if(nOtherLangId == Sentence.ESP)
			return R.drawable.flag_spain;
		else if(nOtherLangId == Sentence.THA)
			return R.drawable.flag_thailand;
		else if(nOtherLangId == Sentence.VNM)
			return R.drawable.flag_vietnam;
		else if(nOtherLangId == Sentence.IDN)
			return R.drawable.flag_indonesia;

		
		return 0;
	}
}
