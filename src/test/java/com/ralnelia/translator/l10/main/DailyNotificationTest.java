/*
 * Drives the daily-notification receiver through Robolectric's alarm and notification shadows. The
 * first test starts the app as a new user and moves the clock to the trigger time of the scheduled
 * alarm, then fires it. It checks the notification's title, that its sentence id is a theme A row
 * in sentence10.db, and that sending its content intent opens that sentence's detail. The other
 * tests write the preferences the boot path reads, broadcast ACTION_BOOT_COMPLETED and inspect the
 * alarms scheduled in response.
 */
package com.ralnelia.translator.l10.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.ralnelia.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

/**
 * Job 12: the daily notification. The receiver reads the time from the phone's clock, so it is
 * instrumented (its System.currentTimeMillis is the phone's clock, which the test sets).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ralnelia.translator.l10.main.AlarmReceiver")
public class DailyNotificationTest {
	private final Phone phone = new Phone();

	@Test
	public void dueAlarmPostsAThemeASentenceThatOpensItsDetail() throws Exception {
		SettingsTest.startAs(phone, 1); // the first start turns the notification on at 12:30
		ScheduledAlarm daily = SettingsTest.alarms("normal").get(0);
		// The clock is set before firing because the instrumented receiver reads the time from it.
		SystemClock.setCurrentTimeMillis(daily.getTriggerAtMs());
		AlarmManager am = (AlarmManager) Phone.app().getSystemService(Context.ALARM_SERVICE);
		shadowOf(am).fireAlarm(daily);
		Phone.idle(100);

		NotificationManager nm = (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification posted under id 0.
		Notification posted = shadowOf(nm).getNotification(0);
		String sentence = posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString().trim();
		assertEquals("영어 회화(오늘의 문장)", posted.extras.getCharSequence(Notification.EXTRA_TITLE));
		int id = shadowOf(posted.contentIntent).getSavedIntent().getIntExtra("com.ralnelia.translator.l10.main.sentenceId", 0);
		// The test reads the database file directly, read-only, so the theme check does not go
		// through the app's own query code.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Phone.app().getDatabasePath("sentence10.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor row = db.rawQuery("select THEME from TS_DB_ENG where _id = ?", new String[] {String.valueOf(id)});
		assertTrue(row.moveToNext());
		assertEquals("A", row.getString(0));
		row.close();
		db.close();

		// Sending the PendingIntent starts whatever activity it saved; follow then waits for the
		// chain of screens it starts.
		posted.contentIntent.send();
		phone.follow(10000);
		assertTrue(Phone.inner(phone.top()) instanceof SentenceDetail);
		assertTrue(phone.screen(), phone.screen().contains(sentence));
	}

	@Test
	public void bootReArmsTheAlarmOnlyWhenNotificationsAreOn() {
		// With "2" no alarm may be armed; the second half writes "1" and expects exactly one, so
		// "1" is the on value.
		Phone.app().getSharedPreferences("N_SettingsValue", 0).edit().putString("nt_onORoff_value", "2").commit();
		Phone.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		phone.follow(3000);
		assertEquals(0, SettingsTest.alarms("normal").size());

		Phone.app().getSharedPreferences("N_SettingsValue", 0).edit().putString("nt_onORoff_value", "1").commit();
		Phone.app().getSharedPreferences("Set_TimeValue", 0).edit().putInt("SetHour", 21).putInt("SetMinute", 5).commit();
		Phone.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		phone.follow(3000);
		List<ScheduledAlarm> armed = SettingsTest.alarms("normal");
		assertEquals(1, armed.size());
		// The alarm repeats once a day, and its saved intent carries the stored hour, 21, under
		// "sHour".
		assertEquals(AlarmManager.INTERVAL_DAY, armed.get(0).getIntervalMs());
		assertEquals(21, shadowOf(armed.get(0).operation).getSavedIntent().getIntExtra("sHour", -1));
	}

	/** A time already past today is armed for the next day's, not fired at once. */
	@Test
	public void aTimePastTodayIsArmedForTomorrow() {
		// One minute before now gives an hour and minute that have normally already passed today.
		Calendar past = Calendar.getInstance();
		past.add(Calendar.MINUTE, -1);
		Phone.app().getSharedPreferences("N_SettingsValue", 0).edit().putString("nt_onORoff_value", "1").commit();
		Phone.app().getSharedPreferences("Set_TimeValue", 0).edit().putInt("SetHour", past.get(Calendar.HOUR_OF_DAY))
				.putInt("SetMinute", past.get(Calendar.MINUTE)).commit();
		Phone.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		phone.follow(3000);
		long at = SettingsTest.alarms("normal").get(0).getTriggerAtMs();
		// The trigger must lie after now and within one day, so a time one minute past is armed
		// roughly 23 h 59 min ahead rather than fired at once.
		assertTrue(at > System.currentTimeMillis() && at < System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
	}
}
