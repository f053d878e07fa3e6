package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralnelia.host.Phone;
import com.ralnelia.rightnow.eng.main.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * What a user does in the first tab, shared by the tests of jobs 4 to 7: reach the theme home
 * from the start, walk theme, category and list down to a sentence, tap rows and keys.
 */
final class FirstTabUser {
	private FirstTabUser() {
	}

	/**
	 * A fresh install started as the phone starts it: the user grants storage, picks Korean in
	 * the first-run language dialog (English is this variant's other language), the English pack
	 * downloads from the stand-in, and the app ends on the theme home.
	 */
	static SentenceMain reachThemes(Phone phone) {
		phone.start(true);
		Dialog languages = ShadowDialog.getLatestDialog();
		languages.findViewById(R.id.user_language_selection).performClick();
		Phone.idle(100);
		// The list opens in a second dialog, so the row is picked in the latest dialog, while
		// confirm still goes to the first dialog held in languages.
		pick(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), "Korean");
		languages.findViewById(R.id.langsel_confirm).performClick();
		// The cast fails unless the start ends on the theme home. The 20000 ms leaves room for the
		// pack download.
		return (SentenceMain) Phone.inner(phone.follow(20000));
	}

	/**
	 * From the theme home: a theme button, then each row named (a category, a subcategory, a
	 * sentence) on the screen it opens. Returns the screen the last tap opened.
	 */
	static Activity open(Phone phone, int themeButton, String... rows) {
		screen(phone).findViewById(themeButton).performClick();
		Phone.idle(200);
		for (String row : rows) {
			Activity a = screen(phone);
			// Only a CateList is read through catelist_list; every other screen is read as a
			// sentence list.
			View list = a instanceof CateList ? a.findViewById(R.id.catelist_list) : a.findViewById(R.id.sentencelist_list);
			pick((AdapterView<?>) list, row);
		}
		return screen(phone);
	}

	/** The screen the user sees inside the tabs. */
	static Activity screen(Phone phone) {
		return Phone.inner(phone.top());
	}

	/** The Back key, as the phone gives it to the activity on top. */
	static void back(Phone phone) {
		phone.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both halves of the key press are sent, each to whatever activity is on top at that
		// moment.
		phone.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Phone.idle(200);
	}

	/**
	 * Depth-first in child order, v itself first; returns the first match, or null when no view in
	 * the tree is a c.
	 */
	static <T extends View> T find(View v, Class<T> c) {
		if (c.isInstance(v))
			return c.cast(v);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T t = find(g.getChildAt(i), c);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** Taps the first row of the list that shows the text. */
	static void pick(AdapterView<?> list, String text) {
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Each row is built fresh with no recycled view, so rows scrolled off screen are found
			// too; the click gets this fresh view, not the one on screen.
			View row = a.getView(i, null, list);
			if (Phone.texts(row).contains(text)) {
				list.performItemClick(row, i, a.getItemId(i));
				Phone.idle(100);
				return;
			}
		}
		// On a miss the message lists the texts of every row.
		throw new AssertionError("no row shows " + text + " in\n" + rows(list));
	}

	/** The texts of every row of a list. */
	static String rows(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			sb.append(Phone.texts(a.getView(i, null, list)));
		}
		return sb.toString();
	}

	/** The list shown in the latest dialog. */
	static ListView dialogList() {
		return find(dialog().getWindow().getDecorView(), ListView.class);
	}

	/** The latest dialog, if it is showing. */
	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A latest dialog that was dismissed counts as none.
		return d != null && d.isShowing() ? d : null;
	}

	/** The texts of the latest dialog, or "" when none is showing. */
	static String dialogTexts() {
		Dialog d = dialog();
		return d == null ? "" : Phone.texts(d.getWindow().getDecorView());
	}

	/** Runs the app (looper, and real time for its threads) until the condition holds. */
	static void waitFor(BooleanSupplier done, long maxMillis) {
		// The deadline is wall-clock time and is checked before each round, so a condition already
		// true returns without running the app.
		long end = System.currentTimeMillis() + maxMillis;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the app did not get there in " + maxMillis + " ms");
			Phone.idle(100);
			Phone.sleep(50);
		}
	}
}
