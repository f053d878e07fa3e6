package com.ralnelia.translator.l10.main;

import static com.ralnelia.translator.l10.main.FirstTabUser.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.host.Phone;
import com.ralnelia.rightnow.eng.main.BuildConfig;
import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.util.SearchEngine;
import com.ralnelia.updateapi.VersionInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Job 4: the theme home (SentenceMain) in the first tab: search, update, alarm and the lite gates. */
@RunWith(RobolectricTestRunner.class)
public class ThemeHomeTest {
	private final Phone phone = new Phone();
	/**
	 * The default zone is saved because one test moves it to shift the phone's local clock.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final int userLang = DTO.getUser_lang();

	@After
	public void restore() {
		TimeZone.setDefault(zone);
		DTO.setUser_lang(userLang);
		// This resets the static flag to false, so a later test starts without it.
		TSDataType.setIsValid(false);
	}

	private static void search(final SentenceMain main, String keyword, boolean enter) {
		((EditText) main.findViewById(R.id.MainSearch)).setText(keyword);
		// Enter on the field and the search button must both start the search.
		if (enter)
			main.findViewById(R.id.MainSearch).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		else
			main.findViewById(R.id.searchButton).performClick();
		Phone.idle(100);
		// This waits up to 10 s for the search's progress dialog to close.
		waitFor(() -> dialog() == null, 10000);
	}

	/**
	 * A keyword is searched in both languages; a match opens its detail with the matched word;
	 * in the lite version one unselectable footer holds the default banner.
	 */
	@Test
	public void aKeywordListsMatchesAndOpensTheMatchedWords() {
		SentenceMain main = reachThemes(phone);
		ListView results = (ListView) main.findViewById(R.id.searchResults);
		search(main, "감사", true);
		assertTrue(rows(results).contains("Thank you."));
		search(main, "tea", false);
		assertEquals(View.VISIBLE, results.getVisibility());
		assertTrue(rows(results).contains("I'd like a tea please. "));
		// In the lite version there is one footer, so the adapter counts 1 match plus the footer,
		// which makes 2.
		assertEquals(1, results.getFooterViewsCount());
		assertEquals(2, results.getCount());
		// Position 1 is the footer. It is not enabled, so a tap on the banner opens no detail.
		assertFalse(results.getAdapter().isEnabled(1));
		ImageView banner = find(results.getAdapter().getView(1, null, results), ImageView.class);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(AppDrawables.BANNER_DRAWABLE, shadowOf(banner.getDrawable()).getCreatedFromResId());

		pick(results, "tea");
		Activity detail = screen(phone);
		assertEquals("차 주세요.", ((TextView) detail.findViewById(R.id.detail_user_text)).getText().toString());
		assertEquals("I'd like a tea please.", ((TextView) detail.findViewById(R.id.detail_other_text)).getText().toString());
	}

	/** The checks on the keyword: empty asks for one; "." and unknown words find nothing. */
	@Test
	public void emptyAndDotKeywordsFindNothing() {
		SentenceMain main = reachThemes(phone);
		View noResult = main.findViewById(R.id.emptyList);
		search(main, "", false);
		// An empty keyword is refused with a toast before any search runs.
		assertEquals(AppStrings.SEARCH_ALERT, ShadowToast.getTextOfLatestToast());
		search(main, ".", false);
		assertEquals(View.VISIBLE, noResult.getVisibility());
		assertEquals(AppStrings.NO_RESULT, ((TextView) noResult).getText().toString());
		// Back first hides the no-result text rather than leaving the screen.
		back(phone);
		assertEquals(View.GONE, noResult.getVisibility());
		search(main, "zzz", false);
		assertEquals(View.VISIBLE, noResult.getVisibility());
		// ". " finds nothing and must leave no dialog open.
		search(main, ". ", false);
		assertNull(dialog());
	}

