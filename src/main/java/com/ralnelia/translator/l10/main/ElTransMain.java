/*
 * Runs a translation screen hosted inside a tab activity: the user types or dictates text, picks
 * source and target languages, and sees the translation, which can then be spoken, shared and
 * logged to a server. Language codes and the auto-play flag live in the "FLAG" shared preferences,
 * and setValues copies them into DTO and into fields; onCreate, onResume and every language change
 * call it. A translation goes from GoTrans to ActionTranslate to setLangCodes, which starts a
 * thread running run(). run() fetches and parses the result off the UI thread and posts message
 * codes to mHandler, which fills the views, removes the progress dialog, plays TTS and starts the
 * server save. Dialogs are built through showDialog and onCreateDialog on the parent activity, and
 * in the lite build clicks and the Back key can lead to purchase or ad popups instead.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.ralnelia.admobsample.TSAdmobHelperImple;
import com.ralnelia.google.admob.TSPurchaseConfirmPopup;
import com.ralnelia.netapi.api.util.API_SaveUserData;
import com.ralnelia.netapi.api.util.UserData;
import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.dialog.ProgressDialog;
import com.ralnelia.translator.l10.main.dialog.TransLanguageListDialog;
import com.ralnelia.translator.l10.main.file.FileSystem;
import com.ralnelia.translator.l10.main.util.LanguageChangedListener;
import com.ralnelia.translator.l10.main.vo.Sentence;
import com.ralnelia.tts.TTSEngine;
import com.ralnelia.updateapi.UpdateAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ElTransMain extends Activity implements View.OnClickListener,
		TextToSpeech.OnInitListener, LanguageChangedListener,
		CompoundButton.OnCheckedChangeListener, Runnable	{		
	String s = null;

	/**
	 * Auto-play flag: mirrors the "check_auto" preference (default true), and FINISH_TRANSLATE
	 * speaks the result only while it is set.
	 */
	private boolean becheck = true;
	/**
	 * Tracks whether the keyboard button last showed or hid the soft keyboard; it is only flipped
	 * by that button, not by the system.
	 */
	private boolean keyboard_popup = false;
	
	private TSPurchaseConfirmPopup mConfirPopup = null;
	private TSPurchaseConfirmPopup mQuitPopup = null;
	
	private static final boolean bREAL_AD = true;
	
	/**
	 * Copies of the "user_lang" and "other_lang" preference codes, refreshed by initailizeLangs
	 * and setValues and used to pick the flag images.
	 */
	private int mInput_user_lang;
	private int mOutput_user_lang;

	/**
	 * Text to translate, set on the UI thread before the worker thread starts and read by run() on
	 * that thread.
	 */
	private String mInputText;
	
	/**
	 * Picker labels: AppStrings.LANGUAGES without its element 0, so list position which stands for
	 * language code which+1.
	 */
	private String[] mLanguage;
	
	
	/**
	 * Dialog ids for the source and target language pickers in onCreateDialog.
	 */
	public static final int OTHER_LANG_SEL = 1;
	public static final int USER_LANG_SEL = 2;
	
	/**
	 * Codes for mHandler messages. PLAY_TRANSLATE and SAVE_TRANSLATE are also dialog ids: as a
	 * dialog id PLAY_TRANSLATE is the progress dialog and SAVE_TRANSLATE the share menu, while as
	 * messages they start the speaker animation and the server save.
	 */
	public static final int FINISH_TRANSLATE = 1003;
	public static final int FAIL_TRANSLATE = 1004;
	public static final int PLAY_TRANSLATE = 1005;
	public static final int PLAY_FINISH_TRANSLATE = 1006;
	public static final int PLAY_FINISH_ERROR = 1007;
	public static final int AD_ALARM_DIALOG = 107;
	public static final int LITE_ALARM_DIALOG = 106;
	public static final int SAVE_TRANSLATE = 1008;
	/**
	 * Has the same value as AD_ALARM_DIALOG, so showDialog with either id reaches the same branch
	 * of onCreateDialog.
	 */
	public static final int AD_ALARM_DIALOG2 = 107;
	
	private Button mLeftTitle;

	private ImageButton btn_change;
		
	private ImageButton btn_keyboard_search;
	
	private ImageButton btn_voice_search;
	
	private View btn_voice_view;
	
	private View mTitleView;
	private Button btn_trans_start;
	
	
	private ImageButton btn_tts_play;
	private ImageButton btn_share;
	
	private CheckBox ch_autoplay;
	
	
	private EditText mInputEdit;
	private EditText mOutputView;
	
	private View mInputLangBtn;
	private Button mBtnInputFlag;
	private View   mOutputLangBtn;
	private Button mBtnOutputFlag;
	private View InputChoice;
	
	private View mFlagArea;
	
	private AudioManager mAudioManager;
	
	private InputMethodManager mIme;
	
	private CharSequence[] user_languages;
	private CharSequence[] other_languages;
	
	
	/**
	 * Language codes handed from setLangCodes to the worker thread that builds the request.
	 */
	private int userLangCode;
	private int otherLangCode;
	
	
	/**
	 * Held so the item click handlers can dismiss the picker they belong to.
	 */
	AlertDialog userDialog=null;
	AlertDialog otherDialog=null;
	
	
	/**
	 * Set back to true on every resume and read by onUserInteraction2 before it shows the ad
	 * dialog.
	 */
	private boolean mAdPopupShow = true;
	/**
	 * Order matters: initailizeLangs only touches preferences and DTO, so it can run before the
	 * views exist, while setValues needs the widgets found by initWidgets. The Thai font is loaded
	 * once and shared through SentenceDetail.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.el_trans_main);
		initailizeLangs(this);
		
		if(SentenceDetail.thaiFont == null)
		SentenceDetail.getFont(this);
		
				
		initValues();
		initWidgets();
		addActionListeners();

		setValues();

		DTO.isIS_LITE_VERSION();
	}
	
	private void initValues(){	
		AppStrings.getInstance(this);
		// Registering here lets the HOME key handling in onKeyDown finish every activity in
		// DTO.currentActivitis.
		DTO.currentActivitis.add(this);		
		DTO.setLastActivity(this);
		mIme = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		mAudioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
	}
	
	private void initWidgets(){
		mTitleView = findViewById(R.id.titleArea);
		mLeftTitle = (Button)mTitleView.findViewById(R.id.left_text);
		mFlagArea = mTitleView.findViewById(R.id.lang_btn);
		mFlagArea.setVisibility(View.GONE);
		btn_keyboard_search = (ImageButton)findViewById(R.id.b_keyboard);
		btn_voice_search=(ImageButton)findViewById(R.id.b_voice);
		
		btn_voice_view=findViewById(R.id.b_voice_gap);
		
		btn_change=(ImageButton)findViewById(R.id.b_transee);
		
		btn_trans_start=(Button)findViewById(R.id.b_trans);
		btn_tts_play=(ImageButton)findViewById(R.id.b_tts);
		
		btn_share=(ImageButton)findViewById(R.id.b_share);
		
		ch_autoplay=(CheckBox)findViewById(R.id.c_auto_tts);
		
		mInputEdit = (EditText)findViewById(R.id.input_edit);
		mOutputView = (EditText)findViewById(R.id.output_view);
	
		InputChoice = findViewById(R.id.input_choice);
		
		mInputLangBtn = InputChoice.findViewById(R.id.lang_btn_input);
		mBtnInputFlag = (Button)InputChoice.findViewById(R.id.flag_img_input);
		mOutputLangBtn = InputChoice.findViewById(R.id.lang_btn_out);
		mBtnOutputFlag = (Button)InputChoice.findViewById(R.id.flag_img_out);
	}

	private void addActionListeners(){
		btn_change.setOnClickListener(this);
		btn_keyboard_search.setOnClickListener(this);
		btn_voice_search.setOnClickListener(this);
		btn_trans_start.setOnClickListener(this);
		btn_tts_play.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		mInputLangBtn.setOnClickListener(this);
		mBtnInputFlag.setOnClickListener(this);
		mOutputLangBtn.setOnClickListener(this);
		mBtnOutputFlag.setOnClickListener(this);
		// Returning false leaves the long press unconsumed, so the EditText's own selection and
		// copy behaviour still runs.
		mOutputView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		ch_autoplay.setOnCheckedChangeListener(this);
	}
	
	/**
	 * Only a true isChagned does anything: it reloads the strings against the parent activity and
	 * refreshes SentenceTabMain; the language arguments are not used.
	 */
	@Override
	public void onLanguageChanged(boolean isChagned, int userLAng, int otherLang) {
		if(isChagned){	
			AppStrings.getInstance(getParent());
			SentenceTabMain.setValues();
			return;
		}
	}

	/**
	 * isValid4 is set for the length of the click and cleared at the end. The lite-version early
	 * return below leaves it set.
	 */
	@Override
	public void onClick(View v) {
		TSDataType.setIsValid4(true);

		// In the lite build with isValid2 set and isValid3 clear, the click is not handled: any
		// open confirm popup is closed and the ad dialog is shown instead (both ids are 107,
		// whatever the locale).
		if(DTO.isIS_LITE_VERSION()){
			if(TSDataType.isIsValid2()&&!TSDataType.isIsValid3()){
				if(mConfirPopup != null && mConfirPopup.isShowing() )
					mConfirPopup.dimiss();
				if(!IsLocaleJP()){
					showDialog(AD_ALARM_DIALOG2);
				}
				else{
					showDialog(AD_ALARM_DIALOG);
				}
				
					return;
			}else if(TSDataType.isIsValid2()&&TSDataType.isIsValid3()){
				// Net effect when both flags are set: ADPlay is forced true, then immediately back
				// to false, and isValid3 is cleared, so the next click in the lite build takes the
				// ad-dialog path above.
				try{
					if(!DTO.isIsADPlay()){
						DTO.setIsADPlay(true);
					}
					
					if(DTO.isIsADPlay()){
						DTO.setIsADPlay(false);
						TSDataType.setIsValid3(false);
					}
						
							
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
			
			
		}
		
		
		
		if(v==findViewById(R.id.b_keyboard)){
				// Toggles between hiding and forcing the soft keyboard for the input field.
				if(keyboard_popup){
					hideSoftKeyboard(mInputEdit);
					keyboard_popup = false;
				}else{
					mInputEdit.setFocusable(true);
					showSoftKeyboard();		
					mInputEdit.setFocusableInTouchMode(true);
					keyboard_popup = true;				
				}
			
		}
		else if (v==findViewById(R.id.b_voice)){
			
		      // For Thai input a toast is shown, in Korean when the user language is Korean and in
		      // English otherwise, but recognition still starts below.
		      if(DTO.getInput_user_lang()==Sentence.THA)
		      {
		    	  if(DTO.getUser_lang()==Sentence.KOR)
		    	  Toast.makeText(this, "현재 태국어는 음성인식이 준비중입니다.", Toast.LENGTH_SHORT).show();
		    	  else
		    	  Toast.makeText(this, "Voice Search service is not available in Thai at the moment.", Toast.LENGTH_SHORT).show();
		      }
		      
		      startVoiceRecognitionActivity();
		}
		else if(v==findViewById(R.id.b_transee)){
			// Swap button: clears both texts and writes the stored codes back crossed. Example:
			// user_lang 1 and other_lang 3 become user_lang 3 and other_lang 1, and setValues then
			// reloads DTO and the flags.
			mInputEdit.setText("");
			mOutputView.setText("");
			  SharedPreferences appPref = getApplicationContext().getSharedPreferences("FLAG",MODE_PRIVATE);
			  SharedPreferences.Editor ed = appPref.edit();
			  int i = appPref.getInt("other_lang", DTO.getOther_lang());
			  int j = appPref.getInt("user_lang", DTO.getUser_lang());
			  ed.putInt("user_lang", i);
			  ed.putInt("other_lang", j);
			  ed.commit();
			  setValues();
		}
		else if(v== findViewById(R.id.b_share)){
			// The share menu opens only once a translation has been stored in DTO; otherwise a
			// toast asks for one.
			if(DTO.getTranstext() != null){
				showDialog(SAVE_TRANSLATE);
			}else{
				Toast.makeText(this, AppStrings.NO_TRAN_TEXT, Toast.LENGTH_SHORT).show();
			}
		}
		else if(v==findViewById(R.id.b_trans)){
			GoTrans();
		}
		else if(v==findViewById(R.id.b_tts)){
			playTTS(mOutputView.getText().toString());
		}
		else if(v==findViewById(R.id.lang_btn_input)||v==findViewById(R.id.flag_img_input)){
			// The input and output areas each react to both the button and the flag image.
			showDialog(USER_LANG_SEL);
		}else if(v==findViewById(R.id.lang_btn_out)||v==findViewById(R.id.flag_img_out)){
			showDialog(OTHER_LANG_SEL);
		}
		TSDataType.setIsValid4(false);
	}
	
	/**
	 * Whitespace-only input is rejected with a toast. Otherwise the progress dialog is shown first
	 * and then the background translation starts; mHandler removes the dialog on FINISH_TRANSLATE
	 * or FAIL_TRANSLATE.
	 */
	private void GoTrans(){


		String emp = mInputEdit.getText().toString();
		if(emp != null && emp.trim().length() == 0){
			Toast.makeText(this, AppStrings.DO_INPUT_TRAN_TEXT, Toast.LENGTH_SHORT).show();
			return;
		}
		
		showDialog(PLAY_TRANSLATE);	
						
		ActionTranslate(mInputEdit.getText().toString(), true);
				
	}
	
	/**
	 * Loads the stored codes into DTO and the fields. When a key is missing, the current DTO value
	 * is the default, so the first run keeps whatever DTO starts with.
	 */
	public void initailizeLangs(Context context) {
		
		SharedPreferences appPref = context.getSharedPreferences("FLAG",Context.MODE_PRIVATE);
		
		int i = appPref.getInt("user_lang", DTO.getUser_lang());
		int j = appPref.getInt("other_lang", DTO.getOther_lang());
		becheck = appPref.getBoolean("check_auto", true);
		
		DTO.setInput_user_lang(i);
		DTO.setOutput_other_lang(j);
		mInput_user_lang = i;
		mOutput_user_lang = j;
	}
	
	/**
	 * Refreshes the title and button text for the current UI language, the auto-play checkbox and
	 * both flags from the "FLAG" preferences. It is called after every change to those
	 * preferences.
	 */
	public void setValues(){
		// The title and button use the Thai font when the user language is Thai, and the normal
		// font otherwise.
		if(DTO.getUser_lang() == Sentence.THA){
			mLeftTitle.setTypeface(SentenceDetail.thaiFont);
			btn_trans_start.setTypeface(SentenceDetail.thaiFont);
			
		}
		else{
			mLeftTitle.setTypeface(SentenceDetail.nomalFont);
			btn_trans_start.setTypeface(SentenceDetail.nomalFont);
		}
			
		mLanguage = getLanguageArray(AppStrings.LANGUAGES);		
		// Indexes 8 and 9 of DETAIL_MENU_STRINGS hold this screen's title and translate-button
		// labels.
		mLeftTitle.setText(AppStrings.DETAIL_MENU_STRINGS[8]);		
		btn_trans_start.setText(AppStrings.DETAIL_MENU_STRINGS[9]);

		SharedPreferences appPref = getSharedPreferences("FLAG",MODE_PRIVATE);
		
		int i = appPref.getInt("user_lang", DTO.getUser_lang());
		int j = appPref.getInt("other_lang", DTO.getOther_lang());
		becheck = appPref.getBoolean("check_auto", true);
		// Setting the checkbox calls onCheckedChanged, which writes the same value straight back
		// to the preferences.
		ch_autoplay.setChecked(becheck);
		DTO.setInput_user_lang(i);
		DTO.setOutput_other_lang(j);
		mInput_user_lang = i;
		mOutput_user_lang = j;
		
		mBtnInputFlag.setBackgroundResource(getFlagResId(mInput_user_lang));
		mBtnOutputFlag.setBackgroundResource(getFlagResId(mOutput_user_lang));
	}
	
	/**
	 * Returns a copy without element 0. For a four-element array the result has three elements; a
	 * one-element array gives an empty result, and an empty array makes the negative size throw
	 * NegativeArraySizeException.
	 */
	private String[] getLanguageArray(String[] languages) {
		String value[] = new String[languages.length - 1];
		
		for(int i=0;i<languages.length-1; i ++) {
			value[i] = languages[i + 1];
		}
		return value;
	}
	
	/**
	 * Codes 1–10 follow the same order as SentenceDetail.getLanguage, getLanguage2 and getLocale.
	 * Anything else yields 0, which is not a drawable.
	 */
	static int getFlagResId(int OtherLang){
		if(OtherLang ==Sentence.KOR)
		{
			return R.drawable.flag_korea;
		}else if(OtherLang ==Sentence.ENG)
		{
			return R.drawable.flag_america;
		}else if(OtherLang ==Sentence.JAP)
		{
			return R.drawable.flag_japan;
		}else if(OtherLang ==Sentence.CHI)
		{
			return R.drawable.flag_china;
		}else if(OtherLang ==Sentence.FRA)
		{
			return R.drawable.flag_france;
		}else if(OtherLang ==Sentence.DEU)
		{
			return R.drawable.flag_germany;
		}else if(OtherLang ==Sentence.ESP)
		{
			return R.drawable.flag_spain;
		}else if(OtherLang ==Sentence.THA)
		{
			return R.drawable.flag_thailand;
		}else if(OtherLang ==Sentence.VNM)
		{
			return R.drawable.flag_vietnam;
		}else if(OtherLang ==Sentence.IDN)
		{
			return R.drawable.flag_indonesia;
		}
		
		return 0;
	}
	
	
	/**
	 * Every dialog is built on getParent(), the hosting tab activity. The language list dialog is
	 * created on each call even when another id is asked for.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		final TransLanguageListDialog langDialog = new TransLanguageListDialog(ElTransMain.this.getParent());
		
		// A long press of MENU is swallowed while the language list is open; any other key goes on
		// as usual.
		langDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_MENU && (event.isLongPress())){
					return true;
				}else{
					return false;
				}
			}
		});
		
		if(id == PLAY_TRANSLATE){
						
			// The progress dialog is created and shown here and then returned, so showDialog keeps
			// it until removeDialog(PLAY_TRANSLATE) in mHandler.
			ProgressDialog pd = new ProgressDialog(ElTransMain.this.getParent());
			
			return pd.show(ElTransMain.this.getParent(), null, null);

		}else if(id == LITE_ALARM_DIALOG){
			
			return new AlertDialog.Builder(ElTransMain.this.getParent())
			.setMessage(AppStrings.MARKET_WARINING2)
			.setPositiveButton(AppStrings.OK_STRING, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// OK opens the InAppBilingService activity; removing the dialog makes the next
					// showDialog build it again.
					Intent buyIntent = new Intent(ElTransMain.this,InAppBilingService.class);
					ElTransMain.this.startActivity(buyIntent);
					ElTransMain.this.removeDialog(LITE_ALARM_DIALOG);
					
				}
			})	
			.create();
		}
		else if( id == AD_ALARM_DIALOG){

			// This branch shows a TSPurchaseConfirmPopup itself and then falls through to the
			// final return null, so showDialog stores nothing and builds a new popup on every
			// call.
			mCofirmPopupCallback = new TSPurchaseConfirmPopup.Callback() {
				
				@Override
				public void onPurchaseConfirmViewDone(boolean bPurchaseNow) {
					mConfirPopup.dimiss();
					if(bPurchaseNow){
						DefaultAd_ClickAction();
					}
				}
				
				@Override
				public String getProductPriceString(boolean bDiscount) {
					if(true == bDiscount){
						return DTO.getInappPrice30Discount();
					}

					// Without a discount request the discounted price is still returned while
					// DTO.Is7dayEventDelay() is true, and the full price otherwise.
					if(true == DTO.Is7dayEventDelay()){
						return DTO.getInappPrice30Discount();
					}
					return DTO.getInappPrice100();
				}
				
				@Override
				public Date getProductDiscountStartDay() {
					return new Date();
				}
				
				@Override
				public Date getProductDiscountEndDay() {
					// End of the discount window: 604800000 ms, which is 7 × 24 × 60 × 60 × 1000,
					// after now.
					return new Date( (new Date()).getTime() + 604800000L );
				}
			};
			TSAdmobHelperImple instance = TSAdmobHelperImple.getInstance();
			// Closes any popup still on screen before the field is replaced by a new one.
			if(mConfirPopup != null && mConfirPopup.isShowing() )
				mConfirPopup.dimiss();
			
			mConfirPopup = new TSPurchaseConfirmPopup(ElTransMain.this.getParent(), instance, mCofirmPopupCallback, 0);
			
			mConfirPopup.show();
			 
		}
		else if ( id == USER_LANG_SEL ) {
			// Picking position which stores which+1 as the new source code, because mLanguage
			// skipped index 0 of AppStrings.LANGUAGES. Both texts are cleared, since the old pair
			// no longer applies.
			userDialog = langDialog.setItems(mLanguage, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						SharedPreferences appPref = getApplicationContext().getSharedPreferences("FLAG",MODE_PRIVATE);
						SharedPreferences.Editor ed = appPref.edit();
						
						ed.putInt("user_lang", which+1);
						
						ed.commit();
						
						setValues();
						mInputEdit.setText("");
						mOutputView.setText("");
						if(userDialog !=null && userDialog.isShowing())
						{
							userDialog.dismiss();
							userDialog.cancel();
						}

					}
			}).create();
			
			// Like the target picker, this dialog is shown here and not returned, so
			// onCreateDialog ends with null and each showDialog call builds a fresh list.
			userDialog.show();
		} else if ( id == OTHER_LANG_SEL ) {
			otherDialog = langDialog.setItems(mLanguage, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						SharedPreferences appPref = getApplicationContext().getSharedPreferences("FLAG",MODE_PRIVATE);						
						SharedPreferences.Editor ed = appPref.edit();						
						
						// Changing the target language re-runs the translation at once through
						// GoTrans; an empty input only gets the toast.
						ed.putInt("other_lang", which+1);
						
						ed.commit();
						
						
						setValues();
						GoTrans();
						if(otherDialog!=null && otherDialog.isShowing())
						{
							otherDialog.dismiss();
							otherDialog.cancel();
						}			
					}
			}).create();			
			otherDialog.show();
		}
		else if(id == SAVE_TRANSLATE){
			
			AlertDialog.Builder alertDlg = new AlertDialog.Builder(this.getParent());
		    LayoutInflater inflater = (LayoutInflater)
		    	this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    
		    alertDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		    		if(keyCode == KeyEvent.KEYCODE_MENU && (event.isLongPress())){
		    			return true;
		    		}
		    		return false;
				}
			});
		    
			// Item order matters: index 0 copies to the clipboard, 1 shares by MMS, and 2 by
			// e-mail.
			alertDlg.setItems(new String[]{getString(android.R.string.copy),"MMS","E-mail"},new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which == 0){
						sendClipboard();
					}else if(which == 1){
						sendMMS();
					}else if(which == 2){
						sendEmail();
					}
				}
			});
			// This dialog is returned, so showDialog keeps and reuses it on later calls.
			return alertDlg.create();
			
		}else if(id == TSDialogManager.QUIT_DIALOG){
			// QUIT_DIALOG: the positive button closes the whole app through the tab host, and the
			// negative one discards the dialog so it is built again next time.
			return (new TSDialogManager.NormalDialog(getParent()))
			.setFlag(TSDialogManager.QUIT_DIALOG)
			.setMessage()
			.setPositiveButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishApp();
				}
			})
			.setNegativeButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog(TSDialogManager.QUIT_DIALOG);
				}
			})
			.create();
		}

		return null;
	}
	
	
	/**
	 * Assumes the parent activity is a TabHost_SecondTab; any other parent makes the cast throw
	 * ClassCastException.
	 */
	public void finishApp(){
		TabHost_SecondTab tab = (TabHost_SecondTab)ElTransMain.this.getParent();
		tab.finishApp();
	}
	
	/**
	 * Builds "A" plus the unpadded year, month, day, hour, minute, second and a random 0 to 99,
	 * then ".png". MONTH counts from 0 and HOUR runs 0 to 11, so different times can give the same
	 * digits; the random part lowers the chance of a clash.
	 */
	private String getFileName(){
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR);
		int minute = calendar.get(Calendar.MINUTE);
		int secod = calendar.get(Calendar.SECOND);
		int random = (int)(Math.random() * 100);
		StringBuffer buf = new StringBuffer("A");
		buf.append(year).append(month).append(day).append(hour)
		.append(minute).append(secod).append(random).append(".png");
		return buf.toString();
	}
	
	/**
	 * Renders the current translation into a PNG in a hidden folder on external storage and
	 * returns it for sharing, or null when FileSystem.isDirExists reports the folder is not
	 * available.
	 */
	private File makeImage(){
		String folderName = Environment.getExternalStorageDirectory().getAbsolutePath() +
		File.separator + ".tsApp/.rightnow/.sendImage/";
	
		if(!FileSystem.isDirExists(this, folderName, true)){
			return null;
		}
		
		File targetFolder = new File(folderName);
		// Every earlier image in the folder is deleted first, so the folder holds at most the
		// newest image apart from ones still being written.
		File[] deleteFiles = targetFolder.listFiles();
		
		for(int i=0; i < deleteFiles.length; i++){
			deleteFiles[i].delete();
		}
		final File sendImage = new File(folderName,getFileName());
		if(!sendImage.exists()){
			try {
				sendImage.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content = inflater.inflate(R.layout.sended_imge_view, null);
		TextView textView = (TextView)content.findViewById(R.id.send_textTv);
		// The inflated view is never attached to a window, so it is given explicit 383 by 220
		// bounds for buildDrawingCache to draw into.
		textView.layout(0, 0, 383,220);
		
		// Uses the Thai font when the target language is Thai, so the script renders in the image.
		if(DTO.getOther_lang()==Sentence.THA)
		textView.setTypeface(SentenceDetail.thaiFont);
		else
		textView.setTypeface(SentenceDetail.nomalFont);
		
		textView.setText(getSendMessage());
		textView.setDrawingCacheEnabled(true);
		textView.buildDrawingCache();
		
		Bitmap sendBitmap = textView.getDrawingCache();
		try{
			FileOutputStream fo = new FileOutputStream(sendImage);
			sendBitmap.compress(Bitmap.CompressFormat.PNG,100, fo);
		}catch (IOException e) {
		}
		// The shared image is removed again after three minutes
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(sendImage.exists()){
					sendImage.delete();
				}
			}
		}, 1000 * 60 * 3);
		return sendImage;
	}
	
	/**
	 * Shares the rendered image as an e-mail attachment with the translation as subject; a null
	 * image posts FAIL_MAKE_IMAGE to mHandler instead.
	 */
	private void sendEmail(){
		final File sendImage = makeImage();    	
	    if(sendImage == null){
	    	mHandler.sendEmptyMessage(TSDialogManager.FAIL_MAKE_IMAGE);
	    	return;
	    }
	    Intent intent  = new Intent(android.content.Intent.ACTION_SEND);
	    
	    intent.setType("message/rfc822");    	
	    intent.putExtra(Intent.EXTRA_SUBJECT,getSendMessage());
	    // The file is exposed through the FileProvider authority string given here, which has to
	    // match the provider the app declares.
	    Uri uri  = FileProvider.getUriForFile(ElTransMain.this, "com.ralnelia.rightnow.eng.l10.fileprovider",sendImage);
	    
	    
	    intent.addCategory(Intent.CATEGORY_DEFAULT);
	    ArrayList<Uri> uris = new ArrayList<Uri>();
	    uris.add(uri);
	    intent.putExtra(Intent.EXTRA_STREAM, uri);
	    
		// If starting the activity throws, it tries again with a plain ACTION_SEND without
		// CATEGORY_DEFAULT. An exception from that second start is not caught.
		try{
	
			startActivity(intent);
		}catch(Exception e){
			intent  = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("message/rfc822");    	
		    intent.putExtra(Intent.EXTRA_SUBJECT,getSendMessage());
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(intent);
		}
	}
	
	/**
	 * Shares the image with the translation as "sms_body". It first targets the platform messaging
	 * app by class name and falls back to any ACTION_SEND handler if that start throws.
	 */
	private void sendMMS(){
		final File sendImage = makeImage();
		if(sendImage == null){
			mHandler.sendEmptyMessage(TSDialogManager.FAIL_MAKE_IMAGE);
	    	return;			
		}
	    Intent intent  = new Intent(android.content.Intent.ACTION_SEND);
	    
		intent.setType("image/png");    	
		intent.putExtra("sms_body", getSendMessage());
		Uri uri  = FileProvider.getUriForFile(ElTransMain.this, "com.ralnelia.rightnow.eng.l10.fileprovider",sendImage);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setClassName( "com.android.mms","com.android.mms.ui.ComposeMessageActivity");
	
		try{	
			startActivity(intent);
		}catch(Exception e){
			intent  = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("image/png");    	
			intent.putExtra("sms_body", getSendMessage());
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(intent);
		} 	
	}
	
	private void sendClipboard(){
		ClipboardManager cm = (ClipboardManager)getSystemService(ElTransMain.this.CLIPBOARD_SERVICE);
        cm.setText(getSendMessage());
        Toast.makeText(this, AppStrings.SAVED_CLIP_BOARD, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Gives an empty string rather than null when no translation is stored, so the sharing code
	 * always has text.
	 */
	private String getSendMessage(){
		if(DTO.getTranstext() != null){
			return DTO.getTranstext();
		}
		return "";
	}
	/**
	 * Request code matched in onActivityResult to tell speech results from other results.
	 */
	public static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	
	/**
	 * Asks for free-form recognition in the current source language. getLanguage2 gives null for
	 * an unknown code.
	 */
	private void  startVoiceRecognitionActivity() {
	    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
	        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, 
	        getResources().getString(R.string.app_title_2));
	    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, 
	    	getLanguage2(DTO.getInput_user_lang()));
	    // The recognizer is started from the parent tab activity, not from this one.
	    TabHost_SecondTab tab = (TabHost_SecondTab)this.getParent();
		tab.startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}
	
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only a successful voice result is used: its first match fills the input and the
	    // translation starts at once.
	    if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK)
	    {
	      ArrayList<String> matches = data.getStringArrayListExtra(
	          RecognizerIntent.EXTRA_RESULTS);
	      
	      // The first match is the recognizer's best guess
          mInputEdit.setText(matches.get(0));
          GoTrans();
	      }
	   
	    super.onActivityResult(requestCode, resultCode, data);
	  }
	    
	
	
	/**
	 * Translates DTO's stored voice text, when there is any, before the default search handling
	 * runs.
	 */
	@Override
	public boolean onSearchRequested() {
		if(DTO.getVoiceText() != null){
			mInputEdit.setText(DTO.getVoiceText());
			GoTrans();
		}
		return super.onSearchRequested();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys always adjust the music stream and are consumed, so they change media volume
		// on this screen even when nothing is playing.
		if( keyCode == KeyEvent.KEYCODE_VOLUME_UP )
	    {
	    	mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	    	return true;
	    }
	    else if( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN )
	    {
	    	mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	    	return true;
	    }else if(keyCode == KeyEvent.KEYCODE_MENU && (event.isLongPress())){
    		// A long press of MENU is consumed and does nothing.
    		return true;
    	}else if(keyCode == KeyEvent.KEYCODE_HOME){
			// HOME finishes every registered activity when this screen was opened with either
			// action string; in every case it then returns false.
			if(getIntent().getAction().equals("com.ralnelia.rightnow.eng.main.go_detail")){
				for(Activity acti : DTO.currentActivitis){
					acti.finish();
				}		
			}
			if(getIntent().getAction().equals("com.ralnelia.rightnow.eng.main.go_detail_noti")){
				for(Activity acti : DTO.currentActivitis){
					acti.finish();
				}
			}
		}
		
	    else if( keyCode == KeyEvent.KEYCODE_BACK )
		{	
			// The first Back clears a shown result and consumes the key. Only with empty output
			// does it go on to the quit popup or the quit dialog.
			if(mOutputView.getText().length() > 0){
				mOutputView.setText("");
				mInputEdit.setText("");
				return true;
			}
			
			
				// In the lite build Back shows the quit purchase popup, reusing one created
				// earlier and only showing it when it is hidden; choosing purchase closes the app.
				if(DTO.isIS_LITE_VERSION()){
					mQuitPopupCallback = new TSPurchaseConfirmPopup.Callback() {
						
						@Override
						public void onPurchaseConfirmViewDone(boolean bPurchaseNow) {
							mQuitPopup.dimiss();
							if(bPurchaseNow)
								finishApp();
						}
						
						@Override
						public Date getProductDiscountStartDay() {
							return new Date();
						}
						
						@Override
						public Date getProductDiscountEndDay() {
							return new Date( (new Date()).getTime() + 604800000L );
						}
						
						@Override
						public String getProductPriceString(boolean bDiscount) {
							return null;
						}
						
					};
					TSAdmobHelperImple instance = TSAdmobHelperImple.getInstance();
					if(mQuitPopup == null){
						mQuitPopup = new TSPurchaseConfirmPopup(getParent(), instance, mQuitPopupCallback, 2);
						mQuitPopup.show();
					}else if(!mQuitPopup.isShowing()){
						mQuitPopup.show();
					}
				}else {
					// Outside the lite build the framework dialog QUIT_DIALOG asks for
					// confirmation.
					showDialog(TSDialogManager.QUIT_DIALOG);
				}
			// After starting a quit prompt, false is returned, leaving the key event unconsumed.
			return false;
		}
		
		return false;
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
	}
	
	/**
	 * Reloads the strings and preferences on each return to the screen, so changes made elsewhere
	 * show up here, and allows the ad popup again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppStrings.getInstance(this);
		mAdPopupShow = true;
		setValues();
	}
	
	
	private void DefaultAd_ClickAction(){
		Intent buyIntent = new Intent(this,InAppBilingService.class);
    	ElTransMain.this.startActivity(buyIntent);
	}
	
	private boolean IsLocaleJP(){
		if(getResources().getConfiguration().locale.toString().substring(0, 2).compareTo("ja") == 0)
		return true;
		
		return false;
	}
	
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
	}
	

	/**
	 * Stores the text and starts translating with the current DTO codes. isLangChanged is not
	 * read.
	 */
	public void ActionTranslate(String InputText, boolean isLangChanged) {

		mInputText = InputText;

		
		setLangCodes(DTO.getInput_user_lang(), DTO.getOutput_other_lang());
		
	}
    
    /**
     * Saves the codes into fields for the worker thread and starts that thread. Each call starts
     * another thread, and each thread writes its result to the shared fields.
     */
    public void setLangCodes(int userLangCode, int otherLangCode) {

		this.userLangCode = userLangCode;
		this.otherLangCode = otherLangCode;

    	// The request runs on its own thread; the result reaches the screen through mHandler.
    	new Thread(this).start();
    }

	/**
	 * Written by the worker thread and read again only on that thread.
	 */
	String translatedWord = new String();
	String userInputWord = new String();
    /**
     * Builds the query, fetches it with getTrans and joins the pieces into the translation. Any
     * exception, including a null body failing on split, ends in FAIL_TRANSLATE.
     */
    public void run()
    {
      Log.d("run +++","mInputText1="+mInputText);
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams p1 = new RequestParams();
			p1.put("client","gtx");

			// sl and tl are the two-letter codes from getLanguage2, for example "ko" and "en".
			p1.put("sl", getLanguage2(userLangCode));
			p1.put("tl", getLanguage2(otherLangCode));
											
			p1.put("dt","ex");
			p1.put("dt","ld");
			p1.put("dt","md");
			p1.put("dt","qca");
			p1.put("dt","rw");				
			p1.put("dt","ss");
			p1.put("dt","t");
			p1.put("ie","UTF-8");
			p1.put("oe","UTF-8");
			p1.put("dt", "t");
			p1.put("q", mInputText);

			Log.d("params +++","params="+p1);
			// The base URL comes from a system property of that name when one is set, otherwise
			// the default host is used.
			client.addHeader("Cache-Control", "no-cache");
			client.addHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
			client.setURLEncodingEnabled(true);		
		
			// This runs on the thread setLangCodes starts. The AsyncHttpClient and its headers are
			// only built; getTrans issues the request, its parameters URL-encoded, through a
			// separate blocking DefaultHttpClient.
			String tem = getTrans(AsyncHttpClient.getUrlWithQueryString(true, System.getProperty("translate.googleapis.com", "https://translate.googleapis.com") + "/translate_a/single", p1));

			Log.d("TEST1 +++","tem="+tem);
			// Join the pieces until the one that echoes the source text
			String[] textAry = tem.split(",");
			// Worked example: input "Hello, world" with a body that strips to "Hola, mundo,Hello,
			// world,…" splits into "Hola", " mundo", "Hello", … . The loop appends " mundo", stops
			// at "Hello", and yields "Hola, mundo".
			translatedWord = textAry[0];	
			// A later piece of the translation that begins with the input's first character also
			// ends the join, because the test looks only at that one character.
			for(int i = 1; i < textAry.length; i++) {
				// Stops at the first piece whose first character matches the first character of
				// the input, treating it as the echoed source text. An empty piece (two commas in
				// a row) matches nothing and is joined like the others.
				if(textAry[i].startsWith(mInputText.substring(0, 1))) {
					break;
				} else {
					translatedWord += "," + textAry[i];
					Log.d("TEST1 +++","translatedWord= "+translatedWord);
				}
			}
			
			
			  Log.d("TEST2 +++","translatedWord="+translatedWord);
				// Kept in the field after each run.
				userInputWord = mInputText;

			// Stores and displays the result through addUserWord.
			if(translatedWord != null) {
				addUserWord(userInputWord, translatedWord);
			} else {
				mHandler.sendEmptyMessage(FAIL_TRANSLATE);
			}  
		} catch(Exception e) {
		
			e.printStackTrace();
			mHandler.sendEmptyMessage(FAIL_TRANSLATE);
		}
    }    
    
	/**
	 * Publishes the translation to DTO for the views and sharing. FINISH_TRANSLATE is queued
	 * before SAVE_TRANSLATE, so the text is shown before the server save reads it.
	 */
	public void addUserWord(String userInputWord, String translatedWord) {
		
		DTO.setTranstext(translatedWord);

		mHandler.sendEmptyMessage(FINISH_TRANSLATE);
		mHandler.sendEmptyMessage(SAVE_TRANSLATE);
	}
	/**
	 * Reads the stream as UTF-8 and puts back a '\n' after every line, so a multi-line body keeps
	 * its newlines. A null stream gives "", and a read error returns whatever was read so far.
	 */
	private String toString(InputStream is) {
		StringBuilder sb = new StringBuilder();
		BufferedReader br;
		String read;
		if (is != null) {
			try {
				br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				while ((read = br.readLine()) != null) {
					sb.append(read);
					sb.append('\n');
				}
			} catch (Exception e) {
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * Performs a blocking GET on the calling thread, which is why only run() calls it.
	 */
	private String getTrans(String url)
	  {
    Log.d("getTrans0 +++","paramString="+url);
    String str = null;
	  InputStream stream = null;
	  try
	  {
	    HttpClient httpClient = new DefaultHttpClient();
	    HttpGet httpGet = new HttpGet(url.toString());
	    HttpResponse response = httpClient.execute(httpGet);

	    // The body stream is taken before the status check so the finally block can close it
	    // whatever the status is.
	    stream = response.getEntity().getContent();

	    if (response.getStatusLine().getStatusCode() == 200) {

	      str = toString(stream);
	      Log.d("getTrans1 +++","trans="+str);			  
	      Log.d("transCnt +++","transCnt="+str.length());

	      // Strip the JSON array brackets and quotes, leaving comma separated text
	      str = str.replace("[", "");
	      str = str.replace("\",\"", ",");
	      str = str.replace("\"","");
		   Log.d("getTrans2 +++","trans="+str);
	     
	    }
	    // Otherwise null is returned: run() fails on split and sends FAIL_TRANSLATE.
	  } catch (Exception e)
	  {

	    e.printStackTrace();
	  }
	  finally
	  {
	    // Closes the stream on every path, success or failure.
	    if (stream != null) try
	    {
	      stream.close();
	    } catch (IOException e)
	    {
	      e.printStackTrace();
	    }
	  }

	  return str;
	  }
    
    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs there and
     * may touch the views, while run() and the TTS and server callbacks post to it from other
     * threads.
     */
    private Handler mHandler = new Handler() {
	
    @Override
    public void handleMessage(Message msg) {
    	switch(msg.what) {
    		
    			// Sent after a translation and also after a failed save to the server, so a failed
    			// save redisplays the text and, with auto play on, speaks it again.
    			case FINISH_TRANSLATE:
    				// The shown text comes from DTO, not from the message.
    				mOutputView.setText(DTO.getTranstext());
    				mOutputView.invalidate();
    				// Removing rather than dismissing the progress dialog makes the next
    				// PLAY_TRANSLATE showDialog create a new one.
    				removeDialog(PLAY_TRANSLATE);
    				
    				if(becheck){
    					playTTS(mOutputView.getText().toString());
    				}
    				 hideSoftKeyboard(mInputEdit);	
					break;

    			case FAIL_TRANSLATE:
    				Toast.makeText(getApplicationContext(), getString(R.string.translate_fail_kor), Toast.LENGTH_LONG).show();
    				removeDialog(PLAY_TRANSLATE);
    				break;
    			// Swaps the speaker button to an animated drawable and starts it; the drawable is
    			// kept in aniD so the finish message can stop it.
    			case PLAY_TRANSLATE:
    				btn_tts_play.setImageResource(R.drawable.icon_speaker_gif);
    				
    				aniD = (AnimationDrawable)btn_tts_play.getDrawable();
    				aniD.start();
    				break;
 
    			// Stops the animation only when it is running, so a finish without a start, or a
    			// second finish, does nothing.
    			case PLAY_FINISH_TRANSLATE:
    				if(aniD.isRunning()){
    					aniD.stop();	
    					btn_tts_play.setImageResource(R.drawable.icon_speak_ani_2);
    				}
    				
    				break;
    			// Runs the server save on the UI thread because saveUserInfoToServer reads
    			// mInputEdit.
    			case SAVE_TRANSLATE:
    				saveUserInfoToServer();
    				break;
    		}
    	}
    };
    /**
     * Begins as an empty animation so the isRunning check works before any playback has started.
     */
    public AnimationDrawable aniD = new AnimationDrawable();
    
    
    @Override
	public void onInit(int status) {
	}
    
    
    /**
     * Speaks text in the target language through the shared TTSEngine. A call made while audio is
     * already playing is ignored, and each new call replaces the callback.
     */
    private void playTTS(String TransText){
		TTSEngine ttsEngine = TTSEngine.getInstance(this.getParent());
		
		if(ttsEngine.isPlaying()){
			return;
		}
		ttsEngine.setCallback(
				new TTSEngine.Callback() {
					@Override
					public void onStartPlayTTS() {
						mHandler.sendEmptyMessage(PLAY_TRANSLATE);
					}
					@Override
					public void onStopPlayTTS(boolean bResult, int nErr, int extra) {
						if(bResult == true){
							mHandler.sendEmptyMessage(PLAY_FINISH_TRANSLATE);
						}else{
							mHandler.sendEmptyMessage(PLAY_FINISH_ERROR);
						}
					}
				}
				);
		// Text over 99 characters is cut to its first 98: a 150-character result speaks 98
		// characters, while exactly 99 characters are spoken in full.
		if(TransText.length() > 99)
			TransText = TransText.substring(0, 98);
		
		int nPlayRes = ttsEngine.playTTS(TransText, getLocale(), 1.0f);		
		// ERROR_SUCCESS means playback started. The ERROR_ codes map to the toasts below, and any
		// other nonzero code returns silently. The language name is looked up by output code in
		// AppStrings.LANGUAGES, whose index 0 is skipped in the picker list.
		if(nPlayRes != TTSEngine.ERROR_SUCCESS){
			
			if(nPlayRes == TTSEngine.ERROR_INVALID_PARAMETER){
				Toast.makeText(getApplicationContext(), AppStrings.LANGUAGES[DTO.getOutput_other_lang()] + " ERROR INVALID PARAMETER", Toast.LENGTH_SHORT).show();
			}else if(nPlayRes == TTSEngine.ERROR_SYSTEM){
				Toast.makeText(getApplicationContext(), AppStrings.LANGUAGES[DTO.getOutput_other_lang()] + " play error [SYSTEM]", Toast.LENGTH_SHORT).show();
			}else if(nPlayRes == TTSEngine.ERROR_NOT_SUPPOERTED_LANGUAGE){
				Toast.makeText(getApplicationContext(), AppStrings.LANGUAGES[DTO.getOutput_other_lang()] + " NOT SUPPOERTED LANGUAGE", Toast.LENGTH_SHORT).show();	
			}else if(nPlayRes == TTSEngine.ERROR_NETWORK_NOT_CONNECTED){
				Toast.makeText(getApplicationContext(), "ERROR NETWORK NOT CONNECTED", Toast.LENGTH_SHORT).show();
			}
			return;
		}
	}
    
    /**
     * Locale sent to TTS for the target language; Chinese gets "zh-CN", and any unknown code falls
     * back to "en".
     */
    private String getLocale(){
		switch(DTO.getOutput_other_lang()){
		
		case Sentence.KOR : return "ko";
	 	case Sentence.ENG : return "en";
	 	case Sentence.JAP : return "ja";
	 	case Sentence.CHI : return "zh-CN";
	 	case Sentence.FRA : return "fr";
	 	case Sentence.DEU : return "de";
	 	case Sentence.ESP : return "es";
	 	case Sentence.THA : return "th";
	 	case Sentence.VNM : return "vi";
	 	case Sentence.IDN : return "id";
		}
		return "en";   	
    }
    
    /**
     * Forces the keyboard up for whatever view has focus in the parent activity.
     */
    protected void showSoftKeyboard() {

		InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);		
		im.showSoftInput(getParent().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
			
	}
	
	/**
	 * Hides the keyboard for the window that holds the given view.
	 */
	protected void hideSoftKeyboard(View view) {
	
		InputMethodManager im2 = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		im2.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	
	/**
	 * The record sent by the last save, and one callback created on the first save and reused
	 * afterwards.
	 */
	UserData mTempUserInfoDetailInput;
	API_SaveUserData.OnSaveUserInfoRes mSaveUserInfoRes; 
	/**
	 * Logs the package, market, both language codes, the input text and the translation to the
	 * server. When building UserData throws, the field keeps its earlier value and that value is
	 * sent.
	 */
	private void saveUserInfoToServer(){
		
		String packageName = getPackageName();
		try {
			mTempUserInfoDetailInput = new UserData(packageName, UpdateAPI.getS_Market(),
												ElTransMain.getLanguage2(DTO.getInput_user_lang()), 
												ElTransMain.getLanguage2(DTO.getOutput_other_lang()), 
												mInputEdit.getText().toString(),
												DTO.getTranstext());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(mSaveUserInfoRes == null){
			mSaveUserInfoRes = new API_SaveUserData.OnSaveUserInfoRes() {
				
				@Override
				public void onSaveUserInfoResultReceived(boolean bSuccess,	int nResCode, String szResDesc, UserData uinfo) {
					// A saved log changes nothing on screen; only a failed save shows the text again.
					if(!bSuccess) mHandler.sendEmptyMessage(FINISH_TRANSLATE);
				}
			};
		}
		
		API_SaveUserData api;
		try {
			api = new API_SaveUserData(this, mSaveUserInfoRes);
			api.callAPI(null, mTempUserInfoDetailInput);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Codes for the query and recognizer. Here CHI is plain "zh", while getLocale sends "zh-CN" to
	 * TTS. Unknown codes give null.
	 */
	public static String getLanguage2(int lang) {
    	switch(lang) {
    	
    	 case Sentence.KOR : return "ko";
    	 case Sentence.ENG : return "en";
    	 case Sentence.JAP : return "ja";
    	 case Sentence.CHI : return "zh";
    	 case Sentence.FRA : return "fr";
    	 case Sentence.DEU : return "de";
    	 case Sentence.ESP : return "es";
    	 case Sentence.THA : return "th";
    	 case Sentence.VNM : return "vi";
    	 case Sentence.IDN : return "id";
    	}
    	return null;
    }

	/**
	 * Saves the auto-play choice at once, so it survives a restart and applies to the next
	 * FINISH_TRANSLATE.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		becheck = isChecked;
		
		SharedPreferences appPref = getApplicationContext().getSharedPreferences("FLAG", MODE_PRIVATE);
		SharedPreferences.Editor ed = appPref.edit();
		ed.putBoolean("check_auto", becheck);
		ed.commit();
	}

	@Override
	public void checkNeededFileDownload(boolean notNeed,
			ArrayList<String> fileLists) {
		
	}

	/**
	 * In the lite build a toast is shown while isValid2 is clear. Once it is set and mAdPopupShow
	 * is true, any open confirm popup is closed and the ad dialog is shown.
	 */
	public void onUserInteraction2(){
		
		if(DTO.isIS_LITE_VERSION() && !TSDataType.isIsValid2())
		{
			Toast.makeText(this, AppStrings.TRANS_VALID_7, Toast.LENGTH_SHORT).show();
		}
		
		
		 if(DTO.isIS_LITE_VERSION() && TSDataType.isIsValid2()){
			 if(Invalidate()){
					return;
			 }
			 if(mAdPopupShow){
					Log.d("mw", "AD_ALARM_DIALOG");
					if(mConfirPopup != null && mConfirPopup.isShowing() )
					mConfirPopup.dimiss();
					if(!IsLocaleJP()){
						showDialog(AD_ALARM_DIALOG2);
					}
					else{
							showDialog(AD_ALARM_DIALOG);
					}
					
			 }
		}

	}
	
	private boolean Invalidate(){
		
		return false;
	}
	
	TSPurchaseConfirmPopup.Callback mQuitPopupCallback;
	TSPurchaseConfirmPopup.Callback mCofirmPopupCallback;
	/**
	 * Builds the same purchase callback as the AD_ALARM_DIALOG branch, replaces
	 * mCofirmPopupCallback and mConfirPopup, and shows the new popup without first closing an
	 * earlier one.
	 */
	private void showAdmobPopup(){
		mCofirmPopupCallback = new TSPurchaseConfirmPopup.Callback() {
			
			@Override
			public void onPurchaseConfirmViewDone(boolean bPurchaseNow) {
				mConfirPopup.dimiss();
				if(bPurchaseNow){
					 DefaultAd_ClickAction();
				}
			}
			
			@Override
			public String getProductPriceString(boolean bDiscount) {
				if(true == bDiscount){
					return DTO.getInappPrice30Discount();
				}
				if(true == DTO.Is7dayEventDelay()){
					return DTO.getInappPrice30Discount();
				}
				return DTO.getInappPrice100();
			}
			
			@Override
			public Date getProductDiscountStartDay() {
				return new Date();
			}
			
			@Override
			public Date getProductDiscountEndDay() {
				return new Date( (new Date()).getTime() + 604800000L );
			}
		};
		TSAdmobHelperImple instance = TSAdmobHelperImple.getInstance();
		mConfirPopup = new TSPurchaseConfirmPopup(getParent(), instance, mCofirmPopupCallback, 0);
		mConfirPopup.show();
	}

}
