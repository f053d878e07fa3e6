/*
 * Shows one theme's sentences as two-line rows and plays them all through ListenAllDialog.
 * setValues reads the saved extras through DatabaseHelper into two parallel lists, mItems for the
 * rows and mVoiceData for playback, and onResume reruns it when DTO's language pair has changed. A
 * failed playback starts a chain: checkVoiceFiles calls checkNeededFileDownload, which asks for
 * confirmation; the progress dialog downloads mFileList and reports back through the status
 * methods; onDecompressComplete opens the packs on a PrepareVoiceFile thread, and its end is
 * posted to mHandler to reopen the player. isPlayFail and the voice fields are static and carry
 * state along that chain.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.dialog.FileDownload;
import com.ralnelia.translator.l10.main.dialog.LanguageSelectDialog;
import com.ralnelia.translator.l10.main.file.FileSystem;
import com.ralnelia.translator.l10.main.net.FileDownloadStatusListener;
import com.ralnelia.translator.l10.main.util.LanguageChangedListener;
import com.ralnelia.translator.l10.main.vo.Sentence;
import com.ralnelia.translator.l10.main.voice.VoiceFile;

import java.io.File;
import java.util.ArrayList;

/**
 * The sentences of one category or subcategory of a theme. A row opens SentenceDetail in the
 * first tab; play all reads them through the voice packs, offering the download of a missing
 * pack as RecentList does.
 */
