/*
 * Hosts a two-tab screen whose tabs run RecentList and BookMarkList, under a title bar that opens
 * the main screen, the language selector and, when a newer version is known, an update prompt.
 * onCreate reads the request extra, loads strings and builds tabs and titles through setValues.
 * onResume rebuilds them when either language in DTO has changed since the last build. The update
 * dialog uses the labels that setValues loads and opens the store named by UpdateAPI.getS_Market.
 */
package com.ralnelia.translator.l10.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;

import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.dialog.LanguageSelectDialog;
import com.ralnelia.translator.l10.main.vo.Sentence;
import com.ralnelia.updateapi.UpdateAPI;
import com.ralnelia.updateapi.VersionInfo;

public class RecentAndBookMark extends TabActivity {
	private TabHost mTabHost;
    private TabHost.TabSpec mRecentTab;
    private TabHost.TabSpec mInterTab;
    
    private int mFirstUserLang;
    private int mFirstOtherLang;
    
    public static boolean isRecent = false;
    public static boolean isInterest = false;
    /**
     * Request extra from the starting intent: 1 or 3 selects the recent tab, 2 or 4 the bookmark
     * tab, and the language dialog is built with it.
     */
    private int mRequest = 0;
    private View mTitleView;
    private Button mRightTitle;
    private Button mLeftTitle;
    
    private View mLeftTitleUpdateImg;
    
    private VersionInfo curVer;
	private VersionInfo latestVer;
	
	private String mCurVer;
	private String mLastVer;
	private String mUpdateBody;
	private String mUpdateTitle;
	
	/**
	 * Replaced in onCreate; it selects which intent the update dialog's OK button builds.
	 */
	private String WhereMarket = "google";
    
