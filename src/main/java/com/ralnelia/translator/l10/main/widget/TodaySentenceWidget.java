/*
 * Keeps a home-screen widget showing one sentence pair in two languages and reacts to its own
 * button and text taps, which come back as broadcasts. onReceive sorts each broadcast by action:
 * refresh and language-switch broadcasts call onUpdate, and detail taps close the app's open
 * activities and start StartMain. onUpdate builds the views and, unless a language switch is under
 * way, picks a random sentence from the database through getSentenceData. It saves the sentence to
 * SharedPreferences, binds the click PendingIntents and sets an alarm that fires the refresh
 * broadcast again. State is shared through static fields, the DTO class and the preference file.
 */
package com.ralnelia.translator.l10.main.widget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.SentenceDetail;
import com.ralnelia.translator.l10.main.SentenceMain;
import com.ralnelia.translator.l10.main.StartMain;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.dialog.LanguageSelectDialog;
import com.ralnelia.translator.l10.main.vo.Sentence;

import java.util.Calendar;

public class TodaySentenceWidget extends AppWidgetProvider {
	
	/**
	 * Static, so these live as long as the process does; Android creates a new receiver object for
	 * each broadcast, so instance fields would not carry the sentence from one update to the next.
	 */
	private static int _id;
	private static String userText;
	private static String targetText;
	/**
	 * Instance state that is only good for a single broadcast; onUpdate sets db and mContext
	 * before getSentenceData reads them.
	 */
	private String user_sentence;
	private String other_sentence;
	private DatabaseHelper db;
	private Context mContext;
	
	/**
	 * Preference file and keys that keep the last sentence id and both texts, so they can be
	 * restored when the statics were reset by a process restart.
	 */
	public static final String WIDGET_PREFERENCE_KEY = "widget_prefs";
	public static final String WIDGET_SENTENCE_ID_KEY = "widget_sentence_id"; 
	private static final String WIDGET_USER_TEXT_KEY = "widget_user_text"; 
	private static final String WIDGET_TARGET_TEXT_KEY = "widget_target_text";
	private static final String ISTOGGLE_KEY = "isToggle";
	
	/**
	 * Action strings that onReceive compares against; the PendingIntents built in onUpdate carry
	 * them.
	 */
	public static final String REFRESH = "com.ralnelia.rightnow.eng.main.widgetRefresh";
	public static final String GO_DETAIL = "com.ralnelia.rightnow.eng.main.go_detail";
	public static final String TRANS = "com.ralnelia.rightnow.eng.main.langTrans";
	
	/**
	 * isToggle is true only while a language switch is being drawn, which makes onUpdate reuse the
	 * current sentence; IS_SHOW_USER_LANG flips on each switch.
	 */
	public static boolean isToggle = false;
	public static boolean IS_SHOW_USER_LANG = false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Both flags are first overwritten from the incoming extras; a missing extra gives false.
		isToggle = intent.getBooleanExtra("isToggle", false);
		IS_SHOW_USER_LANG = intent.getBooleanExtra("IS_SHOW_USER_LANG", false);
		
