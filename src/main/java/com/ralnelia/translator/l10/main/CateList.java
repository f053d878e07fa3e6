/*
 * Builds a two-level list of one theme's category headings from the database and sends a tap to
 * SentenceList inside the first tab's host. setValues reads DTO's current language pair and fills
 * mGroups and mChildren in step with their text maps, then installs the adapter. The click
 * handlers index those lists by position, so the lists and the adapter data must stay aligned. The
 * theme and the lock are static, shared across instances. onResume rebuilds the list only when
 * DTO's language pair differs from the one the list was last built with.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.vo.Sentence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The categories of one theme, each with its subcategories where it has some. A category without
 * subcategories, or a subcategory, opens its SentenceList in the first tab. In the lite version a
 * theme SentenceMain did not mark with "isA" is locked: choosing a category offers the full
 * version instead.
 */
public class CateList extends Activity implements ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener {
	private static final String THEME_KEY = "com.ralnelia.translator.l10.main.themeIntentKey";
	/**
	 * Dialog id passed to showDialog; onCreateDialog builds the offer for it, and each of its
	 * buttons removes it again.
	 */
	private static final int LOCKED_DIALOG = 106;

	/** Kept for a relaunch without extras (after a language change). */
	private static String mTheme = "A";
	/**
	 * Reassigned only when the intent carries the theme key, so a relaunch without extras keeps
	 * the previous launch's lock.
	 */
	private static boolean isLocked = false;

	/**
	 * Language pair the list was last built with; onResume compares it with DTO to decide on a
	 * rebuild.
	 */
	private int mFirstUserLang, mFirstOtherLang;
	private TextView mTitle;
	private ExpandableListView mListView;

