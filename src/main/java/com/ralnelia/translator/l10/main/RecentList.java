/*
 * Shows the user's recently viewed sentences and lets them be played back or deleted.
 * AddRecentSentences stores the recent ids, DatabaseHelper turns them into Sentence rows for the
 * current language pair in DTO, and RecenInterAdapter shows them. setListAdapter is the single
 * rebuild path: it reloads ids and rows, resets the bar buttons and remakes the adapter and
 * quick-action items. Download and voice-file callbacks post codes to mHandler, which opens the
 * matching dialog, and every dialog is built on the parent activity. The pair the list was last
 * built for is compared with DTO in onResume to decide whether to rebuild.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralnelia.admobsample.TSAdmobHelperImple;
import com.ralnelia.google.admob.TSAdViewParam;
import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.database.DatabaseHelper;
import com.ralnelia.translator.l10.main.dialog.FileDownload;
import com.ralnelia.translator.l10.main.dialog.LanguageSelectDialog;
import com.ralnelia.translator.l10.main.net.FileDownloadStatusListener;
import com.ralnelia.translator.l10.main.util.AddRecentSentences;
import com.ralnelia.translator.l10.main.util.BitmapUtil;
import com.ralnelia.translator.l10.main.util.LanguageChangedListener;
import com.ralnelia.translator.l10.main.vo.Sentence;
import com.ralnelia.updateapi.UpdateAPI;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts as the listener for its own buttons, for download status, for the language picker's result
 * and for the adapter's delete checkboxes, so each of those objects reports back into this
 * activity.
 */