    private LanguageSelectDialog lsd;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.tablayout);
        // A missing extra gives 0, so setValues leaves the tab host on its default tab.
        mRequest = getIntent().getIntExtra("request", 0);
    		
        // Strings are loaded before setValues reads the AppStrings labels.
        AppStrings.getInstance(this);
        
        initWidgets();
        setValues();
        
        curVer = DTO.getCurVer();
		latestVer = DTO.getLatestVer();
		WhereMarket = UpdateAPI.getS_Market();
		// The new-version mark is shown only when a latest version is known and compares above the
		// current one.
		if(latestVer != null && latestVer.compare(curVer) > 0)
		{
			mLeftTitleUpdateImg.setVisibility(View.VISIBLE);
		}else
		{
			mLeftTitleUpdateImg.setVisibility(View .GONE);
		}
    }
    
    @Override
	protected Dialog onCreateDialog(int id) {
		switch(id){
		// LANGUAGE_SELECT is rebuilt on each show, because onResume calls removeDialog on it.
		case DTO.LANGUAGE_SELECT:
			// Replaces the lsd built in setValues with one that knows mRequest.
			this.lsd = new LanguageSelectDialog(this, mRequest);
			return this.lsd.onCreateShowDialog();
		case TSDialogManager.GO_UPDATE:
			// The message joins the update texts loaded by setValues with the version strings read
			// in onCreate.
			return new AlertDialog.Builder(RecentAndBookMark.this).setIcon(R.drawable.icon_02).setTitle(mUpdateTitle)
											.setMessage(mUpdateBody + "\n\n" + mCurVer + ": " + curVer.mVersionString + "\n" + mLastVer +": " +  latestVer.mVersionString)
											.setPositiveButton(AppStrings.OK_STRING, new DialogInterface.OnClickListener() {
	
						public void onClick(DialogInterface dialog, int which) {
							Intent mIntent = new Intent(Intent.ACTION_VIEW);
							// The store name picks the intent; a name matching no branch leaves a
							// bare ACTION_VIEW intent with no data.
							if (WhereMarket.equals("google")) {
								mIntent.setData(Uri.parse("market://details?id=com.ralnelia.translator.l10.main"));
							} else if (WhereMarket.equals("olleh")) {
								mIntent.setType("vnd.kt.olleh.storefront/search.kt.olleh.storefront");
								mIntent.putExtra("N_ID", "A");
								mIntent.putExtra("KEYWORD", "TS 회화 번역기");
							} else if (WhereMarket.equals("tstore")) {
								mIntent = new Intent();
	    						mIntent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
	    						mIntent.setAction("COLLAB_ACTION");
	    						mIntent.putExtra("com.skt.skaf.COL.URI", "PRODUCT_VIEW/0000137060/0".getBytes());
	    						mIntent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
							} else if (WhereMarket.equals("ozstore")) {
								mIntent = new Intent();
								mIntent.setClassName("android.lgt.appstore", "android.lgt.appstore.SearchResultList");
								mIntent.putExtra("Recognition", true);
								mIntent.putExtra("SearchWord", "회화번역기");
							}
	
							// Any exception from startActivity is caught, so a device that cannot
							// handle the intent just closes the dialog.
							try {
								startActivity(mIntent);
							} catch (Exception e) {
	
							}
						}
					})
					.setNegativeButton(AppStrings.CANCEL_STRING, new DialogInterface.OnClickListener()
					{
	
						public void onClick(DialogInterface dialog, int whichButton) {
						}
	
					}).create();
		}
		// Other ids fall through to the framework.
		return super.onCreateDialog(id);
	}
    
    private void initWidgets(){
    	mTitleView = findViewById(R.id.titleArea);
    	mRightTitle = (Button)mTitleView.findViewById(R.id.right_text);
        mLeftTitle = (Button)mTitleView.findViewById(R.id.left_text);
        mLeftTitleUpdateImg = mTitleView.findViewById(R.id.title_bar_img_new);
    }
    private void setValues(){
        
         mTabHost =  getTabHost();
         // Clearing first lets onResume call setValues again without adding duplicate tabs.
         mTabHost.clearAllTabs();
         Intent recentIntent = new Intent(this, RecentList.class);
         Intent bookMarkIntent = new Intent(this, BookMarkList.class);

         
         mRecentTab = mTabHost.newTabSpec("tab1")
         				 .setIndicator(AppStrings.RECENT_STRING, getResources().getDrawable(R.drawable.icon_recently_tab))
         				 .setContent(recentIntent);
         mInterTab = mTabHost.newTabSpec("tab2")
							 .setIndicator(AppStrings.BOOKMARK_STRING, getResources().getDrawable(R.drawable.icon_bookmark_tab))
							 .setContent(bookMarkIntent);
         mTabHost.addTab(mRecentTab);
         mTabHost.addTab(mInterTab);
         
         // Other request values leave the tab host's current tab unchanged.
         if(mRequest == 1 || mRequest == 3){
        	 mTabHost.setCurrentTab(0);
         }else if(mRequest == 2 || mRequest == 4){
        	 mTabHost.setCurrentTab(1);
         }
         
         
         
         // Baseline that onResume compares against to detect a language change.
         mFirstUserLang = DTO.getUser_lang();
         mFirstOtherLang = DTO.getOther_lang();
         // This instance only supplies the update dialog texts; onCreateDialog builds the dialog
         // that is shown.
         lsd = new LanguageSelectDialog(this);
         // The right title shows the other language's name, indexed by its language code.
         mRightTitle.setText(AppStrings.LANGUAGES[DTO.getOther_lang()]);
         mLeftTitle.setText(AppStrings.LEFT_TITLE);
         
         mCurVer = this.lsd.getCurVer(this);
		 mLastVer = this.lsd.getLastVer(this);
		 mUpdateTitle = this.lsd.getUpdateTitle(this);
		 mUpdateBody = this.lsd.getUpdateBoby(this);
         
         // Both title buttons use the Thai font when the user language is Thai.
         if(DTO.getUser_lang() == Sentence.THA) {
        	 mRightTitle.setTypeface(SentenceDetail.thaiFont);
        	 mLeftTitle.setTypeface(SentenceDetail.thaiFont);
         } else {
        	 mRightTitle.setTypeface(SentenceDetail.nomalFont);
        	 mLeftTitle.setTypeface(SentenceDetail.nomalFont);
         }
         
         mLeftTitleUpdateImg.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDialog(TSDialogManager.GO_UPDATE);
			}
		});
         
         mLeftTitle.setOnClickListener(new View.OnClickListener() {
        	 
				@Override
				public void onClick(View v) {
					Intent startMain_intent = new Intent(RecentAndBookMark.this, SentenceMain.class);
					startActivity(startMain_intent);
				}
			});
         
         mRightTitle.setOnClickListener(new View.OnClickListener() {
        	 
 			@Override
 			public void onClick(View v) {
 				showDialog(DTO.LANGUAGE_SELECT);
 			}
 		});
         
    }
    
    public void onResume(){
    	// Dropping the cached dialog before resuming makes the next showDialog build a fresh one
    	// with the current languages.
    	removeDialog(DTO.LANGUAGE_SELECT);
    	super.onResume();
    	
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted.
        mNotificationManager.cancelAll();
    	
    	// The tabs and titles are rebuilt only when a language differs from the one stored by the
    	// last setValues, from the string table of the new language.
    	if(mFirstUserLang != DTO.getUser_lang() || mFirstOtherLang != DTO.getOther_lang()){
    		AppStrings.getInstance(this);
    		setValues();
    	}
    }
    
    /**
     * Back on a screen started with the SentenceDetail action first starts SentenceList with the
     * intent's extras copied, defaulting _id, category and subcategory to 1 and contentsList to 0;
     * the default back handling still runs afterwards.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	Intent tempIntent = getIntent();
    	String tempIntentAction = tempIntent.getAction();
    	if ((keyCode == KeyEvent.KEYCODE_BACK)
    			&& (tempIntentAction != null)
    			&& (tempIntentAction
    					.equals("com.ralnelia.rightnow.l10.main.SentenceDetail"))) {

    		Intent listIntent = new Intent(RecentAndBookMark.this,
    				SentenceList.class);
    		listIntent.putExtra("_id", tempIntent.getIntExtra("_id", 1));
    		listIntent.putExtra("category", tempIntent.getIntExtra("category",
    				1));
    		listIntent.putExtra("theme", tempIntent.getStringExtra("theme"));
    		listIntent.putExtra("subcategory", tempIntent.getIntExtra(
    				"subcategory", 1));
    		listIntent.putExtra("contentsList", tempIntent.getIntExtra(
    				"contentsList", 0));
    		listIntent.setAction("com.ralnelia.rightnow.l10.main.SentenceDetail");

    		startActivity(listIntent);
    	}
    	return super.onKeyDown(keyCode, event);
    }
}
