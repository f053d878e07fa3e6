/*
 * Builds the app's custom dialogs: a general message dialog configured by a numeric flag, a
 * "listen to all" player that plays sentence audio in sequence, and a table of localized dialog
 * strings. NormalDialog and ListenAllDialog inflate their own layouts and pick a Thai or normal
 * typeface from DTO's language settings. Before building, NormalDialog refreshes the string table
 * through DialogStringManager.getInstance, and it reads those static strings when filling in text.
 * ListenAllDialog writes each clip sequence to one temporary file, plays it through a MediaPlayer
 * held in static fields, and chains to the next clip from the completion callback. It reports
 * progress, back and cancel presses, and mode changes through OnTSDailogListener.
 */
package com.ralnelia.translator.l10.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.vo.Sentence;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Holder for the dialog flag constants and the three nested types; the class itself has no
 * instance state.
 */
public class TSDialogManager {
    // for Implement Dialog==========================
    public static final int GO_RECOMMEND = 1002;
    /**
     * These values are passed to NormalDialog.setFlag, and LISTEN_ALL_DIALOG is also the dialog id
     * sent to onTSKey. setMessage handles only some of these flags; any other flag leaves the
     * message view's text as the layout sets it.
     */
    public static final int SEND_EMAIL = 1003;
    public static final int USER_INPUT_WORD_DIALOG = 1004;
    public static final int PROGRESS_TRANSLATE_DIALOG = 1005;
    public static final int DOWNLOAD_CONFIRM_DIALOG = 1006;
    public static final int DOWNLOAD_PROGRESS_DIALOG = 1007;
    public static final int NO_ANSWER_DIAL = 1011;
    public static final int DECOMPRESS_FINISH = 1017;
    public static final int LISTEN_ALL_DIALOG = 1016;
    public static final int QUIT_DIALOG = 1018;
    public static final int WEB_TRANS_DIALOG = 1020;
    public static final int NO_SDCARD_DIALOG = 1012;
    public static final int FAIL_MAKE_IMAGE = 1013;
    public static final int DOWNLOAD_FAIL = 1014;
    public static final int PROGRESS_DIALOG = 1015;
    public static final int MSG_SHOW_NETWORK_HELP_DLG = 1022;
    public static final int NOTIFI_DIALOG = 1019;
    // ===========state========================
    public static final int FILE_CHECK_FINISH = 1010;
    public static final int GO_DONTUPDATE = 1011;
    public static final int GO_UPDATE = 1009;
    public static final int SEND_MESSAGE = 1008;


    public static final String SEND_EMAIL_URL = "contact@company.example";


    /**
     * Builder around the ts_dialog layout, whose title, button panel and both buttons start
     * hidden. Call setFlag first, then setMessage and the button setters, because each of those
     * reads mFlag. The buttons are plain layout views rather than AlertDialog buttons, so clicking
     * them does not dismiss the dialog; the caller's listener must do that.
     */
    public static class NormalDialog extends AlertDialog.Builder {
        /**
         * 0 matches no case in setMessage, so without setFlag only the message typeface is set.
         */
        private int mFlag = 0;
        private View mDialogView;
        private Button mOkBtn;
        private LinearLayout mButtonPanel;
        private LinearLayout mTitlePanel;
        private Button mCancelBtn;
        private Context mContext;
        /**
         * Read only when the flag is DOWNLOAD_CONFIRM_DIALOG, to list which voice files will be
         * downloaded.
         */
        private String[] mFileList;

        public NormalDialog(Context context) {
            super(context);
            mContext = context;
            init();
        }

        /**
         * Used for the download confirmation, where the file names are turned into language names
         * by getNeededFilesString.
         */
        public NormalDialog(Context context, String[] fileList) {
            this(context);
            mContext = context;
            mFileList = fileList;
            init();
        }


