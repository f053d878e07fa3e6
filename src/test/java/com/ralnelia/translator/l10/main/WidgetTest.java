/*
 * Drives the home-screen widget TodaySentenceWidget through Robolectric's ShadowAppWidgetManager
 * after the app has been started with SettingsTest helpers. The first test sets the refresh
 * interval and places the widget. It then checks the text, the language label and the scheduled
 * refresh alarm, clicks refresh twenty times, and switches to the drawn image. Finally it follows
 * the two taps into StartMain and SentenceDetail. The second test clears the widget's static
 * fields between placing and switching, then checks that the tapped sentence still opens.
 * restore() runs after each test and resets the DTO setting and the widget statics the tests
 * change.
 */
package com.ralnelia.translator.l10.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelia.host.HostAppWidgetManagerShadow;
import com.ralnelia.host.Phone;
import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.widget.TodaySentenceWidget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.HashSet;
import java.util.Set;

/** Job 13: the widget, placed by a Thai user after the app's first start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAppWidgetManagerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
	private final Phone phone = new Phone();
	/**
	 * JUnit builds a new instance for each test method, so this captures the setting before the
	 * test touches it, and restore() can put it back.
	 */
	private final boolean showOther = DTO.isShowMetheOtherLang();

	@After
	public void restore() {
		DTO.setShowMetheOtherLang(showOther);
		DTO.setProvider(null);
		// Zeroing the id and nulling both texts puts the widget's statics back to a known state;
		// the second test also calls this mid-test for that reason.
		TodaySentenceWidget.set_id(0);
		TodaySentenceWidget.setUserText(null);
		TodaySentenceWidget.setTargetText(null);
	}

	@Test
	public void showsARandomSentenceTogglesRefreshesAndOpensTheApp() throws Exception {
		Activity tabs = SettingsTest.startAs(phone, 8);
		SettingsTest.tap(phone, SettingsTest.openSettings(phone, tabs), "widget_refresh_time");
		SettingsTest.choose(phone, 2); // 1 hour

		ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(Phone.app()));
		int widget = launcher.createWidget(TodaySentenceWidget.class, R.layout.main2);
		// Taken right after createWidget so the alarm check can measure from the placing time.
		long placed = System.currentTimeMillis();
		TextView text = (TextView) launcher.getViewFor(widget).findViewById(R.id.widget_textview);
		String first = text.getText().toString();
		// matches() must cover the whole text: an uppercase Latin letter and at least one more
		// character on a single line, so an empty or lowercase-led sentence fails.
		assertTrue(first, first.matches("[A-Z].+"));
		// While the first language is shown the button reads "TH"; after the switch it reads "EN",
		// so it names the language a click switches to.
		assertEquals("TH", ((TextView) launcher.getViewFor(widget).findViewById(R.id.lang_change_btn)).getText());
		// get(0) takes the first alarm registered for REFRESH; if none was scheduled it throws and
		// the test fails.
		ScheduledAlarm refresh = SettingsTest.alarms(TodaySentenceWidget.REFRESH).get(0);
		// The one-hour choice gives 3600 * 1000 = 3,600,000 ms after placing, with 60,000 ms
		// allowed either way for the time the test itself takes.
		assertEquals(placed + 3600 * 1000, refresh.getTriggerAtMs(), 60 * 1000);

		// The lite draw spreads over theme A: twenty refreshes show at least four sentences.
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < 20; i++) {
			launcher.getViewFor(widget).findViewById(R.id.refreshBtn).performClick();
			Phone.idle(10);
			// The text view is looked up again after each click so the view read belongs to the
			// latest widget update.
			text = (TextView) launcher.getViewFor(widget).findViewById(R.id.widget_textview);
			// Trimming lets the same sentence with different surrounding whitespace count once in
			// the set.
			seen.add(text.getText().toString().trim());
		}
		assertTrue(seen.toString(), seen.size() >= 4);
		// The last refreshed sentence; the detail screen opened at the end must contain it.
		String shown = text.getText().toString().trim();

		launcher.getViewFor(widget).findViewById(R.id.lang_change_btn).performClick();
		Phone.idle(100);
		ImageView thai = (ImageView) launcher.getViewFor(widget).findViewById(R.id.widget_textview2);
		assertEquals(View.GONE, launcher.getViewFor(widget).findViewById(R.id.widget_textview).getVisibility());
		assertEquals(View.VISIBLE, thai.getVisibility());
		// The switched text is shown as a bitmap, not as text, so its content is checked by
		// pixels.
		Bitmap drawn = ((BitmapDrawable) thai.getDrawable()).getBitmap();
		int white = 0;
		// Visits every pixel and counts only exact opaque white (Color.WHITE), so more than 20
		// such pixels shows that something was drawn.
		for (int x = 0; x < drawn.getWidth(); x++)
			for (int y = 0; y < drawn.getHeight(); y++) if (drawn.getPixel(x, y) == Color.WHITE) white++;
		assertTrue("white pixels " + white, white > 20);
		assertTrue(SentenceDetail.thaiFont != Typeface.DEFAULT); // TSThai.ttf from the assets
		assertEquals("EN", ((TextView) launcher.getViewFor(widget).findViewById(R.id.lang_change_btn)).getText());

		launcher.getViewFor(widget).findViewById(R.id.button01).performClick();
		// The button's click must have started an activity on the application; the intent's
		// component names the class it opens.
		Intent app = shadowOf(Phone.app()).getNextStartedActivity();
		assertEquals(StartMain.class.getName(), app.getComponent().getClassName());

		launcher.getViewFor(widget).findViewById(R.id.widget_textview2).performClick();
		phone.follow(10000);
		assertTrue(Phone.inner(phone.top()) instanceof SentenceDetail);
		// The screen text is the failure message, and it must contain the sentence shown before
		// the switch.
		assertTrue(phone.screen(), phone.screen().contains(shown));
	}

	/** After the process restarts, the language switch keeps the sentence that a tap opens. */
	@Test
	public void afterARestartTheSwitchedSentenceStillOpens() {
		SettingsTest.startAs(phone, 8);
		ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(Phone.app()));
		int widget = launcher.createWidget(TodaySentenceWidget.class, R.layout.main2);
		String shown = ((TextView) launcher.getViewFor(widget).findViewById(R.id.widget_textview)).getText().toString().trim();
		restore(); // a new process: the widget's statics are gone

		// From here on the widget's id is 0 and both texts are null, yet the tap below must still
		// open the sentence read before the reset.
		launcher.getViewFor(widget).findViewById(R.id.lang_change_btn).performClick();
		Phone.idle(100);
		launcher.getViewFor(widget).findViewById(R.id.widget_textview2).performClick();
		phone.follow(10000);
		assertTrue(phone.screen(), phone.screen().contains(shown));
	}
}
