/*
 * Startup screen that loads the saved languages, prepares the database, checks which voice files
 * are present and complete, downloads any that are not, and then opens SentenceTabMain. onCreate
 * shows a progress dialog, reads the stored purchase and language settings, fetches in-app prices
 * for lite builds and starts a CopyFile worker. The DatabaseCheckListener and
 * FileDownloadStatusListener callbacks post codes to mHandler, which drives the managed dialogs on
 * the main thread. The usual path is FILE_CHECK_FINISH, then moveNextPage, then either the
 * language dialog or checkVoiceFiles, then an optional download and decompress, then the main
 * page. DTO holds the shared state (languages, lite flag, prices, versions) that the static
 * helpers read and write.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tsgoogle.inappbilling.util.IabHelper;
import com.tsgoogle.inappbilling.util.IabResult;
import com.tsgoogle.inappbilling.util.Inventory;
import com.tsgoogle.inappbilling.util.SkuDetails;
import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.dialog.FileDownload;
import com.ralnelia.translator.l10.main.dialog.LanguageSelectDialog;
import com.ralnelia.translator.l10.main.dialog.ProgressDialog;
import com.ralnelia.translator.l10.main.file.DatabaseCheckListener;
import com.ralnelia.translator.l10.main.file.FileSystem;
import com.ralnelia.translator.l10.main.net.FileDownloadStatusListener;
import com.ralnelia.translator.l10.main.util.CopyFile;
import com.ralnelia.translator.l10.main.util.LanguageChangedListener;
import com.ralnelia.translator.l10.main.vo.Sentence;
import com.ralnelia.translator.l10.main.voice.VoiceFile;
import com.ralnelia.updateapi.UpdateAPI;
import com.ralnelia.updateapi.VersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Passes itself as the listener to CopyFile, LanguageSelectDialog and FileDownload, so their
 * results come back through the callbacks below.
 */
