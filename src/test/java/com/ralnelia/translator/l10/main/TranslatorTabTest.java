/*
 * Drives the translator in the second tab end to end, against a local server that answers
 * translations as "(<tl>) <text>" and records every request and post. startKoreanUser seeds
 * preferences through SettingsTest.startAs and opens the tab, caching the translator and its input
 * and output fields, which tap, flagOf, share and back then use. Each tap clicks a view and waits
 * in translated until no ProgressDialog is on top. TSDataType's three trial flags are process-wide
 * statics, so setUp saves and clears them and tearDown restores them; the TTS engine is stopped at
 * both ends so no sound carries between tests.
 */
package com.ralnelia.translator.l10.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.host.Phone;
import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.tts.TTSEngine;

import standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Job 8: the translator, the second tab (ElTransMain inside TabHost_SecondTab), against the
 * translate stand-in, whose answer is "(<tl>) <text>".
 */
@RunWith(RobolectricTestRunner.class)
public class TranslatorTabTest {

	/**
	 * Set by openTranslatorTab; each test must reach it, directly or through startKoreanUser,
	 * before tap, flagOf or back are used.
	 */
	private Phone phone;
	private Activity tabs;
	private ElTransMain tr;
	private EditText in;
	private EditText out;
	/** The address each MediaPlayer was given, in order. */
	private final List<String> played = new ArrayList<String>();

	/**
	 * The trial flags found before the test, restored in tearDown.
	 */
	private boolean valid, valid2, valid3;