	/** Two searches whose threads end out of order: each one's result is its own keyword's. */
	@Test
	public void searchesEndingOutOfOrderKeepTheirOwnResults() {
		SentenceMain main = reachThemes(phone);
		final Map<Integer, Integer> firstId = new HashMap<Integer, Integer>();
		// Results are keyed by each engine's search number, so they stay apart whatever order the
		// searches end in.
		SearchEngine.SearchCompleteListener done = (adapter, num) -> firstId.put(num, adapter.getCursor().getInt(0));
		SearchEngine older = new SearchEngine(main, done, "감사"), newer = new SearchEngine(main, done, "tea");
		// The newer search runs first and the older one ends last; each must still report its own
		// first row id.
		newer.run();
		older.run();
		Phone.idle(100);
		// Row ids 3 and 6 are the first matches of each keyword.
		assertEquals(3, (int) firstId.get(older.mCurrentSearchNum));
		assertEquals(6, (int) firstId.get(newer.mCurrentSearchNum));
	}

	/**
	 * The other version's search in the second tab (SearchMain, Trans_SearchDetail): a keyword
	 * nothing matches is offered for translation; a reply without sentences fails, the service's
	 * reply opens the detail, where Enter searches nothing; a detail opened without text fails
	 * its translation after a language change.
	 */
	@Test
	public void otherVersionsSearchTranslatesAnUnmatchedKeyword() {
		reachThemes(phone);
		Activity tabs = phone.top();
		((TabActivity) tabs).getTabWidget().getChildTabViewAt(1).performClick();
		Phone.idle(500);
		TabHost_SecondTab second = (TabHost_SecondTab) Phone.inner(tabs).getParent();
		// This opens SearchMain directly inside the second tab host.
		second.startChildActivity("some id", new Intent(Phone.app(), SearchMain.class));
		SearchMain search = (SearchMain) Phone.inner(tabs);
		((EditText) search.findViewById(R.id.MainSearch)).setText("zzz");
		search.findViewById(R.id.searchButton).performClick();
		waitFor(() -> dialog() != null && dialog().findViewById(R.id.okBtn) != null, 10000);
		View offer = dialog().findViewById(R.id.okBtn);

		// The vendor's API answers in the service's place: 200, but no sentences.
		System.setProperty("translate.google.com", "http://127.0.0.1:" + Phone.server().port() + "/appmng/api.php?q=");
		offer.performClick();
		waitFor(() -> AppStrings.TRANSLATE_FAIL.equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertTrue(Phone.inner(tabs) instanceof SearchMain);
		Phone.server(); // the service again
		offer.performClick();
		waitFor(() -> Phone.inner(tabs) instanceof Trans_SearchDetail, 10000);
		Activity detail = Phone.inner(tabs);
		assertEquals("(en) zzz", ((TextView) detail.findViewById(R.id.pin_text)).getText().toString());
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Enter in the detail must neither search nor close it.
		assertFalse(detail.isFinishing());

		// This opens a detail with no text, for the failure case.
		second.startChildActivity("some id", new Intent(Phone.app(), Trans_SearchDetail.class));
		// The user language changed on another tab (the settings save it so).
		Phone.app().getSharedPreferences("LANGUAGE", 0).edit().putInt("user_lang", 3).commit();
		// Both the saved preference and the static DTO value change, as the settings tab changes
		// them.
		DTO.setUser_lang(3);
		((TabActivity) tabs).getTabWidget().getChildTabViewAt(0).performClick();
		((TabActivity) tabs).getTabWidget().getChildTabViewAt(1).performClick();
		// Leaving the tab and coming back reloads the detail, whose translation then fails.
		waitFor(() -> dialog() == null, 10000);
		assertEquals(AppStrings.TRANSLATE_FAIL, ShadowToast.getTextOfLatestToast());
	}

	/** The recognizer's results (the phone's) are offered; the picked one is searched. */
	@Test
	public void voiceSearchSearchesThePickedResult() {
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "com.example.recognizer";
		recognizer.activityInfo.name = "Recognizer";
		// A recognizer activity is registered, so the speech intent resolves on the phone.
		shadowOf(Phone.app().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		SentenceMain main = reachThemes(phone);
		main.findViewById(R.id.speechInputBtn).performClick();
		Intent request = shadowOf(Phone.app()).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());

		ArrayList<String> heard = new ArrayList<String>();
		heard.add("감사합니다");
		heard.add("감자");
		// The result goes to the tab host, the activity that started the request.
		shadowOf(main.getParent()).receiveResult(request, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		Phone.idle(100);
		// Both results are offered in a list, and the first one is picked.
		pick(dialogList(), "감사합니다");
		final SentenceMain searched = (SentenceMain) screen(phone);
		waitFor(() -> searched.findViewById(R.id.searchResults).getVisibility() == View.VISIBLE, 10000);
		assertTrue(rows((ListView) searched.findViewById(R.id.searchResults)).contains("Thank you."));
	}

	/** The first start switches the daily alarm on; a newer version gives the badge and dialog. */
	@Test
	public void firstStartArmsTheDailyAlarmAndANewerVersionIsAnnounced() {
		Phone.server().setLatestVersion(VersionInfo.versionFromString("9.9.9"), "9.9.9");
		SentenceMain main = reachThemes(phone);

		AlarmManager alarms = (AlarmManager) Phone.app().getSystemService(Context.ALARM_SERVICE);
		// The first start schedules a daily alarm aimed at AlarmReceiver.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		assertEquals(View.VISIBLE, main.findViewById(R.id.title_bar_img_new).getVisibility());
		// The dialog names both the latest version and the installed one.
		assertTrue(dialogTexts(), dialogTexts().contains("9.9.9") && dialogTexts().contains(BuildConfig.VERSION_NAME));
		((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle(100);
		assertEquals("market://details?id=com.ralnelia.rightnow.eng.main",
				shadowOf(Phone.app()).getNextStartedActivity().getDataString());
	}

	/**
	 * Lite: from the third day after the first start (the phone's clock moved on) the
	 * interstitial is asked of the stand-in and the discount popup shows.
	 */
	@Test
	public void liteAsksAnInterstitialAndOffersTheDiscountOnTheThirdDay() {
		SentenceMain main = reachThemes(phone);
		// On the first day there is no dialog and no interstitial request.
		assertNull(dialog());
		assertTrue(ShadowLog.getLogsForTag("TSInterstialAdActivity").isEmpty());
		back(phone);
		// Quitting from the first day's quit dialog makes the next start a new launch.
		dialog().getWindow().getDecorView().findViewWithTag("btn_purchase_now").performClick();
		Phone.idle(100);

		// Only the phone's local clock can be moved here: its zone goes three days ahead.
		TimeZone.setDefault(new SimpleTimeZone(zone.getRawOffset() + 3 * 24 * 3600 * 1000, "Later"));
		phone.start(true);
		assertTrue(dialogTexts(), dialogTexts().contains(TSDialogManager.DialogStringManager.DAY3_AFTER_POPUP));
		// The interstitial request fails here and logs onAdFailedToLoad.
		assertEquals("onAdFailedToLoad", ShadowLog.getLogsForTag("TSInterstialAdActivity").get(0).msg);
	}

	/** Lite: Back on the theme home asks to quit; Cancel stays, Quit closes the app. */
	@Test
	public void liteBackAsksToQuitAndQuitCloses() {
		SentenceMain main = reachThemes(phone);
		back(phone);
		assertTrue(dialogTexts(), dialogTexts().contains(TSDialogManager.DialogStringManager.QUIT_CONFIRM));
		// The Later button keeps the app open and closes the dialog.
		dialog().getWindow().getDecorView().findViewWithTag("btn_purchase_later").performClick();
		Phone.idle(100);
		assertNull(dialog());
		back(phone);
		dialog().getWindow().getDecorView().findViewWithTag("btn_purchase_now").performClick();
		Phone.idle(100);
		// The tab activity, two parents up from the theme home, is the one that finishes.
		assertTrue(main.getParent().getParent().isFinishing());
	}
}