public class SettingConfigue extends Activity implements DatabaseCheckListener,
                                                         LanguageChangedListener,
                                                         FileDownloadStatusListener {

	static final String TAG = "SettingConfigue";

	/**
	 * Static, so the static GetInfoPrice can create it and onDestroy can dispose it; one instance
	 * is shared by every instance of this activity.
	 */
	private static IabHelper	mHelper;

	/**
	 * Set in onCreate so the static setPurchasedLatest and disablePurchase, which run from billing
	 * callbacks, can reach SharedPreferences.
	 */
	static Context mContext;

	public static final int    LANGUAGE_SET_TITLE = 3;

	private ArrayList<String>	neededDownloadFiles;

	/**
	 * Each of these values serves both as a Handler message code and as a dialog id for showDialog
	 * and removeDialog.
	 */
	public static final int	FILE_CHECK_FINISH = 17;
	public static final int	FILE_DOWN_FINISH  = 18;

	public static final int  FILE_DOWN_TITLE = 1;
	public static final int  PLAY_ALL_TITLE  = 2;

	/**
	 * Written by getProgressState and read when the FILE_CHECK_FINISH dialog is built, so
	 * getProgressState must run before setText.
	 */
	public static String PROGRESS_STATE;

	/**
	 * Created during activity construction, so it runs on the main thread; worker and listener
	 * callbacks post codes here so that dialog and activity changes happen on that thread.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch(msg.what){
			case FILE_CHECK_FINISH :
				// removeDialog drops the cached managed dialog, so the next showDialog with the
				// same id rebuilds it through onCreateDialog with fresh text.
				removeDialog(FILE_CHECK_FINISH);
				moveNextPage();
				break;
			case FILE_DOWN_FINISH :
				// After a download finishes, the same "preparing" dialog is shown again until
				// DECOMPRESS_FINISH removes it and moves to the main page.
				showDialog(FILE_CHECK_FINISH);
				break;
			case TSDialogManager.NO_SDCARD_DIALOG :
				// The download progress dialog is closed first so the storage notice is not shown
				// on top of it.
				removeDialog(TSDialogManager.DOWNLOAD_PROGRESS_DIALOG);
				showDialog(TSDialogManager.NO_SDCARD_DIALOG);
				break;
			case TSDialogManager.DOWNLOAD_FAIL :
				showDialog(TSDialogManager.DOWNLOAD_FAIL);
				break;
			case TSDialogManager.DECOMPRESS_FINISH :
				removeDialog(FILE_CHECK_FINISH);
				moveMainPage();
				break;
			}
		}
	};

	/**
	 * On a successful query it stores the displayed prices of the first two SKUs in DTO; a SKU
	 * missing from the inventory leaves its DTO price unchanged.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (result.isFailure()) {
				Log.d(TAG, "+++346 isFailure()!!");
				return;
			}

			SkuDetails detailInfo = inventory.getSkuDetails(InAppBilingService.mSKUID[0]);
			SkuDetails detailInfo2 = inventory.getSkuDetails(InAppBilingService.mSKUID[1]);

			if( detailInfo != null )
			{
				DTO.setInappPrice100( detailInfo.getPrice() );
				Log.d(TAG, "+++354 detailInfo.getPrice() : "+detailInfo.getPrice());
			}
			if( detailInfo2 != null )
			{
				DTO.setInappPrice30Discount( detailInfo2.getPrice() );
				Log.d(TAG, "+++358 detailInfo2.getPrice() : "+detailInfo2.getPrice());
			}
		}
	};

 	/**
 	 * Filled by getAppTitleText from the current user language and shown on the intro screen.
 	 */
 	private String appTitleText;
	private void getAppTitleText() {
		// Language codes without a case of their own, such as a NONSELECTION user language on
		// first start, fall back to the English title.
		switch(DTO.getUser_lang()) {
		case Sentence.KOR:
			appTitleText  = getString(R.string.info_title_kor);
			break;
		case Sentence.JAP:
			appTitleText  = getString(R.string.info_title_jap);
			break;
		case Sentence.ENG:
			appTitleText  = getString(R.string.info_title_eng);
			break;
		case Sentence.CHI:
			appTitleText  = getString(R.string.info_title_chi);
			break;
		case Sentence.FRA:
			appTitleText  = getString(R.string.info_title_fra);
			break;
		case Sentence.DEU:
			appTitleText  = getString(R.string.info_title_deu);
			break;
		case Sentence.ESP:
			appTitleText  = getString(R.string.info_title_esp);
			break;
		case Sentence.THA:
			appTitleText  = getString(R.string.info_title_tha);
			break;
		case Sentence.VNM:
			appTitleText  = getString(R.string.info_title_vnm);
			break;
		case Sentence.IDN:
			appTitleText  = getString(R.string.info_title_idn);
			break;
		default :
			appTitleText  = getString(R.string.info_title_eng);
			break;
		}
	}


	/**
	 * Indexed directly by the language codes stored in DTO, so each code must be a valid index
	 * here; index 0 holds null, and checkVoiceFiles skips null entries.
	 */
	public static final String[] mLangVoiceFiles = {
		null                           , "korean_10L.trvoice"            , "english_10L.trvoice",
		"japanese_10L.trvoice"         , "chinese_10L.trvoice"           , "french_10L.trvoice",
		"germany_10L.trvoice"          , "spanish_10L.trvoice"           , "thai_10L.trvoice",
		"vietnamese_10L.trvoice"        , "indonesian_10L.trvoice"

	};

	/* Byte sizes of the voice files, in the same order as mLangVoiceFiles */
	public static final int  mLangVoiceFilesSize[] = {
		0, 8666524, 9811376,
		10544984,  9459214,  7946520,
		9296666, 9187388, 7058834,
		7624318, 9259330


	};

	public static String[] mFAR_EAST_ASIA_PACKAGEVoiceFiles;

	public static String[] mSOUTH_EAST_ASIA_PACKAGEVoiceFiles;

	public static String[] mEUROP_PACKAGEVoiceFiles;

	public static String[] mTWO_LANGUAGE_PACKAGEVoiceFiles;

	/**
	 * This is the same array object as mLangVoiceFiles, not a copy, so a change to either one
	 * shows in both.
	 */
	public static final String mFULL_PACKAGEVoiceFiles[] = mLangVoiceFiles;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must be set before getPurchasedVersion and the billing callbacks run, because the static
		// purchase helpers write preferences through it.
		mContext = this;

		requestWindowFeature (Window.FEATURE_NO_TITLE);
		setContentView(R.layout.intro);

		// Languages are loaded into DTO before the title and progress text are chosen, since both
		// read DTO.getUser_lang().
		initailizeLangs(this);

		AppStrings.getInstance(this);

		TSDialogManager.DialogStringManager.getInstance(this);

		// This dialog stays up until checkVoiceFiles removes it just before the main page opens.
		showDialog(TSDialogManager.PROGRESS_DIALOG);

		DTO.setIsEventPlay(true);
		DTO.setIsADPlay(true);

		getAppTitleText();
		LinearLayout ll = (LinearLayout)findViewById(R.id.intro);
		TextView txtTitle = (TextView)ll.findViewById(R.id.intro_txt);
		txtTitle.setText(appTitleText);
		neededDownloadFiles = new ArrayList<String>();
		// Parses the SDK level from Build.VERSION.SDK; on level 7 (ECLAIR_MR1) or lower, list mode
		// is turned off and made unavailable.
		if(CheckPlatformVerCode() <= Build.VERSION_CODES.ECLAIR_MR1) {
			DTO.setEnable_mode_list(false);
			DTO.setMode_List(false);
		}
		FileSystem.renameDirs();
		// Runs before the lite check below, so prices are only fetched when the stored flag still
		// says lite.
		getPurchasedVersion(this);

		if( DTO.isIS_LITE_VERSION() ) {
			Log.d(TAG, "+++201 call GetInfoPrice");
			GetInfoPrice(this);
		}

		// The worker thread's result comes back through onDatabaseCheckeFinish, which posts
		// FILE_CHECK_FINISH to mHandler.
		CopyFile copy = new CopyFile(this, this);
		Log.d(TAG, "+++205 before copy.start()");
		copy.start();
		Log.d(TAG, "+++205 after copy.start()");
		// Shows the localized "preparing" text while the copy runs; the handler removes it once
		// the check succeeds.
		showDialog(FILE_CHECK_FINISH);

	}

	/**
	 * Sets up billing asynchronously; when setup succeeds, it queries the first four SKU ids with
	 * details, saves the prices of the first two in DTO and updates the purchase flag from what
	 * the inventory holds.
	 */
	public static void GetInfoPrice(final Context con) {
		mHelper = new IabHelper( con, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

		mHelper.enableDebugLogging(false, "MWW");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result)
			{
				Log.d(TAG, "+++213 Setup finished.");
				// A failed setup returns quietly, leaving the prices and the lite flag as they
				// were.
				if (!result.isSuccess()) {
					return;
				} else {
					ArrayList<String> additionalSkuList = new ArrayList<String>();
					additionalSkuList.add (InAppBilingService.mSKUID[0]);
					additionalSkuList.add (InAppBilingService.mSKUID[1]);
					additionalSkuList.add (InAppBilingService.mSKUID[2]);
					additionalSkuList.add (InAppBilingService.mSKUID[3]);

					mHelper.queryInventoryAsync(true, additionalSkuList,
							new IabHelper.QueryInventoryFinishedListener() {
							public void onQueryInventoryFinished(IabResult result,
									Inventory inventory) {
							if (result.isFailure()) {
								return;
							} else {
								SkuDetails detailInfo = inventory.getSkuDetails(InAppBilingService.
										mSKUID[0]);
								SkuDetails detailInfo2 = inventory.getSkuDetails(InAppBilingService.
										mSKUID[1]);

								if( detailInfo != null )
								{
									DTO.setInappPrice100( detailInfo.getPrice() );
								}

								else
									Log.e(TAG, "+++265 detailInfo is null");

								if( detailInfo2 != null )
								{
									DTO.setInappPrice30Discount( detailInfo2.getPrice() );
									Log.e(TAG, "+++274 detailInfo2.getTitle() : "+detailInfo2.getTitle());
									Log.e(TAG, "+++274 detailInfo2.getPrice() : "+detailInfo2.getPrice());
								}
								else
									Log.e(TAG, "+++288 detailInfo is null");

								// SKUs are checked in order; each one not owned writes lite, and
								// the first one owned writes full and stops the loop. For example,
								// if only index 2 is owned, indexes 0 and 1 write lite, then index
								// 2 writes full, so full is the final state.
								for(int idx=0; idx < InAppBilingService.mSKUID.length ; idx++)
								{

									Log.e(TAG, "+++293 InAppBilingService.mSKUID["+idx+"]="+InAppBilingService.mSKUID[idx]);
									Log.e(TAG, "+++294 inventory.hasPurchase(InAppBilingService.mSKUID["+idx+"])="+inventory.hasPurchase(InAppBilingService.
											mSKUID[idx]));
									if(inventory.hasPurchase(InAppBilingService.
											mSKUID[idx]) )
									{
										setPurchasedLatest();
										break;
									}
									else
									{
										disablePurchase();
									}
								}
							}
							}
							});
						}
					}
				});
	}

	/**
	 * Stores false, which setPurchasedVersion treats as the purchased (full) version.
	 */
	public static void setPurchasedLatest()
	{
		setPurchasedVersion( mContext, false );

	}

	/**
	 * Stores true, which setPurchasedVersion treats as the lite version.
	 */
	public static void disablePurchase()
	{
		setPurchasedVersion( mContext, true  );
	}

	@Override
	protected void onDestroy() {

		// The helper is static, so it is disposed and cleared here to release billing resources
		// held by the activity that is ending.
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;

		super.onDestroy();

	}

	/**
	 * Returns true while a fixed calendar day, counted inclusively, has not yet passed.
	 */
	private boolean isValidate() {

		boolean flag = false;

		Calendar cToday = Calendar.getInstance();
		Calendar cDDay = Calendar.getInstance();
		cDDay.set(2013, 2, 28);

		// Both Calendars keep the current time of day, so dividing each by the milliseconds in a
		// day and subtracting gives the whole days between them, plus one. If the fixed day is
		// today, days is 1 and the method returns true; from the next day on, days is 0 or less
		// and it returns false.
		long days = (cDDay.getTimeInMillis() / (1000*60*60*24))
			- (cToday.getTimeInMillis() / (1000*60*60*24)) + 1;

		if (days > 0) {
			Log.d("mw", "d-day : " + days);
			flag = true;
		}

		return flag;
	}

	/**
	 * Writes the flag to the "PURVERSION" preferences and mirrors it in DTO, so the current run
	 * and later starts agree.
	 */
	public static void setPurchasedVersion(Context context, boolean type) {

		/* true : lite version, false : purchased (full) version */
		Log.d(TAG, "+++405 setPurchasedVersion value="+type);
        SharedPreferences pref = context.getSharedPreferences("PURVERSION", 0);
        SharedPreferences.Editor edit = pref.edit();

        edit.putBoolean("Purchased", type);
        edit.commit();

		DTO.setIS_LITE_VERSION( type);

	}

	/**
	 * Reads the saved flag, defaulting to lite.
	 */
	public static void getPurchasedVersion(Context context) {

		SharedPreferences pref = context.getSharedPreferences("PURVERSION", 0);
		boolean ver = pref.getBoolean("Purchased", true); /* On default, lite version */

		// Only a build that DTO already marks as lite takes the stored value; if DTO starts as
		// full, a stored lite flag is ignored.
		if( DTO.isIS_LITE_VERSION() ) {
			DTO.setIS_LITE_VERSION(ver);
		}

	}

	/**
	 * Returns true until setFirstStart writes false, so on first run moveNextPage always opens
	 * language selection, even when languages are already saved.
	 */
	private boolean getFirstStart() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("FIRST",MODE_PRIVATE);

        return pref.getBoolean("FirstStart", true); /* On default, Set FirstRun Flag = true */
    }

	public static void setFirstStart(Context context) {
        SharedPreferences pref = context.getSharedPreferences("FIRST",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();

        edit.putBoolean("FirstStart",false);
        edit.commit();
    }

	private int CheckPlatformVerCode() {

		return Integer.parseInt(Build.VERSION.SDK);
	}

	/**
	 * Copies the saved languages into DTO; a missing key gives NONSELECTION, which moveNextPage
	 * treats as not yet chosen.
	 */
	public static void initailizeLangs(Context context) {

		int user_lang, other_lang;

		SharedPreferences pref = context.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE);
		/* NONSELECTION => not set yet (first execution) */
		user_lang = pref.getInt("user_lang", Sentence.NONSELECTION);
		other_lang = pref.getInt("other_lang", Sentence.NONSELECTION);

		DTO.setUser_lang(user_lang);
		DTO.setOther_lang(other_lang);
    }

	/* Move on after the DB check: check voice files or ask for the languages */
	private void moveNextPage() {

		// Both codes must be set and no higher than MAXLANGUAGE before they are used as indexes
		// into mLangVoiceFiles; otherwise, and on first start, the user picks languages first.
		if( DTO.getUser_lang() != Sentence.NONSELECTION &&
			DTO.getOther_lang() != Sentence.NONSELECTION &&
			DTO.getUser_lang() <= Sentence.MAXLANGUAGE &&
			DTO.getOther_lang() <= Sentence.MAXLANGUAGE &&
			!getFirstStart())
		{
			// Index 0 is the user language, which checkVoiceFiles does not check, so only the
			// other language's voice file can trigger a download.
			String[] fileLists = new String[2];

			fileLists[0] = mLangVoiceFiles[ DTO.getUser_lang() ];
			fileLists[1] = mLangVoiceFiles[ DTO.getOther_lang() ];

			checkVoiceFiles(fileLists);
		}
		else
		{
			showDialog( DTO.LANGUAGE_SELECT );
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Managed dialogs are built once per id and cached by the activity; callers use
		// removeDialog when a dialog must be rebuilt with new content.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		case FILE_CHECK_FINISH :
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.file_copy_progress, null);
			TextView tv = (TextView) v.findViewById(R.id.progress_state);

			/* Thai needs its own font */
			if(SentenceDetail.thaiFont == null) SentenceDetail.getFont(this);
			if(DTO.getUser_lang() == Sentence.THA)
				tv.setTypeface(SentenceDetail.thaiFont);
			else tv.setTypeface(SentenceDetail.nomalFont);

			// Fills PROGRESS_STATE for the current user language, guessing the language from the
			// device locale if it is still unset.
			SettingConfigue.getProgressState(SettingConfigue.this);

			tv.setText(PROGRESS_STATE);
			builder.setView(v);
			return builder.create();

		// language selection
		case DTO.LANGUAGE_SELECT :
			// Its choice comes back through onLanguageChanged.
			LanguageSelectDialog lsd = new LanguageSelectDialog(this);

			lsd.setOnLanguageChangedListener(this);
			return lsd.onCreateShowDialog();

		// download failed
		case TSDialogManager.DOWNLOAD_FAIL :
			TSDialogManager.NormalDialog fail_dlg = new TSDialogManager.NormalDialog(this);

			return fail_dlg.setFlag(TSDialogManager.DOWNLOAD_FAIL)
				      .setMessage()
				      .setPositiveButton(new View.OnClickListener() {

								public void onClick(View v) {

									finish();
								}

							})
					  .create();

		// progress
		case TSDialogManager.PROGRESS_DIALOG :
				ProgressDialog pd = new ProgressDialog(this);

				return pd.show(SettingConfigue.this, null, null);

		// no network
		case TSDialogManager.MSG_SHOW_NETWORK_HELP_DLG:

				// The title is "Notice" except when the user language is Korean, which gets its
				// own title.
				String title = "Notice";
				if( DTO.getUser_lang() == Sentence.KOR)
				{
					title = "\uc548\ub0b4";
				}
				AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.setTitle(title);
				dialog.setIcon(R.drawable.icon_02);
				dialog.setCancelable(false);
				dialog.setMessage( AppStrings.NETWORK_FAIL );
				dialog.setButton2(AppStrings.OK_STRING, new DialogInterface.OnClickListener() {

					    public void onClick(DialogInterface dialog, int i) {

						        dialog.dismiss();
						        finish();
						 }
				 } );

				// This dialog is shown directly here rather than managed by id, so the method
				// returns null for this case.
				dialog.show();
				return null;

		// no storage for the download
		case TSDialogManager.NO_SDCARD_DIALOG :
			TSDialogManager.NormalDialog ok_dlg = new TSDialogManager.NormalDialog(this);

			// Its OK button goes on to the main page without the voice files.
			return ok_dlg.setFlag(TSDialogManager.NO_SDCARD_DIALOG)
				             .setMessage()
				             .setPositiveButton(new View.OnClickListener() {

									public void onClick(View v) {

										moveMainPage();
									}

								})
					        .create();

		// file download
		case TSDialogManager.DOWNLOAD_PROGRESS_DIALOG :
			FileDownload fd = new FileDownload(this);

			fd.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {

						// Back stops the download and leaves; other keys (volume...) go on as usual.
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
							// Key handling fires only on ACTION_UP, so one Back press stops the
							// download once and then closes the activity.
							fd.stopDownload();
							finish();
						}
						return false;
					}

				});

			fd.setTitle(getDownloadTitle(SettingConfigue.this, FILE_DOWN_TITLE));
			// The list of files to fetch comes from checkVoiceFiles through neededDownloadFiles.
			fd.makeView(getNeededDownloadFiles(), SettingConfigue.this);

			return fd.create();

		// ask before downloading
		case TSDialogManager.DOWNLOAD_CONFIRM_DIALOG :
			// The same two files as in moveNextPage, built from the DTO language codes, which must
			// already be valid indexes.
			String[] fileLists = new String[2];
			fileLists[0] = mLangVoiceFiles[ DTO.getUser_lang() ];
			fileLists[1] = mLangVoiceFiles[ DTO.getOther_lang() ];

			TSDialogManager.NormalDialog dlg = new TSDialogManager.NormalDialog(SettingConfigue.this, fileLists);
			return dlg.setFlag(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG)
				      .setMessage()
				      .setPositiveButton(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									removeDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);

									// The download starts only if checkNetwork finds a connected
									// Wi-Fi or mobile network; otherwise the network notice closes
									// the activity.
									if (checkNetwork())
										showDialog(TSDialogManager.DOWNLOAD_PROGRESS_DIALOG);
									else
										showDialog(TSDialogManager.MSG_SHOW_NETWORK_HELP_DLG);
								}

							 })
					  .setNegativeButton(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									removeDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
									// Declining the download skips it and opens the main page
									// anyway.
									moveMainPage();
								}

							})
					  .create();
		}

		return null;
	}

	/**
	 * Saves the current and latest version info in DTO for the next screen, then starts
	 * SentenceTabMain and finishes so Back does not return here.
	 */
	private void moveMainPage() {

		VersionInfo curVerInfo = UpdateAPI.getCurrentVersion(getApplicationContext());
		VersionInfo latestVerInfo = UpdateAPI.getLatestVersion(getApplicationContext());

		DTO.setCurVer(curVerInfo);
		DTO.setLatestVer(latestVerInfo);

		startActivity(new Intent(SettingConfigue.this, SentenceTabMain.class));

		finish();
	}

	/**
	 * Treats a missing NetworkInfo as unavailable. For example, Wi-Fi available but not connected
	 * with mobile connected gives true, and neither connected gives false.
	 */
	protected boolean checkNetwork() {
		boolean flag = false;
		ConnectivityManager networkManager =
			(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiNI = networkManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileNI = networkManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		boolean isAvailableWifi, isConnectWifi;
		boolean isAvailableMobile, isConnectMobile;

		if (wifiNI != null) {
			isAvailableWifi = wifiNI.isAvailable();
			isConnectWifi = wifiNI.isConnected();
		} else {
			isAvailableWifi = isConnectWifi = false;
		}

		if (mobileNI != null) {
			isAvailableMobile = mobileNI.isAvailable();
			isConnectMobile = mobileNI.isConnected();
		} else {
			isAvailableMobile = isConnectMobile = false;
		}

		if ((isAvailableWifi && isConnectWifi) || (isAvailableMobile && isConnectMobile))
			flag = true;

		return flag;
	}

	/**
	 * Copies the list to an array in order; an empty list gives an empty array.
	 */
	private String[] getNeededDownloadFiles() {

		String[] files = new String[neededDownloadFiles.size()];

		for (int i=0; i<files.length; i++) files[i] = neededDownloadFiles.get(i);

		return files;
	}

	@Override
	public void onDatabaseCheckeFinish(int retValue) {
		// Success goes through mHandler so the dialog change and page move run on the main thread;
		// failure only shows a toast and leaves the progress dialogs up.
		if(retValue == DB_CHECK_SUCCESS) {
			mHandler.sendEmptyMessage(FILE_CHECK_FINISH);
		}
		else if (retValue == DB_CHECK_FAIL) {
			Toast.makeText(this, "db Check Fail!!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onLanguageChanged(boolean isNeededDownload, int user_lang,
			int other_lang) {

		// The language dialog is removed so that a later showDialog builds a new one.
		removeDialog(DTO.LANGUAGE_SELECT);

		// The new pair is saved before the file check so the next start reads it in
		// initailizeLangs; a false flag closes the activity without saving.
		if (isNeededDownload) {
			SharedPreferences pref = getSharedPreferences("LANGUAGE", MODE_PRIVATE);
			SharedPreferences.Editor edt = pref.edit();

			edt.putInt("user_lang", user_lang);
			edt.putInt("other_lang", other_lang);
			edt.commit();

			DTO.setUser_lang(user_lang);
			DTO.setOther_lang(other_lang);

			String[] fileLists = new String[2];

			// The selected codes index mLangVoiceFiles directly and must be in range.
			fileLists[0] = mLangVoiceFiles[user_lang];
			fileLists[1] = mLangVoiceFiles[other_lang];

			checkVoiceFiles(fileLists);
        } else finish();
	}

	/**
	 * Adds each checked file that is missing, or whose size differs, to neededDownloadFiles, then
	 * starts the download or opens the main page. The list is created only in onCreate, so entries
	 * add up if this runs more than once.
	 */
	public void checkVoiceFiles(String[] files) {

		for (int i = 0; i < files.length; i++) {
			Log.d(TAG, "+++652 files["+i+"]="+files[i]);

			/* the first entry (user language) is not checked */
			if (i != 0 && files[i] != null) {
				String path = VoiceFile.getVoiceFilePath(this, files[i]);
				Log.d(TAG, "+++652 VoiceFile.getVoiceFilePath["+i+"]="+path);

				// A missing file is queued right away; an existing one is queued only if checkSize
				// finds a mismatch.
				if (!FileSystem.isFileExists(this, path)) {
					neededDownloadFiles.add(files[i]);
				} else {
					boolean isOk = checkSize(this, files[i], path);
					if (isOk) {
						Log.d(TAG, "+++668 isOk="+isOk);
					} else {
						Log.d(TAG, "+++668 size is different");
						neededDownloadFiles.add(files[i]);
					}
				}
			}
		}

		// With nothing to fetch, version info is saved and SentenceTabMain opens after a delay of
		// 1000 ms, once the progress dialog is removed.
		if (neededDownloadFiles.size() != 0) {
			showDialog(TSDialogManager.DOWNLOAD_PROGRESS_DIALOG);
		} else {
			VersionInfo curVerInfo = UpdateAPI.getCurrentVersion(getApplicationContext());
			VersionInfo latestVerInfo = UpdateAPI.getLatestVersion(getApplicationContext());

			DTO.setCurVer(curVerInfo);
			DTO.setLatestVer(latestVerInfo);

			mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {

						removeDialog(TSDialogManager.PROGRESS_DIALOG);

						Intent intent = new Intent(SettingConfigue.this, SentenceTabMain.class);

						startActivity(intent);
						finish();
					}

				}, 1000);
		}
	}

	/**
	 * Compares the size FileSystem reports for the file name with the file's actual length on
	 * disk. The length is cast to int, so both must fit in an int for the check to be exact; the
	 * sizes in mLangVoiceFilesSize do.
	 */
	public static boolean checkSize(Context context, String fileName, String filePath) {

		int savedSize = FileSystem.getFileSize(fileName);
		Log.d(TAG, "+++705 savedSize="+savedSize);

		int currentSize = (int) new File(filePath).length();
		Log.d(TAG, "+++705 currentSize="+currentSize);

		return savedSize == currentSize;
	}

	@Override
	public void checkNeededFileDownload(boolean notNeed, ArrayList<String> fileLists) {
	}

	@Override
	public void onFileDownFinish(boolean result, int totalSize) {
		// A failure leads to the DOWNLOAD_FAIL dialog, whose button closes the activity.
		if(result) mHandler.sendEmptyMessage(FILE_DOWN_FINISH);
		else {
			mHandler.sendEmptyMessage(TSDialogManager.DOWNLOAD_FAIL);
		}
	}

	@Override
	public void onStatusChange(int mode, int value, int value2) {

		// Only a failure to create the directory gets a response; every other mode and value is
		// ignored here.
		if(mode == ERROR_DIR_MAKE_FAIL)
			mHandler.sendEmptyMessage(TSDialogManager.NO_SDCARD_DIALOG);
	}

	/**
	 * The title depends only on DTO.getUser_lang(); a code without its own case gets the English
	 * title.
	 */
	public static String getDownloadTitle(Context context, int dialogValue) {
		String value = "";
		Resources resources = context.getResources();

		switch (DTO.getUser_lang()) {
		case Sentence.KOR:
			value = resources.getString(R.string.down_progress_title_kor);
			break;

		case Sentence.ENG:
			value = resources.getString(R.string.down_progress_title_eng);
			break;

		case Sentence.JAP:
			value = resources.getString(R.string.down_progress_title_jap);
			break;

		case Sentence.CHI:
			value = resources.getString(R.string.down_progress_title_chi);
			break;

		case Sentence.FRA:
			value = resources.getString(R.string.down_progress_title_fra);
			break;

		case Sentence.DEU:
			value = resources.getString(R.string.down_progress_title_deu);
			break;

		case Sentence.ESP:
			value = resources.getString(R.string.down_progress_title_esp);
			break;

		/* Thai uses the English string resource */
		case Sentence.THA:
			value = resources.getString(R.string.down_progress_title_eng);
			break;

		case Sentence.VNM:
			value = resources.getString(R.string.down_progress_title_vnm);
			break;

		case Sentence.IDN:
			value = resources.getString(R.string.down_progress_title_idn);
			break;

		default :
			value = resources.getString(R.string.down_progress_title_eng);
			break;
		}

		return value;
	}

	@Override
	public void onDecompressComplete(int position, boolean flag) {

		// Any completion, whatever its position or flag, removes the preparing dialog and opens
		// the main page through mHandler.
		mHandler.sendEmptyMessage(TSDialogManager.DECOMPRESS_FINISH);
	}

	public static void getProgressState(Context context) {

		Resources resources = context.getResources();

		// If no user language is set yet, it is guessed from the device locale so the message can
		// be localized.
		if (DTO.getUser_lang() == Sentence.NONSELECTION) setLocale(context);

		switch (DTO.getUser_lang()) {
		case Sentence.KOR :
			PROGRESS_STATE = resources.getString(R.string.prepare_db_kor);
			break ;
		case Sentence.ENG :
			PROGRESS_STATE = resources.getString(R.string.prepare_db_eng);
			break ;
		case Sentence.JAP :
			PROGRESS_STATE = resources.getString(R.string.prepare_db_jap);
			break ;
		case Sentence.CHI :
			PROGRESS_STATE = resources.getString(R.string.prepare_db_chi);
			break ;
		case Sentence.FRA :
			PROGRESS_STATE = resources.getString(R.string.prepare_db_fra);
			break ;
		case Sentence.DEU :
			PROGRESS_STATE = resources.getString(R.string.prepare_db_deu);
			break ;
		case Sentence.ESP :
			PROGRESS_STATE = resources.getString(R.string.prepare_db_esp);
			break ;
		case Sentence.THA :
			PROGRESS_STATE = resources.getString(R.string.prepare_db_tha);
			break ;
		case Sentence.VNM :
			PROGRESS_STATE = resources.getString(R.string.prepare_db_vnm);
			break ;
		case Sentence.IDN :
			PROGRESS_STATE = resources.getString(R.string.prepare_db_idn);
			break ;
		default :
			PROGRESS_STATE = resources.getString(R.string.prepare_db_eng);
			break ;
		}
	}

	/**
	 * Runs only when the user language is unset. The user language comes from the device locale
	 * unless that matches the package's own language, and the other language always comes from the
	 * package code. For example, a Korean device locale with package "eng" gives user KOR and
	 * other ENG, while an English locale leaves the user language at NONSELECTION.
	 */
	public static void setLocale(Context context) {

		if (DTO.getUser_lang() == Sentence.NONSELECTION) {
			String curLocale = context.getResources().getConfiguration().locale.toString();
			String pkg = DTO.getRightNowPackageName(context);
			Log.d("mw", "pkg : " + pkg);
			// Takes the first two characters of the locale string, such as "ja" from "ja_JP", so
			// the string must be at least two characters long.
			String locale = curLocale.substring(0, 2);

			/* user language from the device locale, unless it is the package's own language */
			if( locale.compareTo("ja") == 0  && !pkg.equals("jap")) DTO.setUser_lang(Sentence.JAP);
			else if( locale.compareTo("ko") == 0 && !pkg.equals("kor")) DTO.setUser_lang(Sentence.KOR);
			else if( locale.compareTo("zh") == 0 && !pkg.equals("chi")) DTO.setUser_lang(Sentence.CHI);
			else if( locale.compareTo("de") == 0 && !pkg.equals("deu")) DTO.setUser_lang(Sentence.DEU);
			else if( locale.compareTo("es") == 0 && !pkg.equals("esp")) DTO.setUser_lang(Sentence.ESP);
			else if( locale.compareTo("fr") == 0 && !pkg.equals("fra")) DTO.setUser_lang(Sentence.FRA);
			else if( locale.compareTo("id") == 0 && !pkg.equals("idn")) DTO.setUser_lang(Sentence.IDN);
			else if( locale.compareTo("th") == 0 && !pkg.equals("tha")) DTO.setUser_lang(Sentence.THA);
			else if( locale.compareTo("vi") == 0 && !pkg.equals("vnm")) DTO.setUser_lang(Sentence.VNM);
			else DTO.setUser_lang(Sentence.NONSELECTION);

		     // This overwrites the other language loaded from preferences, but only on this
		     // unset-user path.
		     if(pkg.equals("kor")) DTO.setOther_lang(Sentence.KOR);
		else if(pkg.equals("eng")) DTO.setOther_lang(Sentence.ENG);
		else if(pkg.equals("jap")) DTO.setOther_lang(Sentence.JAP);
		else if(pkg.equals("chi")) DTO.setOther_lang(Sentence.CHI);
		else if(pkg.equals("fra")) DTO.setOther_lang(Sentence.FRA);
		else if(pkg.equals("deu")) DTO.setOther_lang(Sentence.DEU);
		else if(pkg.equals("esp")) DTO.setOther_lang(Sentence.ESP);
		else if(pkg.equals("tha")) DTO.setOther_lang(Sentence.THA);
		else if(pkg.equals("vnm")) DTO.setOther_lang(Sentence.VNM);
		else if(pkg.equals("idn")) DTO.setOther_lang(Sentence.IDN);
		else DTO.setOther_lang(Sentence.NONSELECTION);
		}
	}
}