public class RecentList extends Activity implements
        View.OnClickListener, FileDownloadStatusListener, LanguageChangedListener,
        RecenInterAdapter.OnDeleteItemCheckedListener {
    /**
     * Playback queue given to the listen-all dialog. When it is null or empty, the speaker button
     * is disabled and menu item 2 is hidden. In this class it is only read, and set to null after
     * a delete-all.
     */
    public static ArrayList<Sentence> mVoiceList = new ArrayList<Sentence>();
    /**
     * Set when listen-all playback reports failure. After the voice files are prepared, message 7
     * reopens listen-all only while this is set, and the next listen-all dialog gets the flag and
     * clears it.
     */
    public static boolean isPlayFail = false;
    /**
     * Read in onCreate from the select_delete dimension and truncated to whole pixels by the int
     * cast.
     */
    private static int DELETE_SELECT;
    /**
     * Values for state: PLAY_MODE uses the recentlist row layout, and DELETE_MODE uses
     * recent_delete with the delete bar shown.
     */
    private static final int PLAY_MODE = 0;
    private static final int DELETE_MODE = 1;
    public static boolean playState = false;
    /**
     * Replaced on each rebuild with a helper for the current language pair, and opened only around
     * the sentence query.
     */
    private static DatabaseHelper db;
    /**
     * Sentence ids in the same order as mRecenData, passed to DTO on each rebuild.
     */
    private int[] idList;
    /**
     * Store of recent ids. Its load and delete calls return the remaining id list, which is kept
     * in mIdDatas.
     */
    private AddRecentSentences ars;
    /**
     * Rows shown by the list. The play and delete adapters are both built over this same list.
     */
    private ArrayList<Sentence> mRecenData;
    /**
     * Checkboxes ticked so far, kept so they can be unticked after a selected delete.
     */
    private ArrayList<CheckBox> checked_cb;
    /**
     * Ids whose checkbox ticks are ignored in onDeleteItemChecked. It is reset to an empty list on
     * resume and on cancel.
     */
    private ArrayList<Integer> alc;
    private ListView recentListView;
    private FrameLayout mDeleteLayout;
    private LinearLayout expandView;
    private Button mSearchBtn_bot;
    private Button mSpeeachBtn_bot;
    private Button mListChangeBtn_bot;
    private View mSpeeachBtn_bot2;
    private View mListChangeBtn_bot2;
    private Button mLeftTitle;
    private TextView mSpk_tv;
    private TextView mList_tv;
    private View mTitleView;
    private View mRightTitle;
    private View mLangBtn;
    private View mLeftTitleUpdateImg;
    private View mEditBtnImg;
    private PowerManager.WakeLock mWakeLock;
    AlertDialog.Builder builder;
    /**
     * Stored recent ids. An empty list makes both delete actions stop with a toast.
     */
    private ArrayList<Sentence> mIdDatas;
    /**
     * Hint strings of the ticked rows, passed to ars.deleteData as the items to remove.
     */
    private ArrayList<String> checked;
    private Menu menus;
    /**
     * Language pair the list was last built for. onResume compares it with DTO, and setListAdapter
     * and onLanguageChanged refresh it.
     */
    private int firstUserLang, firstOtherLang;
    private RecenInterAdapter mAdapter;
    /**
     * Current screen mode, changed by the delete actions, cancel, back and resume.
     */
    private int state = PLAY_MODE;
    private LinearLayout ll;
    /**
     * Playback mode last reported by the listen-all dialog. It is passed to the next dialog so the
     * choice carries over when the dialog is recreated.
     */
    private int mListenMode = 0;

    /**
     * Passes download and preparation results to dialog calls. It is made with the no-argument
     * constructor while the activity is built, so it binds to that thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by onFileDownFinish after a successful download. It shows the file-check
                // progress dialog, which onDecompressComplete removes later.
                case 3:
                    showDialog(TSDialogManager.FILE_CHECK_FINISH);
                    break;

                // Sent once the voice files are prepared. Listen-all is reopened only if the last
                // playback failed.
                case 7:
                    if (isPlayFail)
                        showDialog(TSDialogManager.LISTEN_ALL_DIALOG);
                    break;

                // Closes the download progress dialog before the notice so the two never show
                // together.
                case TSDialogManager.NO_SDCARD_DIALOG:
                    removeDialog(TSDialogManager.DOWNLOAD_PROGRESS_DIALOG);
                    showDialog(TSDialogManager.NO_SDCARD_DIALOG);
                    break;

                case TSDialogManager.DOWNLOAD_FAIL:
                    showDialog(TSDialogManager.DOWNLOAD_FAIL);
                    break;
            }
        }
    };

    /**
     * Fallback title for the delete-all quick action. It is replaced in setListAdapter when
     * localized menu strings exist.
     */
    private String AllDelete = "전체삭제";

    /**
     * Fallback title for the delete-selected quick action, replaced the same way.
     */
    private String SelDelete = "선택삭제";

    /**
     * Counts onFileDownFinish calls in the current batch and is set back to zero when the batch
     * closes.
     */
    private int dnCnt = 0;

    /**
     * Loads the localized strings and fonts before the layout is set, finds and wires the title
     * and bottom bars, and records the language pair. It then builds the list and creates the wake
     * lock that listen-all uses.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppStrings.getInstance(this);
        if (SentenceDetail.thaiFont == null)
            SentenceDetail.getFont(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recentmain);
        alc = new ArrayList<Integer>();
        DELETE_SELECT = (int) getResources().getDimension(R.dimen.select_delete);
        // Clears SentenceList's failure flag, not this class's isPlayFail.
        SentenceList.isPlayFail = false;

        // Taken before setListAdapter runs, which sets the pair again from DTO.
        firstOtherLang = DTO.getOther_lang();
        firstUserLang = DTO.getUser_lang();

        ars = new AddRecentSentences(RecentList.this);
        mIdDatas = new ArrayList<Sentence>();

        expandView = (LinearLayout) findViewById(R.id.expandArea);
        expandView.setVisibility(View.VISIBLE);

        mSearchBtn_bot = (Button) (expandView.findViewById(R.id.tab_search));
        mSpeeachBtn_bot = (Button) (expandView.findViewById(R.id.tab_speaker));
        mListChangeBtn_bot = (Button) (expandView.findViewById(R.id.tab_list));

        mSpeeachBtn_bot2 = expandView.findViewById(R.id.tab_speaker_2);
        mListChangeBtn_bot2 = expandView.findViewById(R.id.tab_list_2);

		/* 우측 네비게이션 배너에 타이틀 셋팅 */
        mTitleView = findViewById(R.id.titleArea);

        mRightTitle = mTitleView.findViewById(R.id.right_text);
        mLangBtn = mTitleView.findViewById(R.id.lang_btn);
        mLeftTitle = (Button) mTitleView.findViewById(R.id.left_text);
        mLeftTitleUpdateImg = mTitleView.findViewById(R.id.title_bar_img_new);
        mEditBtnImg = mTitleView.findViewById(R.id.title_bar_img);

        mEditBtnImg.setOnClickListener(this);

        mLangBtn.setOnClickListener(this);
        mRightTitle.setOnClickListener(this);
        mLeftTitleUpdateImg.setOnClickListener(this);

        // The language button and the flag button are shown only when the package name check
        // returns "l10".
        if (!DTO.getRightNowPackageName(this).equals("l10")) {
            mLangBtn.setVisibility(View.GONE);
            mRightTitle.setVisibility(View.GONE);
        } else {
            mLangBtn.setVisibility(View.VISIBLE);
            mRightTitle.setVisibility(View.VISIBLE);
        }

		/* 하단 메뉴바 셋팅 */
        mSpeeachBtn_bot2.setOnClickListener(this);
        mListChangeBtn_bot2.setOnClickListener(this);
        mSpk_tv = ((TextView) expandView.findViewById(R.id.tab_speaker_tv));
        mList_tv = ((TextView) expandView.findViewById(R.id.tab_list_tv));

        mSearchBtn_bot.setText(AppStrings.SEN_LIST_MENU_STRINGS[2]);
        mSpk_tv.setText(AppStrings.SEN_LIST_MENU_STRINGS[3]);

        // The label is Korean only when the user language is KOR, and "List" for every other
        // language.
        String list_rightnow = DTO.getUser_lang() == Sentence.KOR ? "리스트" : "List";
        mList_tv.setText(list_rightnow);

        View stub = expandView.findViewById(R.id.stub);
        View stub2 = expandView.findViewById(R.id.stub2);

        stub.setVisibility(View.GONE);

        // The list-mode toggle and its stub are hidden unless list mode is enabled in DTO.
        if (!DTO.isEnable_mode_list()) {
            stub2.setVisibility(View.GONE);
            mListChangeBtn_bot.setVisibility(View.GONE);
        }
        mSearchBtn_bot.setVisibility(View.GONE);

		/* 네비게이션 선택 버튼 셋팅 */
        mSpeeachBtn_bot.setOnClickListener(this);
        mListChangeBtn_bot.setOnClickListener(this);

        recentListView = (ListView) findViewById(R.id.recentListView);

        checked_cb = new ArrayList<CheckBox>();
        checked = new ArrayList<String>();
        ll = (LinearLayout) findViewById(R.id.recentLayout);

        mDeleteLayout = (FrameLayout) findViewById(R.id.recentDeleteLayout);

        // This helper is replaced at once by the one setListAdapter creates.
        db = new DatabaseHelper(RecentList.this, firstUserLang, firstOtherLang, false);

        setListAdapter();

        // The dim-screen wake lock is only created here. ScreenLockState(false) acquires it when
        // listen-all opens.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getName());
    }

    private QuickAction2 qa;
    private ActionItem mDeleteAllItem, mDeleteSelectItem;

    /**
     * Rebuilds the whole screen for the current DTO language pair. It makes a fresh language
     * picker, retitles the buttons, reloads ids and rows, sets the bar icons, publishes the ids,
     * applies menu visibility, installs a play-mode adapter and remakes the quick-action items.
     * Creation, resume, the mode toggle, both deletes, back and language changes all call it.
     */
    private void setListAdapter() {
        // The picker is built on the parent activity, like the other dialogs here, and reports
        // back through onLanguageChanged.
        mLsd = new LanguageSelectDialog(getParent());
        mLsd.setOnLanguageChangedListener(this);

        // Updating the recorded pair here means onResume rebuilds only for a change made after
        // this build.
        firstUserLang = DTO.getUser_lang();
        firstOtherLang = DTO.getOther_lang();
		/* 버튼명 셋팅 */

        if (DTO.getUser_lang() == Sentence.THA) {
            mLeftTitle.setTypeface(SentenceDetail.thaiFont);
        } else {
            mLeftTitle.setTypeface(SentenceDetail.nomalFont);
        }

        if (AppStrings.MAIN_MENU_STRINGS != null)
            mLeftTitle.setText(AppStrings.MAIN_MENU_STRINGS[0]);

        mRightTitle.setBackgroundResource(SentenceMain.getFlagResId(firstOtherLang));

        // Index 1 holds the delete-all title and index 0 the delete-selected title. An empty array
        // keeps the fallback titles.
        if (AppStrings.INTER_RECEN_MENU_STRINGS.length > 0) {
            AllDelete = AppStrings.INTER_RECEN_MENU_STRINGS[1];
            SelDelete = AppStrings.INTER_RECEN_MENU_STRINGS[0];
        }

        mSearchBtn_bot.setText(AppStrings.SEN_LIST_MENU_STRINGS[2]);
        mSpk_tv.setText(AppStrings.SEN_LIST_MENU_STRINGS[3]);

        String list_rightnow = DTO.getUser_lang() == Sentence.KOR ? "리스트" : "List";
        mList_tv.setText(list_rightnow);
        // Dropping the cached quit dialog forces it to be created again, so it picks up the
        // current strings.
        removeDialog(TSDialogManager.QUIT_DIALOG);
        db = new DatabaseHelper(RecentList.this, DTO.getUser_lang(), DTO.getOther_lang(), false);
        mIdDatas = ars.loadRecent();
        // The database is opened just before the query and closed right after, so no connection
        // stays open between rebuilds.
        db.openDataBase(); // 데이터 베이스 오픈

        // Looks up full sentences for the stored recent ids in the current list mode.
        mRecenData = db.getSentences(mIdDatas, DTO.isMode_List());

        db.close();

		/* 리스트 화면 레이아웃 버튼 셋팅 */
        if (DTO.isMode_List()) {
            Drawable listOnlyCh = getResources().getDrawable(R.drawable.navigation_btn_list_answer);
            listOnlyCh.setBounds(0, 0, listOnlyCh.getIntrinsicWidth(), listOnlyCh.getIntrinsicHeight());
            mListChangeBtn_bot.setBackgroundDrawable(listOnlyCh);
        } else {
            Drawable listOnly = getResources().getDrawable(R.drawable.navigation_btn_list_only);
            listOnly.setBounds(0, 0, listOnly.getIntrinsicWidth(), listOnly.getIntrinsicHeight());
            mListChangeBtn_bot.setBackgroundDrawable(listOnly);
        }
        mListChangeBtn_bot.invalidate();

        // With no playback queue, the speaker button is disabled and gets the crossed-out icon.
        // Otherwise it is enabled with the normal icon.
        if (mVoiceList == null || mVoiceList.size() == 0) {
            if (mSpeeachBtn_bot != null) {
                Drawable mSpeeachBtndraw = getResources().getDrawable(R.drawable.navigation_btn_speak_x);
                mSpeeachBtndraw.setBounds(0, 0, mSpeeachBtndraw.getIntrinsicWidth(),
                        mSpeeachBtndraw.getIntrinsicHeight());
                mSpeeachBtn_bot.setEnabled(false);
                mSpeeachBtn_bot.setBackgroundDrawable(mSpeeachBtndraw);
            }
            mSpeeachBtn_bot.invalidate();
        } else {
            if (mSpeeachBtn_bot != null) {
                Drawable mSpeeachBtndraw = getResources().getDrawable(R.drawable.navigation_btn_speak);
                mSpeeachBtndraw.setBounds(0, 0, mSpeeachBtndraw.getIntrinsicWidth(), mSpeeachBtndraw.getIntrinsicHeight());
                mSpeeachBtn_bot.setEnabled(true);
                mSpeeachBtn_bot.setBackgroundDrawable(mSpeeachBtndraw);
            }
            mSpeeachBtn_bot.invalidate();
        }

        // Sized to the loaded rows. With rows of ids 5 and 9, idList becomes {5, 9}: the reverse
        // loop only changes the fill order, not the result.
        idList = new int[mRecenData.size()];

        for (int i = mRecenData.size() - 1; i >= 0; i--) {
            idList[i] = mRecenData.get(i).getId();
        }
        // The stored array matches the rows just loaded from the database.
        DTO.setIdList(idList);

        // This has no effect until menus has been set.
        setMenuVisible();

        // Play-mode adapter. This activity is both its context and its checkbox listener.
        mAdapter = new RecenInterAdapter(this, R.layout.recentlist, mRecenData, this);

        adaptList();

        // The quick-action items are rebuilt each time the list is rebuilt, so their titles follow
        // the current language.
        mDeleteAllItem = new ActionItem();

        mDeleteAllItem.setTitle(AllDelete);
        mDeleteAllItem.setIcon(getResources().getDrawable(R.drawable.del_all));
        mDeleteAllItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 2 runs the delete-all path, which checks for stored ids and then asks for
                // confirmation.
                onEditItemSelected(2);
                qa.dismiss();
            }
        });

        mDeleteSelectItem = new ActionItem();

        mDeleteSelectItem.setTitle(SelDelete);
        mDeleteSelectItem.setIcon(getResources().getDrawable(R.drawable.del_check));
        mDeleteSelectItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 1 switches the list into delete mode with checkboxes.
                onEditItemSelected(1);
                qa.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancelAll();

        // A user language of NONSELECTION is treated as unset, so the pair captured when the list was last
        // built is restored before it is compared below.
        if (DTO.getUser_lang() == Sentence.NONSELECTION) {
            DTO.setUser_lang(firstUserLang);
            DTO.setOther_lang(firstOtherLang);
        }

        // A selection is not kept across a pause: all three tracking lists start empty again.
        alc = new ArrayList<Integer>();
        checked = new ArrayList<String>();
        checked_cb = new ArrayList<CheckBox>();
        AppStrings.getInstance(this);
        if (firstUserLang != DTO.getUser_lang() || firstOtherLang != DTO.getOther_lang() || mDeleteLayout.getVisibility() == View.VISIBLE || DTO.isRecentChanged()) {
            setListAdapter();
            // Clears the flag after the rebuild that used it, so the same change does not cause a
            // second rebuild.
            DTO.setRecentChanged(false);
        }

        // Returning with the delete bar still visible leaves delete mode, then rebuilds again so
        // the play-mode layout replaces the delete one.
        if (mDeleteLayout.getVisibility() == View.VISIBLE) {
            if (expandView.getVisibility() == View.GONE)
                expandView.setVisibility(View.VISIBLE);

            state = PLAY_MODE;
            mDeleteLayout.setVisibility(View.GONE);
            setListAdapter();
        }

        // These labels are set on every resume so they follow the current language strings.
        Button selected_delete = (Button) findViewById(R.id.selected_delete);
        Button selected_cancel = (Button) findViewById(R.id.selected_cancel);
        selected_delete.setText(AppStrings.DELETE_STRING);
        selected_cancel.setText(AppStrings.CANCEL_STRING);
        selected_delete.setOnClickListener(this);
        selected_cancel.setOnClickListener(this);

        if (menus != null) {
            // Needs a menu item for each string. Item 2 is the playback entry and is hidden and
            // disabled while the queue is empty.
            for (int i = 0; i < AppStrings.INTER_RECEN_MENU_STRINGS.length; i++) {
                menus.getItem(i).setTitle(AppStrings.INTER_RECEN_MENU_STRINGS[i]);

                if (i == 2 && (mVoiceList == null || mVoiceList.size() == 0)) {
                    menus.getItem(i).setEnabled(false);
                    menus.getItem(i).setCheckable(false);
                    menus.getItem(i).setVisible(false);
                } else {
                    menus.getItem(i).setEnabled(true);
                    menus.getItem(i).setCheckable(true);
                    menus.getItem(i).setVisible(true);
                }
            }
        }

        // Marks the recent screen, not the interest one, as current in RecentAndBookMark's static
        // flags.
        RecentAndBookMark.isRecent = true;
        RecentAndBookMark.isInterest = false;
    }

    /**
     * Applies the skin background saved in preferences to the list: the bitmap decoded from the
     * stored path, or the blank drawable when no path is saved. Any failure is printed, and the
     * background is then left unchanged.
     */
    private void setBackgroundImage() {
        try {
            SharedPreferences pre = getSharedPreferences("skinSettingsValue", MODE_PRIVATE);
            String path = pre.getString("uriPath", null);

            if (path != null) {
                Bitmap bm = BitmapUtil.getBitmap(this, path);
                BitmapDrawable bmd = new BitmapDrawable(bm);

                recentListView.setBackgroundDrawable(bmd);
            } else {
                recentListView.setBackgroundResource(R.drawable.blank);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same rule as onResume: item 2 is disabled and hidden while there is nothing to
     * play, and every other item is enabled and visible. It does nothing while menus is null.
     */
    private void setMenuVisible() {
        for (int i = 0; menus != null && i < menus.size(); i++) {
            if (i == 2 && (mVoiceList == null || mVoiceList.size() == 0)) {
                menus.getItem(i).setEnabled(false);
                menus.getItem(i).setCheckable(false);
                menus.getItem(i).setVisible(false);
            } else {
                menus.getItem(i).setEnabled(true);
                menus.getItem(i).setCheckable(true);
                menus.getItem(i).setVisible(true);
            }

        }
    }

    /**
     * check network
     *
     * @return
     */
    protected boolean checkNetwork() {
        // Returns true only when the mobile or the Wi-Fi network is both available and connected.
        // A null NetworkInfo, as on a device without that radio, counts as not connected. && binds
        // tighter than ||, so each pair is tested on its own.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfoMob = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo networkInfoWf = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        boolean availableMobAvailable = false;
        boolean availableMobConnnect = false;
        boolean availableWfAvailable = false;
        boolean availableWfConnnect = false;

        if (networkInfoMob != null) {
            availableMobAvailable = networkInfoMob.isAvailable();
            availableMobConnnect = networkInfoMob.isConnected();
        }

        if (networkInfoWf != null) {
            availableWfAvailable = networkInfoWf.isAvailable();
            availableWfConnnect = networkInfoWf.isConnected();
        }

        return (availableMobAvailable && availableMobConnnect || availableWfAvailable && availableWfConnnect);
    }

    private LanguageSelectDialog mLsd;

    /**
     * Builds each dialog the first time showDialog asks for its id. Id 2 is the delete-all
     * confirmation and id 1 the delete-selected one. Most dialogs remove themselves when closed,
     * so the next request builds them again with current data.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (id == 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
            builder.setIcon(R.drawable.icon_language_white).setMessage(AppStrings.ALL_DEL_CONFIRM).setPositiveButton(
                    AppStrings.DELETE_STRING, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Deletes every stored recent entry, leaves delete mode, and reloads
                            // the now-empty list. The reload's query refills the playback queue,
                            // empty, before the speaker button and menu are set from it.
                            mIdDatas = ars.deleteAll();
                            // The screen returns to play mode with the bottom bar showing before
                            // the list is rebuilt.
                            state = PLAY_MODE;
                            mDeleteLayout.setVisibility(View.GONE);
                            if (expandView.getVisibility() == View.GONE)
                                expandView.setVisibility(View.VISIBLE);
                            setListAdapter();
                            mVoiceList = null;
                        }
                    }).setNegativeButton(AppStrings.CANCEL_STRING, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            // A long press of MENU is consumed while the dialog is up. Every other key gets
            // default handling.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
                        return true;
                    }
                    return false;
                }
            });
            return builder.create();
        } else if (id == TSDialogManager.MSG_SHOW_NETWORK_HELP_DLG) {
            String title = DTO.getUser_lang() == Sentence.KOR ? "안내" : "Notice";

            // Not cancelable, so only the OK button closes it.
            AlertDialog mErrorDialog = new AlertDialog.Builder(getParent()).create();
            mErrorDialog.setTitle(title);
            mErrorDialog.setIcon(R.drawable.icon_02);
            mErrorDialog.setCancelable(false);
            mErrorDialog.setMessage(AppStrings.NETWORK_FAIL);
            mErrorDialog.setButton2(AppStrings.OK_STRING, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            });
            mErrorDialog.show();
        } else if (id == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
            builder.setIcon(R.drawable.icon_language_white)
                    .setMessage(AppStrings.SELECT_DELETE_CONFIRM)
                    .setPositiveButton(AppStrings.DELETE_STRING, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // deleteData removes the ticked hint strings and returns the remaining
                            // ids. The adapter is then refreshed before the full rebuild below.
                            mIdDatas = ars.deleteData(checked);
                            mAdapter.notifyDataSetChanged();

                            // The selection is cleared, then every stored checkbox is unticked, so
                            // no stale ticks survive into the rebuilt list.
                            checked = new ArrayList<String>();
                            Iterator<CheckBox> iter = checked_cb.iterator();
                            while (iter.hasNext()) {
                                CheckBox current = iter.next();
                                current.setChecked(false);
                            }

                            state = PLAY_MODE;
                            mDeleteLayout.setVisibility(View.GONE);
                            if (expandView.getVisibility() == View.GONE)
                                expandView.setVisibility(View.VISIBLE);
                            setListAdapter();
                        }
                    }).setNegativeButton(AppStrings.CANCEL_STRING, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
                        return true;
                    }
                    return false;
                }
            });
            return builder.create();
        } else if (id == DTO.LANGUAGE_SELECT) {
            // Uses the picker made in the last setListAdapter call.
            return mLsd.onCreateShowDialog();
        } else if (id == TSDialogManager.LISTEN_ALL_DIALOG) {
            // Keeps the screen on while playback runs. Back and the finished callback both release
            // it and remove the dialog.
            ScreenLockState(false);

            TSDialogManager.ListenAllDialog listenAll = new TSDialogManager.ListenAllDialog(getParent(), mVoiceList,
                    new TSDialogManager.OnTSDailogListener() {
                @Override
                public void onTSKey(int keyCode, int flag) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ScreenLockState(true);
                        removeDialog(TSDialogManager.LISTEN_ALL_DIALOG);
                    }
                }

                @Override
                public void listenAllState(boolean ret) {
                    ScreenLockState(true);
                    removeDialog(TSDialogManager.LISTEN_ALL_DIALOG);

                    // A failed play checks the voice files for both current languages. Any missing
                    // files come back through checkNeededFileDownload, and the flag lets message 7
                    // reopen playback afterwards.
                    if (ret == false) {
                        LanguageSelectDialog.checkVoiceFiles(RecentList.this, RecentList.this, new String[]{
                                SettingConfigue.mLangVoiceFiles[DTO.getUser_lang()],
                                SettingConfigue.mLangVoiceFiles[DTO.getOther_lang()]});
                        isPlayFail = true;
                    }
                }

                @Override
                public void onModeChanged(int flag) {
                    mListenMode = flag;
                }
            }, isPlayFail, mListenMode);
            // The failure flag goes into this one dialog and is then cleared, so a later dialog
            // starts normally.
            if (isPlayFail)
                isPlayFail = false;

            return listenAll.create();

        } else if (id == TSDialogManager.DOWNLOAD_CONFIRM_DIALOG) {

            // The files listed are the ones checkNeededFileDownload stored in
            // SentenceList.mFileList.
            return new TSDialogManager.NormalDialog(getParent(), SentenceList.mFileList).setFlag(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG)
                    .setMessage().setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
                            // Downloading is offered only with a connected mobile or Wi-Fi
                            // network; otherwise the network error notice (MSG_SHOW_NETWORK_HELP_DLG) is shown.
                            if (checkNetwork())
                                showDialog(TSDialogManager.DOWNLOAD_PROGRESS_DIALOG);
                            else
                                showDialog(TSDialogManager.MSG_SHOW_NETWORK_HELP_DLG);
                        }
                    }).setNegativeButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
                        }
                    }).create();

        } else if (id == TSDialogManager.DOWNLOAD_PROGRESS_DIALOG) {

            // Any key event on the progress dialog, back included, stops the download. Returning
            // false still lets the key be handled normally. Progress reports come to this activity
            // through makeView.
            final FileDownload fd = new FileDownload(getParent());
            fd.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    fd.stopDownload();
                    return false;
                }
            });
            fd.setTitle(SettingConfigue.getDownloadTitle(getParent(), SettingConfigue.FILE_DOWN_TITLE));
            fd.makeView(SentenceList.mFileList, this);

            return fd.create();
        } else if (id == TSDialogManager.FILE_CHECK_FINISH) {

            // Progress notice shown while downloaded files are checked. Its text uses the Thai
            // font for a Thai user and the normal font otherwise, and the state string is loaded
            // on first use.
            AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
            View layout = inflater.inflate(R.layout.file_copy_progress, null);
            TextView titleTextView = (TextView) layout.findViewById(R.id.progress_state);

            if (SentenceDetail.thaiFont == null)
                SentenceDetail.getFont(this);

            if (DTO.getUser_lang() == Sentence.THA) {
                titleTextView.setTypeface(SentenceDetail.thaiFont);
            } else {
                titleTextView.setTypeface(SentenceDetail.nomalFont);
            }

            if (SettingConfigue.PROGRESS_STATE == null)
                SettingConfigue.getProgressState(getParent());

            titleTextView.setText(SettingConfigue.PROGRESS_STATE);
            builder.setView(layout);
            return builder.create();
        } else if (id == TSDialogManager.DOWNLOAD_FAIL) {
            // Single-button notice that removes itself, so the next failure builds it again.
            return new TSDialogManager.NormalDialog(getParent()).setFlag(TSDialogManager.DOWNLOAD_FAIL).setMessage()
                    .setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeDialog(TSDialogManager.DOWNLOAD_FAIL);
                        }
                    }).create();
        } else if (id == TSDialogManager.NO_SDCARD_DIALOG) {
            return new TSDialogManager.NormalDialog(getParent()).setFlag(TSDialogManager.NO_SDCARD_DIALOG).setMessage()
                    .setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeDialog(TSDialogManager.NO_SDCARD_DIALOG);
                        }
                    }).create();
        }
        // Any other id has no dialog here.
        return null;
    }

    /**
     * true releases the wake lock if it is held, and false acquires it. Listen-all calls false
     * when it opens and true when it closes.
     */
    private void ScreenLockState(boolean ret) {
        if (ret) {
            if (mWakeLock != null && mWakeLock.isHeld())
                mWakeLock.release();
        } else {
            if (mWakeLock != null)
                mWakeLock.acquire();
        }
    }

    /**
     * Leaving the screen closes listen-all and runs its static cancel listener with a null dialog,
     * if one is set.
     */
    @Override
    protected void onPause() {
        super.onPause();

        removeDialog(TSDialogManager.LISTEN_ALL_DIALOG);
        if (TSDialogManager.ListenAllDialog.getCancelListener() != null)
            TSDialogManager.ListenAllDialog.getCancelListener().onCancel(null);
    }

    /**
     * Flag 1 enters delete mode and flag 2 asks to delete everything. Both stop with a toast and
     * return false when there are no stored ids. Flag 1 while already in delete mode changes
     * nothing but still returns true, and any other flag returns false.
     */
    public boolean onEditItemSelected(int flag) {
        switch (flag) {
            case 1: {
                if (mIdDatas.size() == 0) {
                    Toast.makeText(this, AppStrings.NO_DELETE_ITEM, Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (state == PLAY_MODE) {
                    state = DELETE_MODE;
                    // Swaps in the checkbox layout over the same rows without reloading, and shows
                    // the delete and cancel bar.
                    mAdapter = new RecenInterAdapter(this, R.layout.recent_delete, mRecenData, this);
                    adaptList();
                    mDeleteLayout.setVisibility(View.VISIBLE);
                }

                return true;
            }
            case 2: {
                if (mIdDatas.size() == 0) {
                    Toast.makeText(this, AppStrings.NO_DELETE_ITEM, Toast.LENGTH_SHORT).show();
                    return false;
                }
                showDialog(2);

                return true;
            }
            default:
                break;
        }
        return false;
    }


    /**
     * Handles both sets of bottom tabs, the language and edit title buttons, and the delete bar's
     * buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_speaker:
            case R.id.tab_speaker_2:
                // Listen-all opens only when there is something queued to play.
                if (mVoiceList != null && mVoiceList.size() != 0)
                    showDialog(TSDialogManager.LISTEN_ALL_DIALOG);
                break;

            case R.id.tab_list:
            case R.id.tab_list_2:
                // Flips list mode and rebuilds. The rebuild queries again with the new mode, so
                // the rows shown can change.
                if (DTO.isMode_List()) // current mode
                    DTO.setMode_List(false);
                else
                    DTO.setMode_List(true);

                setListAdapter();
                break;

            case R.id.lang_btn:
                showDialog(DTO.LANGUAGE_SELECT);
                break;

            case R.id.title_bar_img:
                // A new popup anchored on the tapped view, holding the items from the last
                // rebuild.
                qa = new QuickAction2(v);

                qa.addActionItem(mDeleteAllItem);
                qa.addActionItem(mDeleteSelectItem);

                qa.show();
                break;

            case R.id.selected_delete:
                // Deleting needs at least one ticked row. Otherwise only a toast is shown.
                if (checked.size() == 0) {
                    Toast.makeText(RecentList.this, AppStrings.NO_DELETE_ITEM, Toast.LENGTH_SHORT).show();
                } else {
                    showDialog(1);
                }
                break;

            case R.id.selected_cancel:
                // Leaves delete mode without deleting: the selection is dropped and a play-mode
                // adapter is set over the existing rows, with no database reload.
                state = PLAY_MODE;
                mDeleteLayout.setVisibility(View.GONE);
                if (expandView.getVisibility() == View.GONE)
                    expandView.setVisibility(View.VISIBLE);
                alc = new ArrayList<Integer>();
                checked = new ArrayList<String>();
                checked_cb = new ArrayList<CheckBox>();
                mAdapter = new RecenInterAdapter(this, R.layout.recentlist, mRecenData, this);
                adaptList();

                break;
        }
    }

    /**
     * Installs mAdapter on the list. The footer is added before setAdapter, which older ListView
     * versions require.
     */
    private void adaptList() {
        // In the lite version, the first call inflates the ad footer and adds it to the list, not
        // selectable; later rebuilds keep it. If ad creation throws, the footer is still added,
        // just without an ad.
        if (DTO.isIS_LITE_VERSION() && mAdViewContainer == null) {
            mAdViewContainer = (FrameLayout) getLayoutInflater().inflate(R.layout.footer_adview, null, false);
            if (mAdViewContainer != null) {
                TSAdmobHelperImple m = TSAdmobHelperImple.getInstance();

                // The ad view is created at most once. If creation fails it stays null and no ad
                // is requested.
                if (mAdView == null) {
                    try {
                        TSAdViewParam tsAdviewParam = new TSAdViewParam(RecentList.this, mAdViewContainer,
                                AdSize.BANNER);
                        AppDrawables.getInstance();
                        tsAdviewParam.setDefaultAd(AppDrawables.BANNER_DRAWABLE, 0,
                                new TSAdViewParam.onDefaultAdClickListner() {
                                    @Override
                                    public void onClickDefaultAd(int nAdTag) {
                                        DefaultAd_ClickAction();
                                    }
                                });
                        mAdView = m.createAdView(tsAdviewParam);
                    } catch (Exception e) {
                        mAdView = null;
                    }
                }
                if (mAdView != null) {
                    m.requestAd(mAdView);
                }
            }
            recentListView.addFooterView(mAdViewContainer, null, false);
        }
        recentListView.setAdapter(mAdapter);
    }

    /* 마켓 앱 페이지로 이동 */
    protected void GO_HanPark() {
        // Opens the store's details page for a fixed package id, and only when UpdateAPI reports
        // the "google" market. A failed start is ignored.
        if (UpdateAPI.getS_Market().equals("google")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.hannature.farm"));
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Ad view for the footer. It stays null when creation fails.
     */
    AdView mAdView;
    FrameLayout mAdViewContainer;

    /**
     * A tap on the default banner opens the in-app billing activity.
     */
    private void DefaultAd_ClickAction() {
        Intent intent = new Intent(this, InAppBilingService.class);
        startActivity(intent);
    }

    /**
     * Compares the first two characters of the locale string with "ja", so "ja_JP" gives true. It
     * assumes the locale string has at least two characters.
     */
    private boolean IsLocaleJP() {
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        String lang = config.locale.toString();
        String lang2 = lang.substring(0, 2);
        if (lang2.compareTo("ja") == 0)
            return true;
        else
            return false;
    }

    /**
     * In delete mode, back leaves delete mode and rebuilds the list instead of closing the screen.
     * In play mode it does the default back action.
     */
    @Override
    public void onBackPressed() {
        if (state == DELETE_MODE) {
            state = PLAY_MODE;
            mDeleteLayout.setVisibility(View.GONE);
            if (expandView.getVisibility() == View.GONE)
                expandView.setVisibility(View.VISIBLE);
            checked = new ArrayList<String>();
            checked_cb = new ArrayList<CheckBox>();
            mAdapter = new RecenInterAdapter(this, R.layout.recentlist, mRecenData, this);
            adaptList();
            setListAdapter();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A long press of MENU is swallowed and BACK goes to onBackPressed. Every other key returns
     * false without calling super, so the activity's default key handling does not run for them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /************************** Interface ********************************************************/
    @Override
    public void checkNeededFileDownload(boolean ret, ArrayList<String> files) {
        // false means files are missing: their names become the download list and the user is
        // asked to confirm. true needs no action here.
        if (!ret) {
            SentenceList.mFileList = SentenceDetail.makeArray(files);

            showDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
        }
    }

    @Override
    public void onDecompressComplete(int state, boolean flag) {
        removeDialog(TSDialogManager.FILE_CHECK_FINISH);
        SentenceList.prepareVoiceFile(this, new SentenceList.PrepareCompleteListener() {

            @Override
            public void onPrepareComplete() {
                mHandler.sendEmptyMessage(7);
            }
        });

    }

    @Override
    public void onFileDownFinish(boolean ret, int fileSize) {
        // For example, with an mFileList of length 3, the dialog closes once dnCnt reaches 2.
        dnCnt++;
        // FileDownload reports a batch once, when its last file is in or when one fails. A batch
        // holds at most the two languages' packs, so that one report reaches the file-list length
        // minus one, closes the download dialog and sets the counter back to zero.
        if (dnCnt >= SentenceList.mFileList.length - 1) {
            removeDialog(TSDialogManager.DOWNLOAD_PROGRESS_DIALOG);
            if (ret) {
                mHandler.sendEmptyMessage(3);
            } else {
                mHandler.sendEmptyMessage(4);
            }
            dnCnt = 0;
        }
    }

    @Override
    public void onStatusChange(int status, int totalCount, int progress) {
        // ERROR_DIR_MAKE_FAIL closes the download dialog and shows NO_SDCARD_DIALOG through the handler.
        if (ERROR_DIR_MAKE_FAIL == status) {
            mHandler.sendEmptyMessage(TSDialogManager.NO_SDCARD_DIALOG);
        }
    }

    @Override
    public void onDeleteItemChecked(CompoundButton button, boolean ret) {
        CheckBox currentCheck = (CheckBox) button;
        if (ret) {
            for (int i = 0; i < alc.size(); i++) {
                if (alc.get(i).intValue() == Integer.parseInt(button.getHint().toString())) {
                    return;
                }
            }
            checked.add(currentCheck.getHint().toString());
            checked_cb.add(currentCheck);

        } else {
            try {
                checked.remove(currentCheck.getHint().toString());
            } catch (IndexOutOfBoundsException e) {
                checked = new ArrayList<String>();
            }
        }

    }

    @Override
    public void onLanguageChanged(boolean isChanged, int nUserLang, int nOtherLang) {
        removeDialog(DTO.LANGUAGE_SELECT);
        if (isChanged) {
            firstUserLang = DTO.getUser_lang();
            firstOtherLang = DTO.getOther_lang();

            removeDialog(DTO.LANGUAGE_SELECT);
            AppStrings.getInstance(getParent());

            setListAdapter();

            SentenceTabMain.setValues();
        }
    }
}
