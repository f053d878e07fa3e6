/*
 * Opens a prebuilt phrase database file by path and answers queries that join a "user" language
 * table with an "other" language table on their shared _id column. The constructor picks both
 * tables from language codes and sets the file name; openDataBase must then run before any query,
 * because every query goes through mDataBase. Stored texts use a bracketed token format, which
 * getDetail splits into segments and getSentence flattens into plain text. Query results are also
 * pushed into static fields of DTO, BookMarkList, RecentList, SentenceList and
 * TodaySentenceWidget. The USER_ADD_WORD methods create their table when an operation throws, then
 * retry.
 */
package com.ralnelia.translator.l10.main.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralnelia.translator.l10.main.BookMarkList;
import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.RecentList;
import com.ralnelia.translator.l10.main.SentenceDetail;
import com.ralnelia.translator.l10.main.SentenceList;
import com.ralnelia.translator.l10.main.dialog.ChangeWordList;
import com.ralnelia.translator.l10.main.util.CopyFile;
import com.ralnelia.translator.l10.main.util.VNMStrTypeChange;
import com.ralnelia.translator.l10.main.vo.DetailPIN;
import com.ralnelia.translator.l10.main.vo.DetailVO;
import com.ralnelia.translator.l10.main.vo.Sentence;
import com.ralnelia.translator.l10.main.vo.UserAddWord;
import com.ralnelia.translator.l10.main.vo.DebugLog;
import com.ralnelia.translator.l10.main.widget.TodaySentenceWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Most query methods build the join with the aliases "user" (mUserTable) and "other"
 * (mOtherTable), so in those cursors column 1 is user-language text and column 2 is other-language
 * text. getAnswerItemsNew swaps the aliases, which reverses that order.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/* User added Words table name */
	public static final String USER_ADD_WORD = "USER_ADD_WORD";

	/* Sentence Table name */
	public static final String KOREAN_TABLE = "TS_DB_KOR";
	public static final String ENGLISH_TABLE = "TS_DB_ENG";
	public static final String CHINESE_TABLE = "TS_DB_CHN";
	public static final String JAPANESE_TABLE = "TS_DB_JPN";
	public static final String THAILAND_TABLE = "TS_DB_THA";
	public static final String VIETNAMESE_TABLE = "TS_DB_VNM";
	public static final String INDONESIA_TABLE = "TS_DB_IDN";
	public static final String QA_TABLE = "TB_QA";
	/**
	 * Pronunciation tables, chosen by getPinTable from the other-language code and read by
	 * getSentenceDatailPin.
	 */
	public static final String PIN_KO_TABLE = "tb_pronounce_KOR";
	public static final String PIN_JP_TABLE = "tb_pronounce_JPN";
	public static final String PIN_CH_TABLE = "tb_pronounce_CHN";

	public static final String FRANCH_TABLE = "TS_DB_FRA";
	public static final String DEUTSCHLAND_TABLE = "TS_DB_DEU";
	public static final String SPANISH_TABLE = "TS_DB_ESP";

	/* Sentence Table colum */
	public static final String sentenceID = "STID";
	/**
	 * TB_QA column holding a comma-separated list of answer sentence IDs for the question whose ID
	 * is in STID.
	 */
	public static final String answerID = "ANSWER";
	public static final String THEME = "THEME";
	public static final String CATEGORY = "CATEGORY";
	public static final String SUBCATEGORY = "SUBCATEGORY";
	public static final String CONTENTSLIST = "CONTENTSLIST";
	public static final String PLAYVOICECONTENTS = "PLAYVOICECONTENTS";
	/**
	 * Shared key of every language table: rows with the same _id hold the same sentence in each
	 * language, which is what the user/other joins rely on.
	 */
	public static final String WMINDEX = "_id";
	public static final String TEXTCONTENTS = "TEXTCONTENTS";
	public static final String VOICECONTENTS = "VOICECONTENTS";
	public static final String CONVERTWORDS = "CONVERTWORDS";
	public static final String TEXTTYPE = "TEXTTYPE";
	public static final String VOICEID = "VOICEID";

	public static final String KO_WORD = "KO_WORD";
	public static final String EN_WORD = "EN_WORD";
	public static final String JP_WORD = "JP_WORD";
	public static final String ZN_WORD = "ZN_WORD";
	public static final String FR_WORD = "FR_WORD";
	public static final String DE_WORD = "DE_WORD";
	public static final String ES_WORD = "ES_WORD";
	public static final String TH_WORD = "TH_WORD";
	public static final String VI_WORD = "VI_WORD";
	public static final String ID_WORD = "ID_WORD";

	/**
	 * Static, so every assignment (constructor, setDBFileName) changes the file name for all
	 * instances, and openDataBase reads whatever value was assigned last.
	 */
	private static String DB_NAME = "sentence07.db";

	/**
	 * Set only by openDataBase, and null when opening failed; every query method dereferences it
	 * directly.
	 */
	private SQLiteDatabase mDataBase;
	private String mUserTable;
	private Context mContext;
	private String mOtherTable;
	/**
	 * Cursor shared by Search, getSentenceDatail, the pin lookup and the widget methods; each
	 * overwrites it, and only Search hands it to the caller still open.
	 */
	private Cursor mResult;

	/**
	 * Chosen-alternative indexes for change-button types 1 to 4. getKeywordIndex sets them and
	 * getSentence reads them in search mode. The start value 1 selects the first word after the
	 * type number.
	 */
	private int mChangeWord1_index = 1;
	private int mChangeWord2_index = 1;
	private int mChangeWord3_index = 1;
	private int mChangeWord4_index = 1;

	/**
	 * Pairs a sentence ID with whether it is a QA answer; getList and addSetence use it to build
	 * the ordered ID list given to DTO.
	 */
	public class StcItem {
		private int sentenceID;
		private boolean isAnswer;

		public StcItem(int id, boolean answ) {
			sentenceID = id;
			isAnswer = answ;
		}

		public boolean isAnswer() {
			return isAnswer;
		}

		public void setAnswer(boolean isAnswer) {
			this.isAnswer = isAnswer;
		}

		public int getSentenceID() {
			return sentenceID;
		}

		public void setSentenceID(int sentenceID) {
			this.sentenceID = sentenceID;
		}
	}

	/**
	 * @param context
	 * @param user
	 *            language code
	 * @param other
	 *            language code
	 */
	public DatabaseHelper(Context context, int user, int other,
			boolean isOldVer) {
		// The base helper receives DB_NAME as it stands on entry, before the reassignment below,
		// so the two can differ; openDataBase uses the reassigned value.
		super(context, DB_NAME, null, 1);

		// if old version, 이전 만들어진 DB로 검색
		if (isOldVer) {
			// Uses the last entry of CopyFile.LastDbFiles as the file to search.
			DB_NAME = CopyFile.LastDbFiles[CopyFile.LastDbFiles.length - 1];
		} else
			DB_NAME = "sentence10.db";

		mContext = context;
		// getTable returns null for a code it does not map, and that null then becomes part of the
		// table expressions of later queries.
		mUserTable = getTable(user);
		mOtherTable = getTable(other);
	}

	/**
	 * Opens the file at the app's database path directly instead of through getWritableDatabase,
	 * so onCreate and onUpgrade never run for it. Any exception, such as a missing file, leaves
	 * mDataBase null and returns null.
	 */
	public SQLiteDatabase openDataBase() throws SQLException {
		Boolean isExists = false;
		try {
			String path = mContext.getDatabasePath(DB_NAME).getAbsolutePath();
			mDataBase = SQLiteDatabase.openDatabase(path, null,
					SQLiteDatabase.OPEN_READWRITE);
			isExists = true;
		} catch (Exception e) {
			isExists = false;
		}
		if (!isExists) {
			mDataBase = null;
		}

		return mDataBase;
	}

	@Override
	public synchronized void close() {
		// Closes the directly opened database first, then whatever the base helper itself holds.
		if (mDataBase != null)
			mDataBase.close();
		super.close();
	}

	/**
	 * Kept empty because the schema comes with the prebuilt file; USER_ADD_WORD is the only table
	 * this class creates, and it does so on demand.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns null for empty, all-space, "." or single-delimiter input. Otherwise it runs a LIKE
	 * match against both languages' text, stores the matched IDs in DTO and returns the shared
	 * cursor moved back to its first row.
	 */
	public Cursor Search(String value) {
		String[] columns;
		String str = value;
		String newstr;
		int nCount = 0;

		StringBuffer where;

		// Counts spaces so that input made only of spaces is treated as empty: "   " gives nCount
		// 3, equal to the length, so str becomes "".
		for (int i = 0; i < value.length(); i++) {
			if (value.charAt(i) == ' ')
				nCount++;
		}

		if (nCount == str.length())
			str = "";

		if (str.equals("."))
			str = "";

		if (str == null || str.length() == 0) {
			return null;
		} else {

			str = VNMStrTypeChange.StringToTypeChagne(str);
			String newKeyworod = str.replaceAll("'", "''");

			newstr = str.replaceAll("'", "''");

			// Counts leading spaces (code point 32) to strip them: "  hi" gives strIndex 2 and
			// then "hi". newstr has the same length here because it was built from str by the same
			// replacement.
			int strIndex = 0;
			for (int i = 0; i < newKeyworod.length(); i++) {

				if (newKeyworod.codePointAt(i) == 32)
					strIndex++;
				else
					break;

			}

			newKeyworod = newKeyworod.substring(strIndex, newstr.length());

			// 끝에 붙은 '.'과 공백 제거
			while (newKeyworod.length() > 0) {
				// Each pass drops one trailing "." or space, so "hello. " becomes "hello" after
				// three passes; a keyword made only of these chars ends empty.
				String aPos = newKeyworod.substring(newKeyworod.length() - 1, newKeyworod.length());
				if (aPos.equals(".") || aPos.equals(" ")) {
					newKeyworod = newKeyworod.substring(0, newKeyworod.length() - 1);
				} else
					break;
			}

			// Self-join of the two language tables under the aliases user and other; column 0 is
			// aliased back to _id so getColumnIndex(WMINDEX) below finds it.
			String userTable = mUserTable + " user, " + mOtherTable + " other";

			columns = new String[] {
					"user." + WMINDEX + " " + WMINDEX,
					"user." + TEXTCONTENTS,
					"other." + TEXTCONTENTS
			};

			where = new StringBuffer();

			where.append("user.").append(WMINDEX).append(" = ").append("other.").append(WMINDEX);
			where.append(" and (user.").append(TEXTCONTENTS).append(" like '%").append(newKeyworod).append("%' or other.").append(TEXTCONTENTS).append(" like '%").append(newstr).append("%')");
			where.append(" and user.").append(CONTENTSLIST).append(" <> -1");

			// These single characters are delimiters of the stored text format that getDetail
			// tokenizes on, so a search consisting only of one of them returns null instead of
			// querying.
			if (newKeyworod.equals("[") || newKeyworod.equals("]") || newKeyworod.equals("^")
					|| newKeyworod.equals(";")) {
				return null;
			} else {

				// Rows match when the user text contains the trimmed keyword or the other text
				// contains the untrimmed escaped one; CONTENTSLIST <> -1 leaves out heading rows.
				mResult = mDataBase.query(true, userTable, columns, where.toString(), null, null, null, null, null);

				// Sized from the cursor count so that each matched row gets exactly one slot.
				int[] arryIDs = new int[mResult.getCount()];
				int sIndex = 0;

				int id_index = mResult.getColumnIndex(WMINDEX);

				// Reading the IDs moves the cursor to its end. The moveToFirst below returns it to
				// the first row for the caller.
				while (mResult.moveToNext()) {
					arryIDs[sIndex] = mResult.getInt(id_index);
					sIndex++;
				}

				DTO.setIdList(arryIDs);
				mResult.moveToFirst();

				return mResult;

			}

		}
	}

	/**
	 * Main category 펼쳐보기 전, 검색해야 할 리스트만 알고 싶은 경우
	 * 
	 * @param theme
	 *            주제
	 * @param user
	 *            언어 코드
	 * @param other
	 *            언어코드
	 * @return
	 */
	public Cursor getSentences(String theme, boolean allListen, int user,
			int other) {
		// Replaces the instance's table choice, so later calls that rely on mUserTable and
		// mOtherTable use these languages too.
		mUserTable = getTable(user);
		mOtherTable = getTable(other);

		String table = mUserTable + " user, " + mOtherTable + " other";

		String[] columns = { "user." + WMINDEX + " " + WMINDEX,
				"user." + TEXTCONTENTS, "other." + TEXTCONTENTS,
				"user." + THEME, "user." + CATEGORY, "user." + SUBCATEGORY,
				"user." + CONTENTSLIST, "other." + PLAYVOICECONTENTS,
				"other." + VOICECONTENTS, "user." + PLAYVOICECONTENTS,
				"user." + VOICECONTENTS };

		// With allListen false the clause reads "CATEGORY <> 0 and SUBCATEGORY = -1 and THEME =
		// 't' and contentsList = -1", which selects the main-category heading rows of theme t.
		// With allListen true, the SUBCATEGORY test is dropped and contentsList <> -1 selects
		// every sentence row of the theme.
		StringBuffer where = new StringBuffer();

		where.append("user.").append(WMINDEX).append(" = other.")
				.append(WMINDEX);
		where.append(" and user.").append(CATEGORY).append(" <> 0 and user.");
		if (!allListen)
			where.append(SUBCATEGORY).append(" = -1 and user.");
		where.append(THEME).append(" = '").append(theme);
		if (allListen)
			where.append("' and user.contentsList").append(" <> -1");
		else
			where.append("' and user.contentsList").append(" = -1");

		Cursor result = mDataBase.query(true, table, columns, where.toString(),
				null, null, null, null, null);

		DebugLog.d("result.getCount() = " + result.getCount());

		return result;
	}

	/**
	 * Main category 펼쳐보기 후, 검색해야 할 리스트만 알고 싶은 경우
	 * 
	 * @param theme
	 *            주제
	 * @param user
	 *            언어 코드
	 * @param other
	 *            언어코드
	 * @return
	 */
	public Cursor getSentences(int id, int maincategory, int subcategory,
			String theme, boolean allListen, int user, int other) {
		// Like the theme-only overload, this rebinds the instance's tables. It filters on
		// maincategory and on SUBCATEGORY <> -1, so only rows under a subcategory of that main
		// category come back; allListen chooses sentence rows (<> -1) or heading rows (= -1).
		mUserTable = getTable(user);
		mOtherTable = getTable(other);

		String table = mUserTable + " user, " + mOtherTable + " other";

		String[] columns = { "user." + WMINDEX + " " + WMINDEX,
				"user." + TEXTCONTENTS, "other." + TEXTCONTENTS,
				"user." + THEME, "user." + CATEGORY, "user." + SUBCATEGORY,
				"user." + CONTENTSLIST, "other." + PLAYVOICECONTENTS,
				"other." + VOICECONTENTS, "user." + PLAYVOICECONTENTS,
				"user." + VOICECONTENTS };

		StringBuffer where = new StringBuffer();

		where.append("user.").append(WMINDEX).append(" = ").append("other.")
				.append(WMINDEX);
		where.append(" and user.").append(CATEGORY).append(" = ")
				.append(maincategory).append(" and user.");
		where.append(SUBCATEGORY).append(" <> -1 and user.");
		where.append(THEME).append(" = '").append(theme);
		if (allListen)
			where.append("' and user.contentsList").append(" <> -1");
		else
			where.append("' and user.contentsList").append(" = -1");

		Cursor result = mDataBase.query(true, table, columns, where.toString(),
				null, null, null, null, null);

		DebugLog.d("result.getCount() = " + result.getCount());

		return result;
	}

	/**
	 * Finds the heading row of the main category (SUBCATEGORY and CONTENTSLIST both -1) and passes
	 * its _id to isNeedSubCategory, which checks the row after it. At least one such row must
	 * exist, or getInt on the empty cursor throws.
	 */
	public boolean isNeedSubCategory2(String theme, int maincategory, int subcategory, int Detaildi) {
		String table = mUserTable;
		String[] columns = { WMINDEX,
				
		};

		StringBuffer where = new StringBuffer();

		where.append(THEME).append(" = '").append(theme).append("' and ");
		where.append(CATEGORY).append(" = ").append(maincategory).append(" and ");
		where.append(SUBCATEGORY).append(" = ").append("-1 and ");
		where.append(CONTENTSLIST).append(" = ").append("-1");

		// Only theme and maincategory shape this query; the first returned row is used.
		Cursor result = mDataBase.query(table, columns, where.toString(), null, null, null, null, null);
		
		result.moveToNext();
		int subid =result.getInt(0);
	
		result.close();
		return isNeedSubCategory(subid);
	}
	
	/**
	 * Same heading-row query as isNeedSubCategory2, returning the _id of the first matching row;
	 * the other two columns are read but not returned.
	 */
	public int getSubCategory(String theme, int maincategory, int subcategory, int Detaildi) {
		String table = mUserTable;
		String[] columns = { WMINDEX,
				SUBCATEGORY,
				 TEXTCONTENTS
				
		};

		StringBuffer where = new StringBuffer();

		where.append(THEME).append(" = '").append(theme).append("' and ");
		where.append(CATEGORY).append(" = ").append(maincategory).append(" and ");
		where.append(SUBCATEGORY).append(" = ").append("-1 and ");
		where.append(CONTENTSLIST).append(" = ").append("-1");

		Cursor result = mDataBase.query(table, columns, where.toString(), null, null, null, null, null);
		
		result.moveToNext();
		int id = result.getInt(0);
		int subcategory2 = result.getInt(1);
		String contentlist = result.getString(2);
		result.close();

		return id;
	}
	/**
	 * Looks among heading rows with _id below id and with the given SUBCATEGORY, and returns the
	 * _id of the last row the query returns. An empty result makes getInt throw.
	 */
	public int getSubCategoryID(int id, int SubCategory) {
		String table = mUserTable;
		String[] columns = { WMINDEX, TEXTCONTENTS
		};

		StringBuffer where = new StringBuffer();
		where.append(WMINDEX).append(" < '").append(id).append("' and ");
		where.append(SUBCATEGORY).append(" = '").append(SubCategory).append("' and ");
		
		where.append(CONTENTSLIST).append(" = ").append("-1");

		Cursor result = mDataBase.query(table, columns, where.toString(), null, null, null, null, null);
		
		result.moveToLast();
		int id_2 = result.getInt(0);
		String contentlist = result.getString(1);

		result.close();
		return id_2;
	}
	/**
	 * Like getSubCategoryID but limited to main-category headings (SUBCATEGORY = -1) below id.
	 */
	public int getSubCategoryID2(int id, int SubCategory) {
		
		String table = mUserTable;
		String[] columns = { WMINDEX, TEXTCONTENTS
		};

		StringBuffer where = new StringBuffer();

		where.append(WMINDEX).append(" < '").append(id).append("' and ");
		where.append(SUBCATEGORY).append(" = ").append("-1 ").append(" and ");
		
		where.append(CONTENTSLIST).append(" = ").append("-1");

		Cursor result = mDataBase.query(table, columns, where.toString(), null, null, null, null, null);
		
		result.moveToLast();
		int id_2 = result.getInt(0);
		String contentlist = result.getString(1);

		result.close();
		
		return id_2;
	}
	
	/**
	 * Returns the raw TEXTCONTENTS of row id, still in the bracketed stored format rather than
	 * flattened by getSentence.
	 */
	public String getSubCategoryName(int id) {
		String table = mUserTable;
		String[] columns = { SUBCATEGORY, CONTENTSLIST, TEXTCONTENTS
		};

		StringBuffer where = new StringBuffer();

		where.append(WMINDEX).append(" = ").append(id);

		Cursor result = mDataBase.query(table, columns, where.toString(), null, null, null, null, null);
		
		result.moveToNext();
		int subid = result.getInt(0);
		int contentlist = result.getInt(1);
		String name = result.getString(2);
		
		result.close();

		return name;
	}
	
	// id 다음 행이 문장이 아니라 제목 행(CONTENTSLIST = -1)이면 true
	public boolean isNeedSubCategory(int id) {
		String table = mUserTable;
		String[] columns = { SUBCATEGORY, CONTENTSLIST
		};

		StringBuffer where = new StringBuffer();

		where.append(WMINDEX).append(" = ").append(id+1);

		Cursor result = mDataBase.query(table, columns, where.toString(), null, null, null, null, null);
		
		result.moveToNext();
		int subid = result.getInt(0);
		int contentlist = result.getInt(1);
		
		// Both disjuncts require contentlist != -1 and together cover every subid value, so the
		// method returns true exactly when row id+1 has CONTENTSLIST = -1. If that row is missing,
		// getInt throws before this point.
		if((subid==-1&&contentlist!=-1) || (subid!=-1&&contentlist!=-1)){
			result.close();
			return false;
		}else{
			result.close();
		return true;
		}
	}
	
	/**
	 * True when row id has a SUBCATEGORY other than -1, meaning it sits under a subcategory rather
	 * than directly under a main category.
	 */
	public boolean isNeedSubCategoryDetail(int id) {
		String table = mUserTable;
		String[] columns = { SUBCATEGORY, CONTENTSLIST
		};
		StringBuffer where = new StringBuffer();

		where.append(WMINDEX).append(" = ").append(id);

		Cursor result = mDataBase.query(table, columns, where.toString(), null, null, null, null, null);
		
		result.moveToNext();
		int subid = result.getInt(0);
		int contentlist = result.getInt(1);
		if(subid==-1){
			result.close();
			return false;
		}else{
			result.close();
		return true;
		}
	}
	/**
	 * Returns the _id of row id+1, which equals id+1 whenever that row exists; the cursor throws
	 * when it does not.
	 */
	public int isNeedSubCategoryID(int id) {
		String table = mUserTable;
		String[] columns = { TEXTCONTENTS, WMINDEX
				
		};

		StringBuffer where = new StringBuffer();

		where.append(WMINDEX).append(" = ").append(id + 1);

		Cursor result = mDataBase.query(table, columns, where.toString(), null, null, null, null, null);
		
		result.moveToNext();
		String subcategory2 = result.getString(0);
		int subid = result.getInt(1);
		result.close();

		return subid;
	}
	/**
	 * 즐겨찾기/최근 목록에서 사용됨. 문장 ID를 가지고 가져오는 방식.
	 * 
	 * @param arryIDs
	 *            문장의 배열
	 * @param bQA
	 *            QA 답변 문장도 포함할지 여부
	 * @return
	 */
	public ArrayList<Sentence> getSentences(ArrayList<Sentence> arryIDs, boolean bQA) {
		// For each requested ID, queries the joined row and builds a display Sentence plus a
		// parallel voice Sentence. With bQA, answer sentences follow their question. IDs that
		// repeat are added once.
		ArrayList<Sentence> sentenceList = new ArrayList<Sentence>();

		// Any context that is not a BookMarkList writes into RecentList's static voice list; both
		// lists are replaced on every call.
		if (mContext instanceof BookMarkList) {
			BookMarkList.mVoiceList = new ArrayList<Sentence>();
		} else {
			RecentList.mVoiceList = new ArrayList<Sentence>();
		}

		for (int k = 0; k < arryIDs.size(); k++) {
			int stcId = arryIDs.get(k).getId();
			String table = mUserTable + " user, " + mOtherTable + " other";
			String[] columns = { "user." + WMINDEX + " " + WMINDEX,
					"user." + TEXTCONTENTS, "other." + TEXTCONTENTS,
					"user." + THEME, "user." + CATEGORY,
					"user." + SUBCATEGORY, "user." + CONTENTSLIST,
					"other." + PLAYVOICECONTENTS, "other." + VOICECONTENTS,
					"user." + PLAYVOICECONTENTS, "user." + VOICECONTENTS };

			StringBuffer where = new StringBuffer();

			where.append("user.").append(WMINDEX).append(" = ")
					.append("other.").append(WMINDEX);
			where.append(" and user.").append(WMINDEX).append(" = ")
					.append(stcId);

			Cursor result = mDataBase.query(true, table, columns,
					where.toString(), null, null, null, null, null);

			while (result.moveToNext()) {
				Sentence sentence = new Sentence();
				Sentence sentence2 = new Sentence();

				// Column order follows the columns array: 0 id, 1 user text, 2 other text, 7 and 8
				// other voice fields, 9 and 10 user voice fields.
				int id = result.getInt(0);
				String userText = result.getString(1);
				String otherText = result.getString(2);

				sentence.setId(id);
				sentence.setUserText(userText);
				sentence.setOtherText(getSentence(otherText, false));
				sentence.setUser_langs(getDetail(result.getString(1), false,
						null));

				if (mContext instanceof BookMarkList
						|| mContext instanceof RecentList) {
					String vfile = null;
					String vfile_alt = null;
					String vfile_u = null;
					String vfile_alt_u = null;

					vfile = result.getString(7);
					vfile_alt = result.getString(8);
					vfile_u = result.getString(9);
					vfile_alt_u = result.getString(10);
					// A play-voice value starting with "0000" switches to the VOICECONTENTS column
					// of the same language; each value must have at least four characters for
					// subSequence(0, 4).
					if (vfile.subSequence(0, 4).equals("0000")) {
						sentence2.setOtherVoices(getDetail(vfile_alt, false, null));
					} else {
						sentence2.setOtherVoices(getDetail(vfile, false, null));
					}
					if (vfile_u.subSequence(0, 4).equals("0000")) {
						sentence2.setUserVoices(getDetail(vfile_alt_u, false, null));
					} else {
						sentence2.setUserVoices(getDetail(vfile_u, false, null));
					}
					sentence2.setOtherText(getSentence(result.getString(2),
							false));
					sentence2
							.setUserText(getSentence(result.getString(1), false));
				}

				// Linear scan over the sentences gathered so far, so a repeated ID in arryIDs adds
				// nothing the second time.
				boolean isUnique = true;
				for (int i = 0; i < sentenceList.size(); ++i) {
					if (sentenceList.get(i).getId() == id) {
						isUnique = false;
					}
				}
				// sentence2 is added even when it was left empty, which keeps the voice list in
				// step with sentenceList for question rows.
				if (isUnique) {
					sentence.setQa(false);

					if (mContext instanceof BookMarkList) {
						BookMarkList.mVoiceList.add(sentence2);
					} else {
						RecentList.mVoiceList.add(sentence2);
					}
					sentenceList.add(sentence);

					if (bQA) { // QA 답변 문장 추가
						// Answers are appended directly after their question and flagged qa true,
						// so the list reads question, answer, answer, then the next question.
						if (getQACount(id) > 0) {
							Cursor answerResult = getAnswerItemsNew(id);
							while (answerResult.moveToNext()) {
								Sentence answer = new Sentence();

								// getAnswerItemsNew swaps the aliases, so in its cursor column 1
								// is other-language text and column 2 is user-language text, hence
								// the reversed indexes here.
								id = answerResult.getInt(0);
								userText = answerResult.getString(2);
								otherText = answerResult.getString(1);
								answer.setId(id);
								answer.setUserText(userText);
								answer.setOtherText(getSentence(otherText, false));
								answer.setUser_langs(getDetail(userText, false,
										null));

								if (mContext instanceof BookMarkList
										|| mContext instanceof RecentList) {
									Sentence sentenceVoice = new Sentence();
									String vfile = answerResult.getString(7);
									String vfile_alt = answerResult.getString(8);
									String vfile_u = answerResult.getString(9);
									String vfile_alt_u = answerResult.getString(10);

									// In the answer cursor, columns 9 and 10 come from the
									// other-language table and 7 and 8 from the user-language
									// table, so the crossed index use still gives each language
									// its own voices.
									if (vfile_u.subSequence(0, 4).equals("0000")) {
										sentenceVoice
												.setOtherVoices(getDetail(
														vfile_alt_u, false, null));
									} else {
										sentenceVoice.setOtherVoices(getDetail(
												vfile_u, false, null));
									}
									if (vfile.subSequence(0, 4).equals("0000")) {
										sentenceVoice
												.setUserVoices(getDetail(
														vfile_alt, false, null));
									} else {
										sentenceVoice.setUserVoices(getDetail(
												vfile, false, null));
									}
									sentenceVoice.setOtherText(getSentence(
											answerResult.getString(1), false));
									sentenceVoice.setUserText(getSentence(
											answerResult.getString(2), false));

									if (mContext instanceof BookMarkList) {
										BookMarkList.mVoiceList
												.add(sentenceVoice);
									} else {
										RecentList.mVoiceList.add(sentenceVoice);
									}
								}

								answer.setQa(true);
								sentenceList.add(answer);
							}
							answerResult.close();
						}
					}
				}
			}
			result.close();
		}

		return sentenceList;
	}

	/* 테마/카테고리/하위 카테고리에 속한 문장 목록 */
	public Cursor getSentencesTheme(String theme, int category,
			int subcategory) {
		// Returns the sentence rows (contentslist <> -1) of one theme, category and subcategory,
		// and also refreshes DTO's ID list through getList.
		String userTable = mUserTable + " user, " + mOtherTable + " other";

		String[] columns = new String[]{"user." + WMINDEX + " " + WMINDEX, 
				  "user." + TEXTCONTENTS,
				  "other." + TEXTCONTENTS,
				  "user." + THEME, "user." + CATEGORY,
				  "user." + SUBCATEGORY, "user." + CONTENTSLIST, 

				  "other." + PLAYVOICECONTENTS, "other." + VOICECONTENTS,
				  "user." + PLAYVOICECONTENTS, "user." + VOICECONTENTS};


		String where = "user." + WMINDEX + " = other." + WMINDEX+" and user.theme='"+theme+"' and user.category = "+category+" and user.subcategory = "+subcategory+" and user.contentslist <> -1";

		Cursor result = mDataBase.query(userTable, columns, where, null, null,
				null, null, null);
		result.moveToFirst();

		// getList walks every row, so the returned cursor is left on its last row rather than the
		// first.
		getList(result); // QA 답변을 포함한 ID 목록 설정

		DebugLog.d("cursor.length = " + result.getCount());
		return result;
	}

	// 커서의 문장 ID와 QA 답변 ID로 DTO의 ID 목록을 만든다.
	private boolean getList(Cursor result) {
		// Visits rows by position, collects unique sentence IDs (plus answers in list mode)
		// through addSetence, and replaces DTO's ID list. A row that throws is logged and skipped,
		// and the method returns true in every case.
		List<StcItem> arrList = new ArrayList<StcItem>();
		int max = result.getCount();
		for (int i = 0; i < max; i++) {
			result.moveToPosition(i);
			try {
				addSetence(arrList, result.getInt(0));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int size = arrList.size();
		int[] idList = new int[size];
		for (int i = 0; i < size; i++) {
			idList[i] = arrList.get(i).getSentenceID();
		}
		DTO.setIdList(idList);
		return true;
	}

	// 중복되지 않은 문장을 추가하고, 리스트 모드이면 QA 답변도 추가한다.
	private void addSetence(List<StcItem> contactList, int sentenceID)throws Exception {
		// Linear duplicate check by ID. In list mode the answer IDs follow their question: for
		// question 10 with ANSWER "11,12" the list gains 10, 11, 12.
		if (contactList == null)
			throw new NullPointerException("contactList is null");
		boolean isUnique = true;
		for (int i = 0; i < contactList.size(); ++i) {
			if (contactList.get(i).getSentenceID() == sentenceID) {
				isUnique = false;
			}
		}
		if (isUnique) {
			contactList.add(new StcItem(sentenceID, false));
			if (DTO.isMode_List()) {
				if (getQACount(sentenceID) > 0) {
					Cursor result = getAnswerItemsNew(sentenceID);
					for (int i = 0; i < result.getCount(); i++) {
						result.moveToPosition(i);
						StcItem item = new StcItem(result.getInt(0), true);
						contactList.add(item);
					}
					result.close();
				}
			}
		}
	}

	public void getSentencesQA(String theme, int category,
			int subcategory) {
		// Three-way join: TB_QA STID selects questions, then user and other rows with the same _id
		// give both languages.
		String table = QA_TABLE + " qa, " + mUserTable + " user, " + mOtherTable + " other";

		// The questions of TB_QA in this subcategory, with the columns getSentencesTheme reads.
		String[] columns = {
				"user." + WMINDEX + " " + WMINDEX, "user." + TEXTCONTENTS,
				"other." + TEXTCONTENTS, "user." + THEME, "user." + CATEGORY,
				"user." + SUBCATEGORY, "user." + CONTENTSLIST,
				"other." + PLAYVOICECONTENTS, "other." + VOICECONTENTS,
				"user." + PLAYVOICECONTENTS, "user." + VOICECONTENTS
		};
		String where = "qa." + sentenceID + " = user." + WMINDEX + " and user." + WMINDEX
				+ " = other." + WMINDEX + " and user." + THEME + " = ? and user." + CATEGORY
				+ " = ? and user." + SUBCATEGORY + " = ?";
		// Unlike the other queries, theme, category and subcategory are passed as bound arguments.
		Cursor result = mDataBase.query(table, columns, where, new String[] { theme,
				String.valueOf(category), String.valueOf(subcategory) }, null, null, null, null);

		while (result.moveToNext()) {
			Sentence sentence = new Sentence();

			String vfile = null;
			String vfile_alt = null;
			String vfile_u = null;
			String vfile_alt_u = null;

			vfile = result.getString(7);
			vfile_alt = result.getString(8);
			vfile_u = result.getString(9);
			vfile_alt_u = result.getString(10);
			// Same "0000" voice fallback as in getSentences, applied per language.
			if (vfile.subSequence(0, 4).equals("0000")) {
				sentence.setOtherVoices(getDetail(vfile_alt, false, null));
			} else {
				sentence.setOtherVoices(getDetail(vfile, false, null));
			}
			if (vfile_u.subSequence(0, 4).equals("0000")) {
				sentence.setUserVoices(getDetail(vfile_alt_u, false, null));
			} else {
				sentence.setUserVoices(getDetail(vfile_u, false, null));
			}
			sentence.setOtherText(getSentence(result.getString(2), false));
			sentence.setUserText(getSentence(result.getString(1), false));

			// Appends to SentenceList's static list without clearing it first; the cursor is
			// closed here and nothing is returned.
			SentenceList.mVoiceData.add(sentence);
		}

		result.moveToFirst();

		DebugLog.d("cursor.length = " + result.getCount());
		result.close();
	}

	/**
	 * Splits stored text into segments. Tokenizing on '[' and '^', then on ']', then on ';' turns
	 * "Hello [1;world;earth] !" into {"Hello "}, {"1","world","earth"}, {" !"}. A segment without
	 * ';' becomes a one-element array, and a choice segment keeps its type number at index 0.
	 */
	public ArrayList<String[]> getDetail(String result, boolean isSerach,
			String searchWord) {
		ArrayList<String> rArray = new ArrayList<String>();
		ArrayList<String[]> stcArray = new ArrayList<String[]>();
		String[] splitData = null;

		// StringTokenizer treats each char of "[^" as a separate delimiter and skips empty tokens,
		// so adjacent delimiters produce no empty segments.
		StringTokenizer stc = new StringTokenizer(result, "[^");
		String[] strArry = new String[stc.countTokens()];
		for (int k = 0; k < strArry.length; k++)
		{

			String test = stc.nextToken();

			StringTokenizer st = new StringTokenizer(test, "]");

			while (st.hasMoreTokens()) {
				String data = st.nextToken();

				StringTokenizer infoToken = new StringTokenizer(data, ";");

				int cnt = infoToken.countTokens();

				if (cnt == 1) {
					stcArray.add(new String[] { data });
					rArray.add(data);
				} else {
					splitData = new String[infoToken.countTokens()];
					for (int i = 0; i < splitData.length; i++) {
						splitData[i] = infoToken.nextToken();
					}

					// In search mode, each choice segment also updates the chosen-alternative
					// index for its type through getKeywordIndex.
					if (isSerach)
						getKeywordIndex(splitData, null, searchWord);

					stcArray.add(splitData);
					rArray.add(splitData[1]);
				}

			}
		}

		return stcArray;
	}

	/**
	 * Flattens stored text with the same tokenizing as getDetail. Plain pieces are kept, and each
	 * choice piece contributes one alternative. Every piece is followed by a space, so the
	 * getDetail example yields "Hello  world  ! ".
	 */
	public String getSentence(String result, boolean isSerach) {
		ArrayList<String> rArray = new ArrayList<String>();
		String[] splitData = null;

		StringTokenizer stc = new StringTokenizer(result, "[^");
		String[] strArry = new String[stc.countTokens()];
		for (int k = 0; k < strArry.length; k++)
		{
			String test = stc.nextToken();
			StringTokenizer st = new StringTokenizer(test, "]");
			while (st.hasMoreTokens()) {
				String data = st.nextToken();
				StringTokenizer infoToken = new StringTokenizer(data, ";");
				int cnt = infoToken.countTokens();
				if (cnt == 1) {
					rArray.add(data);
				} else {
					// In search mode the alternative comes from mChangeWordN_index for the piece's
					// type. The type must parse as an integer, and types other than 1 to 4 add
					// nothing.
					if (isSerach) {
						splitData = new String[infoToken.countTokens()];
						for (int i = 0; i < splitData.length; i++) {
							splitData[i] = infoToken.nextToken();
						}
						switch (Integer.parseInt(splitData[0])) {
						case 1:
							rArray.add(splitData[mChangeWord1_index]);
							break;
						case 2:
							rArray.add(splitData[mChangeWord2_index]);
							break;
						case 3:
							rArray.add(splitData[mChangeWord3_index]);
							break;
						case 4:
							rArray.add(splitData[mChangeWord4_index]);
							break;
						}
					} else {
						// Outside search mode the type number is skipped and the first alternative
						// is always shown.
						infoToken.nextToken();
						rArray.add(infoToken.nextToken());
					}
				}
			}
		}

		String result_str = "";

		for (String str : rArray) {
			result_str += str + " ";
		}

		return result_str;
	}

	/**
	 * Loads one joined row by id into a DetailVO; a missing id makes the reads on the empty cursor
	 * throw.
	 */
	public DetailVO getSentenceDatail(int id) {
		String table = mUserTable + " user, " + mOtherTable + " other";
		String[] columns = { "user." + WMINDEX + " " + WMINDEX,
				"user." + TEXTCONTENTS, "other." + TEXTCONTENTS,
				"user." + THEME, "user." + CATEGORY, "user." + SUBCATEGORY,
				"user." + CONTENTSLIST,

				"other." + PLAYVOICECONTENTS, "other." + VOICECONTENTS,
				"user." + TEXTTYPE };

		StringBuffer where = new StringBuffer();

		where.append("user.").append(WMINDEX).append(" = ").append("other.")
				.append(WMINDEX);
		where.append(" and user.").append(WMINDEX).append(" = ").append(id);

		mResult = mDataBase.query(true, table, columns, where.toString(), null,
				null, null, null, null);

		DetailVO detail = null;

		mResult.moveToNext();

		detail = new DetailVO();
		detail.set_Id(mResult.getInt(0));

		detail.setTheme(mResult.getString(3));
		detail.setCategory(mResult.getInt(4));
		detail.setSubCategory(mResult.getInt(5));
		detail.setContentsList(mResult.getInt(6));
		// The text type is taken from the TB_QA answer count rather than from the TEXTTYPE column.
		detail.setTextType(getQACount(id)); // (0:일반, 1~n:QA)

		String strUserText = mResult.getString(1);
		String voiceFiles = mResult.getString(7);
		String voiceFiles_server = mResult.getString(8);
		String strOtherText = mResult.getString(2);

		// Column 7 is the other language's play-voice list and column 8 its fallback, used when
		// column 7 starts with "0000".
		if (voiceFiles.subSequence(0, 4)
				.equals("0000")) {
			detail.setVoiceFiles(getDetail(voiceFiles_server, false, null));
		} else {
			detail.setVoiceFiles(getDetail(voiceFiles, false, null));
		}

		detail.setUserLangs(getDetail(strUserText, false, null));
		detail.setOtherLangs(getDetail(strOtherText, false, null));

		mResult.close();

		return detail;
	}

	public DetailPIN getSentenceDatailPin(int id, int user, int other) {
		DetailPIN detailPin = new DetailPIN();
		// With Chinese as the other language and a Korean or Japanese user, both the native-script
		// reading (PRO_KR or PRO_JP) and PRO_EN are loaded and shown one after the other.
		if (other == Sentence.CHI && (user == Sentence.KOR || user == Sentence.JAP)) {
			String pin_table = getPinTable(other);
			String column = getColumn(user, other);

			// "notable" is getPinTable's answer for languages without a pronunciation table; an
			// _id of 0 tells the caller there is no pronunciation.
			if ("notable".equals(pin_table) || "no".equals(column)) {
				detailPin.set_Id(0);
				return detailPin;
			}
			String table = pin_table + " user";
			String[] columns = { "user." + column, "user." + "PRO_EN" };
			String where = "user."
					+ WMINDEX + " = " + id;
			mResult = mDataBase.query(true, table, columns, where.toString(),
					null, null, null, null, null);

			if (mResult.getCount() == 0) {
				mResult.close();
				detailPin.set_Id(0);
				return detailPin;
			}
			mResult.moveToNext();

			String strUserText_Tone = mResult.getString(0);
			String strUserText_Progress = mResult.getString(1);
			detailPin.set_Id(id);
			// The two segment lists are joined with a single "\n" segment between them, so the
			// readings display on two lines.
			detailPin.setPinLangs(getJoinPinArray(
					getDetail(strUserText_Tone, false, null),
					getDetail(strUserText_Progress, false, null)));

			mResult.close();

		} else {
			// Every other pair reads PRO_EN from the other language's pronunciation table; for
			// English and the other languages without such a table, it returns id 0.
			String pin_table = getPinTable(other);
			String column = getColumn(user, other);
			if ("notable".equals(pin_table) || "no".equals(column)) {
				detailPin.set_Id(0);
				return detailPin;
			}
			String table = pin_table + " user";
			String[] columns = { "user." + column };
			String where = "user."
					+ WMINDEX + " = " + id;
			mResult = mDataBase.query(true, table, columns, where.toString(),
					null, null, null, null, null);

			if (mResult.getCount() == 0) {
				mResult.close();
				detailPin.set_Id(0);
				return detailPin;
			}
			mResult.moveToNext();

			String strUserText = mResult.getString(0);
			detailPin.set_Id(id);
			detailPin.setPinLangs(getDetail(strUserText, false, null));

			mResult.close();
		}

		return detailPin;
	}

	/**
	 * Modifies and returns the first list itself rather than a new one.
	 */
	private ArrayList<String[]> getJoinPinArray(
			ArrayList<String[]> strUserText, ArrayList<String[]> Progress) {

		strUserText.add(new String[] { "\n" });
		strUserText.addAll(Progress);

		return strUserText;
	}

	/**
	 * Counts the comma-separated entries in the first matching ANSWER value: "11,12,13" gives 3,
	 * and a question missing from TB_QA gives 0.
	 */
	public int getQACount(int id) {
		String[] columns = new String[] { answerID };
		String where = sentenceID + "=" + "'" + id + "'";
		Cursor result = mDataBase.query(QA_TABLE, columns, where, null, null,
				null, null);
		int count = 0;
		if (result.getCount() > 0) {
			result.moveToNext();
			String item = result.getString(0);
			count = item.split(",").length;
		}
		result.close();
		return count;
	}

	/**
	 * Same lookup as getQACount, but returns the entries themselves, or null when the sentence has
	 * no TB_QA row.
	 */
	public String[] getQAList(int id) {
		String[] columns = new String[] { answerID };
		String where = sentenceID + "=" + "'" + id + "'";
		Cursor result = mDataBase.query(QA_TABLE, columns, where, null, null,
				null, null);
		String[] list;
		if (result.getCount() > 0) {
			result.moveToNext();
			list = result.getString(0).split(",");
		} else
			list = null;
		result.close();
		return list;
	}

	/**
	 * For each piece, lowercased and optionally concatenated with splitData2, looks for Keyword as
	 * a substring. The index of the last matching piece becomes the chosen alternative for type
	 * splitData[0]. Example: {"1","apple","banana"} with "ban" sets mChangeWord1_index to 2 and
	 * returns 2.
	 */
	public int getKeywordIndex(String[] splitData, String[] splitData2,
			String Keyword) {
		char[] keyWord_chars = Keyword.toCharArray();
		int countKeyWord_chars = 1;
		for (int i = 0; i < splitData.length; i++) {
			char[] chars = null;
			if (splitData2 != null) {
				String joinData = splitData[i] + splitData2[i];
				chars = joinData.toLowerCase().toCharArray();
			} else
				chars = splitData[i].toLowerCase().toCharArray();

			for (int j = 0; j < chars.length; j++) {
				int sum = 0;
				int _j = j;
				try {
					// When the keyword runs past the end of the piece, the index exception ends
					// the comparison with a partial sum, so that position does not count as a
					// match.
					for (int k = 0; k < keyWord_chars.length; k++, _j++) {

						if (chars[_j] == keyWord_chars[k]) {
							sum++;
						} else
							break;
					}
				} catch (ArrayIndexOutOfBoundsException e) {

				}
				if (sum == keyWord_chars.length) {
					countKeyWord_chars = i;

					switch (Integer.parseInt(splitData[0])) {
					case 1:
						mChangeWord1_index = countKeyWord_chars;
						break;
					case 2:
						mChangeWord2_index = countKeyWord_chars;
						break;

					case 3:
						mChangeWord3_index = countKeyWord_chars;
						break;
					case 4:
						mChangeWord4_index = countKeyWord_chars;
						break;
					}

					// Ends the scan of this piece after its first match; later pieces can still
					// match and overwrite the index.
					j = chars.length;
				}
			}
		}

		// Returns 1 when nothing matched (the start value) or when the match was at index 0, the
		// type number itself.
		if (countKeyWord_chars == 0)
			return 1;
		else
			return countKeyWord_chars;

	}

	public Cursor getAnswerItemsNew(int sentenceID) {
		int count = getQACount(sentenceID);
		String[] qaList = getQAList(sentenceID);

		StringBuffer where = new StringBuffer();
		// For answers 11 and 12 this builds "user._id = other._id and user._id = '11' and
		// other._id = '11' or user._id = '12' and other._id = '12'". AND binds tighter than OR, so
		// the join term belongs only to the first answer, and the later terms pin both aliases to
		// the same id. The calls shown run it only after getQACount returned more than 0.
		for (int i = 0; i < count; i++) {

			if (i == 0)
				where.append("user.").append(WMINDEX).append(" = ")
						.append("other.").append(WMINDEX).append(" and ");

			where.append("user.").append(WMINDEX).append(" = \'")
					.append(qaList[i]).append("\' and ");
			where.append("other.").append(WMINDEX).append(" = \'")
					.append(qaList[i]).append("\' ");
			if (i != count - 1)
				where.append(" or ");
		}

		// Aliases are swapped here: "user" is the other-language table, so callers read
		// other-language text from column 1 and user-language text from column 2.
		String table = mOtherTable + " user, " + mUserTable + " other";
		String[] columns = { "user." + WMINDEX + " " + WMINDEX,
				"user." + TEXTCONTENTS, "other." + TEXTCONTENTS,
				"user." + THEME, "user." + CATEGORY, "user." + SUBCATEGORY,
				"user." + CONTENTSLIST,

				"other." + PLAYVOICECONTENTS, "other." + VOICECONTENTS,
				"user." + PLAYVOICECONTENTS, "user." + VOICECONTENTS, };
		Cursor result = mDataBase.query(table, columns, where.toString(), null,
				null, null, null);
		return result;

	}

	// 사용 안하는 부분.
	private int getAnswerItemsIds(int sentenceID) {
		// Walks the TEXTTYPE values after sentenceID. Each 1 before the first 2 adds 10, and at
		// the first non-2 after the 2s the counted rows are added: the sequence 1, 1, 2, 2, 0
		// gives 10 + 10 + 2 = 22.
		Cursor result = mDataBase.query(mUserTable, new String[] { TEXTTYPE },
				WMINDEX + " > " + sentenceID, null, null, null, null);

		boolean bAnswer = false;
		int arrayCnt = 0;
		int id = 0;
		while (result.moveToNext()) {
			if (bAnswer && result.getInt(0) != 2) {
				id += arrayCnt;
				break;
			}
			if (result.getInt(0) == 2) {
				bAnswer = true;
			}
			if (result.getInt(0) == 1 && !bAnswer) {
				id += 10;
				arrayCnt--;
			}
			arrayCnt++;

		}
		return id;
	}

	/**
	 * Chooses the pronunciation column: PRO_KR or PRO_JP for a Korean or Japanese user with
	 * Chinese as the other language, and PRO_EN in every other case.
	 */
	private String getColumn(int user, int other) {
		switch (user) {
		case Sentence.KOR:
			if (other == Sentence.CHI)
				return "PRO_KR";
			else
				return "PRO_EN";
		case Sentence.JAP:
			if (other == Sentence.CHI)
				return "PRO_JP";
			else
				return "PRO_EN";
		}
		return "PRO_EN";
	}

	/**
	 * Maps a language code to its USER_ADD_WORD column, or to null for unmapped codes.
	 */
	private String getAddedCulumns(int code) {
		switch (code) {
		case Sentence.KOR:
			return KO_WORD;
		case Sentence.ENG:
			return EN_WORD;
		case Sentence.JAP:
			return JP_WORD;
		case Sentence.CHI:
			return ZN_WORD;
		case Sentence.FRA:
			return FR_WORD;
		case Sentence.DEU:
			return DE_WORD;
		case Sentence.ESP:
			return ES_WORD;
		case Sentence.THA:
			return TH_WORD;
		case Sentence.VNM:
			return VI_WORD;
		case Sentence.IDN:
			return ID_WORD;
		}
		return null;
	}

	private String getTable(int code) {
		switch (code) {
		case Sentence.KOR:
			return KOREAN_TABLE;
		case Sentence.ENG:
			return ENGLISH_TABLE;
		case Sentence.JAP:
			return JAPANESE_TABLE;
		case Sentence.CHI:
			return CHINESE_TABLE;
		case Sentence.FRA:
			return FRANCH_TABLE;
		case Sentence.DEU:
			return DEUTSCHLAND_TABLE;
		case Sentence.ESP:
			return SPANISH_TABLE;
		case Sentence.THA:
			return THAILAND_TABLE;
		case Sentence.VNM:
			return VIETNAMESE_TABLE;
		case Sentence.IDN:
			return INDONESIA_TABLE;
		}
		return null;
	}

	/**
	 * Returns the "notable" sentinel for any language without a pronunciation table;
	 * getSentenceDatailPin checks for it.
	 */
	private String getPinTable(int code) {
		switch (code) {
		case Sentence.KOR:
			return PIN_KO_TABLE;
		case Sentence.JAP:
			return PIN_JP_TABLE;
		case Sentence.CHI:
			return PIN_CH_TABLE;

		}
		return "notable";
	}

	/**
	 * True for exactly five pairs: an English user with Korean, Japanese or Chinese as the other
	 * language, and a Korean or Japanese user with Chinese.
	 */
	private boolean eable_pin(int user, int other) {
		if (other == Sentence.KOR && user == Sentence.ENG) {
			return true;
		} else if (other == Sentence.JAP && user == Sentence.ENG) {
			return true;
		} else if (other == Sentence.CHI && user == Sentence.ENG) {
			return true;
		} else if (other == Sentence.CHI && user == Sentence.JAP) {
			return true;
		} else if (other == Sentence.CHI && user == Sentence.KOR) {
			return true;
		}
		return false;
	}

	/**
	 * 오늘의 문장 위젯에 쓸 code
	 * 
	 * @param id
	 *            이 ID 이상인 첫 문장을 찾는다
	 */
	public int getRandomID(int id) throws Exception {

		// Returns the _id of a sentence row (not a heading) at or above id, limited to one row
		// and, in the lite version, to theme 'A'. An empty result makes getInt throw, which the
		// throws clause passes on.
		String table = mUserTable;
		String[] columns = { WMINDEX };
		String where = WMINDEX + ">=" + id + " and " + CONTENTSLIST + " <> -1";
		if(DTO.isIS_LITE_VERSION()) where = WMINDEX + ">=" + id + " and THEME == 'A' and " + CONTENTSLIST + " <> -1"; 

		mResult = mDataBase.query(true, table, columns, where.toString(), null, null, null, null, "1");
		
		mResult.moveToNext();

		int requestID = mResult.getInt(0);
		mResult.close();

		return requestID;
	}

	/**
	 * Loads one joined row and stores its id and both flattened texts in TodaySentenceWidget's
	 * static fields.
	 */
	public void getSentenceDetailForWidget(int id) throws Exception {
		String table = mUserTable + " user, " + mOtherTable + " other";
		String[] columns = { "user." + WMINDEX + " " + WMINDEX,
				"user." + TEXTCONTENTS, "other." + TEXTCONTENTS,
				"user." + THEME, "user." + CATEGORY, "user." + SUBCATEGORY,
				"user." + CONTENTSLIST };

		StringBuffer where = new StringBuffer();
		where.append("user.").append(WMINDEX).append(" = ").append("other.")
				.append(WMINDEX);
		where.append(" and user.").append(WMINDEX).append(" = ").append(id);

		mResult = mDataBase.query(true, table, columns, where.toString(), null,
				null, null, null, null);

		mResult.moveToNext();

		TodaySentenceWidget.set_id(mResult.getInt(0));

		String strUserText = mResult.getString(1);
		String strOtherText = mResult.getString(2);

		TodaySentenceWidget.setUserText(getSentence(strUserText, false));
		TodaySentenceWidget.setTargetText(getSentence(strOtherText, false));

		mResult.close();
	}

	/**
	 * Returns only the flattened other-language text of row id; a missing row throws.
	 */
	public String getSentenceTodayNoti(int id) throws Exception {
		String table = mUserTable + " user, " + mOtherTable + " other";
		String[] columns = { "user." + WMINDEX + " " + WMINDEX,
				"user." + TEXTCONTENTS, "other." + TEXTCONTENTS,
				"user." + THEME, "user." + CATEGORY, "user." + SUBCATEGORY,
				"user." + CONTENTSLIST };

		StringBuffer where = new StringBuffer();
		where.append("user.").append(WMINDEX).append(" = ").append("other.")
				.append(WMINDEX);
		where.append(" and user.").append(WMINDEX).append(" = ").append(id);

		mResult = mDataBase.query(true, table, columns, where.toString(), null,
				null, null, null, null);

		mResult.moveToNext();

		String strOtherText = mResult.getString(2);

		String text = getSentence(strOtherText, false);

		mResult.close();

		return text;
	}

	/*******************************************
	 * User add Words' Functions Start here
	 *******************************************/

	private static final String MAKE_USER_ADD_WORD_TABLE = "CREATE TABLE "
			+ USER_ADD_WORD + " (" + WMINDEX + " INTEGER PRIMARY KEY, "
			+ "sentence_id INTEGER, " + KO_WORD + " TEXT, " + EN_WORD + " TEXT, "
			+ JP_WORD + " TEXT, " + ZN_WORD + " TEXT, " + FR_WORD + " TEXT, "
			+ DE_WORD + " TEXT, " + ES_WORD + " TEXT, " + TH_WORD + " TEXT, "
			+ ID_WORD + " TEXT, " + VI_WORD + " TEXT, "
			+ "BUTTON_INFO INTEGER, " + "USER_INPUT_LANG INTEGER default 0"
			+ ");";

	/**
	 * 해당 문장의 변경 버튼에 사용자가 추가한 단어 수
	 * 
	 * @param stcId
	 *            current sentence id
	 * @param clickType
	 *            change button style index
	 * @return search result count
	 */
	public int getUserAddWordCount(int stcId, int clickType) {
		// Counts the user-added words for one sentence and button type. On any exception it
		// creates the table and retries; if the table already exists, CREATE TABLE throws and that
		// exception leaves the method, so it does not recurse again.
		try {
			Cursor c = mDataBase.query(USER_ADD_WORD, new String[] { "count("
					+ WMINDEX + ")" }, "sentence_id = " + stcId + " and "
					+ "button_info = " + clickType,
					null, null, null, null);
			c.moveToNext();
			int value = c.getInt(0);
			c.close();
			return value;

		} catch (Exception e) {
			mDataBase.execSQL(MAKE_USER_ADD_WORD_TABLE);
			return getUserAddWordCount(stcId, clickType);
		}

	}

	/**
	 * 사용자가 추가한 단어 목록
	 * 
	 * @param stcId
	 *            current sentence id
	 * @param clickType
	 *            change button style index
	 * @param bActionView
	 *            true이면 모든 단어의 전체 컬럼
	 * @return 단어 목록
	 */
	public ArrayList<UserAddWord> getUserAddWords(int stcId, int clickType,
			boolean bActionView) {
		// The 14-column USER_ADD_WORD table stores _id, sentence_id, ten word columns (ID_WORD
		// before VI_WORD), BUTTON_INFO and USER_INPUT_LANG, and the positional reads below follow
		// that order.
		Cursor c;
		try {
			ArrayList<UserAddWord> wordsArray = new ArrayList<UserAddWord>();

			// bActionView returns every row with all columns; otherwise only this sentence's words
			// for the button, in the user, other and English columns.
			if (bActionView) {
				c = mDataBase.query(USER_ADD_WORD, null, null, null, null,
						null, null);
				
				// 이전 테이블에는 USER_INPUT_LANG 컬럼이 없다 (13 컬럼)
				boolean isChk = (c.getColumnCount() != 14) && (c.getColumnCount() == 13);

				while (c.moveToNext()) {
					UserAddWord addItem = new UserAddWord();
					addItem.set_id(c.getInt(0));
					addItem.setSentence_id(c.getInt(1));
					addItem.setKO_WORD(c.getString(2));
					addItem.setEN_WORD(c.getString(3));
					addItem.setJP_WORD(c.getString(4));
					addItem.setZN_WORD(c.getString(5));
					addItem.setFR_WORD(c.getString(6));
					addItem.setDE_WORD(c.getString(7));
					addItem.setES_WORD(c.getString(8));
					addItem.setTH_WORD(c.getString(9));
					addItem.setID_WORD(c.getString(10));
					addItem.setVI_WORD(c.getString(11));
					addItem.setBUTTON_INFO(c.getInt(12));
					// A 13-column table lacks USER_INPUT_LANG, so that field is left unset for
					// such tables.
					if (!isChk)
						addItem.setUSER_INPUT_LANG(c.getInt(13));
					wordsArray.add(addItem);
				}
			} else {
				// When the user or other language is English, the English column is requested
				// twice and both fields get the same value.
				c = mDataBase.query(USER_ADD_WORD, new String[] {
								WMINDEX,
								getAddedCulumns(DTO.getUser_lang()),
								getAddedCulumns(DTO.getOther_lang()),
								getAddedCulumns(Sentence.ENG),
						},
						"sentence_id = " + stcId + " and " + "button_info = "
								+ clickType, null, null, null, null);

				while (c.moveToNext()) {
					UserAddWord addItem = new UserAddWord();
					addItem.set_id(c.getInt(0));
					addItem.setUser_word(c.getString(1));
					addItem.setOther_word(c.getString(2));
					addItem.setEng_word(c.getString(3));

					wordsArray.add(addItem);

				}
			}

			c.close();

			return wordsArray;

		} catch (Exception e) {
			mDataBase.execSQL(MAKE_USER_ADD_WORD_TABLE);
			return getUserAddWords(stcId, clickType, bActionView);
		}
	}

	public long insertUserAddWord(String inputWord, String targetWord,
			int sentence_id, int btnInfo) {
		try {

			ContentValues values = new ContentValues();
			values.put("sentence_id", sentence_id);
			values.put("button_info", btnInfo);

			// USER_INPUT_LANG is not set here, so new rows take its default of 0.
			values.put(getAddedCulumns(DTO.getUser_lang()), inputWord);

			// 대상 언어가 영어(2)가 아니면 영어 번역도 함께 저장
			if (DTO.getOther_lang() == Sentence.ENG) {
				values.put(getAddedCulumns(DTO.getOther_lang()), targetWord);
			} else {
				values.put(getAddedCulumns(DTO.getOther_lang()), targetWord);
				// The English form is fetched from ChangeWordList with language code 2 and the
				// user's language name.
				values.put(getAddedCulumns(Sentence.ENG), ChangeWordList
						.getTranslatedWord(inputWord, 2,
								SentenceDetail.getLanguage(DTO.getUser_lang())));
			}

			// Returns the new row ID, or -1 when the insert fails.
			return mDataBase.insert(USER_ADD_WORD, null, values);

		} catch (Exception e) {
			mDataBase.execSQL(MAKE_USER_ADD_WORD_TABLE);
			return insertUserAddWord(inputWord, targetWord, sentence_id,
					btnInfo);
		}

	}

	public int updateUserAddWord(String inputWord, String targetWord,
			boolean bEditUserWord, boolean bEditOtherWord, int mCurrentWordDBID) {
		try {
			ContentValues values = new ContentValues();
			if (bEditUserWord) {
				values.put(getAddedCulumns(DTO.getUser_lang()), inputWord);
			}
			if (bEditOtherWord) {
				values.put(getAddedCulumns(DTO.getOther_lang()), targetWord);

			}
			// Only the flagged language columns change; returns the number of rows updated.
			return mDataBase.update(USER_ADD_WORD, values, WMINDEX + " = "
					+ mCurrentWordDBID, null);

		} catch (Exception e) {
			mDataBase.execSQL(MAKE_USER_ADD_WORD_TABLE);
			return updateUserAddWord(inputWord, targetWord, bEditUserWord,
					bEditOtherWord, mCurrentWordDBID);
		}

	}

	/**
	 * Returns the number of rows removed, 0 when no row has that _id.
	 */
	public int deleteUserAddWord(int mCurrentWordDBID) {
		try {
			return mDataBase.delete(USER_ADD_WORD, WMINDEX + " = "
					+ mCurrentWordDBID, null);

		} catch (Exception e) {
			mDataBase.execSQL(MAKE_USER_ADD_WORD_TABLE);
			return deleteUserAddWord(mCurrentWordDBID);
		}

	}

	/**
	 * Restores saved words with their original _id values. The first CREATE TABLE is allowed to
	 * fail because the table may already exist.
	 */
	public void backupUserAddedWords(ArrayList<UserAddWord> backup) {
		try {
			mDataBase.execSQL(MAKE_USER_ADD_WORD_TABLE);
		} catch (Exception e) {

		}
		try {
			for (int i = 0; i < backup.size(); i++) {
				UserAddWord addword = backup.get(i);
				ContentValues values = new ContentValues();
				values.put(WMINDEX, addword.get_id());
				values.put("sentence_id", addword.getSentence_id());
				values.put(KO_WORD, addword.getKO_WORD());
				values.put(EN_WORD, addword.getEN_WORD());
				values.put(JP_WORD, addword.getJP_WORD());
				values.put(ZN_WORD, addword.getZN_WORD());
				values.put(FR_WORD, addword.getFR_WORD());
				values.put(DE_WORD, addword.getDE_WORD());
				values.put(ES_WORD, addword.getES_WORD());
				values.put(TH_WORD, addword.getTH_WORD());
				values.put(ID_WORD, addword.getID_WORD());
				values.put(VI_WORD, addword.getVI_WORD());
				values.put("BUTTON_INFO", addword.getBUTTON_INFO());
				values.put("USER_INPUT_LANG", addword.getUSER_INPUT_LANG());

				// insert returns -1 on a conflict instead of throwing, so a row whose _id already
				// exists is skipped.
				mDataBase.insert(USER_ADD_WORD, null, values);
			}
		} catch (Exception e) {
			// On an exception from the loop the table is created and the whole backup restarts
			// from its first entry.
			mDataBase.execSQL(MAKE_USER_ADD_WORD_TABLE);
			backupUserAddedWords(backup);
		}

	}

	/**
	 * Changes the static file name for every instance; it takes effect on the next openDataBase
	 * call.
	 */
	public void setDBFileName(String dbFileName) {
		DB_NAME = dbFileName;
	}

}