		// 현재 위젯을 갱신(refresh) 해야 하는 경우...
		if(intent.getAction().equals(REFRESH)){
			// Clearing the toggle makes onUpdate fetch a new random sentence instead of redrawing
			// the old one.
			isToggle = false;
			IS_SHOW_USER_LANG = false;
			
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, TodaySentenceWidget.class));
            onUpdate(context, appWidgetManager, appWidgetIds);
        
   		// 언어 전환이 필요한 경우	
		}else if(intent.getAction().equals(TRANS)){
			// The toggle keeps the current sentence. IS_SHOW_USER_LANG is flipped from the value
			// carried in the TRANS intent, as read just above.
			isToggle = true;
			
			if(IS_SHOW_USER_LANG){
				IS_SHOW_USER_LANG = false;
			}else{ 
				IS_SHOW_USER_LANG = true;
			}
			
			// This DTO flag is what onUpdate actually checks to choose which language's text to
			// show.
			if(DTO.isShowMetheOtherLang()){
				DTO.setShowMetheOtherLang(false);
			}else{
				DTO.setShowMetheOtherLang(true);
			}
			
	        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, TodaySentenceWidget.class));
	        onUpdate(context, appWidgetManager, appWidgetIds);
	    
	    // 버튼 이외의 영역으로 디테일이 터치 된 경우.... 
   		}else if(intent.getAction().equals(GO_DETAIL)){
			
			try{
	   			// Each finish is wrapped in its own try, so one activity that throws does not stop
	   			// the others from being closed.
	   			if(DTO.currentActivitis != null){
	   	   			for (Activity activity : DTO.currentActivitis) {
	   	   				try{
	   	   					activity.finish();
	   	   				}catch(Exception e){
	   	   					
	   	   				}
	   	   			}
	   	   		}
			}catch(Exception e){
				
			}
			
			// The incoming intent is reused, so its extras, including the sentence id put in by
			// onUpdate, reach StartMain. NEW_TASK is needed because a receiver context is not an
			// activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			String packageName = context.getPackageName();
			String targetClassName = "com.ralnelia.translator.l10.main.StartMain";
			ComponentName c = new ComponentName(packageName, targetClassName);
			
			intent.setComponent(c);
			
			context.startActivity(intent);	
			
		}else if(intent.getAction().equals("com.ralnelia.rightnow.eng.main.go_detail_noti")){
			
			try{
	   			if(DTO.currentActivitis != null){
	   	   			for (Activity activity : DTO.currentActivitis) {
	   	   				try{
	   	   					activity.finish();
	   	   				}catch(Exception e){
	   	   					
	   	   				}
	   	   			}
	   	   		}
			}catch(Exception e){
				
			}
			
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Same path as GO_DETAIL, but it marks the launch as not coming from the widget.
			intent.putExtra("isFromWidget", false);
        
			String packageName = context.getPackageName();
			String targetClassName = "com.ralnelia.translator.l10.main.StartMain";
			ComponentName c = new ComponentName(packageName, targetClassName);
			
			intent.setComponent(c);
			
			context.startActivity(intent);
		
		}else{
			// Any other action, including the system's widget update broadcasts, goes to the base
			// class, which dispatches to onUpdate and the other callbacks.
			super.onReceive(context, intent);
		}
		
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		// Kept for the DatabaseHelper built below.
		mContext = context;
		RemoteViews views = new RemoteViews(context.getPackageName(), 
				R.layout.main2);
		
		views.setTextViewText(R.id.widget_textview, "Loading...");
		views.setImageViewBitmap(R.id.widget_textview2, makeThaiImage(context, "Loading..."));
		// Must run before the DatabaseHelper is created, because that reads both language codes
		// from DTO.
		setLang(context);
		
		SharedPreferences prefs = context.getSharedPreferences(WIDGET_PREFERENCE_KEY, Context.MODE_PRIVATE);
		
		ComponentName thisWidget = new ComponentName(context, TodaySentenceWidget.class);
		
		appWidgetManager.updateAppWidget(thisWidget, views);
		
		Intent resfreshIntent = new Intent(context, TodaySentenceWidget.class);
		resfreshIntent.setAction(TodaySentenceWidget.REFRESH);
		
		Intent i = new Intent(context, TodaySentenceWidget.class);
		i.setAction(TodaySentenceWidget.TRANS);
		
		boolean isOpen = false;
		
		// 언어 전환이 아닐 때만 새 문장을 가져온다.
		if(!isToggle){
			// The database is opened only when a new sentence is fetched; isOpen records this so
			// the close at the end matches.
			db = new DatabaseHelper(mContext, DTO.getUser_lang(), DTO.getOther_lang(), false);
			db.openDataBase();
			getSentenceData();
			
			isOpen = true;
		}
		
		// When toggling, _id still holds the last sentence, so the same id is saved again; after
		// a process restart it is 0 and the saved id is taken, as the texts are below.
		int sentence_id = _id != 0 ? _id : prefs.getInt(WIDGET_SENTENCE_ID_KEY, 0);
		TodaySentenceWidget.set_id(sentence_id);
		
		// Falls back to the saved texts when the statics are null, for example after a restart. If
		// nothing was ever saved, the text stays null.
		if(TodaySentenceWidget.getUserText() != null){
			user_sentence = TodaySentenceWidget.getUserText();
		}else{
			user_sentence = prefs.getString(WIDGET_USER_TEXT_KEY, null);
		}
		
		if(TodaySentenceWidget.getTargetText() != null){
			other_sentence = TodaySentenceWidget.getTargetText();
		}else{
			other_sentence = prefs.getString(WIDGET_TARGET_TEXT_KEY, null);
		}
		
		// The code table is indexed by language code minus one, so codes start at 1: a user
		// language of 1 reads index 0.
		if(SentenceMain.SEARCH_LANG_CODES == null){
			SentenceMain.setSEARCH_LANG_CODES(context);
		}
		
		// commit writes synchronously, so the saved values are on disk before the views are drawn.
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(WIDGET_USER_TEXT_KEY, user_sentence);
		edit.putString(WIDGET_TARGET_TEXT_KEY, other_sentence);
		edit.putInt(WIDGET_SENTENCE_ID_KEY, sentence_id);	
		edit.commit();
		
		// Both outer branches set the same views and extras, so the side shown depends only on
		// DTO.isShowMetheOtherLang. The button always shows the code of the language that is not
		// on screen.
		if(IS_SHOW_USER_LANG){ // 보여지고 있는 언어를 내 언어가 아닌 상태로 보여진다.
			if(DTO.isShowMetheOtherLang()){ // 상대 언어인데
				// Thai is drawn as a bitmap with the special typeface, not as plain text.
				if(DTO.getOther_lang() == Sentence.THA){
					views.setImageViewBitmap(R.id.widget_textview2, makeThaiImage(context, other_sentence));
					
					views.setTextViewText(R.id.lang_change_btn, 
							SentenceMain.SEARCH_LANG_CODES[DTO.getUser_lang() - 1]);
					views.setViewVisibility(R.id.widget_textview, View.GONE);
					views.setViewVisibility(R.id.widget_textview2, View.VISIBLE);
				}else{
					views.setTextViewText(R.id.widget_textview, other_sentence);
					views.setTextViewText(R.id.lang_change_btn, 
							SentenceMain.SEARCH_LANG_CODES[DTO.getUser_lang() - 1]);
					
					views.setViewVisibility(R.id.widget_textview, View.VISIBLE);
					views.setViewVisibility(R.id.widget_textview2, View.GONE);
				}
			}else{ // 내언어인데
				if(DTO.getUser_lang() == Sentence.THA){
					views.setImageViewBitmap(R.id.widget_textview2, makeThaiImage(context, user_sentence));
					
					views.setTextViewText(R.id.lang_change_btn, 
							SentenceMain.SEARCH_LANG_CODES[DTO.getOther_lang() - 1]);
					views.setViewVisibility(R.id.widget_textview, View.GONE);
					views.setViewVisibility(R.id.widget_textview2, View.VISIBLE);
				}else{
					views.setTextViewText(R.id.widget_textview, user_sentence);
					views.setTextViewText(R.id.lang_change_btn, 
							SentenceMain.SEARCH_LANG_CODES[DTO.getOther_lang() - 1]);
					
					views.setViewVisibility(R.id.widget_textview, View.VISIBLE);
					views.setViewVisibility(R.id.widget_textview2, View.GONE);
				}
			}
			
			// This value returns to onReceive with the next TRANS tap and is flipped there.
			i.putExtra("IS_SHOW_USER_LANG", IS_SHOW_USER_LANG);
			resfreshIntent.putExtra("isToggle", isToggle);
			
		}else{ // 보여지고 있는 언어가 내 언어인 경우
			
			if(DTO.isShowMetheOtherLang()){ // 상대 언어인데
				if(DTO.getOther_lang() == Sentence.THA){
					views.setImageViewBitmap(R.id.widget_textview2, makeThaiImage(context, other_sentence));
					
					views.setTextViewText(R.id.lang_change_btn, 
							SentenceMain.SEARCH_LANG_CODES[DTO.getUser_lang() - 1]);
					views.setViewVisibility(R.id.widget_textview, View.GONE);
					views.setViewVisibility(R.id.widget_textview2, View.VISIBLE);
				}else{
					views.setTextViewText(R.id.widget_textview, other_sentence);
					views.setTextViewText(R.id.lang_change_btn, 
							SentenceMain.SEARCH_LANG_CODES[DTO.getUser_lang() - 1]);
					
					views.setViewVisibility(R.id.widget_textview, View.VISIBLE);
					views.setViewVisibility(R.id.widget_textview2, View.GONE);
				}
			}else{ // 내언어인데
				if(DTO.getUser_lang() == Sentence.THA){
					views.setImageViewBitmap(R.id.widget_textview2, makeThaiImage(context, user_sentence));
					
					views.setTextViewText(R.id.lang_change_btn, 
							SentenceMain.SEARCH_LANG_CODES[DTO.getOther_lang() - 1]);
					views.setViewVisibility(R.id.widget_textview, View.GONE);
					views.setViewVisibility(R.id.widget_textview2, View.VISIBLE);
				}else{
					views.setTextViewText(R.id.widget_textview, user_sentence);
					views.setTextViewText(R.id.lang_change_btn, 
							SentenceMain.SEARCH_LANG_CODES[DTO.getOther_lang() - 1]);
					
					views.setViewVisibility(R.id.widget_textview, View.VISIBLE);
					views.setViewVisibility(R.id.widget_textview2, View.GONE);
				}
			}
			
			i.putExtra("IS_SHOW_USER_LANG", IS_SHOW_USER_LANG);
			resfreshIntent.putExtra("isToggle", isToggle);
		}
		
		// Closes only the helper opened in this call.
		if(isOpen){
			db.close();
		}
		
		// Tapping either text view broadcasts GO_DETAIL with the current sentence id. onReceive
		// forwards the id to StartMain.
		Intent detailIntent = new Intent(context, TodaySentenceWidget.class);
	    detailIntent.setAction(TodaySentenceWidget.GO_DETAIL);
	    detailIntent.putExtra("com.ralnelia.translator.l10.main.sentenceId", sentence_id);
	    
	    // Request code 0 is shared by all three broadcasts, but their actions differ, so each gets
	    // its own PendingIntent. FLAG_UPDATE_CURRENT replaces the extras, so the newest id is
	    // sent.
	    PendingIntent detailPendingIntent = PendingIntent.getBroadcast(context, 0, detailIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		views.setOnClickPendingIntent(R.id.widget_textview, detailPendingIntent);
		views.setOnClickPendingIntent(R.id.widget_textview2, detailPendingIntent);
		
		Intent intent = new Intent(context, StartMain.class);
		// button01 starts StartMain directly, without going through onReceive.
		PendingIntent start_main = PendingIntent.getActivity(context, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.button01, start_main);
		
		// One refresh PendingIntent serves both the refresh button and the alarm below.
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, resfreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		views.setOnClickPendingIntent(R.id.refreshBtn, pending);
			
		PendingIntent pi=PendingIntent.getBroadcast(context, 0,
                i, PendingIntent.FLAG_UPDATE_CURRENT);
	    
	    views.setOnClickPendingIntent(R.id.lang_change_btn, pi);
			
		// Instruct the widget manager to update the widget
		DTO.setProvider(this);
			
		appWidgetManager.updateAppWidget(thisWidget, views);
			
		/*
		*	알림 설정. 설정된 갱신 주기(초) 후에 갱신 알림 등록.
		*/
		int sec = getRefreshTime(context);
		// Each refresh calls onUpdate, which sets the next alarm, so updates repeat. With the
		// default of 1800 seconds, the next one comes 30 minutes later. Setting an alarm with an
		// equal PendingIntent replaces the pending one, so only one alarm exists at a time.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.SECOND, sec);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pending);
	}
	
	private Bitmap makeThaiImage(Context context, String txt){
		// getDimension returns pixels for the current screen density.
		int width = (int)context.getResources().getDimension(R.dimen.widget_tv_width);
		
		int height = (int)context.getResources().getDimension(R.dimen.widget_tv_height);
		int size = (int)context.getResources().getDimension(R.dimen.widget_text_size);
		
		// getFont is called before SentenceDetail.thaiFont is read below.
		SentenceDetail.getFont(context);

		TextView t = new TextView(context);
		t.setBackgroundResource(R.drawable.blank);
		// The TextView is never attached to a window, so it is laid out by hand. Without this it
		// would have no size and the drawing cache would hold nothing.
		t.layout(0, 0, width, height);
		t.setMaxLines(2);
		t.setTypeface(SentenceDetail.thaiFont);
		t.setGravity(Gravity.CENTER);
		t.setTextSize(size);
		t.setTextColor(Color.WHITE);
		t.setText(txt);
		
		// The drawing cache turns the laid-out view into the bitmap that RemoteViews shows in an
		// ImageView.
		t.setDrawingCacheEnabled(true);    
		t.buildDrawingCache();
		return t.getDrawingCache();
	}
	
	private int getRefreshTime(Context context) {
		// Default of 1800 seconds, used when no setting is saved or the value is not one of "1" to
		// "5".
		int result = 1800;

		SharedPreferences settings = context.getSharedPreferences("refreshSettingsValue", Context.MODE_PRIVATE);
		String strTime = settings.getString("time_value", null);
		if( strTime != null ){
			// Maps the setting to seconds: 1 gives 5 minutes, 2 gives 30 minutes, 3 gives 1 hour,
			// 4 gives 12 hours and 5 gives 24 hours.
			if( strTime.equals("1") ){
				result = 300;
			}else if( strTime.equals("2") ){
				result = 1800;
			}else if( strTime.equals("3") ){
				result = 3600;
			}else if( strTime.equals("4") ){
				result = 43200;
			}else if( strTime.equals("5") ){
				result = 86400;
			}
		}
		
		return result;
	}
	
	private void setLang(Context context){

		// Takes the first two characters of the locale string; for example, "ko_KR" gives "ko".
		String langSettings = context.getResources().getConfiguration().locale.toString().substring(0, 2);
    	
    	if( DTO.getUser_lang() == Sentence.NONSELECTION ){
    		// Constructing the dialog is all that happens here; its result is read from DTO in the
    		// check below.
    		new LanguageSelectDialog(context);
    	}
        
        // Checked again because the dialog may already have set a language. If not, the language
        // falls back to the device locale, and anything that is not ja, ko or zh maps to ENG.
        if( DTO.getUser_lang() == Sentence.NONSELECTION ){
    		if( langSettings.compareTo("ja") == 0 )
    			DTO.setUser_lang(Sentence.JAP);
    		else if( langSettings.compareTo("ko") == 0 )
    			DTO.setUser_lang(Sentence.KOR);
    		else if( langSettings.compareTo("zh") == 0 )
    			DTO.setUser_lang(Sentence.CHI);
    		else
    			DTO.setUser_lang(Sentence.ENG);
    	}
        
        // The other language defaults to KOR when the user language is ENG, and to ENG otherwise,
        // so the two never start out equal.
        if( DTO.getOther_lang() == Sentence.NONSELECTION ){
    		if( DTO.getUser_lang() == Sentence.ENG )
    			DTO.setOther_lang(Sentence.KOR);
    		else
    			DTO.setOther_lang(Sentence.ENG);
    	}
	}

	public void getSentenceData(){
		// Exclusive upper bound for the random draw: 610 for the lite build, 4002 otherwise.
		int id = -1;
		
		if(DTO.isIS_LITE_VERSION()){
			id = 610;
		}else{
			id = 4002;
		}
		
		int randomId = 10000;
		
		// Redraws a number from 0 to 9999 until it falls below the bound. The full build accepts 0
		// to 4001, about 2.5 draws on average; the lite build needs about 16.
		while(randomId >= id){
			randomId = (int) (Math.random() * 10000);
		}
		
		// A draw of 0 is replaced by 2.
		if( randomId == 0 ){
			randomId = 2;
		}
			
		try{	
			// If the lookup throws, _id keeps its previous value, or 0 on a fresh process.
			// onUpdate then falls back to the saved id.
			_id = db.getRandomID(randomId);
		}catch(Exception e){
			
		}
		
		try{
			// Needs db to be open already; onUpdate opens it right before calling this method.
			db.getSentenceDetailForWidget(_id);
		}catch(Exception e){
			
		}
	}
	
	 /**
	  * Static accessors that read and write the shared sentence state.
	  */
	 public static int get_id() {
		   return _id;
		  }

		 public static void set_id(int id) {
		   _id = id;
		  }

		 public static String getUserText() {
		   return userText;
		  }

		 public static void setUserText(String userText) {
		   TodaySentenceWidget.userText = userText;
		  }

		 public static String getTargetText() {
		   return targetText;
		  }

		 public static void setTargetText(String targetText) {
		   TodaySentenceWidget.targetText = targetText;
		  }
	
}
