/*
 * Drives the settings tab of the installed app through Robolectric and the Phone host, as a user
 * who already chose a language pair. startAs seeds the LANGUAGE and FIRST preferences so the start
 * skips the setup and ends on SentenceTabMain; openSettings taps the fifth tab and returns the
 * PreferenceActivity inside it; tap and choose click a preference row or a list-dialog row and
 * then let the phone run the resulting work. DTO holds the language pair and latest version as
 * process-wide statics, so restore puts back the values captured when the test instance was built.
 * TranslatorTabTest also calls startAs.
 */
package com.ralnelia.translator.l10.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralnelia.google.admob.TSPurchaseConfirmView;
import com.ralnelia.host.Phone;
import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.dialog.LanguageSelectDialog;
import com.ralnelia.translator.l10.main.voice.VoiceFile;
import com.ralnelia.updateapi.VersionInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Job 11: the settings tab, as a user who has finished the setup uses it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Phone phone = new Phone();
	/**
	 * Read when JUnit builds the instance for each test, before the test changes anything, so
	 * restore can undo this test's language changes.
	 */
	private final int userLang = DTO.getUser_lang(), otherLang = DTO.getOther_lang();

	@After
	public void restore() {
		// Cleared so a later test does not see the latest version this test's server reported.
		DTO.setLatestVer(null);
		DTO.setUser_lang(userLang);
		DTO.setOther_lang(otherLang);
	}

	@Test
	public void itemsShowInTheUserLanguageSaveChoicesAndStartTheirIntents() throws Exception {
		// The server reports 9.9.9 as the newest release, which the version summary and the update
		// dialog then show.
		Phone.server().setLatestVersion(VersionInfo.versionFromString("9.9.9"), "9.9.9");
		// User language 1 is the one whose titles the loop below checks for Hangul.
		PreferenceActivity options = openSettings(phone, startAs(phone, 1));
		// The (?s) flag lets the dot cross line breaks, so a title matches if any Hangul character
		// appears anywhere in it.
		for (Preference p : items(options)) {
			if (!p.getKey().equals("app_policy")) // the only title the code leaves as prefs.xml gives it
				assertTrue(p.getKey() + ": " + p.getTitle(), p.getTitle().toString().matches("(?s).*\\p{IsHangul}.*"));
		}
		// The summary lists the user language and the other language on two lines.
		assertEquals("내 언어 : 한국어\n상대 언어 : 영어", item(options, "lang_settings").getSummary().toString());
		assertEquals("현재 버전: 1.4.1 / 최신 버전: 9.9.9", item(options, "app_ver_update").getSummary().toString());

		// Row 2 of this list is saved as the string "3" under time_value, and the row's label
		// becomes the summary.
		tap(phone, options, "widget_refresh_time");
		choose(phone, 2);
		assertEquals("3", Phone.app().getSharedPreferences("refreshSettingsValue", 0).getString("time_value", null));
		assertEquals("1시간", item(options, "widget_refresh_time").getSummary());

		// Row 1 saves "2" for the notification switch, and with it off no alarm with the action
		// "normal" is scheduled.
		tap(phone, options, "Nt_settings");
		choose(phone, 1);
		assertEquals("2", Phone.app().getSharedPreferences("N_SettingsValue", 0).getString("nt_onORoff_value", null));
		assertEquals(0, alarms("normal").size());
		// The time row opens a TimePickerDialog; its positive button saves the hour and sets the
		// summary, and follow lets that work finish.
		tap(phone, options, "NS_settings");
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(7, 45);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		phone.follow(3000);
		assertEquals(7, Phone.app().getSharedPreferences("Set_TimeValue", 0).getInt("SetHour", -1));
		assertEquals("7:45 AM", item(options, "NS_settings").getSummary());
		// Setting a time alone schedules nothing while notifications stay off.
		assertEquals(0, alarms("normal").size());
		// Row 0 switches notifications on, which schedules one repeating alarm at the saved time,
		// one second past the minute, with a period of one day.
		tap(phone, options, "Nt_settings");
		choose(phone, 0);
		ScheduledAlarm daily = alarms("normal").get(0);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(daily.getTriggerAtMs());
		// Hour, minute, second and interval are joined into one string so a failure shows all four
		// at once.
		assertEquals("7:45:1 every " + AlarmManager.INTERVAL_DAY, at.get(Calendar.HOUR_OF_DAY) + ":"
				+ at.get(Calendar.MINUTE) + ":" + at.get(Calendar.SECOND) + " every " + daily.getIntervalMs());

		// The info dialog shows the title and app name with its version; its positive button
		// closes it so the next row can be tapped.
		tap(phone, options, "app_info");
		assertTrue(phone.screen(), phone.screen().contains("[dialog]\n정보\n영어 회화 표현집\n영어 회화 표현집 1.4.1"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		tap(phone, options, "app_policy");
		// Intents the app starts outside itself are collected in phone.outside; the policy row
		// opens a fixed address.
		assertEquals("https://m.vendor.example/online_policy/kor", lastOutside().getDataString());

		tap(phone, options, "send_report");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		phone.follow(3000);
		// The report goes through a chooser, so the mail intent sits in the chooser's
		// EXTRA_INTENT; its type and first recipient are checked together.
		Intent mail = lastOutside().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822 support@vendor.example", mail.getType() + " " + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// With a newer version known, the row shows a dialog naming it; its positive button opens
		// the app's store page.
		tap(phone, options, "app_ver_update");
		assertTrue(phone.screen(), phone.screen().contains("9.9.9"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		phone.follow(3000);
		assertEquals("market://details?id=com.ralnelia.rightnow.eng.main", lastOutside().getDataString());

		tap(phone, options, "app_recommend");
		// The recommend row also goes through a chooser; its text ends with a download link built
		// on the local server's port.
		Intent share = lastOutside().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT)
				.endsWith("\nhttp://127.0.0.1:" + Phone.server().port() + "/appmng/download.php?os=android&pkg=com.ralnelia.rightnow.eng.main"));

		// Back is sent as a down and up pair, as a key press arrives; idle gives the dialog time
		// to appear.
		options.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		options.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Phone.idle(200);
		Dialog quit = ShadowDialog.getLatestDialog();
		// The quit dialog is recognized by a TSPurchaseConfirmView anywhere in its window.
		assertTrue(quit.isShowing() && find(quit.getWindow().getDecorView(), TSPurchaseConfirmView.class) != null);
	}

	@Test
	public void changedLanguageReloadsTextsAndTabsAndDownloadsTheMissingPack() throws Exception {
		Activity tabs = startAs(phone, 1);
		PreferenceActivity options = openSettings(phone, tabs);
		tap(phone, options, "lang_settings");
		Dialog languages = ShadowDialog.getLatestDialog();
		// Opens the user-language list; row 1 of that list is checked by its text before it is
		// picked.
		languages.findViewById(R.id.user_language_selection).performClick();
		Phone.idle(200);
		ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		assertEquals("일본어\n", Phone.texts(list.getChildAt(1)));
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Confirming saves the new pair; follow runs the reload of texts and tabs.
		languages.findViewById(R.id.langsel_confirm).performClick();
		phone.follow(3000);

		// The preference titles and all five tab labels are now in the newly chosen language.
		assertEquals("言語設定", item(options, "lang_settings").getTitle());
		assertEquals("テーマ\n翻訳機\nブックマーク\n最近\n設定\n", Phone.texts(((TabActivity) tabs).getTabWidget()));
		// The app then offers the voice pack of the new user language, which it lacks.
		assertTrue(phone.screen(), phone.screen().contains("[dialog]\n[日本語"));
		((View) ShadowDialog.getLatestDialog().findViewById(R.id.okBtn)).performClick();
		// Ten seconds let the download from the local server finish; the failure message lists
		// what was requested.
		phone.follow(10000);
		File pack = new File(VoiceFile.getVoiceFilePath(options, "japanese_10L.trvoice"));
		assertTrue(pack + " " + Phone.server().requested(), pack.length() > 0);
	}

	/** The setup (SettingConfigue): a volume key while the voice pack downloads leaves it running. */
	@Test
	public void aVolumeKeyDuringTheFirstDownloadLeavesTheSetupRunning() {
		// No preferences are seeded, so the start shows the language dialog of the setup.
		Activity setup = phone.start(true);
		Dialog languages = ShadowDialog.getLatestDialog();
		languages.findViewById(R.id.user_language_selection).performClick();
		Phone.idle(100);
		ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		// Row 0 is picked; confirming then starts the first voice-pack download with its progress
		// dialog.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Phone.idle(100);
		languages.findViewById(R.id.langsel_confirm).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		download.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		download.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		// After the volume key the progress view is still in the dialog and the setup activity is
		// not finishing.
		assertTrue(download.findViewById(R.id.all_file_progress) != null && !setup.isFinishing());
		// The setup still completes and reaches the tabs once the download ends.
		assertTrue(phone.follow(20000) instanceof SentenceTabMain);
	}

	/** A target language picked in the pair dialog is not offered as the user language. */
	@Test
	public void aPickedTargetIsNotOfferedAsTheUserLanguage() {
		// Seeds the pair the dialog reads when it opens.
		Phone.app().getSharedPreferences("LANGUAGE", 0).edit().putInt("user_lang", 1).putInt("other_lang", 2).commit();
		// A bare activity is enough to host the dialog outside the app's screens.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		LanguageSelectDialog pair = new LanguageSelectDialog(screen);
		AppStrings.getInstance(screen); // as each screen loads its texts
		pair.onCreateShowDialog();
		// The other-language list opens first; picking its row 2 fills other_lang_sp.
		pair.onsCreateDialog(LanguageSelectDialog.OTHER_LANG_SEL);
		Phone.idle(100);
		shadowOf(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class)).performItemClick(2);
		// The user-language list opened afterwards must leave out the language just picked as the
		// target.
		pair.onsCreateDialog(LanguageSelectDialog.USER_LANG_SEL);
		Phone.idle(100);

		assertEquals("일본어", pair.other_lang_sp.getText().toString());
		assertFalse(Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("일본어"));
	}

	// ---- steps shared by the jobs 11-13 tests

	/** A user who has set the language pair before (as the setup saves it) starts the app. */
	static Activity startAs(Phone phone, int userLang) {
		// The pair as the setup saves it; other language 2 in every call.
		Phone.app().getSharedPreferences("LANGUAGE", 0).edit().putInt("user_lang", userLang).putInt("other_lang", 2).commit();
		// FirstStart false skips the setup, so the start goes straight on to the tabs.
		Phone.app().getSharedPreferences("FIRST", 0).edit().putBoolean("FirstStart", false).commit();
		phone.start(true);
		// follow runs the app for up to 15 seconds and returns the activity on top; the assertion
		// message names it on failure.
		Activity tabs = phone.follow(15000);
		assertTrue(String.valueOf(tabs), tabs instanceof SentenceTabMain);
		return tabs;
	}

	/** Taps the fifth tab. */
	static PreferenceActivity openSettings(Phone phone, Activity tabs) {
		((TabActivity) tabs).getTabWidget().getChildTabViewAt(4).performClick();
		phone.follow(3000);
		// Phone.inner returns the activity shown inside the tab host rather than the host itself.
		return (PreferenceActivity) Phone.inner(tabs);
	}

	/**
	 * Reads the preferences in adapter order, so an item's index equals its row position in the
	 * list.
	 */
	static List<Preference> items(PreferenceActivity options) {
		List<Preference> items = new ArrayList<Preference>();
		ListAdapter adapter = options.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) items.add((Preference) adapter.getItem(i));
		return items;
	}

	static Preference item(PreferenceActivity options, String key) {
		// Returns null when no preference has this key.
		for (Preference p : items(options)) if (p.getKey().equals(key)) return p;
		return null;
	}

	static void tap(Phone phone, PreferenceActivity options, String key) {
		// The index serves as both position and id of the click, as the list's own click handler
		// receives them.
		int position = items(options).indexOf(item(options, key));
		options.getListView().performItemClick(null, position, position);
		phone.follow(3000);
	}

	/** Picks a row of the list dialog a list setting opened. */
	static void choose(Phone phone, int row) {
		// The list dialog a list preference opens is the latest AlertDialog.
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(list).clickOnItem(row);
		phone.follow(3000);
	}

	/** The alarms the phone holds whose intent has this action. */
	static List<ScheduledAlarm> alarms(String action) {
		AlarmManager am = (AlarmManager) Phone.app().getSystemService(Context.ALARM_SERVICE);
		List<ScheduledAlarm> found = new ArrayList<ScheduledAlarm>();
		// Keeps only alarms whose saved PendingIntent has this action; other alarms the app sets
		// are ignored.
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) found.add(a);
		}
		return found;
	}

	/**
	 * Depth-first search that returns the first view of the type in pre-order, or null if none.
	 */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	private Intent lastOutside() {
		// Fails fast when the app has started nothing outside itself yet.
		assertTrue(phone.outside.size() > 0);
		return phone.outside.get(phone.outside.size() - 1);
	}
}
