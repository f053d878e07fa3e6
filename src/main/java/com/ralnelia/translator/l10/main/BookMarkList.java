/*
 * Shows the user's bookmarked sentences as a list, with a delete mode, a language-pair switch, a
 * play-all voice dialog and downloads of missing voice files. setListAdapter is the central
 * rebuild. It reads the bookmarks through AddBookMarkSentences, loads the sentences for the
 * current pair from DatabaseHelper, publishes their ids through DTO.setIdList and attaches a new
 * RecenInterAdapter. onResume, both delete confirmations, the list-mode toggle, back in delete
 * mode and language changes all go back through it. mState separates normal from selection mode.
 * Download and voice-check callbacks are turned into dialogs by posting messages to mHandler.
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
import android.util.Log;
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
import com.ralnelia.translator.l10.main.util.AddBookMarkSentences;
import com.ralnelia.translator.l10.main.util.BitmapUtil;
import com.ralnelia.translator.l10.main.util.LanguageChangedListener;
import com.ralnelia.translator.l10.main.vo.Sentence;
import com.ralnelia.updateapi.UpdateAPI;

import java.util.ArrayList;

/**
 * Acts as the listener for its own views, the language dialog, FileDownload status and the
 * adapter's delete checkboxes, so `this` is passed to each of them.
 */
