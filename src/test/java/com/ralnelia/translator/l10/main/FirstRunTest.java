package com.ralnelia.translator.l10.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ralnelia.host.Phone;
import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.voice.VoiceFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Jobs 1-3: launch, first-run setup and the main tabs, as a new user meets them. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	/** Fresh install: starts, picks the user language at that row of the list, confirms, runs on. */
	static Activity firstRun(Phone phone, int row) {
		// With true the app runs on; refusedPermissionClosesTheApp passes false and gets null
		// back.
		phone.start(true);
		Dialog languages = ShadowDialog.getLatestDialog();
		languages.findViewById(R.id.user_language_selection).performClick();
		Phone.idle(100);
		// The picker's custom area holds the ListView as its first child. row indexes that list,
		// not the language numbers: row 1 yields user language 3, since the other language is left
		// out.
		ViewGroup list = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
		shadowOf((ListView) list.getChildAt(0)).performItemClick(row);
		Phone.idle(100);
		languages.findViewById(R.id.langsel_confirm).performClick();
		// follow waits for the chain of screens after confirming and returns the one left on top,
		// for example SettingConfigue when the download fails.
		return phone.follow(20000);
	}

	/** The voice-pack posts (op and file name) after the first `from` posts. */
	static List<String> packPosts(int from) {
		List<String> ops = new ArrayList<String>();
		List<StandInServer.Recorded> posted = Phone.server().posted();
		// Posts recorded before the caller took its count are skipped, so only this test's posts
		// are listed.
		for (StandInServer.Recorded r : posted.subList(from, posted.size())) {
			// Only the voice-pack endpoint counts; each entry reads "op fname", for example "size
			// english_10L.trvoice.png".
			if (r.path.equals("/appmng/interpreter/index.php")) ops.add(r.fields.get("op") + " " + r.fields.get("fname"));
		}
		return ops;
	}

	@Test
	public void firstRunChoosesLanguageDownloadsThePackAndOpensTheTabs() {
		Phone phone = new Phone();
		Resources res = Phone.app().getResources();
		int posted = Phone.server().posted().size();
		// Clearing the price first means the later assertNotNull shows the price query ran during
		// this start.
		DTO.setInappPrice100(null);

		Activity top = firstRun(phone, 1); // Japanese (English, the other language, is not offered)

		assertTrue(top instanceof SentenceTabMain);
		assertEquals(3, DTO.getUser_lang());
		assertEquals(2, DTO.getOther_lang());
		assertTrue(top.getDatabasePath("sentence10.db").length() > 0);
		// Exactly a size query and then a download of the English pack, in that order and nothing
		// else.
		assertEquals("[size english_10L.trvoice.png, dn english_10L.trvoice.png]", packPosts(posted).toString());
		assertEquals(SettingConfigue.mLangVoiceFilesSize[2],
				new File(VoiceFile.getVoiceFilePath(top, "english_10L.trvoice")).length());
		assertTrue(Phone.server().requested().contains("/appmng/api.php?op=ver&pkg="
				+ top.getPackageName() + "&os=android&market=google"));
		assertNotNull(DTO.getInappPrice100()); // the price query answered, unpaid
		assertTrue(DTO.isIS_LITE_VERSION());
		// The progress text: English before a language is chosen, then in the chosen one; the
		// download's bars full.
		List<String> progress = new ArrayList<String>();
		Dialog download = null;
		// Dialogs are scanned in the order shown: progress gathers every progress_state text, and
		// download keeps the last dialog holding the overall bar.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView tv = d.findViewById(R.id.progress_state);
			if (tv != null) progress.add(tv.getText().toString());
			if (d.findViewById(R.id.all_file_progress) != null) download = d;
		}
		assertEquals(res.getString(R.string.prepare_db_eng), progress.get(0));
		assertEquals(res.getString(R.string.prepare_db_jap), progress.get(progress.size() - 1));
		ProgressBar all = download.findViewById(R.id.all_file_progress);
		// The overall bar's maximum is the served file's byte length; progress equal to it, with
		// the per-file bar at 100, means the download finished.
		assertEquals(new File("stubs/www/english_10L.trvoice.png").length(), all.getMax());
		assertEquals(all.getMax(), all.getProgress());
		assertEquals(100, ((ProgressBar) download.findViewById(R.id.one_file_progress)).getProgress());

		// Five tabs labelled in Japanese; each opens its root screen inside the tab host.
		String[] main = res.getStringArray(R.array.main_menu_jap), menu = res.getStringArray(R.array.sentence_main_menu_jap);
		// Tab labels come from two arrays in tab order: items 7 and 8 of the main menu, then items
		// 1, 0 and 2 of the sentence menu.
		String[] labels = { main[7], main[8], menu[1], menu[0], menu[2] };
		Class<?>[] roots = { SentenceMain.class, ElTransMain.class, BookMarkList.class, RecentList.class, SentenceOptions.class };
		TabWidget tabs = ((SentenceTabMain) top).getTabWidget();
		assertEquals(5, tabs.getTabCount());
		for (int i = 0; i < 5; i++) {
			assertEquals(labels[i], Phone.texts(tabs.getChildTabViewAt(i)).trim());
			tabs.getChildTabViewAt(i).performClick();
			Phone.idle(500);
			Activity inner = Phone.inner(top);
			assertEquals(roots[i], inner.getClass());
			while (inner.getParent() != null) inner = inner.getParent();
			assertEquals(top, inner);
		}
	}

	@Test
	public void secondStartGoesStraightToTheTabs() throws Exception {
		Phone phone = new Phone();
		firstRun(phone, 0);
		int posted = Phone.server().posted().size();
		// An older version's voice folder: its files move to the hidden one, and it goes.
		File storage = Environment.getExternalStorageDirectory();
		// An empty file is enough; the test only checks that it reappears in the hidden folder and
		// that the old tree is removed.
		File old = new File(storage, "tsApp/rightnow/voice/old.trvoice");
		old.getParentFile().mkdirs();
		assertTrue(old.createNewFile());

		Activity top = phone.start(true);

		assertTrue(top instanceof SentenceTabMain);
		assertEquals(SentenceMain.class, Phone.inner(top).getClass());
		// No voice-pack posts on the second start, because the pack from the first run is already
		// on disk.
		assertEquals("[]", packPosts(posted).toString());
		assertTrue(new File(storage, ".tsApp/.rightnow/.voice/old.trvoice").exists());
		assertFalse(new File(storage, "tsApp").exists());
	}

	@Test
	public void goDetailLaunchesOpenThatSentenceInTheFirstTab() {
		Phone phone = new Phone();
		firstRun(phone, 3);
		// The two arrays below pair by index: go_detail opens id 3 ("Thank you."), go_detail_noti
		// opens id 609.
		String[] actions = { "go_detail", "go_detail_noti" };
		int[] ids = { 3, 609 };
		String[] english = { "Thank you.", "What time is it now?" };
		for (int i = 0; i < 2; i++) {
			Intent launch = new Intent("com.ralnelia.rightnow.eng.main." + actions[i])
					.setComponent(new ComponentName(Phone.app(), StartMain.class.getName()))
					.putExtra("com.ralnelia.translator.l10.main.sentenceId", ids[i]);

			Activity top = phone.start(launch, true);

			assertTrue(top instanceof SentenceTabMain);
			// "tab1" is the first tab's tag; the detail has to land in that tab's stack.
			assertEquals("tab1", ((SentenceTabMain) top).getTabHost().getCurrentTabTag());
			SentenceDetail detail = (SentenceDetail) Phone.inner(top);
			assertTrue(detail.getParent() instanceof TabHost_FirstTab);
			assertTrue(Phone.texts(detail.getWindow().getDecorView()).contains(english[i]));
		}
	}

	@Test
	public void refusedDownloadShowsTheFailureAndClosesTheApp() {
		Phone phone = new Phone();
		// The refusal is set on the shared server, so the finally block resets it to keep later
		// tests downloading normally.
		Phone.server().setRefuseDownloads(true);
		try {
			Activity top = firstRun(phone, 2);

			assertTrue(top instanceof SettingConfigue);
			Dialog failure = ShadowDialog.getLatestDialog();
			assertTrue(failure.isShowing());
			assertTrue(Phone.texts(failure.getWindow().getDecorView())
					.contains(Phone.app().getString(R.string.download_fail_chi)));
			failure.findViewById(R.id.okBtn).performClick();
			// After OK no activity remains, so follow returns null.
			assertNull(phone.follow(3000));
		} finally {
			Phone.server().setRefuseDownloads(false);
		}
	}

	@Test
	public void refusedPermissionClosesTheApp() {
		Phone phone = new Phone();

		assertNull(phone.start(false));
		// Only the launch itself was recorded; no further screen was started.
		assertEquals(1, phone.launched.size());
	}
}