	@Before
	public void setUp() {
		valid = TSDataType.isIsValid();
		valid2 = TSDataType.isIsValid2();
		valid3 = TSDataType.isIsValid3();
		// A fresh process: no trial flags, no speech under way.
		TSDataType.setIsValid(false);
		TSDataType.setIsValid2(false);
		TSDataType.setIsValid3(false);
		// Built after the flags are cleared, so the app starts as in a new process.
		phone = new Phone();
		// Stops any speech left by an earlier test.
		TTSEngine.getInstance(Phone.app()).stopSound();
		// The phone's media info, as Phone gives it, noting each address played.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			// The data source is a private field of the player, read by reflection; one entry is
			// added per player whose media info is requested.
			played.add((String) ReflectionHelpers.getField(ds, "dataSource"));
			// Each clip lasts 500 ms, so one second of idling lets it end.
			return new ShadowMediaPlayer.MediaInfo(500, 0);
		});
	}

	@After
	public void tearDown() {
		TSDataType.setIsValid(valid);
		TSDataType.setIsValid2(valid2);
		TSDataType.setIsValid3(valid3);
		// The texts DTO holds for the translator are cleared so the next test starts with none.
		DTO.setTranstext(null);
		DTO.setVoiceText(null);
		TTSEngine.getInstance(Phone.app()).stopSound();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the phone's fonts are read from their files
	public void newUserTranslatesTypedTextAndHearsIt() throws Exception {
		// Fresh install: the setup's language dialog shows first.
		phone.start(true);
		Dialog setup = ShadowDialog.getLatestDialog();
		setup.findViewById(R.id.user_language_selection).performClick();
		Phone.idle(100);
		Dialog list = ShadowDialog.getLatestDialog();
		shadowOf(findList(list.getWindow().getDecorView())).performItemClick(0); // Korean
		Phone.idle(100);
		setup.findViewById(R.id.langsel_confirm).performClick();
		// Waits for the setup to finish, then opens the tab.
		openTranslatorTab();

		// With empty input the button shows a toast and sends no request, so the request count
		// stays the same.
		int requests = translateRequests().size();
		tap(R.id.b_trans);
		assertEquals(AppStrings.DO_INPUT_TRAN_TEXT, ShadowToast.getTextOfLatestToast());
		assertEquals(requests, translateRequests().size());

		in.setText("안녕하세요");
		// Posts so far, so translationLog searches only posts made by this translation.
		int posts = Phone.server().posted().size();
		tap(R.id.b_trans);
		assertEquals("(en) 안녕하세요", out.getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the spinner is gone
		// The last translate request must carry the source and target codes of the pair.
		String sent = translateRequests().get(translateRequests().size() - 1);
		assertTrue(sent, sent.contains("sl=ko") && sent.contains("tl=en"));
		// The app also posts a log of source text, result and language codes after the
		// translation.
		StandInServer.Recorded log = translationLog(posts);
		assertEquals("안녕하세요", log.fields.get("src_str"));
		assertEquals("(en) 안녕하세요", log.fields.get("dst_str"));
		assertEquals("ko", log.fields.get("sl"));
		assertEquals("en", log.fields.get("tl"));

		// Auto play is on: the translation is spoken, the speaker moves until the clip ends.
		ImageButton speaker = (ImageButton) tr.findViewById(R.id.b_tts);
		// The speaker animation runs while the spoken translation plays.
		assertTrue(tr.aniD.isRunning());
		assertEquals(R.drawable.icon_speaker_gif, shadowOf(speaker.getDrawable()).getCreatedFromResId());
		// The first clip played is the speech address with the translated text URL-encoded as q.
		assertEquals("http://127.0.0.1:" + Phone.server().port() + "/translate_tts?client=tw-ob&v=2.0&ie=UTF-8&tl=en&q="
				+ URLEncoder.encode("(en) 안녕하세요", "UTF-8"), played.get(0));
		// Idling past the 500 ms clip ends playback, which stops the animation and sets a still
		// speaker image.
		Phone.idle(1000);
		assertFalse(tr.aniD.isRunning());
		assertEquals(R.drawable.icon_speak_ani_2, shadowOf(speaker.getDrawable()).getCreatedFromResId());

		// Tapping the speaker plays the text again as a second clip.
		tap(R.id.b_tts);
		assertEquals(2, played.size());
		assertTrue(tr.aniD.isRunning());
		Phone.idle(1000);
		assertFalse(tr.aniD.isRunning());
	}

	/** Job 15: the translation log the translator posts after each translation. */
	private static StandInServer.Recorded translationLog(int from) {
		// Polls for up to ten seconds, since the log may be posted on a background thread after
		// the translation shows.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			List<StandInServer.Recorded> posted = Phone.server().posted();
			// Starting at from skips posts recorded before this translation.
			for (StandInServer.Recorded r : posted.subList(from, posted.size())) {
				if (r.path.equals("/save_translate/save_log.php")) return r;
			}
			// Idle runs main-thread work; sleep gives the background post time to reach the
			// server.
			Phone.idle(100);
			Phone.sleep(50);
		}
		// No log post within ten seconds fails the test.
		throw new AssertionError("no translation log posted");
	}

	@Test
	public void languagePickersSaveThePairWithFlagsAndSwap() {
		startKoreanUser();
		SharedPreferences flag = Phone.app().getSharedPreferences("FLAG", 0);

		// The input flag opens the list of ten languages with name and flag per row.
		tap(R.id.flag_img_input);
		ListView langs = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertEquals(10, langs.getCount());
		View japanese = langs.getChildAt(2);
		// In these two picks row 2 is saved as language 3 and row 4 as language 5, so a row index
		// is one less than the stored code here.
		assertEquals(AppStrings.LANGUAGES[3], ((TextView) japanese.findViewById(R.id.change_word)).getText().toString());
		assertEquals(R.drawable.flag_japan, shadowOf(((ImageView) japanese.findViewById(R.id.change_word_image))
				.getDrawable()).getCreatedFromResId());
		shadowOf(langs).performItemClick(2);
		Phone.idle(100);
		assertEquals(3, flag.getInt("user_lang", 0));
		assertEquals(R.drawable.flag_japan, flagOf(R.id.flag_img_input));

		// A new output language translates the input again.
		in.setText("hello");
		// Picking a new output language translates the current input again, so translated waits
		// for it.
		tap(R.id.flag_img_out);
		shadowOf(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView())).performItemClick(4); // French
		translated();
		assertEquals(5, flag.getInt("other_lang", 0));
		assertEquals(R.drawable.flag_france, flagOf(R.id.flag_img_out));
		assertEquals("(fr) hello", out.getText().toString());

		// Swap exchanges the stored pair and both flags and empties both fields.
		tap(R.id.b_transee);
		assertEquals(5, flag.getInt("user_lang", 0));
		assertEquals(3, flag.getInt("other_lang", 0));
		assertEquals(R.drawable.flag_france, flagOf(R.id.flag_img_input));
		assertEquals(R.drawable.flag_japan, flagOf(R.id.flag_img_out));
		assertEquals("", in.getText().toString() + out.getText());
		in.setText("merci");
		// A translation after the swap uses the swapped codes.
		tap(R.id.b_trans);
		assertEquals("(ja) merci", out.getText().toString());
		String sent = translateRequests().get(translateRequests().size() - 1);
		assertTrue(sent, sent.contains("sl=fr") && sent.contains("tl=ja"));
	}

	@Test
	public void shareCopiesOrSendsTheOutputAsAnImage() throws Exception {
		startKoreanUser();
		in.setText("thank you");
		// The output produced here is what each share item must carry.
		tap(R.id.b_trans);
		String text = out.getText().toString();

		share(0); // Copy
		ClipboardManager cm = (ClipboardManager) Phone.app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text, cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(AppStrings.SAVED_CLIP_BOARD, ShadowToast.getTextOfLatestToast());

		// Row 1 sends the output as a PNG image with the text in sms_body; the image is 383 by 220
		// pixels.
		share(1); // MMS
		Intent mms = phone.outside.get(phone.outside.size() - 1);
		assertEquals(Intent.ACTION_SEND, mms.getAction());
		assertEquals("image/png", mms.getType());
		assertEquals(text, mms.getStringExtra("sms_body"));
		Uri mmsImage = mms.getParcelableExtra(Intent.EXTRA_STREAM);
		Bitmap sent = readImage(mmsImage);
		assertEquals(383, sent.getWidth());
		assertEquals(220, sent.getHeight());

		// Row 2 sends mail with the text as subject and the image through the app's FileProvider.
		share(2); // E-mail
		Intent mail = phone.outside.get(phone.outside.size() - 1);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals(text, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri mailImage = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", mailImage.getScheme());
		assertEquals("com.ralnelia.rightnow.eng.l10.fileprovider", mailImage.getAuthority());
		assertNotNull(readImage(mailImage));
		// Only the latest image is kept in the share folder.
		File folder = new File(Environment.getExternalStorageDirectory(), ".tsApp/.rightnow/.sendImage");
		// After two image shares one file remains, the one the mail points at.
		String[] files = folder.list();
		assertEquals(1, files.length);
		assertEquals(mailImage.getLastPathSegment(), files[0]);
	}

	@Test
	public void voiceInputReachesTheTabAndIsTranslated() {
		startKoreanUser();
		tap(R.id.b_voice);
		// The recognizer request leaves the app; its language is the user language code.
		phone.follow(2000);
		Intent ask = phone.outside.get(phone.outside.size() - 1);
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
		assertEquals("ko", ask.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

		// The phone's recognizer answers the tab host that asked.
		ArrayList<String> heard = new ArrayList<String>();
		heard.add("where is the station");
		heard.add("where is this station");
		// The results hold two guesses; the first is taken as input and translated.
		Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard);
		shadowOf(tr.getParent()).receiveResult(ask, Activity.RESULT_OK, result);
		translated();
		assertEquals("where is the station", in.getText().toString());
		assertEquals("(en) where is the station", out.getText().toString());
	}

	@Test
	public void liteGates_buyPopupAfterTrialDays_backClearsThenQuitPopup() {
		startKoreanUser();
		// The phone's clock read eight days earlier when the app was first started; the user now
		// opens the app again.
		installedDaysAgo(8);
		// A new start reads the moved dates, which puts the user past the trial days.
		phone.start(true);
		openTranslatorTab();

		// The request count before the tap proves the blocked tap sent nothing.
		int requests = translateRequests().size();
		in.setText("good night");
		tap(R.id.b_trans);
		// The tap shows the buy popup instead of translating and leaves the output empty.
		Dialog buy = ShadowDialog.getLatestDialog();
		assertTrue(buy.isShowing());
		assertTrue(Phone.texts(buy.getWindow().getDecorView()),
				Phone.texts(buy.getWindow().getDecorView()).contains(TSDialogManager.DialogStringManager.DAY3_AFTER_POPUP));
		assertEquals(requests, translateRequests().size());
		assertEquals("", out.getText().toString());

		// Choosing later closes the popup; the next tap translates, and the app is still the lite
		// version.
		buy.getWindow().getDecorView().findViewWithTag("btn_purchase_later").performClick();
		Phone.idle(100);
		assertFalse(buy.isShowing());
		tap(R.id.b_trans);
		assertEquals("(en) good night", out.getText().toString());
		assertTrue(DTO.isIS_LITE_VERSION());

		// The first Back clears both fields and shows no new dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		back();
		assertEquals("", out.getText().toString());
		assertEquals("", in.getText().toString());
		assertTrue(ShadowDialog.getLatestDialog() == before);
		// A second Back with empty fields shows the quit confirmation; the tabs are not finished
		// until the user confirms.
		back();
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		assertTrue(Phone.texts(quit.getWindow().getDecorView()).contains(TSDialogManager.DialogStringManager.QUIT_CONFIRM));
		assertFalse(tabs.isFinishing());
	}

	/** Typed signs and commas come back whole; a service that can't be reached says so. */
	@Test
	public void signsAndCommasSurviveAndAnUnreachableServiceFails() {
		startKoreanUser();
		// Ampersand, commas, percent and hash must reach the server encoded and come back
		// unchanged.
		in.setText("Tea & cake, 50% off,, #1 choice");
		tap(R.id.b_trans);
		assertEquals("(en) Tea & cake, 50% off,, #1 choice", out.getText().toString());

		// Port 1 accepts no connection, so the translation request fails.
		System.setProperty("translate.googleapis.com", "http://127.0.0.1:1");
		try {
			tap(R.id.b_trans);
		} finally {
			// Restores the hosts even when the tap throws, so later tests reach the server.
			Phone.server(); // the hosts point at the stand-in again
		}
		// The failure toast is the app's translate_fail_kor string.
		assertEquals(tr.getString(R.string.translate_fail_kor), ShadowToast.getTextOfLatestToast());
	}

	/** A phone without /system/fonts/DroidSans.ttf opens the translator in its default font. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPhoneWithoutDroidSansOpensTheTranslator() throws Exception {
		// Saved to put back after the start.
		String fonts = System.getProperty("robolectric.nativeruntime.fontdir");
		// An empty temporary directory gives the native runtime no font files to load.
		System.setProperty("robolectric.nativeruntime.fontdir", Files.createTempDirectory("nofonts").toString());
		SentenceDetail.thaiFont = null; // a fresh process
		try {
			startKoreanUser();
		} finally {
			// Restored in finally so other tests load fonts normally.
			System.setProperty("robolectric.nativeruntime.fontdir", fonts);
			SentenceDetail.thaiFont = null;
		}
		assertEquals(Typeface.DEFAULT, SentenceDetail.nomalFont); // the translator's own views use it
	}

	/** A user who chose Korean at the first start: the preferences the setup reads, then the start. */
	private void startKoreanUser() {
		// User language 1 with other language 2, set as the setup saves them.
		SettingsTest.startAs(phone, 1);
		openTranslatorTab();
	}

	/** Taps the second tab and takes the translator inside it. */
	private void openTranslatorTab() {
		// Runs the app up to 20 seconds to reach the tab host.
		tabs = phone.follow(20000);
		((TabActivity) tabs).getTabWidget().getChildTabViewAt(1).performClick();
		// The second tab's host is on top after the click; Phone.inner gives the translator inside
		// it.
		tr = (ElTransMain) Phone.inner(phone.follow(3000));
		in = (EditText) tr.findViewById(R.id.input_edit);
		out = (EditText) tr.findViewById(R.id.output_view);
	}

	private void tap(int id) {
		// Every click then waits for any translation it started.
		tr.findViewById(id).performClick();
		translated();
	}

	/** Runs the app until no translation is under way (its spinner is gone). */
	private static void translated() {
		// Idling first lets a spinner started by the click appear before the wait checks for it.
		Phone.idle(100);
		// Waits up to ten seconds for the progress dialog to leave the top.
		FirstTabUser.waitFor(() -> !(FirstTabUser.dialog() instanceof com.ralnelia.translator.l10.main.dialog.ProgressDialog), 10000);
	}

	private void share(int item) {
		// The share button opens a list dialog; item is its row, then follow lets the started
		// intent be recorded.
		tap(R.id.b_share);
		AlertDialog items = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(items.getListView()).performItemClick(item);
		phone.follow(2000);
	}

	/** Back as the phone sends it: to the window on top, down to the focused tab. */
	private void back() {
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Phone.idle(100);
	}

	private int flagOf(int id) {
		// Flags are shown as the button's background, so the check reads the background's resource
		// id.
		return shadowOf(tr.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** What the receiving app reads through the content URI. */
	private static Bitmap readImage(Uri uri) throws Exception {
		// The stream is closed after decoding; decodeStream yields null if the data is no image.
		try (InputStream is = Phone.app().getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(is);
		}
	}

	private static List<String> translateRequests() {
		List<String> l = new ArrayList<String>();
		for (String r : Phone.server().requested()) {
			// Keeps only translation requests; speech and other paths share the same log.
			if (r.startsWith("/translate_a/single")) l.add(r);
		}
		return l;
	}

	/** Moves the first-start dates the app stored back by the given days, in the app's own form. */
	private static void installedDaysAgo(int days) {
		// The four keys must already be stored by an earlier start, or getString returns null and
		// the split fails.
		SharedPreferences p = Phone.app().getSharedPreferences(SentenceMain.TSVALIDATE, 0);
		SharedPreferences.Editor ed = p.edit();
		for (String key : new String[] { SentenceMain.TSVALSET, SentenceMain.TSVAL30, SentenceMain.TSVALSET2,
				SentenceMain.TSVAL302 }) {
			String[] ymd = p.getString(key, null).split("-");
			Calendar c = Calendar.getInstance();
			// Dates are stored as year-month-day with months from 1, while Calendar counts months
			// from 0, hence the minus one here and plus one on writing.
			c.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
			// Calendar.add carries across month and year ends, so moving back eight days from
			// early in a month lands in the previous month.
			c.add(Calendar.DATE, -days);
			ed.putString(key, c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
		}
		ed.commit();
	}

	/**
	 * Depth-first search returning the first ListView found, or null if the tree has none.
	 */
	private static ListView findList(View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		}
		return null;
	}
}
