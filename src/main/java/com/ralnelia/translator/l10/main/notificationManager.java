/*
 * Activity without UI that schedules or cancels a daily repeating wake-up alarm broadcast to
 * AlarmReceiver, then finishes at once. onCreate builds the next trigger time from the saved hour
 * and minute. The intent action chooses what happens: AlarmOn and Booted set the alarm, AlarmOff
 * cancels it, and any other action follows the saved on/off preference. setAlarm and resetAlarm
 * both get their PendingIntent from pendingIntent(), which uses the same intent and request code
 * 0, so a cancel matches the alarm that was set.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TimePicker;

import java.util.Calendar;

public class notificationManager extends Activity{
		
	AlarmManager alarmManager;
	PendingIntent sender;
	NotificationManager mManager;
	
	Intent intent;

	public int mHour;

	public int mMinute;
	
	Calendar c;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppStrings.getInstance(this);
		mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		
		// Alarm time is today's date at the saved hour and minute; if that time has passed, the
		// first trigger is the next day's.
		c = Calendar.getInstance();
		SharedPreferences prefs = this.getSharedPreferences("Set_TimeValue", MODE_PRIVATE);
		// Defaults to 12:30 when nothing has been saved.
		mHour = prefs.getInt("SetHour", 12);
		mMinute = prefs.getInt("SetMinute", 30);
		c.set(Calendar.HOUR_OF_DAY,mHour);
		c.set(Calendar.MINUTE, mMinute);
		c.set(Calendar.SECOND, 1);
		// For example, a saved 12:30 when it is now 14:00 moves the first trigger to 12:30:01
		// tomorrow.
		if (c.getTimeInMillis() < System.currentTimeMillis())
			c.add(Calendar.DATE, 1);
		
		intent = new Intent(notificationManager.this, AlarmReceiver.class);		
		if(getIntent().getAction().equals("AlarmOn")){
			setAlarm();
		}else if(getIntent().getAction().equals("AlarmOff")){
			resetAlarm();
		}else if(getIntent().getAction().equals("Booted")){
			setAlarm();
		}else {
			prefs = this.getSharedPreferences("N_SettingsValue", MODE_PRIVATE);
			String onOffValue = prefs.getString("nt_onORoff_value", null);
			// A missing value, or any value other than "1" or "2", leaves the alarm unchanged.
			if(onOffValue != null){
				if(onOffValue.equals("1")){
					setAlarm();
				}else if(onOffValue.equals("2")){
					resetAlarm();
				}
			}
		}
		finish();
	}

	public void setAlarm(){
		// RTC_WAKEUP wakes the device at the wall-clock time c, and the alarm then repeats every
		// INTERVAL_DAY.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 
				c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, 
				pendingIntent());
	}
	public void resetAlarm(){
		alarmManager.cancel(pendingIntent());
	}
	
	
	public PendingIntent pendingIntent(){
		SharedPreferences prefs = this.getSharedPreferences("Set_TimeValue", MODE_PRIVATE);
		int sHour = prefs.getInt("SetHour", 12);
		int sMinute = prefs.getInt("SetMinute", 30);
		intent.putExtra("APP_TITLE", AppStrings.APP_TITLE + "(" + AppStrings.WIDGET_TITLE + ")");		
		intent.putExtra("sHour", sHour);
		intent.putExtra("sMinute", sMinute);
		intent.setAction("normal");
		// FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent with the
		// ones just put.
		sender = PendingIntent.getBroadcast
				(notificationManager.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return sender;
	}
	public void onTimeChanged(TimePicker piker, int h, int m){
		c.set(h, m);		
	}

	@Override
	public void onResume() {
		mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Removes every notification this app has posted whenever the activity resumes.
		mManager.cancelAll();	
		super.onResume();
		AppStrings.getInstance(this);		
	}

	@Override  
	protected void onPause() {
		mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		super.onPause();
	}
	
}