public class BookMarkList extends Activity implements View.OnClickListener, LanguageChangedListener, FileDownloadStatusListener
,RecenInterAdapter.OnDeleteItemCheckedListener {

	/**
	 * Static, and replaced on every rebuild; each rebuild opens it for a single getSentences query
	 * and closes it again.
	 */
	private static DatabaseHelper db;
	private ListView interListView;
	private RecenInterAdapter mAdapter;
	/**
	 * Hint strings of the currently checked delete checkboxes, handed to deleteData by the
	 * selective-delete confirmation.
	 */
	private ArrayList<String> mChecked;
	/**
	 * Checkboxes that were checked, kept so they can be unchecked after a selective delete.
	 */
	private ArrayList<CheckBox> mChecked_cb;
	
	private LanguageSelectDialog mLsd;

	private LinearLayout expandView;
	
	private Button mListChangeBtn_bot;
	private Button mSearchBtn_bot;
	private Button mSpeeachBtn_bot;
	private View mSpeeachBtn_bot2;
	private View mListChangeBtn_bot2;
	private Button mLeftTitle;
	private View mLeftTitleUpdateImg;
	
	private View mEditBtnImg;
	private View mRightTitle;
	private View mLangBtn;
	
	private TextView mSpk_tv,mList_tv;
	private View mTitleView;
	private View stub2;
	
	/**
	 * 0 is the normal list. 1 is selection mode with the recent_delete row layout and the delete
	 * bar shown. Cancel, back and both delete confirmations set it back to 0.
	 */
	private int mState = 0;
	
	/**
	 * Shared play-all list: when it is null or empty, the speaker button is disabled and menu item
	 * 2 is hidden. Delete-all sets it to null.
	 */
	public static ArrayList<Sentence> mVoiceList = new ArrayList<Sentence>();
	private AddBookMarkSentences mArs;
	public static boolean playState = false;
	
	private ArrayList<Sentence> mIdDatas,mInterDatas;

	private LinearLayout mLinearLayout;
	private FrameLayout mDeleteLayout;
	private Menu menus;

	/**
	 * Ids of the displayed sentences, index for index with mInterDatas, also pushed to DTO.
	 */
	private int[] idList;
	/**
	 * Language pair that the list was last built for; onResume compares it with DTO to decide
	 * whether to rebuild.
	 */
	private int firstUserLang;
	private int firstOtherLang;
	
	private PowerManager.WakeLock mWakeLock;
	
	private static int DELETE_SELECT;
	
	/**
	 * Message codes: 3 opens the file-check dialog, and 7 reopens the play-all dialog only when
	 * isPlayFail is set. The other cases use dialog ids directly as message values.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
            	case 3:
            		showDialog(TSDialogManager.FILE_CHECK_FINISH);
            		break;
            	case 7:
            		if(isPlayFail){
            			showDialog(TSDialogManager.LISTEN_ALL_DIALOG);
            		}
            		break;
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Strings and the fonts must be loaded before the layout code below reads AppStrings
        // arrays and SentenceDetail fonts.
        AppStrings.getInstance(this);
        if (SentenceDetail.thaiFont == null) {
            SentenceDetail.getFont(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recentmain);
        // The dimension is cast to int, so a fractional pixel size is truncated, e.g. 40.5 becomes
        // 40.
        DELETE_SELECT = (int)getResources().getDimension(R.dimen.select_delete);
        
        mArs = new AddBookMarkSentences(this);
        mIdDatas = new ArrayList<Sentence>();
        mChecked_cb = new ArrayList<CheckBox>();
        mChecked = new ArrayList<String>();
        
        // Records the starting pair, which onResume uses to detect a language change.
        firstOtherLang = DTO.getOther_lang();
        firstUserLang = DTO.getUser_lang();
        
        // Clears SentenceList's failure flag, which is a separate field from this class's
        // isPlayFail.
        SentenceList.isPlayFail = false;
        
        expandView = (LinearLayout) findViewById(R.id.expandArea);
        expandView.setVisibility(View.VISIBLE);

        mSearchBtn_bot = (Button) expandView.findViewById(R.id.tab_search);
        mSpeeachBtn_bot = (Button) expandView.findViewById(R.id.tab_speaker);
        mListChangeBtn_bot = (Button) expandView.findViewById(R.id.tab_list);
        
        mSpeeachBtn_bot2 = expandView.findViewById(R.id.tab_speaker_2);
        mListChangeBtn_bot2 = expandView.findViewById(R.id.tab_list_2);

        mTitleView = findViewById(R.id.titleArea);
        mRightTitle = mTitleView.findViewById(R.id.right_text);
        mLangBtn = mTitleView.findViewById(R.id.lang_btn);
        mLeftTitle= (Button) mTitleView.findViewById(R.id.left_text);
        mLeftTitleUpdateImg = mTitleView.findViewById(R.id.title_bar_img_new);

        mEditBtnImg = mTitleView.findViewById(R.id.title_bar_img);
        mEditBtnImg.setOnClickListener(this);
        mLangBtn.setOnClickListener(this);
        mRightTitle.setOnClickListener(this);
        
        // The language button and the flag are shown only when the package name reports "l10".
        if(!DTO.getRightNowPackageName(this).equals("l10")) {
        	mLangBtn.setVisibility(View.GONE);
        	mRightTitle.setVisibility(View.GONE);       	
        } else {
        	mLangBtn.setVisibility(View.VISIBLE);
        	mRightTitle.setVisibility(View.VISIBLE);
        }
        mLeftTitleUpdateImg.setOnClickListener(this);
        
        mSpeeachBtn_bot2.setOnClickListener(this);
        mListChangeBtn_bot2.setOnClickListener(this);

        mSpk_tv = (TextView) expandView.findViewById(R.id.tab_speaker_tv);
        mList_tv = (TextView) expandView.findViewById(R.id.tab_list_tv);
        mSearchBtn_bot.setText(AppStrings.SEN_LIST_MENU_STRINGS[2]);
        mSpk_tv.setText(AppStrings.SEN_LIST_MENU_STRINGS[3]);
        String listText = null;
        // Korean users get the Korean label; every other language gets "List".
        if(DTO.getUser_lang() == Sentence.KOR) {
        	listText = "리스트";
        } else {
        	listText = "List";
        }
        mList_tv.setText(listText);

        View stub = expandView.findViewById(R.id.stub);
        View stubView2 = expandView.findViewById(R.id.stub2);
        stub.setVisibility(View.GONE);

        // When list mode is disabled, the toggle and its spacer are hidden.
        if (!DTO.isEnable_mode_list()) {
            stubView2.setVisibility(View.GONE);
            mListChangeBtn_bot.setVisibility(View.GONE);
        }
        
        stub.setVisibility(View.GONE);
        mSearchBtn_bot.setVisibility(View.GONE);
        
        mSpeeachBtn_bot.setOnClickListener(this);
        mListChangeBtn_bot.setOnClickListener(this);
        
        
        interListView = (ListView) findViewById(R.id.recentListView);
        mLinearLayout = (LinearLayout)findViewById(R.id.recentLayout);
        mDeleteLayout = (FrameLayout)findViewById(R.id.recentDeleteLayout);
        
        // setListAdapter replaces this helper straight away with one built for the current DTO
        // pair.
        db = new DatabaseHelper(this, firstUserLang, firstOtherLang, false);
        
        // Must run after the views above are found, because the rebuild writes to the title, the
        // tab buttons and the list.
        setListAdapter();

        PowerManager pm = (PowerManager) getSystemService( Context.POWER_SERVICE);
        // Dim-screen wake lock, acquired only while the play-all dialog is open, through
        // ScreenLockState.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getName());
    }

    /**
     * Rebuilds the whole list from the current DTO state. Each call makes a new language dialog,
     * adapter and pair of delete action items. The action items call qa.dismiss(), so they rely on
     * qa having been set by a click on title_bar_img.
     */
    private void setListAdapter() {


        // The dialog is built on the parent activity, as are the dialogs below, so this screen is
        // expected to run embedded in a parent activity.
        mLsd = new LanguageSelectDialog(getParent());
        mLsd.setOnLanguageChangedListener(this);
        firstUserLang = DTO.getUser_lang();
        firstOtherLang = DTO.getOther_lang();
        // The bookmark list used for the emptiness checks in onEditItemSelected and for the
        // database lookup below.
        mIdDatas = mArs.loadInterest();

        if (DTO.getUser_lang() == Sentence.THA) {
            mLeftTitle.setTypeface(SentenceDetail.thaiFont);
        } else {
            mLeftTitle.setTypeface(SentenceDetail.nomalFont);
        }

        if(AppStrings.MAIN_MENU_STRINGS != null) {
            mLeftTitle.setText(AppStrings.MAIN_MENU_STRINGS[1]);
        }

        mRightTitle.setBackgroundResource(SentenceMain.getFlagResId(firstOtherLang));
        
        // The delete labels are overwritten only when the string array is not empty; otherwise the
        // Korean defaults declared further down stay.
        if (AppStrings.INTER_RECEN_MENU_STRINGS.length > 0) {
        	AllDelete = AppStrings.INTER_RECEN_MENU_STRINGS[1];
        	SelDelete = AppStrings.INTER_RECEN_MENU_STRINGS[0];
        }

        mSearchBtn_bot.setText(AppStrings.SEN_LIST_MENU_STRINGS[2]);
        mSpk_tv.setText(AppStrings.SEN_LIST_MENU_STRINGS[3]);
        String listText = null;
        if(DTO.getUser_lang() == Sentence.KOR) {
        	listText = "리스트";
        } else {
        	listText = "List";
        }
        mList_tv.setText(listText);
        
        // Drops any cached QUIT_DIALOG, so the next showDialog for it builds it again.
        removeDialog(TSDialogManager.QUIT_DIALOG);

        db = new DatabaseHelper(this, DTO.getUser_lang(), DTO.getOther_lang(), false);
        db.openDataBase();
        
        // Fetches the sentences for the bookmarks; the second argument selects list mode.
        mInterDatas = db.getSentences(mIdDatas, DTO.isMode_List());

        db.close();

        
        
        // The toggle's background reflects the current mode, answer view or list only.
        if(DTO.isMode_List()){
            Drawable dra = getResources().getDrawable(R.drawable.navigation_btn_list_answer);
            dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
            mListChangeBtn_bot.setBackgroundDrawable(dra);
       } else {
           Drawable dra = getResources().getDrawable(R.drawable.navigation_btn_list_only);
           dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
          mListChangeBtn_bot.setBackgroundDrawable(dra);
       }

       mListChangeBtn_bot.invalidate();

       // The speaker button follows mVoiceList: enabled with the speak icon when it has entries,
       // disabled with the crossed icon otherwise.
       if(mVoiceList != null && mVoiceList.size() != 0) {
           if(mSpeeachBtn_bot != null) {
               Drawable dra = getResources().getDrawable(R.drawable.navigation_btn_speak);
               dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
               mSpeeachBtn_bot.setEnabled(true);
               mSpeeachBtn_bot.setBackgroundDrawable(dra);
           }

           mSpeeachBtn_bot.invalidate();
       } else {
           if(mSpeeachBtn_bot != null) {
               Drawable dra = getResources().getDrawable(R.drawable.navigation_btn_speak_x);
               dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
               mSpeeachBtn_bot.setEnabled(false);
               mSpeeachBtn_bot.setBackgroundDrawable(dra);
           }

           mSpeeachBtn_bot.invalidate();
       }
	      
	      // Each slot i gets the id of sentence i, so the filling order does not matter; sentences
	      // with ids 12, 5 and 9 give [12, 5, 9].
	      idList = new int[mInterDatas.size()];
	      
	      for(int i = mInterDatas.size()-1; i > -1; i-- ) {
	    	  idList[i] = mInterDatas.get(i).getId();
	      }

	      DTO.setIdList(idList);
	      // Has no effect while menus is null.
	      setMenuVisible();
	      
	      // Normal-mode row layout; selection mode swaps in recent_delete.
	      mAdapter = new RecenInterAdapter(this, R.layout.recentlist, mInterDatas, this);
	      adaptList();
	      
	      
	      // Delete Button 정의
	      mDeleteAllItem = new ActionItem();        
	      mDeleteAllItem.setTitle(AllDelete);
	      mDeleteAllItem.setIcon(getResources().getDrawable(R.drawable.del_all));
	      mDeleteAllItem.setOnClickListener(new View.OnClickListener() {            
	          @Override
	          public void onClick(View v) {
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
	              onEditItemSelected(1);
	              qa.dismiss();
	          }
	      }); 
    }


    /**
     * In the lite version, the first call inflates the ad footer and adds it to the list, not
     * selectable; later rebuilds keep it.
     */
    private void adaptList() {
        // 배너 붙일려면 추가
        if(DTO.isIS_LITE_VERSION() && mAdViewContainer == null){
            // ADMOB

            mAdViewContainer = (FrameLayout)getLayoutInflater().inflate(R.layout.footer_adview, null, false);
            if(mAdViewContainer != null){
                TSAdmobHelperImple instance = TSAdmobHelperImple.getInstance();

                // The ad view is created once; if creation throws, mAdView stays null and no ad is
                // requested.
                if(mAdView == null) {
                    try {
                        final TSAdViewParam adviewparam = new TSAdViewParam(this, mAdViewContainer, AdSize.BANNER);
                        AppDrawables.getInstance();
                        // Clicking the default ad opens the in-app billing activity.
                        adviewparam.setDefaultAd(AppDrawables.BANNER_DRAWABLE, 0, new TSAdViewParam.onDefaultAdClickListner() {

                            @Override
                            public void onClickDefaultAd(int nAdTag) {
                                DefaultAd_ClickAction();

                            }
                        });
                        mAdView = instance.createAdView(adviewparam);
                    } catch (Exception e) {
                        mAdView = null;
                    }

                }
                if(mAdView != null) {
                    instance.requestAd(mAdView);
                }
            }
            interListView.addFooterView(mAdViewContainer, null, false);
        }




        // In the lite path the footer is added before setAdapter, which older ListView versions
        // require. Each call replaces any previous adapter.
        interListView.setAdapter(mAdapter);
    }

	
	// ADMOB
	AdView mAdView;
	FrameLayout mAdViewContainer;
	
	/**
	 * Opens a store details page only when UpdateAPI reports the "google" market; if no activity
	 * can handle the intent, the exception is swallowed.
	 */
	protected void GO_HanPark() {
		if(UpdateAPI.getS_Market().equals("google")) {
    		Intent intent = new Intent(Intent.ACTION_VIEW);
        	intent.setData(Uri.parse("market://details?id=com.hannature.farm"));
        	try {
        		startActivity(intent);
        	} catch (Exception e) {
        	}
    	}
	}	
	// -ADMOB
	
	private void DefaultAd_ClickAction()
	{
        Intent intent = new Intent(this,InAppBilingService.class);
		startActivity(intent);
	}
    
    /**
     * True when the locale string starts with "ja", e.g. "ja_JP".
     */
    private boolean IsLocaleJP() {
    	return ((this.getResources().getConfiguration().locale.toString()).substring(0, 2).compareTo("ja") == 0);
    }

    @Override
    public void onResume(){
        super.onResume();

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Every resume clears all of this app's notifications.
        notificationManager.cancelAll();

        // Language NONSELECTION here means the shared state was lost, so the pair captured at the last
        // rebuild is restored.
        if(DTO.getUser_lang() == Sentence.NONSELECTION){
            DTO.setUser_lang(firstUserLang);
            DTO.setOther_lang(firstOtherLang);
        }

        // Any selection from before the pause is discarded.
        mChecked = new ArrayList<String>();
        mChecked_cb = new ArrayList<CheckBox>();

        AppStrings.getInstance(this);

        // Rebuilds when the pair changed while away, when delete mode was open, or when another
        // screen flagged a bookmark change; the flag is then cleared.
        if(firstUserLang != DTO.getUser_lang() || firstOtherLang != DTO.getOther_lang() || mDeleteLayout.getVisibility() == View.VISIBLE || DTO.isBookMarkChanged()) {
            setListAdapter();
            DTO.setBookMarkChanged(false);
        }

        // Leaving delete mode on resume rebuilds a second time after the normal layout is
        // restored.
        if(mDeleteLayout.getVisibility() == View.VISIBLE){
            if(expandView.getVisibility() == View.GONE){
                expandView.setVisibility(View.VISIBLE);
            }
            mState = 0;
            mDeleteLayout.setVisibility(View.GONE);
            setListAdapter();
        }

        Button deleteButton = (Button) findViewById(R.id.selected_delete);
        Button cancelButton = (Button) findViewById(R.id.selected_cancel);

        deleteButton.setText(AppStrings.DELETE_STRING);
        cancelButton.setText(AppStrings.CANCEL_STRING);

        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Runs only once menus is set. Item 2 is the play-all entry and follows mVoiceList; every
        // other item is enabled and shown.
        if(menus!=null){
            for(int i = 0; i < AppStrings.INTER_RECEN_MENU_STRINGS.length; i++ ) {
                menus.getItem(i).setTitle(AppStrings.INTER_RECEN_MENU_STRINGS[i]);
                if(i == 2 ) {
                    if(mVoiceList != null && mVoiceList.size() != 0) {
                        menus.getItem(i).setEnabled(true);
                        menus.getItem(i).setCheckable(true);
                        menus.getItem(i).setVisible(true);
                    } else {
                        menus.getItem(i).setEnabled(false);
                        menus.getItem(i).setCheckable(false);
                        menus.getItem(i).setVisible(false);
                    }
                } else {
                    menus.getItem(i).setEnabled(true);
                    menus.getItem(i).setCheckable(true);
                    menus.getItem(i).setVisible(true);
                }
            }
        }

        // Tells the shared recent/bookmark screen that the bookmark tab is the active one.
        RecentAndBookMark.isRecent = false;
        RecentAndBookMark.isInterest = true;
    }
    
    private void setBackgroundImage(){
        try {
            // Reads the skin image path from the "skinSettingsValue" preferences. With no path,
            // the list gets the blank background; any error is printed and otherwise ignored.
            SharedPreferences pref = getSharedPreferences("skinSettingsValue", MODE_PRIVATE);
            String imagePath = pref.getString("uriPath", null);
            if( imagePath != null ){
                final Bitmap bitmap = BitmapUtil.getBitmap(this, imagePath);
                
                BitmapDrawable bmpDraw = new BitmapDrawable(bitmap);
                
                interListView.setBackgroundDrawable(bmpDraw);
            } else {
                interListView.setBackgroundResource(R.drawable.blank);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies the same item rules as onResume, looping over the menu's own size rather than the
     * string array.
     */
    private void setMenuVisible(){

        for(int i = 0; menus != null && i < menus.size(); i++ ) {
            if(i == 2 ) {
                if(mVoiceList != null && mVoiceList.size() != 0) {
                    menus.getItem(i).setEnabled(true);
                    menus.getItem(i).setCheckable(true);
                    menus.getItem(i).setVisible(true);
                } else {
                    menus.getItem(i).setEnabled(false);
                    menus.getItem(i).setCheckable(false);
                    menus.getItem(i).setVisible(false);
                }
            } else {
                menus.getItem(i).setEnabled(true);
                menus.getItem(i).setCheckable(true);
                menus.getItem(i).setVisible(true);
            }
        }
    }

	/**
	 * True when either the Wi-Fi or the mobile network is both available and connected; a missing
	 * NetworkInfo counts as not connected.
	 */
	protected boolean checkNetwork() {
		boolean mobile;
		boolean wifi;
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
		
		
		NetworkInfo ni_w = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo ni_m = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if(ni_w != null){
			wifi = ni_w.isAvailable() && ni_w.isConnected(); // WIFI
		}
		else
			wifi = false;
		if(ni_m != null){
			mobile = ni_m.isAvailable() && ni_m.isConnected(); // Mobile network
		}else
			mobile = false;
		return wifi || mobile;
	}
	
   private QuickAction2 qa;
   private ActionItem mDeleteAllItem;
   private ActionItem mDeleteSelectItem;
   
   /**
    * Korean default labels, used until setListAdapter finds menu strings.
    */
   private String AllDelete = "전체삭제";
   private String SelDelete = "선택삭제";
   
   /**
    * Counts onFileDownFinish reports for the current batch.
    */
   private int dnCnt = 0;
   
    /**
     * Builds the dialogs on the parent activity. Ids 2 and 1 are the delete-all and
     * delete-selected confirmations; the others are TSDialogManager or DTO ids.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        LayoutInflater factory = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE);

        if(id == 2) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
            builder.setIcon(R.drawable.icon_language_white).setMessage(AppStrings.ALL_DEL_CONFIRM)
            .setPositiveButton(AppStrings.DELETE_STRING, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    // setListAdapter runs before mVoiceList is set to null, so the speaker button
                    // picks up the empty list only on the next rebuild.
                    mIdDatas = mArs.deleteAll();
                    mDeleteLayout.setVisibility(View.GONE);
            		if(expandView.getVisibility() == View.GONE) {
            			expandView.setVisibility(View.VISIBLE);
            		}
                    mState = 0;
                    setListAdapter();

                    mVoiceList = null;
                }
            })
            .setNegativeButton(AppStrings.CANCEL_STRING, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });

            // A long press of the menu key is consumed while the confirmation is open; other keys
            // pass through.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            	@Override
            	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            		if(keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress())
            			return true;
            		return false;
            	}
            });

            return builder.create();

        } else if(id == 1) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
            builder.setIcon(R.drawable.icon_language_white).setMessage(AppStrings.SELECT_DELETE_CONFIRM)
            .setPositiveButton(AppStrings.DELETE_STRING, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                	// Deletes the checked keys, then unchecks the remembered boxes and returns to
                	// the normal list.
                	mIdDatas = mArs.deleteData(mChecked);

                  	mAdapter.notifyDataSetChanged();
                	mChecked = new ArrayList<String>();
                	for(CheckBox cb : mChecked_cb) {
                		cb.setChecked(false);
                	}

                	mState = 0;
                	mDeleteLayout.setVisibility(View.GONE);
            		if(expandView.getVisibility() == View.GONE) {
            			expandView.setVisibility(View.VISIBLE);
            		}
            		setListAdapter();
                }
            })
            .setNegativeButton(AppStrings.CANCEL_STRING, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            	@Override
            	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            		if(keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress())
            			return true;
            		return false;
            	}
            });
            
            return builder.create();

        }

        else if(id == DTO.LANGUAGE_SELECT) {
        	return mLsd.onCreateShowDialog();
        }

        else if(id == TSDialogManager.LISTEN_ALL_DIALOG) {
            // The screen is kept awake while the dialog plays; back or the end of playback
            // releases the wake lock.
            ScreenLockState(false);
        	
        	TSDialogManager.ListenAllDialog lad = new TSDialogManager.ListenAllDialog(this.getParent(), mVoiceList,new TSDialogManager.OnTSDailogListener() {
				
				@Override
				public void onTSKey(int keyCode, int dialogNum) {
					if(keyCode == KeyEvent.KEYCODE_BACK) {
	                	ScreenLockState(true);
	                	removeDialog(TSDialogManager.LISTEN_ALL_DIALOG);
					}
				}
				
				@Override
				public void listenAllState(boolean finish) {
                    ScreenLockState(true);
					removeDialog(TSDialogManager.LISTEN_ALL_DIALOG);
					if(!finish) {
			        	// Checks the voice files of both the user's and the other language,
			        	// indexed by language code in mLangVoiceFiles.
			        	LanguageSelectDialog.checkVoiceFiles(BookMarkList.this, BookMarkList.this, new String[]{SettingConfigue.mLangVoiceFiles[DTO.getUser_lang()],SettingConfigue.mLangVoiceFiles[DTO.getOther_lang()]});
			        	// The flag is set after the check so that handler message 7 reopens dialog
			        	// LISTEN_ALL_DIALOG in failure mode.
			        	isPlayFail = true;
					}
				}

                @Override
                public void onModeChanged(int currentModeId) {
                    // Remembers the chosen mode, so the next play-all dialog opens in it.
                    mListenMode = currentModeId;
                }
			},isPlayFail,mListenMode);
                   // isPlayFail is read when the dialog above is built, and only then cleared.
                   // This way the next LISTEN_ALL_DIALOG starts without the failure flag.
                   if(isPlayFail) {
            	isPlayFail = false;
            }
            return lad.create();
        }

        else if(id == TSDialogManager.DOWNLOAD_CONFIRM_DIALOG) {
        	// Lists SentenceList.mFileList; confirming starts the download only when checkNetwork
        	// passes, otherwise shows the network help dialog.
        	TSDialogManager.NormalDialog fileConfirm = new TSDialogManager.NormalDialog(this.getParent(), SentenceList.mFileList);
        	fileConfirm.setFlag(id).setMessage().setPositiveButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
					if(checkNetwork()){
						showDialog(TSDialogManager.DOWNLOAD_PROGRESS_DIALOG);
					}else{
						showDialog(TSDialogManager.MSG_SHOW_NETWORK_HELP_DLG);
					}
				}
			}).setNegativeButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
				}
			});
        	return fileConfirm.create();
        }
        
        else if(id == TSDialogManager.MSG_SHOW_NETWORK_HELP_DLG) {
            // Korean users get a Korean title; every other language gets "Notice".
            String titleString = "Notice";
            if(DTO.getUser_lang() == Sentence.KOR) {
            	titleString = "안내";
            }
	       	
	       	AlertDialog alertDialog = new AlertDialog.Builder(this.getParent()).create();
	       	
	       	alertDialog.setTitle(titleString);
	       	alertDialog.setIcon(R.drawable.icon_02);
	       	alertDialog.setCancelable(false);
	       	alertDialog.setMessage(AppStrings.NETWORK_FAIL);
	       	alertDialog.setButton2(AppStrings.OK_STRING, new DialogInterface.OnClickListener() {
    		      public void onClick(final DialogInterface dialog, final int which) {
    		        dialog.dismiss();
    		      }
    		    });
	       	// This dialog is shown right here, and the branch falls through to return null.
	       	alertDialog.show();
        } else if(id == TSDialogManager.DOWNLOAD_PROGRESS_DIALOG) {

            // Any key event on the progress dialog stops the download; returning false lets the
            // dialog handle the key as usual.
            final FileDownload fd = new FileDownload(this.getParent());

            fd.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    fd.stopDownload();
                    return false;
                }
            });

            fd.setTitle(SettingConfigue.getDownloadTitle(this.getParent(), SettingConfigue.FILE_DOWN_TITLE));

            // Passes this activity as the status listener, so progress arrives in onFileDownFinish
            // and onStatusChange.
            fd.makeView(SentenceList.mFileList, this);
        	return fd.create(); 
        }

        else if(id == TSDialogManager.FILE_CHECK_FINISH) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
        	View layout = factory.inflate(R.layout.file_copy_progress, null);

	       	TextView progressState = (TextView) layout.findViewById(R.id.progress_state);

        	// The font is loaded here too, in case this dialog is built before onCreate loaded it.
        	if(SentenceDetail.thaiFont == null) {
        		SentenceDetail.getFont(this);        	
        	}

        	if(DTO.getUser_lang() == Sentence.THA) {
        		progressState.setTypeface(SentenceDetail.thaiFont);
        	} else {			
        		progressState.setTypeface(SentenceDetail.nomalFont);
        	}
        	
        	// The progress text is loaded on first use.
        	if(SettingConfigue.PROGRESS_STATE == null) {
        		SettingConfigue.getProgressState(this);
        	}
        	
        	progressState.setText(SettingConfigue.PROGRESS_STATE);

	        builder.setView(layout);
	        return builder.create();
        } 
        
        else if(id == TSDialogManager.DOWNLOAD_FAIL) {
        	// The built dialog is not returned, so showDialog(DOWNLOAD_FAIL) gets null.
        	new TSDialogManager.NormalDialog(this.getParent()).setFlag(id).setMessage()
        	.setPositiveButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog(TSDialogManager.DOWNLOAD_FAIL);
				}
			}).create();
        }
        
        else if(id == TSDialogManager.NO_SDCARD_DIALOG) {
        	return new TSDialogManager.NormalDialog(this.getParent()).setFlag(id)
        	.setMessage().setPositiveButton(new View.OnClickListener() {
				public void onClick(View v) {
					removeDialog(TSDialogManager.NO_SDCARD_DIALOG);
				}
			}).create();
        }
    	return null;
    }
    
    /**
     * true releases the wake lock only if it is held; false acquires it.
     */
    private void ScreenLockState(boolean isUnLock) {
    	if(isUnLock) {
    		if(mWakeLock != null && (mWakeLock.isHeld())) mWakeLock.release();
    	} else {
    		if(mWakeLock != null) mWakeLock.acquire();
    	}
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	// Closes play-all on pause and runs the dialog's cancel listener, if one is registered,
    	// with a null dialog.
    	removeDialog(TSDialogManager.LISTEN_ALL_DIALOG);
    	if(TSDialogManager.ListenAllDialog.getCancelListener() != null)
    	TSDialogManager.ListenAllDialog.getCancelListener().onCancel(null);
    }
    
    /**
     * Type 1 switches to the delete row layout once, from state 0 only. Type 2 opens the
     * delete-all confirmation. Both refuse with a toast when there are no bookmarks, and any other
     * type returns false.
     */
    public boolean onEditItemSelected(int type) {
        switch (type) {
        case 1:
            if (mIdDatas.size() == 0) {
                Toast.makeText(this, AppStrings.NO_DELETE_ITEM, Toast.LENGTH_SHORT).show();
                return false;
            }
            if(mState == 0) {
            	mState = 1;
            	mAdapter = new RecenInterAdapter(this, R.layout.recent_delete, mInterDatas, this);
            	adaptList();

                mDeleteLayout.setVisibility(View.VISIBLE);
            }
            return true;
        case 2:
        	if (mIdDatas.size() == 0) {
        		Toast.makeText(this, AppStrings.NO_DELETE_ITEM, Toast.LENGTH_SHORT).show();
        		return false;
        	}
        	showDialog(2);
            return true;
        }
        return false;
    }
    
	@Override
	public void onClick(View target) {
		
		int viewId = target.getId();
		
		switch(viewId) {
		case R.id.selected_delete:
            // The confirmation opens only when at least one box is checked.
            if(mChecked.size() == 0){
                Toast.makeText(this, AppStrings.NO_DELETE_ITEM, Toast.LENGTH_SHORT).show();
            } else {
                showDialog(1);
            }
			break;
		case R.id.selected_cancel:
            // Cancel leaves selection mode with the normal layout and then reaches the tab_search
            // case, which only breaks.
            mState = 0;
			mDeleteLayout.setVisibility(View.GONE);
            if(expandView.getVisibility() == View.GONE) {
            	expandView.setVisibility(View.VISIBLE);
            }
            mChecked = new ArrayList<String>();
            mChecked_cb = new ArrayList<CheckBox>();
            
            mAdapter = new RecenInterAdapter(this, R.layout.recentlist, mInterDatas, this);
            
            adaptList();
		case R.id.tab_search:
			
			break;
		case R.id.tab_speaker:
		case R.id.tab_speaker_2:
			// Play-all opens only when there is something to play.
			if(mVoiceList != null && mVoiceList.size() != 0)
				showDialog(TSDialogManager.LISTEN_ALL_DIALOG);
			break;
		case R.id.tab_list:
		case R.id.tab_list_2:
			// Flips the list mode in DTO and rebuilds, so the database query and the toggle icon
			// follow the new mode.
			if(DTO.isMode_List()) {
				DTO.setMode_List(false);
			} else {
				DTO.setMode_List(true);
			}
	    	setListAdapter();
			break;
		case R.id.lang_btn:
			showDialog(DTO.LANGUAGE_SELECT);
			break;
		case R.id.title_bar_img :
            // A new popup is built for each click; storing it in qa lets the action items dismiss
            // it.
            this.qa = new QuickAction2(target);
            qa.addActionItem(mDeleteAllItem);
            qa.addActionItem(mDeleteSelectItem);
            qa.show();
			break;
		}
	}
	
	public void onBackPressed(){
        // In selection mode, back restores the normal list instead of leaving: adaptList attaches
        // the plain adapter, then setListAdapter rebuilds it from fresh data.
        if(mState == 1){
        	mState = 0;
    		mDeleteLayout.setVisibility(View.GONE);
            if(expandView.getVisibility() == View.GONE) {
            	expandView.setVisibility(View.VISIBLE);
            }
            mChecked = new ArrayList<String>();
            mChecked_cb = new ArrayList<CheckBox>();
            
            mAdapter = new RecenInterAdapter(this, R.layout.recentlist, mInterDatas, this);
            
            adaptList();
            setListAdapter();
        }else{
        	Log.d("mw", "2");
        	super.onBackPressed();
        }
	}
    
    @Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {

	   switch(keyCode){
		   case KeyEvent.KEYCODE_MENU:
			   if(event.isLongPress()) {
				   return true;
			   }
			   break;

           // Back is always consumed here, leaving the choice to onBackPressed; other keys, and a
           // short menu press, return false.
           case KeyEvent.KEYCODE_BACK:
			   onBackPressed();
               return true;
	   }

	   return false;
   }
    
    @Override
	public void checkNeededFileDownload(boolean notNeed,
			ArrayList<String> file_list) {
		// Only when files are needed: the list is converted to an array and the download
		// confirmation is shown.
		if(!notNeed) {
	        SentenceList.mFileList = SentenceDetail.makeArray(file_list);

            showDialog(TSDialogManager.DOWNLOAD_CONFIRM_DIALOG);
        }
	}

    @Override
	public void onDecompressComplete(int filePosition, boolean isPerpaired) {
        // Closes the progress view, prepares the voice files, then posts message 7 so the play-all
        // dialog can reopen.
        removeDialog(TSDialogManager.FILE_CHECK_FINISH);

        SentenceList.prepareVoiceFile(this, new SentenceList.PrepareCompleteListener() {
            @Override
            public void onPrepareComplete() {
                mHandler.sendEmptyMessage(7);
            }
        });
	}

	@Override
	public void onFileDownFinish(boolean downloadResult, int totalSize) {
		dnCnt++;

		// FileDownload reports a batch once, when its last file is in or when one fails. A batch
		// holds at most the two languages' packs, so that one report reaches length-1, closes the
		// download dialog and sets the counter back to zero.
		if(dnCnt >= SentenceList.mFileList.length-1) {
			removeDialog(TSDialogManager.DOWNLOAD_PROGRESS_DIALOG);
			if(downloadResult) {
				mHandler.sendEmptyMessage(3);
			} else {
				mHandler.sendEmptyMessage(4);
			}
			dnCnt = 0;
		}
	}

	@Override
	public void onStatusChange(int nResult, int nSize, int nRead) {
		// Only a directory-creation failure is acted on: message NO_SDCARD_DIALOG swaps the
		// progress dialog for the no-SD-card notice.
		if(ERROR_DIR_MAKE_FAIL == nResult) {
			mHandler.sendEmptyMessage(TSDialogManager.NO_SDCARD_DIALOG);
		}
    }

	@Override
	public void onDeleteItemChecked(CompoundButton buttonView, boolean isChecked) {

		CheckBox cb = (CheckBox)buttonView;
		
		if(isChecked){
			// Each checkbox's hint carries the item key passed to deleteData.
			mChecked.add(cb.getHint().toString());
			mChecked_cb.add(cb);
		} else {
			try{
				mChecked.remove(cb.getHint().toString());
			}catch(IndexOutOfBoundsException ie){
				mChecked = new ArrayList<String>();
			}
		}
	}

    /**
     * Play-all mode id, carried from one play-all dialog to the next.
     */
    private int mListenMode = 0;
    /**
     * Static, so a failure recorded by one instance is seen when any instance next builds
     * LISTEN_ALL_DIALOG.
     */
    private static boolean isPlayFail = false;
    
	@Override
	public void onLanguageChanged(boolean isChanged, int mainLang, int subLang) {
		removeDialog(DTO.LANGUAGE_SELECT);
		// A changed pair is recorded as the built pair before the rebuild, so onResume does not
		// rebuild again for it; strings reload and the parent tab refreshes its values.
		if(isChanged) {
			firstUserLang = DTO.getUser_lang();
			firstOtherLang = DTO.getOther_lang();

			removeDialog(DTO.LANGUAGE_SELECT);
			AppStrings.getInstance(this.getParent());
			setListAdapter();
			SentenceTabMain.setValues();
		} 
	}

}