	/** Heading rows: _id, CATEGORY, SUBCATEGORY of each category, and of each one's subcategories. */
	private ArrayList<int[]> mGroups;
	/**
	 * One entry per group, in the same order as mGroups; an empty list marks a category that opens
	 * its sentences directly instead of expanding.
	 */
	private ArrayList<ArrayList<int[]>> mChildren;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.catelist);
		AppStrings.getInstance(this);
		// The fonts are shared statics of SentenceDetail; the title and every row need them before
		// drawing.
		if (SentenceDetail.thaiFont == null)
			SentenceDetail.getFont(this);

		if (getIntent().hasExtra(THEME_KEY)) {
			mTheme = getIntent().getStringExtra(THEME_KEY);
			// A missing isA extra counts as false, so in the lite version a theme is locked unless
			// the caller passes true.
			isLocked = DTO.isIS_LITE_VERSION() && !getIntent().getBooleanExtra("isA", false);
		}

		mTitle = (TextView) findViewById(R.id.catelist_title);
		mListView = (ExpandableListView) findViewById(R.id.catelist_list);
		mListView.setOnGroupClickListener(this);
		mListView.setOnChildClickListener(this);
		setValues();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mFirstUserLang != DTO.getUser_lang() || mFirstOtherLang != DTO.getOther_lang()) {
			AppStrings.getInstance(this);
			setValues();
		}
	}

	private void setValues() {
		mFirstUserLang = DTO.getUser_lang();
		mFirstOtherLang = DTO.getOther_lang();
		mTitle.setTypeface(mFirstUserLang == Sentence.THA ? SentenceDetail.thaiFont : SentenceDetail.nomalFont);
		// The theme's first letter indexes the names: theme A uses index 0, theme C index 2.
		mTitle.setText(AppStrings.CATEGORY_NAMES[mTheme.charAt(0) - 'A']);

		List<Map<String, String>> groupTexts = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> childTexts = new ArrayList<List<Map<String, String>>>();
		mGroups = new ArrayList<int[]>();
		mChildren = new ArrayList<ArrayList<int[]>>();

		DatabaseHelper db = new DatabaseHelper(this, mFirstUserLang, mFirstOtherLang, false);
		db.openDataBase();
		// Column 0 is the id, 1 and 2 are the user and other texts, and 4 is the category; a group
		// row stores -1 as its subcategory.
		Cursor c = db.getSentences(mTheme, false, mFirstUserLang, mFirstOtherLang);
		while (c.moveToNext()) {
			int id = c.getInt(0);
			int category = c.getInt(4);
			mGroups.add(new int[] { id, category, -1 });
			groupTexts.add(makeTexts(c));

			ArrayList<int[]> children = new ArrayList<int[]>();
			List<Map<String, String>> texts = new ArrayList<Map<String, String>>();
			// Without subcategories the child list stays empty but is still added, which keeps
			// mChildren aligned with mGroups by position.
			if (db.isNeedSubCategory(id)) {
				Cursor sub = db.getSentences(id, category, -1, mTheme, false, mFirstUserLang, mFirstOtherLang);
				while (sub.moveToNext()) {
					// Column 5 of the subcategory cursor gives the subcategory.
					children.add(new int[] { sub.getInt(0), category, sub.getInt(5) });
					texts.add(makeTexts(sub));
				}
				sub.close();
			}
			mChildren.add(children);
			childTexts.add(texts);
		}
		c.close();
		db.close();

		String[] from = new String[] { "user", "other" };
		int[] to = new int[] { android.R.id.text1, android.R.id.text2 };
		mListView.setAdapter(new SimpleExpandableListAdapter(this,
				groupTexts, android.R.layout.simple_expandable_list_item_2, from, to,
				childTexts, android.R.layout.simple_expandable_list_item_2, from, to) {
			@Override
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
				// The typeface is set on every bind, because the base adapter may hand back a
				// recycled row.
				return setFonts(super.getGroupView(groupPosition, isExpanded, convertView, parent));
			}

			@Override
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
					ViewGroup parent) {
				return setFonts(super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent));
			}
		});
	}

	private Map<String, String> makeTexts(Cursor c) {
		Map<String, String> texts = new HashMap<String, String>();
		texts.put("user", c.getString(1));
		texts.put("other", c.getString(2));
		return texts;
	}

	/**
	 * Reads the language pair from DTO at draw time and uses the Thai font for whichever line is
	 * in Thai.
	 */
	private View setFonts(View v) {
		((TextView) v.findViewById(android.R.id.text1))
				.setTypeface(DTO.getUser_lang() == Sentence.THA ? SentenceDetail.thaiFont : SentenceDetail.nomalFont);
		((TextView) v.findViewById(android.R.id.text2))
				.setTypeface(DTO.getOther_lang() == Sentence.THA ? SentenceDetail.thaiFont : SentenceDetail.nomalFont);
		return v;
	}

	/** A category with subcategories opens and closes; one without opens its sentences. */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning false lets the list expand or collapse the group itself.
		if (mChildren.get(groupPosition).size() > 0)
			return false;
		openSentenceList(mGroups.get(groupPosition));
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		openSentenceList(mChildren.get(groupPosition).get(childPosition));
		return true;
	}

	private void openSentenceList(int[] heading) {
		if (isLocked && DTO.isIS_LITE_VERSION()) {
			showDialog(LOCKED_DIALOG);
			return;
		}
		Intent intent = new Intent(this, SentenceList.class);
		intent.putExtra("_id", heading[0]);
		intent.putExtra("category", heading[1]);
		intent.putExtra("theme", mTheme);
		intent.putExtra("subcategory", heading[2]);
		intent.putExtra("contentsList", 0);
		((TabHost_FirstTab) getParent()).startChildActivity("some id", intent);
	}

	/** The lite version's offer of the full version, as the translator tab makes it. */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == LOCKED_DIALOG) {
			return new AlertDialog.Builder(getParent())
					.setMessage(AppStrings.MARKET_WARINING2)
					.setPositiveButton(AppStrings.OK_STRING, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(CateList.this, InAppBilingService.class));
							// removeDialog drops the dialog that showDialog cached, so the next
							// lock builds it afresh.
							removeDialog(LOCKED_DIALOG);
						}
					})
					.setNegativeButton(AppStrings.CANCEL_STRING, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(LOCKED_DIALOG);
						}
					})
					.create();
		}
		return null;
	}
}
