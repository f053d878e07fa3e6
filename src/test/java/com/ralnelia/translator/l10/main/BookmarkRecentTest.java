package com.ralnelia.translator.l10.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.host.Phone;
import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.exception.BookMarkSizeFullException;
import com.ralnelia.translator.l10.main.util.AddBookMarkSentences;
import com.ralnelia.translator.l10.main.util.AddRecentSentences;
import com.ralnelia.translator.l10.main.util.BitmapUtil;
import com.ralnelia.translator.l10.main.vo.Sentence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Jobs 9 and 10: the bookmark (third) and recent (fourth) tabs, tried by a French-speaking user of
 * the lite version after opening and bookmarking sentences in the detail screen. Native graphics,
 * so a row's text is measured as on a phone (long rows take the single-line branch).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookmarkRecentTest {
	/**
	 * Tab indexes in the host: 0 is the first tab, 2 the bookmarks, 3 the recent list.
	 */
	private static final int BOOKMARKS = 2, RECENT = 3;

	private Phone phone;
	private TabActivity tabs;

	/** Step 1: both lists show what the detail screen bookmarked and opened, and follow its changes. */
	@Test
	@Config(qualifiers = "h1000dp")
	public void listsShowWhatTheDetailBookmarkedAndOpened() {
		startApp();
		// Theme A → "Salutations" → Bonjour (bookmarked), Merci; then "Conversation" → the question.
		Activity list = sentenceList(0);
		openRow(list, 0, true);
		openRow(list, 1, false);
		back();
		back();
		openRow(sentenceList(2), 0, true);

		// Newest first: the question bookmarked last comes before Bonjour, and its answers follow
		// it as rows of their own.
		assertEquals("Parlez-vous anglais ?|Can you speak English?\nOui, un peu.|Yes, a little.\n"
				+ "Non, je ne parle pas anglais.|No, I can't.\nBonjour.|Hello.\n", rows(tab(BOOKMARKS)));
		Activity recent = tab(RECENT);
		assertEquals("Parlez-vous anglais ?|Can you speak English?\nOui, un peu.|Yes, a little.\n"
				+ "Non, je ne parle pas anglais.|No, I can't.\nMerci.|Thank you.\nBonjour.|Hello.\n", rows(recent));

		// The list-mode button hides the answers, and shows them again.
		recent.findViewById(R.id.tab_list_2).performClick();
		Phone.idle(300);
		// In the other list mode only the questions stay; their answer rows are gone.
		assertEquals("Parlez-vous anglais ?|Can you speak English?\nMerci.|Thank you.\nBonjour.|Hello.\n", rows(recent));
		recent.findViewById(R.id.tab_list_2).performClick();
		Phone.idle(300);
		assertTrue(rows(recent).contains("Oui, un peu.|Yes, a little.\n"));

		// A row opens its detail in its own tab; what the detail changes shows in the other lists.
		ListView lv = list(recent);
		// Row 3 is Merci: the question and its two answers fill rows 0 to 2.
		lv.performItemClick(lv.getChildAt(3), 3, 3);
		Phone.idle(300);
		Activity detail = Phone.inner(tabs);
		assertTrue(detail instanceof SentenceDetail && tabs.getCurrentActivity() instanceof TabHost_fourthTab);
		assertEquals("Merci.", ((TextView) detail.findViewById(R.id.detail_user_text)).getText().toString().trim());
		detail.findViewById(R.id.detail_bookmark).performClick();
		back();
		assertTrue(Phone.inner(tabs) instanceof RecentList);
		Activity bookmarks = tab(BOOKMARKS);
		// Bookmarking Merci from its detail puts it at the top of the bookmark tab.
		assertTrue(rows(bookmarks).startsWith("Merci.|Thank you.\n"));
		list(bookmarks).performItemClick(list(bookmarks).getChildAt(0), 0, 0);
		Phone.idle(300);
		assertTrue(Phone.inner(tabs) instanceof SentenceDetail && tabs.getCurrentActivity() instanceof TabHost_thirdTab);
		back();
		// Opening without bookmarking still moves the sentence to the top of the recent list.
		openDetail(609, false);
		assertTrue(rows(tab(RECENT)).startsWith("Quelle heure est-il ?|What time is it now?\nMerci.|"));

		// A sentence of several pieces: the English one is spaced, and so are the French pieces.
		openDetail(7, true);
		String going = "Je vais à|Séoul|en train|I'm going to Seoul by train\n";
		assertTrue(rows(tab(RECENT)).startsWith(going));
		assertTrue(rows(tab(BOOKMARKS)).startsWith(going));
		View piece = list(tab(BOOKMARKS)).getChildAt(0).findViewById(R.id.RecentWordText01);
		assertTrue(((ViewGroup.MarginLayoutParams) piece.getLayoutParams()).rightMargin > 0);
	}

	/** The caps the lists rest on: recent keeps the 50 newest, first first; bookmarks stop at 100. */
	@Test
	public void recentKeepsFiftyNewestAndBookmarksStopAtHundred() throws Exception {
		AddRecentSentences recent = new AddRecentSentences(Phone.app());
		AddBookMarkSentences bookmarks = new AddBookMarkSentences(Phone.app());
		// 100 sentences go into each list; recent keeps ids 51 to 100, id 100 first.
		for (int id = 1; id <= 100; id++) {
			recent.addData(new Sentence(id, 5, null), 5);
			bookmarks.addData(new Sentence(id, 5, null), 5);
		}
		// A new instance reads the lists back, so the caps hold for what is stored and not only in
		// one object.
		ArrayList<Sentence> kept = new AddRecentSentences(Phone.app()).loadRecent();
		assertEquals(50, kept.size());
		assertEquals(100, kept.get(0).getId());
		assertEquals(51, kept.get(49).getId());
		try {
			// The 101st bookmark throws, and the count stays at 100.
			bookmarks.addData(new Sentence(101, 5, null), 5);
			fail("101st bookmark");
		} catch (BookMarkSizeFullException expected) {
		}
		assertEquals(100, new AddBookMarkSentences(Phone.app()).loadInterest().size());
	}

	/** Step 2: the edit icon's popup deletes the selected rows, or all of them after confirming. */
	@Test
	public void editPopupDeletesSelectedAndAll() {
		startApp();
		for (int id : new int[] { 2, 3, 10, 12, 609, 610, 1002, 1003 })
			openDetail(id, true);

		for (int t : new int[] { BOOKMARKS, RECENT }) {
			Activity screen = tab(t);
			ListView lv = list(screen);
			popup(screen, 1);
			assertFalse(rows(screen).contains("abcdefghij"));
			// Check the top row, scroll it away and back, uncheck it, check the next one.
			check(lv, 0);
			// One pixel more than the row's height, so the top row leaves the screen entirely.
			int top = lv.getChildAt(0).getHeight() + 1;
			lv.scrollListBy(top);
			Phone.idle(300);
			lv.scrollListBy(-top);
			Phone.idle(300);
			check(lv, 0);
			check(lv, 1);
			screen.findViewById(R.id.selected_delete).performClick();
			confirm();
			assertTrue(rows(screen).startsWith("Voici mon passeport.|Here is my passport.\nÀ demain.|"));

			// Cancel and Back both leave the delete mode without deleting.
			popup(screen, 1);
			screen.findViewById(R.id.selected_cancel).performClick();
			Phone.idle(300);
			assertEquals(View.GONE, screen.findViewById(R.id.recentDeleteLayout).getVisibility());
			popup(screen, 1);
			back();
			assertEquals(View.GONE, screen.findViewById(R.id.recentDeleteLayout).getVisibility());
			assertTrue(Phone.inner(tabs) == screen && rows(screen).startsWith("Voici mon passeport."));
			// A row ticked before Cancel is no longer selected when delete mode comes back.
			popup(screen, 1);
			check(lv, 0);
			screen.findViewById(R.id.selected_cancel).performClick();
			popup(screen, 1);
			ShadowToast.reset();
			screen.findViewById(R.id.selected_delete).performClick();
			assertEquals(AppStrings.NO_DELETE_ITEM, ShadowToast.getTextOfLatestToast());
			back();

			popup(screen, 0);
			confirm();
			assertEquals("", rows(screen));
			// Delete all on an empty list shows the same toast and asks no confirmation.
			popup(screen, 0);
			assertEquals(AppStrings.NO_DELETE_ITEM, ShadowToast.getTextOfLatestToast());
		}
	}

	/** At xhdpi a row keeps its sizes in sp and shows at most seven pieces; keys the lists leave go on. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void rowsAtXhdpiAndKeysTheListsLeave() {
		startApp();
		openDetail(7, true);
		Activity screen = null;
		String handled = "";
		for (int t : new int[] { BOOKMARKS, RECENT }) {
			screen = tab(t);
			TextView piece = (TextView) list(screen).getChildAt(0).findViewById(R.id.RecentWordText01);
			// The expected size is the dimension in pixels at xhdpi; 0.5 px covers rounding.
			assertEquals(screen.getResources().getDimension(R.dimen.normal_user_textsize), piece.getTextSize(), 0.5f);
			KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
			// Both tabs must answer false to volume, so the key goes on to the phone.
			handled += tabs.getCurrentActivity().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, volume) + " ";
		}
		ArrayList<String[]> pieces = new ArrayList<String[]>();
		// Eight pieces, of which the row shows only the first seven.
		for (int i = 0; i < 8; i++)
			pieces.add(new String[] { "a" });
		Sentence eight = new Sentence(7, 5, null);
		eight.setUser_langs(pieces);
		ArrayList<Sentence> rows = new ArrayList<Sentence>();
		rows.add(eight);
		View row = new RecenInterAdapter(screen, R.layout.recentlist, rows, null).getView(0, null, list(screen));
		assertEquals("a\na\na\na\na\na\na\n", Phone.texts(row));
		assertEquals("false false ", handled);
	}

	/** Step 3: listen to all needs the missing French pack: offered, downloaded, then every row plays. */
	@Test
	public void listenToAllDownloadsTheMissingPackThenPlaysEveryRow() {
		startApp();
		openDetail(2, true);
		openDetail(3, true);
		Activity screen = tab(BOOKMARKS);
		screen.findViewById(R.id.tab_speaker_2).performClick();
		Phone.idle(300);
		Dialog listen = ShadowDialog.getLatestDialog();
		listen.findViewById(R.id.otherandUser).performClick();
		listen.findViewById(R.id.listenOK).performClick();
		Phone.idle(300);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(Phone.texts(offer.getWindow().getDecorView()).contains(AppStrings.LANGUAGES[5]));
		offer.findViewById(R.id.okBtn).performClick();

		// The playback restarts by itself, shows each row as it plays and closes after the last.
		Set<String> played = new LinkedHashSet<String>();
		Dialog playing = null;
		// Polls at most 300 rounds of about 120 ms until the playback dialog has appeared and
		// closed again.
		for (int i = 0; i < 300 && (playing == null || playing.isShowing()); i++) {
			Phone.idle(100);
			Phone.sleep(20);
			Dialog d = ShadowDialog.getLatestDialog();
			// The listen dialog is skipped; only a dialog with the convertText view counts as
			// playback.
			if (d != listen && d.findViewById(R.id.convertText) != null) {
				playing = d;
				played.add(((TextView) d.findViewById(R.id.convertText)).getText().toString().trim());
			}
		}
		// Bookmarks play newest first: id 3 (Thank you.) before id 2 (Hello.).
		assertEquals("[Thank you., Hello.]", played.toString());
		assertFalse(playing.isShowing());
		boolean fetched = false;
		for (standin.StandInServer.Recorded r : Phone.server().posted())
			fetched |= "french_10L.trvoice.png".equals(r.fields.get("fname"));
		assertTrue(fetched);
	}

	/** Step 4, lite: one default banner as each list's footer, however often it is rebuilt; Back quits. */
	@Test
	public void liteShowsOneBannerFooterAndBackAtRootOffersToQuit() {
		startApp();
		openDetail(2, true);
		for (int t : new int[] { BOOKMARKS, RECENT }) {
			Activity screen = tab(t);
			ListView lv = list(screen);
			// Toggling the list mode twice and entering and leaving delete mode each rebuild the
			// list; the footer must still be counted once.
			screen.findViewById(R.id.tab_list_2).performClick();
			screen.findViewById(R.id.tab_list_2).performClick();
			popup(screen, 1);
			screen.findViewById(R.id.selected_cancel).performClick();
			Phone.idle(300);
			assertEquals(1, lv.getFooterViewsCount());
			// The banner opens the purchase screen.
			ViewGroup footer = (ViewGroup) lv.getChildAt(lv.getChildCount() - 1);
			footer.getChildAt(0).performClick();
			Activity shop = phone.follow(3000);
			assertTrue(shop instanceof InAppBilingService);
			shop.finish();
			// Returning to the tabs after the purchase screen closes.
			phone.follow(500);
			// The footer is no row: the list passes no tap or key on it to the rows' click.
			assertFalse(lv.getAdapter().isEnabled(lv.getCount() - 1));
		}
		// At the root of the recent tab, Back asks whether to quit.
		back();
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		assertTrue(Phone.texts(quit.getWindow().getDecorView()).contains(TSDialogManager.DialogStringManager.QUIT_CONFIRM));
	}

	/** A list's background picture already within thumbnail size comes back usable, as it is. */
	@Test
	public void aSmallBackgroundPictureStaysUsable() throws Exception {
		File picture = new File(Phone.app().getFilesDir(), "background.png");
		FileOutputStream out = new FileOutputStream(picture);
		// PNG is lossless, so the quality argument has no effect.
		Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Bitmap thumbnail = BitmapUtil.getBitmap(Phone.app(), Uri.fromFile(picture).toString());
		assertFalse(thumbnail.isRecycled());
		assertEquals(100, thumbnail.getWidth());
	}

	// The user's part.

	/** A new French-speaking user (the language pair the first-run dialog stores) starts the app. */
	private void startApp() {
		phone = new Phone();
		// User language 5, French in the numbering of AppStringsTest.CODES.
		tabs = (TabActivity) SettingsTest.startAs(phone, 5);
	}

	private Activity tab(int index) {
		tabs.getTabHost().setCurrentTab(index);
		Phone.idle(300);
		return Phone.inner(tabs);
	}

	/** The first tab: theme A, then a category's sentence list. */
	private Activity sentenceList(int group) {
		tab(0).findViewById(R.id.theme1).performClick();
		Phone.idle(300);
		ExpandableListView categories = (ExpandableListView) Phone.inner(tabs).findViewById(R.id.catelist_list);
		// The group index serves as both position and id.
		categories.performItemClick(categories.getChildAt(group), group, group);
		Phone.idle(300);
		return Phone.inner(tabs);
	}

	private void openRow(Activity sentenceList, int row, boolean bookmark) {
		ListView lv = (ListView) sentenceList.findViewById(R.id.sentencelist_list);
		lv.performItemClick(lv.getChildAt(row), row, row);
		Phone.idle(300);
		if (bookmark)
			Phone.inner(tabs).findViewById(R.id.detail_bookmark).performClick();
		back();
	}

	/** The detail's own entry in the first tab, as SentenceList opens it. */
	private void openDetail(int id, boolean bookmark) {
		tabs.getTabHost().setCurrentTab(0);
		TabHost_FirstTab first = (TabHost_FirstTab) tabs.getCurrentActivity();
		// The sentence id extra is what the detail screen shows; "some id" is only the child's key
		// in the tab's stack.
		first.startChildActivity("some id",
				new Intent(first, SentenceDetail.class).putExtra("com.ralnelia.translator.l10.main.sentenceId", id));
		Phone.idle(300);
		if (bookmark)
			Phone.inner(tabs).findViewById(R.id.detail_bookmark).performClick();
		back();
	}

	private void back() {
		// Both down and up are sent, so a handler on either half of the press sees it.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Phone.idle(300);
	}

	/** The title bar's edit icon, then the popup's item: 0 delete all, 1 delete selected. */
	private void popup(Activity screen, int item) {
		screen.findViewById(R.id.title_bar_img).performClick();
		Phone.idle(300);
		// The popup's items are its content view's children, in menu order.
		ViewGroup items = (ViewGroup) shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
		items.getChildAt(item).performClick();
		Phone.idle(300);
	}

	private void confirm() {
		// Waits first, so the confirmation dialog is the latest one shown.
		Phone.idle(300);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle(300);
	}

	private static void check(ListView lv, int row) {
		((CheckBox) lv.getChildAt(row - lv.getFirstVisiblePosition()).findViewById(R.id.delete_list_check)).performClick();
		Phone.idle(100);
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.recentListView);
	}

	/** The rows on screen as "user text|other text", one a line; footers have no text. */
	private static String rows(Activity screen) {
		ListView lv = list(screen);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getChildCount(); i++) {
			String[] texts = Phone.texts(lv.getChildAt(i)).split("\n");
			// Footers have an empty first text and are left out.
			if (texts[0].length() == 0)
				continue;
			for (int j = 0; j < texts.length; j++)
				sb.append(j == 0 ? "" : "|").append(texts[j].trim());
			sb.append('\n');
		}
		return sb.toString();
	}
}
