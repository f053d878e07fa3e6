/*
 * Tests the database job of setup. It writes an older sentence05.db whose USER_ADD_WORD table
 * lacks USER_INPUT_LANG and holds one word row. Then it runs CopyFile directly and captures the
 * code its listener receives. Afterwards it checks the code is 1 and the old file is gone, and
 * that a DatabaseHelper finds a known sentence and the carried-over word with all its fields.
 * DTO's id list is saved before the helper is built and restored in finally.
 */
package com.ralnelia.translator.l10.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.file.DatabaseCheckListener;
import com.ralnelia.translator.l10.main.vo.UserAddWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/** The setup's database job: sentence10.db from the asset, user-added words kept from an older one. */
@RunWith(RobolectricTestRunner.class)
public class CopyFileTest {

	@Test
	public void installsTheDatabaseAndCarriesUserWordsOver() {
		Context context = RuntimeEnvironment.getApplication();
		File old = context.getDatabasePath("sentence05.db");
		// SQLite cannot create the file in a missing directory, so the databases folder is made
		// first.
		old.getParentFile().mkdirs();
		SQLiteDatabase oldDb = SQLiteDatabase.openOrCreateDatabase(old, null);
		// The older table, without USER_INPUT_LANG.
		oldDb.execSQL("CREATE TABLE USER_ADD_WORD (_id INTEGER PRIMARY KEY, sentence_id INTEGER, KO_WORD TEXT,"
				+ " EN_WORD TEXT, JP_WORD TEXT, ZN_WORD TEXT, FR_WORD TEXT, DE_WORD TEXT, ES_WORD TEXT, TH_WORD TEXT,"
				+ " ID_WORD TEXT, VI_WORD TEXT, BUTTON_INFO INTEGER)");
		// Only five columns are bound; the other language columns and USER_INPUT_LANG-era data
		// stay NULL, so the copy must cope with missing values.
		oldDb.execSQL("INSERT INTO USER_ADD_WORD (_id, sentence_id, EN_WORD, JP_WORD, BUTTON_INFO) VALUES (?, ?, ?, ?, ?)",
				new Object[] { 7, 3, "apple", "りんご", 1 });
		oldDb.close();
		final int[] result = { 0 };

		// run() is called directly rather than on a thread, so the assertions follow its return.
		new CopyFile(context, new DatabaseCheckListener() {
			public void onDatabaseCheckeFinish(int retValue) {
				result[0] = retValue;
			}
		}).run();

		assertEquals(1, result[0]);
		assertFalse(old.exists());
		int[] idList = DTO.getIdList();
		DatabaseHelper db = new DatabaseHelper(context, 3, 2, false);
		db.openDataBase();
		try {
			// The word row's sentence_id 3 points at this same sentence, which the search must
			// return with id 3.
			Cursor found = db.Search("Thank you");
			assertEquals(1, found.getCount());
			assertEquals(3, found.getInt(0));
			assertEquals("ありがとうございます。", found.getString(1));
			found.close();
			ArrayList<UserAddWord> words = db.getUserAddWords(0, 0, true);
			assertEquals(1, words.size());
			assertEquals(7, words.get(0).get_id());
			assertEquals(3, words.get(0).getSentence_id());
			assertEquals("apple", words.get(0).getEN_WORD());
			assertEquals("りんご", words.get(0).getJP_WORD());
			assertEquals(1, words.get(0).getBUTTON_INFO());
		} finally {
			db.close();
			// Put back even when an assertion fails, so later tests see the list as it was.
			DTO.setIdList(idList);
		}
	}
}
