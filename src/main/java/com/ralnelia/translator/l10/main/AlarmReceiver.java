/*
 * Posts a daily sentence notification, and after a device boot restarts the notificationManager
 * activity when the saved on/off value is "1". Each broadcast loads the saved languages into DTO
 * and compares the wall-clock time with the configured hour and minute. Only inside an
 * eight-second window of that minute does it open DatabaseHelper, pick a sentence through
 * getSentenceData and post one notification. Tapping it either opens StartMain or broadcasts
 * GO_DETAIL_NOTI with the sentence id.
 */
package com.ralnelia.translator.l10.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.vo.Sentence;
import com.ralnelia.translator.l10.main.widget.TodaySentenceWidget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver
{
	
	// schedule setting
	public int mHour;
	/**
	 * Together with mHour, this is reset on every onReceive from the intent extras sHour/sMinute,
	 * falling back to the saved Set_TimeValue setting.
	 */
	public int mMinute;
	Intent notiIntent;
	PendingIntent pi;
	
	public SharedPreferences prefs;
	/**
	 * Filled by getSentenceData; if a database call throws, the value it held before stays in
	 * place.
	 */
	public int sentenceId;
	public String other_Sentence;
	
	public static final String GO_DETAIL_NOTI = "com.ralnelia.rightnow.eng.main.go_detail_noti";
	
	private DatabaseHelper db;
	
	Calendar c;
	
	static final boolean DEBUG = false;
	
	/**
	 * Copies the user and other language codes from the LANGUAGE preferences into DTO, using
	 * Sentence.NONSELECTION for any missing key.
	 */
	public static void initailizeLangs(Context context)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("LANGUAGE",
				Context.MODE_PRIVATE);
		int input_user_lang = sharedPreferences.getInt("user_lang", Sentence.NONSELECTION);
		int output_other_lang = sharedPreferences.getInt("other_lang", Sentence.NONSELECTION);
		DTO.setUser_lang(input_user_lang);
		DTO.setOther_lang(output_other_lang);
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		prefs = context.getSharedPreferences(TodaySentenceWidget.WIDGET_PREFERENCE_KEY, Context.MODE_PRIVATE);
		
		AppStrings.getInstance(context.getApplicationContext());
		initailizeLangs(context.getApplicationContext());
		
		// The languages are still unselected after reading preferences, so SettingConfigue is
		// asked to set them.
		if(DTO.getUser_lang() == Sentence.NONSELECTION)
		{
			SettingConfigue.initailizeLangs(context);
		}
		
		// The hour uses the 24-hour HH pattern, so curHour runs from 0 to 23 and is compared
		// directly with mHour.
		SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
		SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
		SimpleDateFormat secondFormat = new SimpleDateFormat("ss");
		Date date = new Date(System.currentTimeMillis());
		int curHour = Integer.parseInt(hourFormat.format(date));
		int curMinute = Integer.parseInt(minuteFormat.format(date));
		int curSecond = Integer.parseInt(secondFormat.format(date));
		
		c = Calendar.getInstance();
		
		// 현재 설정값을 불러온다. Settings Preference에서..
		SharedPreferences infoPref = context
				.getSharedPreferences("Set_TimeValue", Context.MODE_PRIVATE);
		int nHour = infoPref.getInt("SetHour", 12);
		int nMinute = infoPref.getInt("SetMinute", 30);
		
		mHour = intent.getIntExtra("sHour", nHour);
		mMinute = intent.getIntExtra("sMinute", nMinute);
		
		if(intent != null)
		{
			// After a boot, a stored value of "1" starts the notification setup again through
			// setAgainNoti; "2" or a missing value does nothing.
			if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
			{
				SharedPreferences myPrefs = context.getApplicationContext().getSharedPreferences(
						"N_SettingsValue", Context.MODE_PRIVATE);
				String ntOnOff = myPrefs.getString("nt_onORoff_value", null);
				
				if(null != ntOnOff)
				{
					if(ntOnOff.equals("1"))
					{
						setAgainNoti(context, intent);
					}
					else if(ntOnOff.equals("2"))
					{
						// 아무 동작이 없습니다...
					}
				}
			}
		}
		// Fires only in the first eight seconds of the target minute. With an alarm of 12:30, a
		// broadcast at 12:30:05 posts the notification, while one at 12:30:09 or 12:31:00 does
		// nothing.
		if(curHour == mHour && curMinute == mMinute && curSecond < 8)
		{
			db = new DatabaseHelper(context, DTO.getUser_lang(), DTO.getOther_lang(), false);
			db.openDataBase();
			
			sentenceId = getSentenceData();
			
			String rightNowAppsTitleName = intent.getStringExtra("APP_TITLE");
			
			NotificationManager manager = (NotificationManager)context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancelAll();
			
			Notification notification = new Notification();
			notification.icon = R.drawable.icon_02;
			notification.tickerText = AppStrings.TICKER_TEXT;
			notification.when = System.currentTimeMillis();
			notification.number = 0;
			notification.defaults = Notification.DEFAULT_VIBRATE;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			
			if((rightNowAppsTitleName + "").equals("null(null)"))
			{
				context.getApplicationContext().getResources().getString(R.string.title_eng);
				context.getApplicationContext().getResources().getString(R.string.widget_title_eng);
				
			}
			
			// A sentence id of 0 sends the tap to StartMain; any other id goes out as a
			// GO_DETAIL_NOTI broadcast. FLAG_UPDATE_CURRENT makes an existing pending intent with
			// request code 0 carry the new id.
			if(this.sentenceId == 0)
			{
				notiIntent = new Intent(context.getApplicationContext(), StartMain.class);
				pi = PendingIntent.getActivity(context, 0, notiIntent, 0);
			}
			else
			{
				notiIntent = new Intent(GO_DETAIL_NOTI);
				notiIntent.putExtra("com.ralnelia.translator.l10.main.sentenceId", sentenceId);
				
				pi = PendingIntent.getBroadcast(context, 0, notiIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}
			notification.extras.putCharSequence(Notification.EXTRA_TITLE, rightNowAppsTitleName);
			notification.extras.putCharSequence(Notification.EXTRA_TEXT, other_Sentence);
			notification.contentIntent = pi;
			manager.notify(0, notification);
		}
	}
	
	/**
	 * Redraws a number from 0 to 9999 until it is below the limit, which is 610 in the lite build
	 * and 4002 otherwise. It maps 0 to 2, passes the number to db.getRandomID and fetches the
	 * notification text for the result. Exceptions from either call are swallowed, so the drawn
	 * number or the earlier text is kept.
	 */
	public int getSentenceData()
	{
		final int firstRandomNumber = DTO.isIS_LITE_VERSION() ? 610 : 4002;
		
		int random_id = 10000;
		
		while(random_id >= firstRandomNumber)
		{
			random_id = (int)(Math.random() * 10000);
		}
		
		if(random_id == 0)
			random_id = 2;
		try
		{
			random_id = db.getRandomID(random_id);
		}
		catch(Exception e)
		{
		}
		
		try
		{
			other_Sentence = db.getSentenceTodayNoti(random_id);
		}
		catch(Exception e)
		{
		}
		
		return random_id;
	}
	
	/**
	 * Reuses the received boot intent, retargeted to the notificationManager component of this
	 * package with the action Booted. FLAG_ACTIVITY_NEW_TASK is required because a receiver
	 * context has no task to start an activity in.
	 */
	private void setAgainNoti(Context context, Intent intent)
	{
		intent.setComponent(new ComponentName(context.getPackageName(),
				"com.ralnelia.translator.l10.main.notificationManager"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("Booted");
		context.startActivity(intent);
	}
	
}
