package com.ralnelia.translator.l10.main;

import static com.ralnelia.translator.l10.main.FirstTabUser.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralnelia.host.Phone;
import com.ralnelia.rightnow.eng.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5: a theme's categories (CateList), from the theme home of the first tab. */
@RunWith(RobolectricTestRunner.class)
public class CateListTest {
	private final Phone phone = new Phone();

	/**
	 * The theme buttons carry the theme names of the interface language; a category opens its
	 * sentences and a subcategory its own, each in the first tab's stack; Back walks back.
	 */
	@Test
	public void aCategoryOpensItsSentencesInTheFirstTabAndBackWalksBack() {
		SentenceMain main = reachThemes(phone);
		// The labels are compared with the Korean array, so the interface language reached here is
		// Korean.
		String[] names = main.getResources().getStringArray(R.array.cate_kor);
		int[] labels = { R.id.theme1_t, R.id.theme2_t, R.id.theme3_t, R.id.theme4_t, R.id.theme5_t, R.id.theme6_t,
				R.id.theme7_t, R.id.theme8_t, R.id.theme9_t, R.id.theme10_t, R.id.theme11_t, R.id.theme12_t };
		for (int i = 0; i < labels.length; i++)
			assertEquals(names[i], ((TextView) main.findViewById(labels[i])).getText().toString());

		Activity list = open(phone, R.id.theme1, "인사");
		assertTrue(list instanceof SentenceList);
		assertTrue(list.getParent() instanceof TabHost_FirstTab);
		String rows = rows((AdapterView<?>) list.findViewById(R.id.sentencelist_list));
		assertTrue(rows, rows.contains("안녕하세요.") && rows.contains("Hello."));
		// Coffee belongs to another category, so its absence shows the list holds only the chosen
		// one.
		assertFalse(rows, rows.contains("커피"));

		back(phone);
		ExpandableListView categories = (ExpandableListView) screen(phone).findViewById(R.id.catelist_list);
		// Picking a category with subcategories expands it in place instead of opening a list.
		pick(categories, "부탁");
		assertTrue(rows(categories).contains("Ordering"));
		pick(categories, "주문하기");
		rows = rows((AdapterView<?>) screen(phone).findViewById(R.id.sentencelist_list));
		assertTrue(rows, rows.contains("커피 주세요.") && rows.contains("I'd like a coffee please."));
		assertFalse(rows, rows.contains("역은"));

		back(phone);
		assertTrue(screen(phone) instanceof CateList);
		back(phone);
		assertTrue(screen(phone) instanceof SentenceMain);
	}

	/**
	 * Restart takes the first tab back to its root, also in tabs that the host built anew; a key
	 * the theme home leaves (volume) goes on to the phone.
	 */
	@Test
	public void restartGoesBackToTheRootOfTheTabsOwnStack() {
		reachThemes(phone);
		open(phone, R.id.theme1, "인사");
		TabHost_FirstTab first = (TabHost_FirstTab) ((ActivityGroup) phone.top()).getCurrentActivity();
		// Restart must pop the first tab's stack back to the theme home.
		first.Restart();
		assertTrue(screen(phone) instanceof SentenceMain);
		// False means the volume key is left to the phone.
		assertFalse(first.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));

		// A second host built on its own; Restart on its first tab must act on this host's stack,
		// not the earlier one.
		ActivityGroup again = Robolectric.buildActivity(SentenceTabMain.class).setup().get();
		first = (TabHost_FirstTab) again.getCurrentActivity();
		Phone.inner(again).findViewById(R.id.theme1).performClick();
		Phone.idle(200);
		assertTrue(Phone.inner(again) instanceof CateList);
		first.Restart();
		assertTrue(Phone.inner(again) instanceof SentenceMain);
	}

	/** In the lite version themes C to L are locked: a category offers the full version instead. */
	@Test
	public void liteLocksThemesCToL() {
		reachThemes(phone);
		// In lite, a locked theme still opens its categories; the offer comes when a category is
		// picked.
		assertTrue(open(phone, R.id.theme3, "호텔") instanceof CateList);
		assertTrue(dialogTexts(), dialogTexts().contains(AppStrings.MARKET_WARINING2));
		((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle(100);
		assertEquals(InAppBilingService.class.getName(),
				shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName());

		back(phone);
		// Theme B stays open in lite and reaches its sentence list.
		assertTrue(open(phone, R.id.theme2, "공항") instanceof SentenceList);
	}
}
