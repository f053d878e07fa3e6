/*
 * Each test starts a fresh first run with reachThemes, walks theme 1 down to a sentence with open,
 * then works one part of SentenceDetail: the bookmark box, the change-word slots and their word
 * dialogs, the language dialog, play, previous and next, or the answer list. Results are read from
 * screen texts, toasts, the intent the app starts, MediaPlayer data sources, the database and the
 * requests the server recorded. The helpers tab and addOwnWord wrap steps that more than one test
 * repeats.
 */
package com.ralnelia.translator.l10.main;

import static com.ralnelia.translator.l10.main.FirstTabUser.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralnelia.host.Phone;
import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.dialog.LanguageSelectDialog;
import com.ralnelia.translator.l10.main.dialog.QuestionNAnswerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

/** Job 7: one sentence in both languages (SentenceDetail), opened from its list. */
@RunWith(RobolectricTestRunner.class)
public class SentenceDetailTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets a phone of its own.
	 */
	private final Phone phone = new Phone();

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Switches the outer tab host to index, collects every text of the screen shown there, then
	 * goes back to tab 0 so the detail is again the current screen; 300 ms of idling lets each
	 * switch settle.
	 */
	private String tab(int index) {
		TabHost tabs = ((SentenceTabMain) phone.top()).getTabHost();
		tabs.setCurrentTab(index);
		Phone.idle(300);
		String texts = Phone.texts(screen(phone).getWindow().getDecorView());
		tabs.setCurrentTab(0);
		Phone.idle(300);
		return texts;
	}

	/** A sentence is bookmarked and unbookmarked; every opened sentence is in Recent. */
	@Test
	public void aBookmarkedSentenceIsInBookmarksAndRecent() {
		reachThemes(phone);
		SentenceDetail detail = (SentenceDetail) open(phone, R.id.theme1, "부탁", "주문하기", "기차로");
		CheckBox bookmark = (CheckBox) detail.findViewById(R.id.detail_bookmark);
		assertFalse(bookmark.isChecked());
		bookmark.performClick();
		assertEquals(AppStrings.BOOKMARK_ADDED, ShadowToast.getTextOfLatestToast());
		// After one bookmark tap, tabs 2 and 3 both list the sentence by its other-language text.
		assertTrue(tab(2).contains("I'm going to Seoul by train"));
		assertTrue(tab(3).contains("I'm going to Seoul by train"));

		bookmark.performClick();
		assertEquals(AppStrings.BOOKMARK_DELETED, ShadowToast.getTextOfLatestToast());
		// Only tab 2 is checked again, because an opened sentence stays in tab 3 whether or not it
		// is bookmarked.
		assertFalse(tab(2).contains("I'm going to Seoul by train"));
	}

	/**
	 * A change-word button lists the slot's words and swaps the word in both languages; an own
	 * word is translated through the stand-in, stored with the sentence and deleted again.
	 */
	@Test
	public void changeWordsSwapBothLanguagesAndOwnWordsAreStored() throws Exception {
		reachThemes(phone);
		final SentenceDetail detail = (SentenceDetail) open(phone, R.id.theme1, "부탁", "주문하기", "기차로");
		View slot = detail.findViewById(R.id.detail_change_word1);
		// The slot button shows its current word followed by the translation in parentheses.
		assertEquals("서울에 (Seoul)", ((TextView) slot).getText().toString());
		slot.performClick();
		// One pick in the word dialog rewrites the sentence texts in both languages.
		pick(dialogList(), "도쿄에 (Tokyo)");
		assertEquals("기차로 도쿄에 가요.", text(detail, R.id.detail_user_text));
		assertEquals("I'm going to Tokyo by train", text(detail, R.id.detail_other_text));

		addOwnWord(detail, slot, "부산에");
		assertEquals("기차로 부산에 가요.", text(detail, R.id.detail_user_text));
		assertEquals("I'm going to (en) 부산에 by train", text(detail, R.id.detail_other_text));
		// The own word must have been sent as the q parameter, percent-encoded as UTF-8.
		assertTrue(Phone.server().requested().toString().contains("q=" + URLEncoder.encode("부산에", "UTF-8")));

		slot.performClick();
		ListView words = dialogList();
		assertTrue(rows(words).contains("부산에 ((en) 부산에)"));
		// Row index 2 is taken as the own word added above; its delete area removes the word while
		// the dialog stays open.
		words.getAdapter().getView(2, null, words).findViewById(R.id.delete_area).performClick();
		Phone.idle(100);
		assertFalse(rows(dialogList()).contains("부산에"));
		// Closing and reopening the dialog shows that the deletion reached storage and not just
		// the open list.
		dialog().onBackPressed();
		slot.performClick();
		assertFalse(rows(dialogList()).contains("부산에"));
	}

	/**
	 * Own words: a one-letter word, translated again when its list opens, stays stored when the
	 * network fails; two own words are deleted one after the other from the same list.
	 */
	@Test
	public void ownWordsStayWhenATranslationFailsAndDeleteOneAfterAnother() {
		reachThemes(phone);
		final SentenceDetail detail = (SentenceDetail) open(phone, R.id.theme1, "부탁", "주문하기", "기차로");
		View slot = detail.findViewById(R.id.detail_change_word1);
		addOwnWord(detail, slot, "부산에");
		addOwnWord(detail, slot, "물");
		// Pointing the translate host at port 1 on localhost makes the translation that the list
		// requests when it opens fail to connect.
		System.setProperty("translate.googleapis.com", "http://127.0.0.1:1");
		try {
			slot.performClick();
		} finally {
			Phone.server();
		}
		ListView words = dialogList();
		// The rows text is the failure message, so a failing run prints the whole list; a failed
		// translation must not appear as "null".
		assertFalse(rows(words), rows(words).contains("null"));
		// Reads the sentence's own words straight from the database, keyed by the activity's
		// private mId and the slot's tag; index 1 is the second word added, which is still stored
		// after the failed translation.
		DatabaseHelper db = new DatabaseHelper(detail, 1, 2, false);
		db.openDataBase();
		assertEquals("물", db.getUserAddWords((Integer) ReflectionHelpers.getField(detail, "mId"),
				(Integer) slot.getTag(), false).get(1).getUser_word());
		db.close();

		// The list is fetched again between the two deletes, and both deletes use row index 2,
		// taking the two own words off one after the other.
		words.getAdapter().getView(2, null, words).findViewById(R.id.delete_area).performClick();
		Phone.idle(100);
		words = dialogList();
		words.getAdapter().getView(2, null, words).findViewById(R.id.delete_area).performClick();
		Phone.idle(100);
		dialog().onBackPressed();
		slot.performClick();
		assertFalse(rows(dialogList()).contains("물"));
	}

	/** Adds an own word through the slot's plus row; waits until the sentence shows it. */
	private static void addOwnWord(final SentenceDetail detail, View slot, final String word) {
		slot.performClick();
		ListView words = dialogList();
		rows(words);
		// The plus row is the last one, so its position is count minus 1.
		words.performItemClick(null, words.getAdapter().getCount() - 1, 0);
		Phone.idle(100);
		AlertDialog input = (AlertDialog) dialog();
		find(input.getWindow().getDecorView(), EditText.class).setText(word);
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The translation does not arrive at once, so the helper waits up to 5 s for the sentence
		// text to contain the word.
		waitFor(() -> text(detail, R.id.detail_user_text).contains(word), 5000);
	}

	/** A language pair dialog made on the detail with a request reopens the detail with it. */
	@Test
	public void aLanguageChangeOnTheDetailKeepsItsRequest() {
		reachThemes(phone);
		Activity detail = open(phone, R.id.theme1, "부탁", "주문하기", "커피");
		// The dialog is built with 1, the value the test expects back in the started intent's
		// request extra.
		Dialog pair = new LanguageSelectDialog(detail, 1).onCreateShowDialog();
		pair.show();
		pair.findViewById(R.id.user_language_selection).performClick();
		Phone.idle(100);
		pick(dialogList(), "일본어");
		pair.findViewById(R.id.langsel_confirm).performClick();
		// The default of 0 makes a missing extra fail.
		assertEquals(1, shadowOf(Phone.app()).getNextStartedActivity().getIntExtra("request", 0));
	}

	/** Play joins the sentence's clips from the downloaded pack and plays them. */
	@Test
	public void playPlaysTheSentenceFromThePack() {
		final AtomicInteger played = new AtomicInteger();
		// Each data source the MediaPlayer shadow is asked about adds one and reports a 500 ms
		// length, so a count of exactly one means a single source was played for the whole
		// sentence.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.incrementAndGet();
			return new ShadowMediaPlayer.MediaInfo(500, 0);
		});
		reachThemes(phone);
		Activity detail = open(phone, R.id.theme1, "부탁", "주문하기", "커피");
		detail.findViewById(R.id.detail_play).performClick();
		assertEquals(1, played.get());
	}

	/** Previous and next walk the list the sentence was opened from. */
	@Test
	public void previousAndNextWalkTheList() {
		reachThemes(phone);
		Activity detail = open(phone, R.id.theme1, "부탁", "주문하기", "커피");
		View prev = detail.findViewById(R.id.detail_prev);
		View next = detail.findViewById(R.id.detail_next);
		// The sentence is first in its list, so previous starts disabled; one step with next
		// reaches the last sentence, where next is disabled.
		assertFalse(prev.isEnabled());
		next.performClick();
		assertEquals("기차로 서울에 가요.", text(detail, R.id.detail_user_text));
		assertFalse(next.isEnabled());
		prev.performClick();
		assertEquals("커피 주세요.", text(detail, R.id.detail_user_text));
	}

	/** A question lists its answers; an answer opens its own detail. */
	@Test
	public void aQuestionShowsItsAnswersAndAnAnswerOpens() {
		reachThemes(phone);
		Activity question = open(phone, R.id.theme1, "대화", "영어를");
		question.findViewById(R.id.detail_answer).performClick();
		// The answer button starts QuestionNAnswerDialog as an activity, so follow returns it.
		Activity answers = phone.follow(3000);
		assertTrue(answers instanceof QuestionNAnswerDialog);
		AdapterView<?> list = (AdapterView<?>) answers.findViewById(R.id.answer_list);
		assertTrue(rows(list).contains("No, I can't."));
		pick(list, "Yes, a little.");
		Activity answer = phone.follow(3000);
		assertTrue(answer instanceof SentenceDetail);
		assertEquals("네, 조금요.", text(answer, R.id.detail_user_text));
		// A sentence opened as an answer hides its own answer button.
		assertEquals(View.GONE, answer.findViewById(R.id.detail_answer).getVisibility());
	}
}