        /**
         * Loads the fonts if they are not loaded yet and reloads the localized strings for the
         * current user language before inflating. This lets every dialog built later read texts
         * that match the language chosen now.
         */
        private void init() {
            if (SentenceDetail.thaiFont == null) {
                SentenceDetail.getFont(mContext);
            }
            AppStrings.getInstance(mContext);
            DialogStringManager.getInstance(mContext);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mDialogView = inflater.inflate(R.layout.ts_dialog, null);
            setView(mDialogView);
            // =====init===========================
            mTitlePanel = (LinearLayout) mDialogView.findViewById(R.id.topPanel);
            mButtonPanel = (LinearLayout) mDialogView.findViewById(R.id.buttonPanel);
            mOkBtn = (Button) mDialogView.findViewById(R.id.okBtn);
            mCancelBtn = (Button) mDialogView.findViewById(R.id.cancelBtn);
            // ======init panel====================
            mButtonPanel.setVisibility(View.GONE);
            mTitlePanel.setVisibility(View.GONE);
            mOkBtn.setVisibility(View.GONE);
            mCancelBtn.setVisibility(View.GONE);
            // Thai users get the Thai typeface on the buttons; every other language gets the
            // normal one.
            if (DTO.getUser_lang() == Sentence.THA) {
                mOkBtn.setTypeface(SentenceDetail.thaiFont);
                mCancelBtn.setTypeface(SentenceDetail.thaiFont);
            } else {
                mOkBtn.setTypeface(SentenceDetail.nomalFont);
                mCancelBtn.setTypeface(SentenceDetail.nomalFont);
            }

            // The dialog cannot be cancelled, so back would do nothing on its own; the key
            // listener dismisses it on the back key's down event instead. Because the dialog is
            // dismissed rather than cancelled, no cancel listener runs.
            setCancelable(false);
            setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        dialog.dismiss();
                    }
                    // Returning false leaves the key unconsumed for every key, including back.
                    return false;
                }
            });
        }

        /**
         * Returns this so it can be chained, for example
         * setFlag(QUIT_DIALOG).setMessage().setPositiveButton(l).
         */
        public NormalDialog setFlag(int i) {
            mFlag = i;
            return this;
        }

        /**
         * Sets the message typeface and then fills the text according to mFlag. Only QUIT_DIALOG
         * and NOTIFI_DIALOG also show the title panel with an icon.
         */
        public NormalDialog setMessage() {
            // ==============set message================
            TextView message = (TextView) mDialogView.findViewById(R.id.message);
            if (DTO.getUser_lang() == Sentence.THA) {
                message.setTypeface(SentenceDetail.thaiFont);
            } else {
                message.setTypeface(SentenceDetail.nomalFont);
            }
            switch (mFlag) {
                case NO_ANSWER_DIAL:
                    message.setText(DialogStringManager.NO_ANSWER_WARNING);
                    break;
                case DOWNLOAD_CONFIRM_DIALOG:
                    // For example, with files matching the second and fourth voice entries, the
                    // text becomes "[<LANGUAGES[1]>, <LANGUAGES[3]>] " followed by the
                    // confirmation message.
                    message.setText(getNeededFilesString() + " " + DialogStringManager.DOWNLOAD_CONFIRM_MESSAGE);
                    break;
                case DOWNLOAD_FAIL:
                    message.setText(DialogStringManager.DOWNLOAD_FAIL_MESSAGE);
                    break;
                case NO_SDCARD_DIALOG:
                    message.setText(DialogStringManager.NO_SDCARD_MESSAGE);
                    break;
                case FAIL_MAKE_IMAGE:
                    message.setText(DialogStringManager.IMAGE_MAKE_FAIL_MESSAGE);
                    break;
                // Shows the title panel with the system alert icon and uses the localized quit
                // word both as the title and, in setPositiveButton, as the OK label.
                case QUIT_DIALOG: {
                    mTitlePanel.setVisibility(View.VISIBLE);
                    TextView alertTitle = (TextView) mDialogView.findViewById(R.id.alertTitle);
                    ImageView iconView = (ImageView) mDialogView.findViewById(R.id.icon);
                    iconView.setImageResource(android.R.drawable.ic_dialog_alert);
                    // Only Thai sets a font on the title; other languages keep the layout's
                    // default title font.
                    if (DTO.getUser_lang() == Sentence.THA) {
                        alertTitle.setTypeface(SentenceDetail.thaiFont);
                    }
                    alertTitle.setText(DialogStringManager.QUIT);
                    message.setText(DialogStringManager.QUIT_CONFIRM);
                    break;
                }
                // Unlike the other flags, the title and body here are written out in code rather
                // than taken from DialogStringManager.
                case NOTIFI_DIALOG: {
                    mTitlePanel.setVisibility(View.VISIBLE);
                    TextView alertTitle = (TextView) mDialogView.findViewById(R.id.alertTitle);
                    ImageView iconView = (ImageView) mDialogView.findViewById(R.id.icon);
                    iconView.setImageResource(android.R.drawable.ic_dialog_info);
                    if (DTO.getUser_lang() == Sentence.THA) {
                        alertTitle.setTypeface(SentenceDetail.thaiFont);
                    }
                    String title = "";
                    String msg = "";
                    // Korean and Japanese get their own text, and every other language
                    // falls back to English.
                    if(DTO.getUser_lang() == Sentence.KOR) {
                        title = "안내";
                        msg = "[바로쓰는 회화]는 보다 나은 학습을 위해 오늘의 회화 알림을 제공하고 있습니다.\n" +
                                "오늘의 회화 알림은 정해진 시간에 상단에 알림이 되어 매일 새로운 회화를 배울수 있게 됩니다.\n\n" +
                                "* 이후에도 오늘의 회화 알림 시간설정 및 ON/OFF 하기 위해서는 메뉴버튼을 누르시고 설정에 들어가 변경 할 수 있습니다.";
                    } else if(DTO.getUser_lang() == Sentence.JAP) {
                        title = "通知設定";
                        msg = "[RightNow Conversation]は、学習効果を向上させるために 「今日の会話」通知機能を提供します。\n" +
                                "「今日の会話」通知設定をONに設定し、また通知時間を設定すれば、その時間に画面上段タスクに「今日の会話」 が配信されます。\n\n" +
                                "なお、通知時間設定は、アプリのメニュー → 設定で変更することができます。\n";
                    } else {
                        title = "Notice";
                        msg = "For your better learning, [RightNow Conversation] supports Today's Talk notification feature.\n" +
                                "Today's Talk notification shows a new expression for you to learn everyday " +
                                "on the specific time at the top status bar.\n\n" +
                                "* You can set on/off the notificaton or change its time to show at Settings of Menu button.";
                    }

                    alertTitle.setText(title);
                    message.setText(msg);
                    break;
                }
                case WEB_TRANS_DIALOG:
                    message.setText(DialogStringManager.WEB_TRANS_DOING);
                    break;
            }
            return this;
        }

        /**
         * Turns mFileList into a bracketed, comma-separated list of language names. It matches
         * each file against SettingConfigue.mLangVoiceFiles and takes the name at the same index
         * in AppStrings.LANGUAGES, so those two arrays must stay aligned. A null list gives "[]",
         * and files with no match are skipped.
         */
        private String getNeededFilesString() {
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            int count = 0;
            for (int j = 0; mFileList != null && j < mFileList.length; j++) {
                for (int i = 0; i < SettingConfigue.mLangVoiceFiles.length; i++) {
                    if (mFileList[j].equals(SettingConfigue.mLangVoiceFiles[i])) {
                        // Only entries after the first get a leading ", ", so a single match gives
                        // "[Name]" with no separator.
                        if (count != 0) {
                            sb.append(", ");
                            sb.append(AppStrings.LANGUAGES[i]);
                        } else {
                            sb.append(AppStrings.LANGUAGES[i]);
                        }
                        count++;
                        // Stops at the first matching voice file, so each listed file adds at most
                        // one name.
                        break;
                    }
                }
            }
            sb.append("]");
            return sb.toString();
        }

        /**
         * Shows the button panel and OK button and sets the label by flag: the quit word for
         * QUIT_DIALOG, the notification-on text for NOTIFI_DIALOG, and OK for all other flags.
         */
        public NormalDialog setPositiveButton(View.OnClickListener clickListener) {
            // ==============set Ok button================
            mButtonPanel.setVisibility(View.VISIBLE);
            mOkBtn.setVisibility(View.VISIBLE);
            if (mFlag == QUIT_DIALOG) {
                mOkBtn.setText(DialogStringManager.QUIT);
            } else if (mFlag == NOTIFI_DIALOG) {
                mOkBtn.setText(AppStrings.NOTIFI_ON);
            } else {
                mOkBtn.setText(AppStrings.OK_STRING);
            }
            mOkBtn.setOnClickListener(clickListener);
            return this;
        }

        /**
         * Sets the cancel text first and then overwrites it for NOTIFI_DIALOG with the
         * notification-off label.
         */
        public NormalDialog setNegativeButton(View.OnClickListener clickListener) {
            // ============set Cancel Button==============
            mButtonPanel.setVisibility(View.VISIBLE);
            mCancelBtn.setVisibility(View.VISIBLE);
            mCancelBtn.setText(AppStrings.CANCEL_STRING);
            if (mFlag == NOTIFI_DIALOG) {
                mCancelBtn.setText(AppStrings.NOTIFI_OFF);
            }
            mCancelBtn.setOnClickListener(clickListener);
            return this;
        }
    }


    /**
     * Dialog that plays every sentence in mVoiceData in turn, either the target language only or
     * the user language followed by the target language, repeating each sentence mRecycleCount
     * times. create() builds the view; playAction starts the chain, and mCompletion then drives
     * each following clip until all sentences are done.
     */
    public static class ListenAllDialog extends AlertDialog.Builder {
        /**
         * Mode values. They are stored under "Playmode" in the "Playall" preferences and passed to
         * onModeChanged.
         */
        public static final int PLAY_TARGET_ONLY = 1;
        public static final int PLAY_USER_N_TARGET = 2;

        private LinearLayout mFirstLayout;
        private LinearLayout mSecondLayout;
        private RelativeLayout mScrollLayout;
        /**
         * Static because the static PausePlaying updates its icon, so it refers to the button of
         * the last dialog that makeDialog built.
         */
        private static ImageButton mPlayStopBtn;
        private View mOkstub;
        private Button mOkBtn;
        private Button mRecycleBtn;
        private Button mCancelBtn;
        private TextView mOtherText, mUserText;
        private ScrollView mScrollView;
        private CheckedTextView mOtherOnlyTV, mPlayAllTV;
        private Context mContext;
        /**
         * Current playback mode. It is overwritten from preferences in makeDialog and reset to
         * PLAY_TARGET_ONLY when a full pass finishes.
         */
        private int mListenAllState = PLAY_TARGET_ONLY;
        private ArrayList<Sentence> mVoiceData;
        /**
         * Index of the sentence to play next. playAllVoice advances it once the current sentence's
         * target clip has played mRecycleCount times.
         */
        private int mCount;
        private OnTSDailogListener mTSDialogListener;
        private AudioManager mAudioManager;
        /**
         * Number of target-language clips played in this pass. Each time it reaches a multiple of
         * mRecycleCount, mCount moves on.
         */
        private int mAllCount;
        /**
         * Repeat count per sentence, cycled from 1 to 5 by the repeat button and saved as
         * "PlayCount".
         */
        private int mRecycleCount = 1;

        /**
         * Height in pixels of the scroll area, read from the listenall_dial_size dimension and
         * truncated to an int.
         */
        private int MINUS_DIALOG_SIZE = 0;

        /**
         * The player and the stream on the temporary audio file are static, so the static
         * StopPlaying, PausePlaying and the shared cancel listener can reach whichever one is
         * active.
         */
        private static MediaPlayer mMediaPlayer;
        private static FileInputStream mTempFileIs;
        /**
         * In PLAY_USER_N_TARGET mode, 0 means the user-language clip plays next and 1 means the
         * target-language clip does; mCompletion flips it before each clip.
         */
        private int mLanguageState;
        private boolean mIsReplay = false;

        /**
         * Shared by every instance and returned by getCancelListener. Cancelling releases the
         * player and deletes the temporary file.
         */
        private static DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                StopPlaying();
            }
        };

        /**
         * With isReplay true, create() starts playback straight away instead of waiting for OK.
         */
        public ListenAllDialog(Context context, ArrayList<Sentence> voiceData, OnTSDailogListener dialogListener, boolean isReplay, int kind) {
            super(context);
            mContext = context;
            mVoiceData = voiceData;
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            mTSDialogListener = dialogListener;
            MINUS_DIALOG_SIZE = (int) context.getResources().getDimension(R.dimen.listenall_dial_size);
            mIsReplay = isReplay;
            if (mIsReplay) {
                mListenAllState = kind;
            }
            setOnCancelListener(mCancelListener);
        }

        /**
         * Loads the saved mode and repeat count, defaulting to PLAY_TARGET_ONLY and 1 when nothing
         * is stored yet.
         */
        private void getPlayerSetting(Context context) {
            SharedPreferences pre = context.getSharedPreferences("Playall", Context.MODE_PRIVATE);
            int kind = pre.getInt("Playmode", PLAY_TARGET_ONLY);
            int count = pre.getInt("PlayCount", 1);
            mListenAllState = kind;
            mRecycleCount = count;
        }


        /**
         * Writes the mode and repeat count with commit, which saves synchronously. playAction
         * calls it, so the choice in force when playback starts is the one restored next time.
         */
        public void setPlayerSetting(Context context) {
            SharedPreferences pre = context.getSharedPreferences("Playall", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = pre.edit();
            ed.putInt("Playmode", mListenAllState);
            ed.putInt("PlayCount", mRecycleCount);
            ed.commit();
        }

        /**
         * makeDialog must run before super.create(), because it supplies the view and key listener
         * that the builder applies when it creates the dialog. For a replay, playback starts here,
         * before the dialog is shown.
         */
        @Override
        public AlertDialog create() {
            makeDialog();
            if (mIsReplay) {
                playAction();
            }
            return super.create();
        }

        /**
         * Inflates listenalldialog, restores saved settings, sets fonts and labels, shows the
         * first sentence's texts and wires every control to mClickListener.
         */
        private void makeDialog() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.listenalldialog, null);
            getPlayerSetting(mContext);
            mOkBtn = (Button) dialogView.findViewById(R.id.listenOK);
            mOkstub = dialogView.findViewById(R.id.listenOK_stub);
            mCancelBtn = (Button) dialogView.findViewById(R.id.listenCancel);
            mRecycleBtn = (Button) dialogView.findViewById(R.id.recycleBtn);
            mPlayStopBtn = (ImageButton) dialogView.findViewById(R.id.btn_listen_play_stop);
            mOtherOnlyTV = (CheckedTextView) dialogView.findViewById(R.id.otherOnly);
            mPlayAllTV = (CheckedTextView) dialogView.findViewById(R.id.otherandUser);
            mFirstLayout = (LinearLayout) dialogView.findViewById(R.id.firstLay);
            mSecondLayout = (LinearLayout) dialogView.findViewById(R.id.secondLay);
            TextView tv = (TextView) dialogView.findViewById(R.id.listenEx);
            mScrollLayout = (RelativeLayout) dialogView.findViewById(R.id.listenallDlgScroll);
            mScrollView = (ScrollView) dialogView.findViewById(R.id.listenall_scroll);
            mOtherText = (TextView) dialogView.findViewById(R.id.convertText);
            mUserText = (TextView) dialogView.findViewById(R.id.user_convert);
            // When the user language is Thai, the interface texts use the Thai font and the target
            // sentence uses the normal font. When only the target language is Thai, only the
            // target sentence uses the Thai font.
            if (DTO.getUser_lang() == Sentence.THA) {
                mOkBtn.setTypeface(SentenceDetail.thaiFont);
                mCancelBtn.setTypeface(SentenceDetail.thaiFont);
                mOtherOnlyTV.setTypeface(SentenceDetail.thaiFont);
                mPlayAllTV.setTypeface(SentenceDetail.thaiFont);
                mUserText.setTypeface(SentenceDetail.thaiFont);
                mOtherText.setTypeface(SentenceDetail.nomalFont);
                tv.setTypeface(SentenceDetail.thaiFont);
            } else if (DTO.getOther_lang() == Sentence.THA) {
                mOkBtn.setTypeface(SentenceDetail.nomalFont);
                mCancelBtn.setTypeface(SentenceDetail.nomalFont);
                mOtherOnlyTV.setTypeface(SentenceDetail.nomalFont);
                mPlayAllTV.setTypeface(SentenceDetail.nomalFont);
                mUserText.setTypeface(SentenceDetail.nomalFont);
                mOtherText.setTypeface(SentenceDetail.thaiFont);
                tv.setTypeface(SentenceDetail.nomalFont);
            } else {
                mOkBtn.setTypeface(SentenceDetail.nomalFont);
                mCancelBtn.setTypeface(SentenceDetail.nomalFont);
                mOtherOnlyTV.setTypeface(SentenceDetail.nomalFont);
                mPlayAllTV.setTypeface(SentenceDetail.nomalFont);
                mUserText.setTypeface(SentenceDetail.nomalFont);
                mOtherText.setTypeface(SentenceDetail.nomalFont);
                tv.setTypeface(SentenceDetail.nomalFont);
            }
            // The scroll area is fixed at MINUS_DIALOG_SIZE high; both mode buttons set the same
            // height again later.
            mScrollLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, MINUS_DIALOG_SIZE));
            mUserText.setVisibility(View.VISIBLE);
            // Reads element 0 without checking, so mVoiceData must hold at least one sentence or
            // this throws.
            mOtherText.setText(mVoiceData.get(0).getOtherText());
            mUserText.setText(mVoiceData.get(0).getUserText());
            mOkBtn.setOnClickListener(mClickListener);
            mCancelBtn.setOnClickListener(mClickListener);
            mRecycleBtn.setOnClickListener(mClickListener);
            mPlayStopBtn.setOnClickListener(mClickListener);
            mRecycleBtn.setText("x" + String.valueOf(mRecycleCount));
            mOtherOnlyTV.setText(AppStrings.LANGUAGES[DTO.getOther_lang()]);
            mPlayAllTV.setText(AppStrings.LANGUAGES[DTO.getUser_lang()] + " + " + AppStrings.LANGUAGES[DTO.getOther_lang()]);
            tv.setText(AppStrings.PLAY_ALL_INFO);
            mOkBtn.setText(AppStrings.OK_STRING);
            mCancelBtn.setText(AppStrings.CANCEL_STRING);
            // A stored mode that is neither constant is reset to PLAY_TARGET_ONLY, so later code
            // only sees the two known modes.
            if (mListenAllState == PLAY_TARGET_ONLY) {
                mOtherOnlyTV.setChecked(true);
            } else if (mListenAllState == PLAY_USER_N_TARGET) {
                mPlayAllTV.setChecked(true);
            } else {
                mListenAllState = PLAY_TARGET_ONLY;
                mOtherOnlyTV.setChecked(true);
            }
            mOtherOnlyTV.setOnClickListener(mClickListener);
            mPlayAllTV.setOnClickListener(mClickListener);
            // setView, setIcon and setTitle each return the builder, which allows the chained
            // calls.
            setView(dialogView).setIcon(R.drawable.icon_speak2).setTitle(AppStrings.PLAY_ALL);

            // Volume keys are consumed here and routed to the music stream, which is the stream
            // MediaPlayer uses. Back stops playback and lets the listener react, but it is not
            // consumed. Each key acts once, on its down event.
            setOnKeyListener(new DialogInterface.OnKeyListener() {

                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Up events for the volume keys are also consumed, so no stray key-up for them
                    // is passed on. All other up events go on unhandled.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP;
                    }
                    switch (keyCode) {
                        // Back stops playback and notifies the listener but returns false, so the
                        // default handling still runs; StopPlaying tolerates the second call,
                        // because it nulls its fields after releasing them.
                        case KeyEvent.KEYCODE_BACK:
                            StopPlaying();
                            if (mTSDialogListener != null) {
                                mTSDialogListener.onTSKey(KeyEvent.KEYCODE_BACK, LISTEN_ALL_DIALOG);
                            }
                            break;
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                                    AudioManager.FLAG_SHOW_UI);
                            return true;
                        case KeyEvent.KEYCODE_VOLUME_UP:
                            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                                    AudioManager.FLAG_SHOW_UI);
                            return true;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }

        /**
         * One listener for all controls, dispatched by view id.
         */
        private View.OnClickListener mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switch (arg0.getId()) {
                    case R.id.listenOK:
                        playAction();
                        break;
                    case R.id.listenCancel:
                        StopPlaying();
                        if (mTSDialogListener != null) {
                            // Cancel reports itself to the listener the same way the back key does.
                            mTSDialogListener.onTSKey(KeyEvent.KEYCODE_BACK, LISTEN_ALL_DIALOG);
                        }
                        break;
                    case R.id.recycleBtn:
                        // Cycles the repeat count 1, 2, 3, 4, 5 and back to 1; for example,
                        // pressing at 5 gives 1. The new value takes effect the next time a clip
                        // sequence is built.
                        if (mRecycleCount > 4) {
                            mRecycleCount = 1;
                        } else {
                            mRecycleCount++;
                        }
                        mRecycleBtn.setText("x" + String.valueOf(mRecycleCount));
                        mRecycleBtn.invalidate();
                        break;
                    case R.id.otherOnly:
                        // Mode changes only update the check marks, the state and the listener. A
                        // sequence that is already playing switches mode at its next completion,
                        // when mCompletion reads mListenAllState.
                        mPlayAllTV.setChecked(false);
                        mOtherOnlyTV.setChecked(true);
                        mScrollLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, MINUS_DIALOG_SIZE));
                        mListenAllState = PLAY_TARGET_ONLY;
                        if (mTSDialogListener != null) {
                            mTSDialogListener.onModeChanged(PLAY_TARGET_ONLY);
                        }
                        break;
                    case R.id.otherandUser:
                        mPlayAllTV.setChecked(true);
                        mOtherOnlyTV.setChecked(false);
                        mScrollLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, MINUS_DIALOG_SIZE));
                        mListenAllState = PLAY_USER_N_TARGET;
                        if (mTSDialogListener != null) {
                            mTSDialogListener.onModeChanged(PLAY_USER_N_TARGET);
                        }
                        break;
                    // Toggles pause and resume on the active player.
                    case R.id.btn_listen_play_stop:
                        PausePlaying();
                        break;
                    default:
                        break;
                }
            }
        };

        /**
         * Builds the next clip sequence from mVoiceData[mCount], writes it to the temporary voice
         * file, and starts playing it. Any failure while writing or starting is reported through
         * listenAllState(false).
         */
        private void playAllVoice(int state, int recycle) {

            String[] voiceFile = null;
            if (state == PLAY_TARGET_ONLY) {
                voiceFile = new String[mVoiceData.get(mCount).getOtherVoices().size()];
                for (int i = 0; i < voiceFile.length; i++) {
                    // Each voice entry is a String array; the file name is taken from index 1 when
                    // present, otherwise from index 0.
                    if ((mVoiceData.get(mCount).getOtherVoices().get(i)).length > 1) {
                        voiceFile[i] = (mVoiceData.get(mCount).getOtherVoices().get(i))[1];

                    } else {
                        voiceFile[i] = (mVoiceData.get(mCount).getOtherVoices().get(i))[0];
                    }
                }
                // The count moves on before the clip plays, so mCount already names the next
                // sentence when mCompletion runs. With recycle 3, sentence 0 plays at mAllCount 1,
                // 2 and 3, and at 3 mCount becomes 1.
                mAllCount++;
                if (mAllCount % recycle == 0) {
                    mCount++;
                }
            } else if (state == PLAY_USER_N_TARGET) {

                ArrayList<String[]> fileName = new ArrayList<String[]>();

                // The user-language clip does not count toward repeats; only the target clip does.
                // With recycle 2, the order is user0, target0, user0, target0, then user1.
                if (mLanguageState == 0) {
                    voiceFile = new String[mVoiceData.get(mCount).getUserVoices().size()];
                    fileName = mVoiceData.get(mCount).getUserVoices();
                    // Scrolls back to the top as each new user-language clip starts.
                    mScrollView.scrollTo(0, 0);
                } else {
                    voiceFile = new String[mVoiceData.get(mCount).getOtherVoices().size()];
                    fileName = mVoiceData.get(mCount).getOtherVoices();
                    mAllCount++;
                    if (mAllCount % recycle == 0) {
                        mCount++;
                    }
                }
                for (int i = 0; i < voiceFile.length; i++) {
                    if (fileName.get(i).length > 1) {
                        voiceFile[i] = fileName.get(i)[1];

                    } else {
                        voiceFile[i] = fileName.get(i)[0];
                    }
                }
            }

            // Releases the previous player and its open stream and deletes the old file before the
            // same path is written again.
            StopPlaying();
            try {
                // All clips for this step are concatenated into the one file at
                // SentenceList.mVoiceFilePath; the last argument is true only for the first clip.
                FileOutputStream fos = new FileOutputStream(SentenceList.mVoiceFilePath);
                for (int i = 0; i < voiceFile.length; i++) {
                    // User-language clips come from mVoiceFile2 and target-language clips from
                    // mVoiceFile, so the same object also appends the trailing silence below.
                    if (state == PLAY_USER_N_TARGET && mLanguageState == 0) {
                        SentenceList.mVoiceFile2.appendToStream(fos, voiceFile[i], i == 0);
                    } else {
                        SentenceList.mVoiceFile.appendToStream(fos, voiceFile[i], i == 0);
                    }
                }
                // The silence after the last clip acts as the pause before mCompletion starts the
                // next step.
                if (state == PLAY_USER_N_TARGET && mLanguageState == 0) {
                    SentenceList.mVoiceFile2.appendMuteToStreamFor100Ms(fos, 9, false);
                } else {
                    SentenceList.mVoiceFile.appendMuteToStreamFor100Ms(fos, 9, false);
                }
                fos.close();
                PlayFile();

            } catch (Exception e) {
                // The listener hears listenAllState(false). The dialog layout stays in its playing
                // state, and the caller decides what to do next.
                e.printStackTrace();
                if (mTSDialogListener != null) {
                    mTSDialogListener.listenAllState(false);
                }
            }
        }

        /**
         * Runs when one clip sequence finishes. Once mCount has passed the last sentence, it
         * resets everything for another run; otherwise it refreshes the texts for sentence mCount
         * and plays the next step.
         */
        private MediaPlayer.OnCompletionListener mCompletion = new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // The end is checked before playing, so the last sentence's final target clip is
                // the last one played. For example, with 3 sentences and recycle 1, this is true
                // after the third target clip.
                if (mCount >= mVoiceData.size()) {
                    if (mTSDialogListener != null)
                        mTSDialogListener.listenAllState(true);
                    mCount = 0;
                    mAllCount = 0;
                    mFirstLayout.setVisibility(View.VISIBLE);
                    mSecondLayout.setVisibility(View.GONE);
                    mOkBtn.setVisibility(View.VISIBLE);
                    // undo the widening done in playAction()
                    mCancelBtn.setWidth(mCancelBtn.getWidth() - 70);
                    // Only the on-screen mode is reset here; the saved preference keeps the mode
                    // used for this run.
                    mListenAllState = PLAY_TARGET_ONLY;
                    mOtherOnlyTV.setChecked(true);
                    mPlayAllTV.setChecked(false);
                } else {
                    // Both branches refresh the texts from the sentence about to play, so what is
                    // shown matches the audio.
                    switch (mListenAllState) {
                        case PLAY_TARGET_ONLY:
                            mOtherText.setText(null);
                            mOtherText.setText(mVoiceData.get(mCount).getOtherText());
                            mUserText.setText(mVoiceData.get(mCount).getUserText());
                            mOtherText.setVisibility(TextView.GONE);
                            mOtherText.setVisibility(TextView.VISIBLE);
                            mOtherText.setText(mVoiceData.get(mCount).getOtherText());
                            mUserText.setText(mVoiceData.get(mCount).getUserText());
                            playAllVoice(mListenAllState, mRecycleCount);
                            break;
                        case PLAY_USER_N_TARGET:
                            // Flips between the user-language and target-language clips for the
                            // current sentence before building the next sequence.
                            if (mLanguageState == 0) {
                                mLanguageState = 1;
                            } else {
                                mLanguageState = 0;
                            }
                            mOtherText.setVisibility(View.GONE);

                            for (int ii = 0; ii < 1000000; ii++) {
                            }
                            mOtherText.setVisibility(View.VISIBLE);
                            mOtherText.setText(mVoiceData.get(mCount).getOtherText());
                            mUserText.setText(mVoiceData.get(mCount).getUserText());
                            playAllVoice(mListenAllState, mRecycleCount);
                            break;
                    }
                }
            }
        };


        /**
         * Opens the temporary file and plays it through its file descriptor. The stream is kept in
         * mTempFileIs so the descriptor stays valid during playback. prepare() runs synchronously
         * before start().
         */
        protected void PlayFile() {
            try {
                mMediaPlayer = new MediaPlayer();
                mTempFileIs = new FileInputStream(SentenceList.mVoiceFilePath);
                FileDescriptor fd = mTempFileIs.getFD();
                mMediaPlayer.setDataSource(fd);
                mMediaPlayer.prepare();
                // The completion listener is what chains the sequence, so without it playback
                // would stop after one clip.
                mMediaPlayer.setOnCompletionListener(mCompletion);
                mMediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                // A failure here releases everything and deletes the file but does not call the
                // listener, so the chain ends silently.
                StopPlaying();
            }
        }

        /**
         * Stops and releases the player, closes the file stream and deletes the temporary file.
         * Each step has its own try so one failure cannot skip the rest. Because the fields are
         * nulled, repeat calls only attempt the delete.
         */
        protected static void StopPlaying() {
            if (mMediaPlayer != null) {
                try {
                    if (mMediaPlayer.isPlaying()) {
                        try {
                            mMediaPlayer.stop();
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    mMediaPlayer.release();
                } catch (Exception e) {
                }
            }

            try {
                if (mTempFileIs != null) {
                    mTempFileIs.close();
                }
            } catch (Exception e) {
            }
            mTempFileIs = null;
            mMediaPlayer = null;

            // Deleting here means the next playAllVoice always writes a fresh file.
            File file = new File(SentenceList.mVoiceFilePath); // delete file
            if (file.exists()) {
                file.delete();
            }
        }

        /**
         * If playing, pauses and shows the play icon; otherwise restarts and shows the stop icon.
         * Any error falls back to a full StopPlaying.
         */
        protected static void PausePlaying() {
            if (mMediaPlayer != null) {
                try {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        mPlayStopBtn.setImageResource(R.drawable.play_img_03);
                        mPlayStopBtn.invalidate();
                    } else {
                        Log.d("MW", "re Play");
                        mMediaPlayer.start();
                        mPlayStopBtn.setImageResource(R.drawable.stop_img_03);
                        mPlayStopBtn.invalidate();
                    }
                } catch (Exception e) {
                    StopPlaying();
                }
            }
        }

        /**
         * Switches to the playing layout, resets all counters so each run starts at the first
         * sentence with the user or target clip, starts the first step, and saves the settings
         * used.
         */
        private void playAction() {
            mFirstLayout.setVisibility(View.GONE);

            mSecondLayout.setVisibility(View.VISIBLE);
            mCount = 0;
            mAllCount = 0;
            mLanguageState = 0;
            mOkBtn.setVisibility(View.GONE);
            mOkstub.setVisibility(View.GONE);
            // widen the cancel button to take the hidden OK button's place
            mCancelBtn.setWidth(mCancelBtn.getWidth() + 70);
            mOtherText.setText(mVoiceData.get(0).getOtherText());
            playAllVoice(mListenAllState, mRecycleCount);
            // Runs after playback has started, so a failure in playAllVoice does not stop the
            // settings from being saved.
            setPlayerSetting(mContext);
        }

        /**
         * Lets callers attach the same stop-on-cancel behaviour to other dialogs.
         */
        public static DialogInterface.OnCancelListener getCancelListener() {
            return mCancelListener;
        }

        /**
         * Stops the player without releasing it and shows the play icon. Since stop() does not
         * trigger mCompletion, no further clips follow.
         */
        public void onPause() {
            if (mMediaPlayer != null) {
                try {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                        mPlayStopBtn.setImageResource(R.drawable.play_img_03);
                        mPlayStopBtn.invalidate();
                    }
                } catch (Exception e) {
                    StopPlaying();
                }
            }
        }

    }


    /**
     * Holds localized dialog texts in public static fields. getInstance fills them from resources
     * for the current user language, and callers then read the fields directly.
     */
    public static class DialogStringManager {
        /**
         * The context from the last getInstance call, used only to reach resources.
         */
        private static Context mContext;
        public static final DialogStringManager mInstance = new DialogStringManager();
        /**
         * Message texts; they stay null until getInstance has run once.
         */
        public static String DOWNLOAD_CONFIRM_MESSAGE;
        public static String DOWNLOAD_FAIL_MESSAGE;
        public static String NO_SDCARD_MESSAGE;
        public static String IMAGE_MAKE_FAIL_MESSAGE;
        public static String QUIT_CONFIRM;
        public static String QUIT;
        public static String NO_ANSWER_WARNING;
        public static String WEB_TRANS_DOING;

        /**
         * Purchase-related texts. DAY3_AFTER_POPUP and CHANGE_AD_NOT_DISPLAY load the same
         * confirm_purchase resource for every language.
         */
        public static String DAY3_AFTER_POPUP;
        public static String FULL_VERSION;
        public static String BARGAIN_PURCHASE;
        public static String BARGAIN_TITLE;
        public static String CHANGE_AD_NOT_DISPLAY;
        public static String BTN_BUYNOW;
        public static String BTN_LATER;
        public static String BTN_LATER2;
        public static String FULL_VERSION_LUX;

        private DialogStringManager() {
        }

        /**
         * Reloads every string on each call, so a language change appears as soon as the next
         * caller, such as NormalDialog.init, calls it.
         */
        public static DialogStringManager getInstance(Context context) {
            mContext = context;
            getStrings();
            return mInstance;
        }

        /**
         * Chooses one resource suffix per user language. Korean, Japanese and Chinese get their
         * own texts for every field; the other listed languages get their own messages but English
         * purchase texts.
         */
        private static void getStrings() {
            Resources res = mContext.getResources();
            switch (DTO.getUser_lang()) {
                // Korean: every field uses _kor resources, including BTN_LATER2's extra cancel
                // label.
                case Sentence.KOR:
                    DOWNLOAD_CONFIRM_MESSAGE = res.getString(R.string.warning_download_in_3g_kor);
                    DOWNLOAD_FAIL_MESSAGE = res.getString(R.string.download_fail_kor);
                    NO_SDCARD_MESSAGE = res.getString(R.string.no_storage_kor);
                    IMAGE_MAKE_FAIL_MESSAGE = res.getString(R.string.no_sd_kor);
                    QUIT_CONFIRM = res.getString(R.string.quit_confirm_kor);
                    QUIT = res.getString(R.string.quit_kor);
                    NO_ANSWER_WARNING = res.getString(R.string.none_answert_kor);
                    WEB_TRANS_DOING = res.getString(R.string.web_server_trans_kor);

                    DAY3_AFTER_POPUP = res.getString(R.string.confirm_purchase_kor);
                    FULL_VERSION = res.getString(R.string.confirm_purchase_price_kor);

                    BARGAIN_PURCHASE = res.getString(R.string.body_dlg_purchase_bargain_kor);
                    BARGAIN_TITLE = res.getString(R.string.title_dlg_purchase_bargain_kor);
                    CHANGE_AD_NOT_DISPLAY = res.getString(R.string.confirm_purchase_kor);
                    BTN_BUYNOW = res.getString(R.string.event_ok_kor);
                    BTN_LATER = res.getString(R.string.event_cancel_kor);
                    BTN_LATER2 = res.getString(R.string.event_cancel_kor2);
                    FULL_VERSION_LUX = res.getString(R.string.confirm_purchase_price_lux_kor);
                    break;

                case Sentence.JAP:
                    DOWNLOAD_CONFIRM_MESSAGE = res.getString(R.string.warning_download_in_3g_jap);
                    DOWNLOAD_FAIL_MESSAGE = res.getString(R.string.download_fail_jap);
                    NO_SDCARD_MESSAGE = res.getString(R.string.no_storage_jap);
                    IMAGE_MAKE_FAIL_MESSAGE = res.getString(R.string.no_sd_jap);
                    QUIT_CONFIRM = res.getString(R.string.quit_confirm_jap);
                    QUIT = res.getString(R.string.quit_jap);
                    NO_ANSWER_WARNING = res.getString(R.string.none_answert_jap);
                    WEB_TRANS_DOING = res.getString(R.string.web_server_trans_jap);
                    DAY3_AFTER_POPUP = res.getString(R.string.confirm_purchase_jap);
                    FULL_VERSION = res.getString(R.string.confirm_purchase_price_jap);

                    BARGAIN_PURCHASE = res.getString(R.string.body_dlg_purchase_bargain_jap);
                    BARGAIN_TITLE = res.getString(R.string.title_dlg_purchase_bargain_jap);
                    CHANGE_AD_NOT_DISPLAY = res.getString(R.string.confirm_purchase_jap);
                    BTN_BUYNOW = res.getString(R.string.event_ok_jap);
                    BTN_LATER = res.getString(R.string.event_cancel_jap);
                    BTN_LATER2 = res.getString(R.string.event_cancel_jap2);
                    FULL_VERSION_LUX = res.getString(R.string.confirm_purchase_price_lux_jap);
                    break;

                case Sentence.CHI:
                    DOWNLOAD_CONFIRM_MESSAGE = res.getString(R.string.warning_download_in_3g_chi);
                    DOWNLOAD_FAIL_MESSAGE = res.getString(R.string.download_fail_chi);
                    NO_SDCARD_MESSAGE = res.getString(R.string.no_storage_chi);
                    IMAGE_MAKE_FAIL_MESSAGE = res.getString(R.string.no_sd_chi);
                    QUIT_CONFIRM = res.getString(R.string.quit_confirm_chi);
                    QUIT = res.getString(R.string.quit_chi);
                    NO_ANSWER_WARNING = res.getString(R.string.none_answert_chi);
                    WEB_TRANS_DOING = res.getString(R.string.web_server_trans_chi);
                    DAY3_AFTER_POPUP = res.getString(R.string.confirm_purchase_chi);
                    FULL_VERSION = res.getString(R.string.confirm_purchase_price_chi);

                    BARGAIN_PURCHASE = res.getString(R.string.body_dlg_purchase_bargain_chi);
                    BARGAIN_TITLE = res.getString(R.string.title_dlg_purchase_bargain_chi);
                    CHANGE_AD_NOT_DISPLAY = res.getString(R.string.confirm_purchase_chi);
                    BTN_BUYNOW = res.getString(R.string.event_ok_chi);
                    BTN_LATER = res.getString(R.string.event_cancel_chi);
                    BTN_LATER2 = res.getString(R.string.event_cancel_chi2);
                    FULL_VERSION_LUX = res.getString(R.string.confirm_purchase_price_lux_chi);
                    break;

                // French, German, Spanish, Thai, Vietnamese and Indonesian follow this pattern:
                // localized message texts, English purchase texts.
                case Sentence.FRA:
                    DOWNLOAD_CONFIRM_MESSAGE = res.getString(R.string.warning_download_in_3g_fra);
                    DOWNLOAD_FAIL_MESSAGE = res.getString(R.string.download_fail_fra);
                    NO_SDCARD_MESSAGE = res.getString(R.string.no_storage_fra);
                    IMAGE_MAKE_FAIL_MESSAGE = res.getString(R.string.no_sd_fra);
                    QUIT_CONFIRM = res.getString(R.string.quit_confirm_fra);
                    QUIT = res.getString(R.string.quit_fra);
                    NO_ANSWER_WARNING = res.getString(R.string.none_answert_fra);
                    WEB_TRANS_DOING = res.getString(R.string.web_server_trans_fra);
                    DAY3_AFTER_POPUP = res.getString(R.string.confirm_purchase_eng);
                    FULL_VERSION = res.getString(R.string.confirm_purchase_price_eng);

                    BARGAIN_PURCHASE = res.getString(R.string.body_dlg_purchase_bargain_eng);
                    BARGAIN_TITLE = res.getString(R.string.title_dlg_purchase_bargain_eng);
                    CHANGE_AD_NOT_DISPLAY = res.getString(R.string.confirm_purchase_eng);
                    BTN_BUYNOW = res.getString(R.string.event_ok_eng);
                    BTN_LATER = res.getString(R.string.event_cancel_eng);
                    BTN_LATER2 = res.getString(R.string.event_cancel_eng2);
                    FULL_VERSION_LUX = res.getString(R.string.confirm_purchase_price_lux_eng);
                    break;

                case Sentence.DEU:
                    DOWNLOAD_CONFIRM_MESSAGE = res.getString(R.string.warning_download_in_3g_deu);
                    DOWNLOAD_FAIL_MESSAGE = res.getString(R.string.download_fail_deu);
                    NO_SDCARD_MESSAGE = res.getString(R.string.no_storage_deu);
                    IMAGE_MAKE_FAIL_MESSAGE = res.getString(R.string.no_sd_deu);
                    QUIT_CONFIRM = res.getString(R.string.quit_confirm_deu);
                    QUIT = res.getString(R.string.quit_deu);
                    NO_ANSWER_WARNING = res.getString(R.string.none_answert_deu);
                    WEB_TRANS_DOING = res.getString(R.string.web_server_trans_deu);
                    DAY3_AFTER_POPUP = res.getString(R.string.confirm_purchase_eng);
                    FULL_VERSION = res.getString(R.string.confirm_purchase_price_eng);

                    BARGAIN_PURCHASE = res.getString(R.string.body_dlg_purchase_bargain_eng);
                    BARGAIN_TITLE = res.getString(R.string.title_dlg_purchase_bargain_eng);
                    CHANGE_AD_NOT_DISPLAY = res.getString(R.string.confirm_purchase_eng);
                    BTN_BUYNOW = res.getString(R.string.event_ok_eng);
                    BTN_LATER = res.getString(R.string.event_cancel_eng);
                    BTN_LATER2 = res.getString(R.string.event_cancel_eng2);
                    FULL_VERSION_LUX = res.getString(R.string.confirm_purchase_price_lux_eng);
                    break;

                case Sentence.ESP:
                    DOWNLOAD_CONFIRM_MESSAGE = res.getString(R.string.warning_download_in_3g_esp);
                    DOWNLOAD_FAIL_MESSAGE = res.getString(R.string.download_fail_esp);
                    NO_SDCARD_MESSAGE = res.getString(R.string.no_storage_esp);
                    IMAGE_MAKE_FAIL_MESSAGE = res.getString(R.string.no_sd_esp);
                    QUIT_CONFIRM = res.getString(R.string.quit_confirm_esp);
                    QUIT = res.getString(R.string.quit_esp);
                    NO_ANSWER_WARNING = res.getString(R.string.none_answert_esp);
                    WEB_TRANS_DOING = res.getString(R.string.web_server_trans_esp);
                    DAY3_AFTER_POPUP = res.getString(R.string.confirm_purchase_eng);
                    FULL_VERSION = res.getString(R.string.confirm_purchase_price_eng);

                    BARGAIN_PURCHASE = res.getString(R.string.body_dlg_purchase_bargain_eng);
                    BARGAIN_TITLE = res.getString(R.string.title_dlg_purchase_bargain_eng);
                    CHANGE_AD_NOT_DISPLAY = res.getString(R.string.confirm_purchase_eng);
                    BTN_BUYNOW = res.getString(R.string.event_ok_eng);
                    BTN_LATER = res.getString(R.string.event_cancel_eng);
                    BTN_LATER2 = res.getString(R.string.event_cancel_eng2);
                    FULL_VERSION_LUX = res.getString(R.string.confirm_purchase_price_lux_eng);
                    break;

                // Thai messages here are drawn with the Thai typeface that NormalDialog selects
                // for Thai users.
                case Sentence.THA:
                    DOWNLOAD_CONFIRM_MESSAGE = res.getString(R.string.warning_download_in_3g_tha);
                    DOWNLOAD_FAIL_MESSAGE = res.getString(R.string.download_fail_tha);
                    NO_SDCARD_MESSAGE = res.getString(R.string.no_storage_tha);
                    IMAGE_MAKE_FAIL_MESSAGE = res.getString(R.string.no_sd_tha);
                    QUIT_CONFIRM = res.getString(R.string.quit_confirm_tha);
                    QUIT = res.getString(R.string.quit_tha);
                    NO_ANSWER_WARNING = res.getString(R.string.none_answert_tha);
                    WEB_TRANS_DOING = res.getString(R.string.web_server_trans_tha);
                    DAY3_AFTER_POPUP = res.getString(R.string.confirm_purchase_eng);
                    FULL_VERSION = res.getString(R.string.confirm_purchase_price_eng);

                    BARGAIN_PURCHASE = res.getString(R.string.body_dlg_purchase_bargain_eng);
                    BARGAIN_TITLE = res.getString(R.string.title_dlg_purchase_bargain_eng);
                    CHANGE_AD_NOT_DISPLAY = res.getString(R.string.confirm_purchase_eng);
                    BTN_BUYNOW = res.getString(R.string.event_ok_eng);
                    BTN_LATER = res.getString(R.string.event_cancel_eng);
                    BTN_LATER2 = res.getString(R.string.event_cancel_eng2);
                    FULL_VERSION_LUX = res.getString(R.string.confirm_purchase_price_lux_eng);
                    break;

                case Sentence.VNM:
                    DOWNLOAD_CONFIRM_MESSAGE = res.getString(R.string.warning_download_in_3g_vnm);
                    DOWNLOAD_FAIL_MESSAGE = res.getString(R.string.download_fail_vnm);
                    NO_SDCARD_MESSAGE = res.getString(R.string.no_storage_vnm);
                    IMAGE_MAKE_FAIL_MESSAGE = res.getString(R.string.no_sd_vnm);
                    QUIT_CONFIRM = res.getString(R.string.quit_confirm_vnm);
                    QUIT = res.getString(R.string.quit_vnm);
                    NO_ANSWER_WARNING = res.getString(R.string.none_answert_vnm);
                    WEB_TRANS_DOING = res.getString(R.string.web_server_trans_vnm);
                    DAY3_AFTER_POPUP = res.getString(R.string.confirm_purchase_eng);
                    FULL_VERSION = res.getString(R.string.confirm_purchase_price_eng);

                    BARGAIN_PURCHASE = res.getString(R.string.body_dlg_purchase_bargain_eng);
                    BARGAIN_TITLE = res.getString(R.string.title_dlg_purchase_bargain_eng);
                    CHANGE_AD_NOT_DISPLAY = res.getString(R.string.confirm_purchase_eng);
                    BTN_BUYNOW = res.getString(R.string.event_ok_eng);
                    BTN_LATER = res.getString(R.string.event_cancel_eng);
                    BTN_LATER2 = res.getString(R.string.event_cancel_eng2);
                    FULL_VERSION_LUX = res.getString(R.string.confirm_purchase_price_lux_eng);
                    break;

                case Sentence.IDN:
                    DOWNLOAD_CONFIRM_MESSAGE = res.getString(R.string.warning_download_in_3g_idn);

                    DOWNLOAD_FAIL_MESSAGE = res.getString(R.string.download_fail_idn);
                    NO_SDCARD_MESSAGE = res.getString(R.string.no_storage_idn);
                    IMAGE_MAKE_FAIL_MESSAGE = res.getString(R.string.no_sd_idn);
                    QUIT_CONFIRM = res.getString(R.string.quit_confirm_idn);
                    QUIT = res.getString(R.string.quit_idn);
                    NO_ANSWER_WARNING = res.getString(R.string.none_answert_idn);
                    WEB_TRANS_DOING = res.getString(R.string.web_server_trans_idn);
                    DAY3_AFTER_POPUP = res.getString(R.string.confirm_purchase_eng);
                    FULL_VERSION = res.getString(R.string.confirm_purchase_price_eng);

                    BARGAIN_PURCHASE = res.getString(R.string.body_dlg_purchase_bargain_eng);
                    BARGAIN_TITLE = res.getString(R.string.title_dlg_purchase_bargain_eng);
                    CHANGE_AD_NOT_DISPLAY = res.getString(R.string.confirm_purchase_eng);
                    BTN_BUYNOW = res.getString(R.string.event_ok_eng);
                    BTN_LATER = res.getString(R.string.event_cancel_eng);
                    BTN_LATER2 = res.getString(R.string.event_cancel_eng2);
                    FULL_VERSION_LUX = res.getString(R.string.confirm_purchase_price_lux_eng);
                    break;

                // Any language not listed falls back to English for every field.
                default:
                    DOWNLOAD_CONFIRM_MESSAGE = res.getString(R.string.warning_download_in_3g_eng);
                    DOWNLOAD_FAIL_MESSAGE = res.getString(R.string.download_fail_eng);
                    NO_SDCARD_MESSAGE = res.getString(R.string.no_storage_eng);
                    IMAGE_MAKE_FAIL_MESSAGE = res.getString(R.string.no_sd_eng);
                    QUIT_CONFIRM = res.getString(R.string.quit_confirm_eng);
                    QUIT = res.getString(R.string.quit_eng);
                    NO_ANSWER_WARNING = res.getString(R.string.none_answert_eng);
                    WEB_TRANS_DOING = res.getString(R.string.web_server_trans_eng);
                    DAY3_AFTER_POPUP = res.getString(R.string.confirm_purchase_eng);
                    FULL_VERSION = res.getString(R.string.confirm_purchase_price_eng);

                    BARGAIN_PURCHASE = res.getString(R.string.body_dlg_purchase_bargain_eng);
                    BARGAIN_TITLE = res.getString(R.string.title_dlg_purchase_bargain_eng);
                    CHANGE_AD_NOT_DISPLAY = res.getString(R.string.confirm_purchase_eng);
                    BTN_BUYNOW = res.getString(R.string.event_ok_eng);
                    BTN_LATER = res.getString(R.string.event_cancel_eng);
                    BTN_LATER2 = res.getString(R.string.event_cancel_eng2);
                    FULL_VERSION_LUX = res.getString(R.string.confirm_purchase_price_lux_eng);
            }
        }
    }

    /**
     * Callback from ListenAllDialog to its host; every call is made only when a listener was
     * given.
     */
    public interface OnTSDailogListener {
        /**
         * true when every sentence has played and the dialog has reset; false when building or
         * writing a clip sequence failed.
         */
        void listenAllState(boolean finish);

        /**
         * Sent as KEYCODE_BACK with LISTEN_ALL_DIALOG for both the back key and the cancel button.
         */
        void onTSKey(int keyCode, int dialID);

        /**
         * Receives PLAY_TARGET_ONLY or PLAY_USER_N_TARGET when the user picks a mode.
         */
        void onModeChanged(int mode);
    }

}