public class SentenceList extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,
		LanguageChangedListener, FileDownloadStatusListener {
	/** The voice packs a caller has to download; shared with RecentList and BookMarkList. */
	public static String[] mFileList;
	/** The one temporary file every playback writes its joined clips to. */
	public static String mVoiceFilePath;
	/** The pack of the other language. */
	public static VoiceFile mVoiceFile;
	/** The pack of the user's language. */
	public static VoiceFile mVoiceFile2;
	/** The texts and clips ListenAllDialog plays. */
	public static ArrayList<Sentence> mVoiceData = new ArrayList<Sentence>();
	/**
	 * Set when a playback fails. While it stays true, the next ListenAllDialog is built as a retry
	 * and mHandler reopens the player once the packs are ready. Declining the download, a failed
	 * download and each newly built player reset it.
	 */
	public static boolean isPlayFail = false;

	/**
	 * Called on the PrepareVoiceFile thread after both packs are opened, so an implementation that
	 * touches views has to hand off to the main thread, as onDecompressComplete does through
	 * mHandler.
	 */
	public interface PrepareCompleteListener {
		void onPrepareComplete();
	}

	/** Without extras (a relaunch after a language change) the last list is shown again. */
	private static Bundle mLastExtras;

	private DatabaseHelper db;
	private ArrayList<Sentence> mItems = new ArrayList<Sentence>();
	/**
	 * Copy of DTO's id list taken right after the query; a row click puts it back into DTO
	 * together with the row's index in it.
	 */
	private int[] mIdList;
	/**
	 * The language pair the rows were read for; onResume compares it with DTO.
	 */
	private int mFirstUserLang, mFirstOtherLang;
	/**
	 * Listen mode chosen in the player, starting at 0; onModeChanged keeps it so the next player
	 * opens in the same mode.
	 */
	private int mListenMode = 0;

	private TextView mTitle;
	private Button mPlayAllBtn;
	private ListView mListView;

	/**
	 * Created on the main thread, so messages from download or prepare callbacks change dialogs
	 * there. Each case first removes the progress dialog. LISTEN_ALL_DIALOG reopens the player
	 * only while isPlayFail is still true, so a retry that was given up ends without a player.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TSDialogManager.DOWNLOAD_PROGRESS_DIALOG:
				removeDialog(TSDialogManager.DOWNLOAD_PROGRESS_DIALOG);
				break;
			case TSDialogManager.LISTEN_ALL_DIALOG:
				removeDialog(TSDialogManager.DOWNLOAD_PROGRESS_DIALOG);
				if (isPlayFail)
					showDialog(TSDialogManager.LISTEN_ALL_DIALOG);
				break;
			case TSDialogManager.NO_SDCARD_DIALOG:
				removeDialog(TSDialogManager.DOWNLOAD_PROGRESS_DIALOG);
				showDialog(TSDialogManager.NO_SDCARD_DIALOG);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sentencelist);
		AppStrings.getInstance(this);
		if (SentenceDetail.thaiFont == null)
			SentenceDetail.getFont(this);

		// Only an intent carrying a theme replaces the saved extras; any other launch reuses the
		// last list's extras, including its scroll position.
		if (getIntent().hasExtra("theme"))
			mLastExtras = getIntent().getExtras();

		mTitle = (TextView) findViewById(R.id.sentencelist_title);
		mPlayAllBtn = (Button) findViewById(R.id.sentencelist_play_all);
		mListView = (ListView) findViewById(R.id.sentencelist_list);
		mPlayAllBtn.setOnClickListener(this);
		mListView.setOnItemClickListener(this);

		setValues();
		// contentsList is 1-based: a value of 3 scrolls to row index 2, and 0 or a missing value
		// leaves the list at the top.
		int contentsList = mLastExtras.getInt("contentsList", 0);
		if (contentsList > 0)
			mListView.setSelection(contentsList - 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If DTO's pair no longer matches the one setValues read for, strings, fonts and rows are
		// loaded again.
		if (mFirstUserLang != DTO.getUser_lang() || mFirstOtherLang != DTO.getOther_lang()) {
			AppStrings.getInstance(this);
			setValues();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the list stops a playback in progress.
		removeDialog(TSDialogManager.LISTEN_ALL_DIALOG);
		// mVoiceFilePath is set only after a PrepareVoiceFile thread has run, so the cancel
		// listener is called only once packs have been prepared.
		if (mVoiceFilePath != null)
			TSDialogManager.ListenAllDialog.getCancelListener().onCancel(null);
	}

	/**
	 * Reads the rows for the current language pair; getSentencesTheme also makes them DTO's id
	 * list, kept here to hand back to DTO when a row is opened.
	 */
	private void setValues() {
		mFirstUserLang = DTO.getUser_lang();
		mFirstOtherLang = DTO.getOther_lang();
		String theme = mLastExtras.getString("theme");
		// Defaults are category 1, subcategory -1 and id 0; an id of 0 leaves the title unchanged.
		int category = mLastExtras.getInt("category", 1);
		int subcategory = mLastExtras.getInt("subcategory", -1);
		int id = mLastExtras.getInt("_id", 0);

		db = new DatabaseHelper(this, mFirstUserLang, mFirstOtherLang, false);
		db.openDataBase();
		if (id > 0)
			mTitle.setText(db.getSubCategoryName(id));
		// Each row adds one entry to each list in the same pass, so index i of mItems and
		// mVoiceData describes the same sentence.
		mItems = new ArrayList<Sentence>();
		mVoiceData = new ArrayList<Sentence>();
		Cursor c = db.getSentencesTheme(theme, category, subcategory);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			// Column 0 is the row's id; columns 1 and 2 are keys that getSentence turns into the
			// user's and the other language's text.
			Sentence sentence = new Sentence(c.getInt(0), mFirstUserLang, null);
			sentence.setUserText(db.getSentence(c.getString(1), false));
			sentence.setOtherText(db.getSentence(c.getString(2), false));
			mItems.add(sentence);

			// A voice field starting with "0000" means its clips are in the other voice column.
			Sentence voice = new Sentence();
			voice.setUserText(sentence.getUserText());
			voice.setOtherText(sentence.getOtherText());
			// Columns 7 and 8 hold the other language's clips and columns 9 and 10 hold the
			// user's; getDetail turns the chosen field into the clip list.
			voice.setOtherVoices(db.getDetail(c.getString(7).startsWith("0000") ? c.getString(8) : c.getString(7), false, null));
			voice.setUserVoices(db.getDetail(c.getString(9).startsWith("0000") ? c.getString(10) : c.getString(9), false, null));
			mVoiceData.add(voice);
		}
		c.close();
		db.close();
		mIdList = DTO.getIdList();

		mTitle.setTypeface(mFirstUserLang == Sentence.THA ? SentenceDetail.thaiFont : SentenceDetail.nomalFont);
		mPlayAllBtn.setTypeface(mFirstUserLang == Sentence.THA ? SentenceDetail.thaiFont : SentenceDetail.nomalFont);
		mPlayAllBtn.setText(AppStrings.PLAY_ALL);
		// An empty result leaves Play all disabled, matching the size check in onClick.
		mPlayAllBtn.setEnabled(mVoiceData.size() > 0);
		mListView.setAdapter(new SentenceAdapter());
	}

	private class SentenceAdapter extends ArrayAdapter<Sentence> {
		public SentenceAdapter() {
			// The base adapter writes each item's toString into text1; getView then overwrites
			// both lines with the two texts.
			super(SentenceList.this, android.R.layout.simple_list_item_2, android.R.id.text1, mItems);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			TextView userText = (TextView) v.findViewById(android.R.id.text1);
			TextView otherText = (TextView) v.findViewById(android.R.id.text2);
			// Fonts are read from DTO for each row, so Thai text gets the Thai font on whichever
			// line holds it.
			userText.setTypeface(DTO.getUser_lang() == Sentence.THA ? SentenceDetail.thaiFont : SentenceDetail.nomalFont);
			otherText.setTypeface(DTO.getOther_lang() == Sentence.THA ? SentenceDetail.thaiFont : SentenceDetail.nomalFont);
			userText.setText(mItems.get(position).getUserText());
			otherText.setText(mItems.get(position).getOtherText());
			return v;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int sentenceId = mItems.get(position).getId();
		// Restores this list's ids in DTO and, when the clicked id is found, its index; if it is
		// not found, the previous index is left in place.
		DTO.setIdList(mIdList);
		for (int i = 0; i < mIdList.length; i++) {
			if (mIdList[i] == sentenceId) {
				DTO.setIdListPosition(i);
				break;
			}
		}
		Intent intent = new Intent(this, SentenceDetail.class);
		intent.putExtra("com.ralnelia.translator.l10.main.sentenceId", sentenceId);
		((TabHost_FirstTab) getParent()).startChildActivity("some id", intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sentencelist_play_all && mVoiceData.size() > 0)
			showDialog(TSDialogManager.LISTEN_ALL_DIALOG);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == TSDialogManager.LISTEN_ALL_DIALOG) {
			// Dialogs are built on the parent group that hosts this embedded activity. isPlayFail
			// is passed in to mark a retry, then reset so that a later Play all starts normally.
			TSDialogManager.ListenAllDialog listenAll = new TSDialogManager.ListenAllDialog(getParent(), mVoiceData,
					new TSDialogManager.OnTSDailogListener() {
						@Override
						public void onTSKey(int keyCode, int flag) {
							if (keyCode == KeyEvent.KEYCODE_BACK)
								removeDialog(TSDialogManager.LISTEN_ALL_DIALOG);
						}

						@Override
						public void listenAllState(boolean ret) {
							removeDialog(TSDialogManager.LISTEN_ALL_DIALOG);
							// A failed playback checks both packs; a missing one is offered for
							// download, after which the playback starts again.
							if (!ret) {
								isPlayFail = true;
								LanguageSelectDialog.checkVoiceFiles(SentenceList.this, SentenceList.this, new String[] {
										SettingConfigue.mLangVoiceFiles[DTO.getUser_lang()],
										SettingConfigue.mLangVoiceFiles[DTO.getOther_lang()] });
							}
						}

						@Override
						public void onModeChanged(int mode) {
							mListenMode = mode;
						}
					}, isPlayFail, mListenMode);
			isPlayFail = false;
			return listenAll.create();
		} else if (id == TSDialogManager.DOWNLOAD_CONFIRM_DIALOG) {
			// Lists the packs in mFileList. Confirming swaps this dialog for the progress dialog,
			// which downloads them; declining gives up the retry.
			return new TSDialogManager.NormalDialog(getParent(), mFileList).setFlag(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG).setMessage()
					.setPositiveButton(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
							showDialog(TSDialogManager.DOWNLOAD_PROGRESS_DIALOG);
						}
					}).setNegativeButton(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
							isPlayFail = false;
						}
					}).create();
		} else if (id == TSDialogManager.DOWNLOAD_PROGRESS_DIALOG) {
			FileDownload fd = new FileDownload(getParent());
			fd.setTitle(SettingConfigue.getDownloadTitle(getParent(), SettingConfigue.FILE_DOWN_TITLE));
			fd.makeView(mFileList, this);
			return fd.create();
		} else if (id == TSDialogManager.NO_SDCARD_DIALOG) {
			return new TSDialogManager.NormalDialog(getParent()).setFlag(TSDialogManager.NO_SDCARD_DIALOG).setMessage()
					.setPositiveButton(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeDialog(TSDialogManager.NO_SDCARD_DIALOG);
						}
					}).create();
		}
		return null;
	}

	@Override
	public void onLanguageChanged(boolean isChanged, int userLang, int otherLang) {
	}

	@Override
	public void checkNeededFileDownload(boolean ret, ArrayList<String> files) {
		if (!ret) {
			// Runs only when files are missing; their names become the array that both download
			// dialogs read.
			mFileList = SentenceDetail.makeArray(files);
			showDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
		}
	}

	/**
	 * Statuses other than the folder error are ignored. That error is posted to mHandler, which
	 * swaps the progress dialog for the no-storage notice.
	 */
	@Override
	public void onStatusChange(int status, int totalCount, int progress) {
		// ERROR_DIR_MAKE_FAIL: the download's temporary folder could not be made.
		if (ERROR_DIR_MAKE_FAIL == status)
			mHandler.sendEmptyMessage(TSDialogManager.NO_SDCARD_DIALOG);
	}

	@Override
	public void onFileDownFinish(boolean ret, int fileSize) {
		// A failed download drops the retry and only closes the progress dialog; a successful one
		// is followed by onDecompressComplete.
		if (!ret) {
			isPlayFail = false;
			mHandler.sendEmptyMessage(TSDialogManager.DOWNLOAD_PROGRESS_DIALOG);
		}
	}

	@Override
	public void onDecompressComplete(int state, boolean flag) {
		// state and flag are not checked. The packs are opened and the player requested in every
		// case, though mHandler reopens it only while isPlayFail holds.
		prepareVoiceFile(this, new PrepareCompleteListener() {
			@Override
			public void onPrepareComplete() {
				mHandler.sendEmptyMessage(TSDialogManager.LISTEN_ALL_DIALOG);
			}
		});
	}

	/**
	 * Starts a new thread on each call and returns at once; the listener, if given, runs on that
	 * thread.
	 */
	public static void prepareVoiceFile(Context context, PrepareCompleteListener listener) {
		PrepareVoiceFile prepare = new PrepareVoiceFile(context);
		if (listener != null)
			prepare.setOnPrepareCompleteListener(listener);
		prepare.start();
	}

	private static class PrepareVoiceFile extends Thread {
		private Context mContext;
		private PrepareCompleteListener mListener;

		public PrepareVoiceFile(Context context) {
			mContext = context;
		}

		public void setOnPrepareCompleteListener(PrepareCompleteListener listener) {
			mListener = listener;
		}

		public void run() {
			// Every playback shares this one path in the temp folder; readyToWrite prepares it
			// before the packs are opened.
			mVoiceFilePath = VoiceFile.getTempDir(mContext) + File.separator + "playing.amr";
			FileSystem.readyToWrite(mContext, mVoiceFilePath);
			String targetVoiceFileName = SettingConfigue.mLangVoiceFiles[DTO.getOther_lang()];
			String userVoiceFileName = SettingConfigue.mLangVoiceFiles[DTO.getUser_lang()];
			// mVoiceFile opens the other language's pack and mVoiceFile2 the user's, chosen from
			// SettingConfigue's file names by DTO's current pair.
			mVoiceFile = new VoiceFile(VoiceFile.getVoiceFilePath(mContext, targetVoiceFileName));
			mVoiceFile2 = new VoiceFile(VoiceFile.getVoiceFilePath(mContext, userVoiceFileName));

			if (mListener != null) {
				mListener.onPrepareComplete();
			}
		}
	}
}
