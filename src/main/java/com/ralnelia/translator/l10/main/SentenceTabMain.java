/*
 * Hosts the app's five-tab main screen, where each tab runs an embedded activity
 * (TabHost_FirstTab, TabHost_SecondTab, TabHost_thirdTab, TabHost_fourthTab, SentenceOptions)
 * under an inflated label-and-icon indicator. onCreate loads the saved languages into DTO, loads
 * AppStrings, and prepares the voice file and fonts through initValues, then setTab builds the
 * tabs. Tab labels come from AppStrings arrays and use the Thai font when the user language is
 * THA. On every tab switch, setValues reapplies fonts and texts through static TextViews. onResume
 * compares the languages recorded at creation with DTO's current ones and runs the language
 * listener when they differ.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.dialog.LanguageSelectDialog;
import com.ralnelia.translator.l10.main.util.LanguageChangedListener;
import com.ralnelia.translator.l10.main.vo.Sentence;

import java.util.ArrayList;

public class SentenceTabMain extends TabActivity implements View.OnClickListener, TabHost.OnTabChangeListener{

    static final String TAG = "SentenceTabMain";

	public  TabHost tabHost;
	public  TabWidget tabWidget;
	public  TabHost.TabSpec tabSpec;
	public TabWidget tabs;
	View tab_thema,tab_search, tab_favorite,tab_lastest, tab_settings;
	/**
	 * Static, so they are shared by every instance. Each setTab run overwrites them, and the
	 * static setValues works on whatever they last pointed to.
	 */
	static TextView tv_tabThema, tv_tabSearch, tv_tabFavorite, tv_tabLastest, tv_tabSettings;
    ImageView iv_tabThema, iv_tabSearch, iv_tabFavorite, iv_tabLastes, iv_tabSettings;
	Context mContext;
    /**
     * The languages recorded in initValues, or at the last applied change. onResume compares them
     * with DTO to detect a change made elsewhere.
     */
    private int mFirstUserLang, mFirstOtherLang;
    private View mTitleView, mLangBtn, mLeftTitleUpdateImg, mStubArea, mStubArea2, mRightTitle;
    private Button mLeftTitle;
    private LanguageSelectDialog mLsd;

    /**
     * Loads the saved user and other languages into DTO.
     * @param cur the current Context
     */
	public static void initailizeLangs(Context cur){
		// Reads the "LANGUAGE" preferences file. If either key has never been saved, that language
		// defaults to NONSELECTION.
		SharedPreferences sets = cur.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE);
        int lang= sets.getInt("user_lang", Sentence.NONSELECTION);
		int other_lang = sets.getInt("other_lang", Sentence.NONSELECTION);
		DTO.setUser_lang(lang);
		DTO.setOther_lang(other_lang);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_main);
        mContext = this;
        // Languages go into DTO first because setTab picks each label's font from
        // DTO.getUser_lang().
        initailizeLangs(mContext);
        AppStrings.getInstance(mContext);
        
		initValues();

        tabs = (TabWidget) findViewById(android.R.id.tabs);
        tabHost = getTabHost();
        
        int index= getIntent().getIntExtra("GO_TAB", 0);
        
        // Registered before the tabs are built, so later tab switches refresh labels through
        // setValues.
        tabHost.setOnTabChangedListener(this);

        // Builds all five tabs and leaves the first one selected.
        setTab(1);

        // Right after setTab the current tab is tab 0, so this listener sits on the first tab's
        // indicator only.
        tabHost.getCurrentTabView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                    int tabIndex = changeStringtoNum(getTabHost().
                                                    getCurrentTabTag());
                                    // Pressing the first tab's indicator while it is already
                                    // showing clears the navigation stack kept by its
                                    // TabHost_FirstTab activity. The cast holds because setTab
                                    // always points tab1's content at TabHost_FirstTab.
                                    if("tab1".equals(getTabHost().getCurrentTabTag())){
                                            TabHost_FirstTab ct = (TabHost_FirstTab)getCurrentActivity();
                                            ct.StackClear();
                                    }
                                    break;

                            case MotionEvent.ACTION_MOVE:
                                    break;

                            case MotionEvent.ACTION_UP:
                                    break;

                            case MotionEvent.ACTION_CANCEL:
                                    break;
                        }
                        // Returning false leaves the touch unconsumed, so the TabHost still
                        // handles the press as a tab click.
                        return false;
                }
            });
    }

    /**
     * Rebuilds only tab1, with action "HOME" and label DETAIL_MENU_STRINGS[6], after reloading
     * AppStrings if any of the three string arrays is null.
     */
    private void GoHome(){
        tabHost.setCurrentTab(0);
        tabHost.clearAllTabs();//모든 탭들을 초기화 해준다. 탭재생성방지

        if(AppStrings.DETAIL_MENU_STRINGS == null || AppStrings.SEN_LIST_MENU_STRINGS == null ||
                AppStrings.MAIN_MENU_STRINGS == null){
            AppStrings.getInstance(this);
        }
        LayoutInflater localInflater = getLayoutInflater();

        tab_thema = localInflater.inflate(R.layout.tab_widget, null);
        tv_tabThema =(TextView)tab_thema.findViewById(R.id.Tab_Text);
        if(DTO.getUser_lang() == Sentence.THA)
            tv_tabThema.setTypeface( SentenceDetail.thaiFont);
        else
            tv_tabThema.setTypeface( SentenceDetail.nomalFont);
        tv_tabThema.setText(AppStrings.DETAIL_MENU_STRINGS[6]);
        iv_tabThema = (ImageView) tab_thema.findViewById(R.id.tab_iv);
        iv_tabThema.setImageResource(R.drawable.tab_theme_btn);
        FrameLayout tab_thema_tab = (FrameLayout) tab_thema.findViewById(R.id.tabwidget);;
        tab_thema_tab.setBackgroundResource(R.drawable.tab_line);


        Intent firstTabIntent = new Intent(SentenceTabMain.this, TabHost_FirstTab.class);
        firstTabIntent.setAction("HOME");
        tabSpec = tabHost.newTabSpec("tab1").setIndicator(tab_thema).setContent(firstTabIntent);
        tabHost.addTab(tabSpec);
    }

	/**
	 * Rebuilds the whole tab set. It clears the old tabs, inflates five tab_widget indicators,
	 * labels and fonts each one, adds tab1 to tab5 with their content intents, and selects tab 0.
	 * The tags "tab1" to "tab5" must stay in step with changeStringtoNum and the tab1 check in
	 * onCreate's touch listener.
	 */
	private void setTab(int doIndex){
		tabHost.setCurrentTab(0);
        tabHost.clearAllTabs();//모든 탭들을 초기화 해준다. 탭재생성방지
        
        AppStrings.getInstance(mContext);
        
		LayoutInflater localInflater = getLayoutInflater();
         
        tab_thema = localInflater.inflate(R.layout.tab_widget, null);
        tv_tabThema =(TextView)tab_thema.findViewById(R.id.Tab_Text);
        if(DTO.getUser_lang() == Sentence.THA)
		tv_tabThema.setTypeface( SentenceDetail.thaiFont);
        else
        tv_tabThema.setTypeface( SentenceDetail.nomalFont);
        // Reloads AppStrings once more if the detail menu array is still missing, since the label
        // lookups below index it directly.
        if(AppStrings.DETAIL_MENU_STRINGS == null){
            Log.d(TAG, "+++253 AppStrings.DETAIL_MENU_STRINGS is null");
            AppStrings.getInstance(this);
        }else{
            Log.d(TAG, "+++253 AppStrings.DETAIL_MENU_STRINGS not null");
        }
        // Label indexes are tab1 DETAIL_MENU_STRINGS[7], tab2 DETAIL_MENU_STRINGS[8], tab3
        // MAIN_MENU_STRINGS[1], tab4 MAIN_MENU_STRINGS[0] and tab5 MAIN_MENU_STRINGS[2]. setValues
        // uses the same indexes, so both places must change together.
        tv_tabThema.setText(AppStrings.DETAIL_MENU_STRINGS[7]);
        iv_tabThema = (ImageView) tab_thema.findViewById(R.id.tab_iv);
        iv_tabThema.setImageResource(R.drawable.tab_theme_btn);
        FrameLayout tab_thema_tab = (FrameLayout) tab_thema.findViewById(R.id.tabwidget);;
        tab_thema_tab.setBackgroundResource(R.drawable.tab_line);

        Intent firstTabIntent;
        // A go_detail launch reuses the incoming intent, keeping its extras, and only redirects
        // its component to TabHost_FirstTab. The first tab therefore receives the detail request.
        // StartMain turns go_detail_noti into go_detail before it gets here.
        if(getIntent().getAction() != null){
            if(getIntent().getAction().equals("com.ralnelia.rightnow.eng.main.go_detail")){
                firstTabIntent = getIntent();
                ComponentName componentName = new ComponentName(
                        getPackageName(),
                        "com.ralnelia.translator.l10.main.TabHost_FirstTab"
                );
                firstTabIntent.setComponent(componentName);
            }else{
                Log.d(TAG, "+++285 else");
                // Any other action, or none, opens the first tab with a plain intent.
                firstTabIntent = new Intent(SentenceTabMain.this, TabHost_FirstTab.class);
            }
        }else{
            Log.d(TAG, "+++285 else");
            firstTabIntent = new Intent(SentenceTabMain.this, TabHost_FirstTab.class);
        }

        tabSpec = tabHost.newTabSpec("tab1").setIndicator(tab_thema).setContent(firstTabIntent);
        tabHost.addTab(tabSpec);

        tab_search = localInflater.inflate(R.layout.tab_widget, null);
        tv_tabSearch = (TextView)tab_search.findViewById(R.id.Tab_Text);
        if(DTO.getUser_lang() == Sentence.THA)
		tv_tabSearch.setTypeface( SentenceDetail.thaiFont);
        else
        	tv_tabSearch.setTypeface( SentenceDetail.nomalFont);
        tv_tabSearch.setText(AppStrings.DETAIL_MENU_STRINGS[8]);
        iv_tabSearch = (ImageView) tab_search.findViewById(R.id.tab_iv);
        iv_tabSearch.setImageResource(R.drawable.tab_search_btn);
        FrameLayout tab_search_tab = (FrameLayout) tab_search.findViewById(R.id.tabwidget);;
        tab_search_tab.setBackgroundResource(R.drawable.tab_line);
        tabSpec = tabHost.newTabSpec("tab2").setIndicator(tab_search).setContent(new Intent(SentenceTabMain.this, TabHost_SecondTab.class));
        tabHost.addTab(tabSpec);

        tab_favorite = localInflater.inflate(R.layout.tab_widget, null);
        tv_tabFavorite = (TextView)tab_favorite.findViewById(R.id.Tab_Text);
        if(DTO.getUser_lang() == Sentence.THA)
		tv_tabFavorite.setTypeface( SentenceDetail.thaiFont);
        else
        tv_tabFavorite.setTypeface( SentenceDetail.nomalFont);
        tv_tabFavorite.setText(AppStrings.MAIN_MENU_STRINGS[1]);
        iv_tabFavorite = (ImageView) tab_favorite.findViewById(R.id.tab_iv);
        iv_tabFavorite.setImageResource(R.drawable.tab_favorite_btn);
        FrameLayout tab_favorite_tab = (FrameLayout) tab_favorite.findViewById(R.id.tabwidget);;
        tab_favorite_tab.setBackgroundResource(R.drawable.tab_line);
        tabSpec = tabHost.newTabSpec("tab3").setIndicator(tab_favorite).setContent(new Intent(SentenceTabMain.this, TabHost_thirdTab.class));
        tabHost.addTab(tabSpec);

        tab_lastest = localInflater.inflate(R.layout.tab_widget, null);
        tv_tabLastest = (TextView)tab_lastest.findViewById(R.id.Tab_Text);
        if(DTO.getUser_lang() == Sentence.THA)
		tv_tabLastest.setTypeface( SentenceDetail.thaiFont);
        else
        tv_tabLastest.setTypeface( SentenceDetail.nomalFont);
        tv_tabLastest.setText(AppStrings.MAIN_MENU_STRINGS[0]);
        iv_tabLastes = (ImageView) tab_lastest.findViewById(R.id.tab_iv);
        iv_tabLastes.setImageResource(R.drawable.tab_lately_btn);
        FrameLayout tab_lastest_tab = (FrameLayout) tab_lastest.findViewById(R.id.tabwidget);;
        tab_lastest_tab.setBackgroundResource(R.drawable.tab_line);
        tabSpec = tabHost.newTabSpec("tab4").setIndicator(tab_lastest).setContent(new Intent(SentenceTabMain.this, TabHost_fourthTab.class));
        tabHost.addTab(tabSpec);

        tab_settings = localInflater.inflate(R.layout.tab_widget, null);
        tv_tabSettings =(TextView)tab_settings.findViewById(R.id.Tab_Text);
        if(DTO.getUser_lang() == Sentence.THA)
		tv_tabSettings.setTypeface( SentenceDetail.thaiFont);
        else
        tv_tabSettings.setTypeface( SentenceDetail.nomalFont);
        tv_tabSettings.setText(AppStrings.MAIN_MENU_STRINGS[2]);
        iv_tabSettings = (ImageView) tab_settings.findViewById(R.id.tab_iv);
        iv_tabSettings.setImageResource(R.drawable.tab_setting_btn);
        FrameLayout tab_settings_tab = (FrameLayout) tab_settings.findViewById(R.id.tabwidget);;
        tabSpec = tabHost.newTabSpec("tab5").setIndicator(tab_settings).setContent(new Intent(SentenceTabMain.this, SentenceOptions.class));
        tabHost.addTab(tabSpec);

        // Selects the first tab again now that all five tabs exist.
        tabHost.setCurrentTab(0);
	}
	
	/**
	 * Order matters here. Strings, voice file and fonts are prepared before any tab label sets a
	 * typeface. Registering in DTO.currentActivitis, until onDestroy, lets the QUIT_DIALOG dialog and
	 * StartMain finish this activity.
	 */
	private void initValues(){
		AppStrings.getInstance(this);
		SentenceList.prepareVoiceFile(this, null);
		SentenceDetail.getFont(this);
        DTO.currentActivitis.add(this);
        DTO.setLastActivity(this);

        // Records the languages at creation; onResume compares DTO against these values.
        mFirstUserLang = DTO.getUser_lang();
        mFirstOtherLang = DTO.getOther_lang();

		LayoutInflater localInflater = getLayoutInflater();		
		// These views get fixed Korean labels. setTab later inflates new views and reassigns these
		// same fields, so the labels it sets replace these.
		tab_thema = localInflater.inflate(R.layout.tab_widget, null);
        tv_tabThema =(TextView)tab_thema.findViewById(R.id.Tab_Text);
        tv_tabThema.setText("회화");
		
		tab_search = localInflater.inflate(R.layout.tab_widget,null);
		tv_tabSearch = (TextView)tab_search.findViewById(R.id.Tab_Text);
        tv_tabSearch.setText("통역");

		tab_favorite = localInflater.inflate(R.layout.tab_widget,null);
		tv_tabFavorite =(TextView)tab_favorite.findViewById(R.id.Tab_Text);
		tv_tabFavorite.setText("관심문장");

		tab_lastest = localInflater.inflate(R.layout.tab_widget,null);
		tv_tabLastest = (TextView)tab_lastest.findViewById(R.id.Tab_Text);
		tv_tabLastest.setText("최근문장");

		tab_settings = localInflater.inflate(R.layout.tab_widget,null);
		tv_tabSettings =(TextView)tab_settings.findViewById(R.id.Tab_Text);
        tv_tabSettings.setText("설정");

        // If the Thai font is still not loaded, tries loading fonts again with the parent activity
        // as context.
        if(SentenceDetail.thaiFont == null){
        	SentenceDetail.getFont(this.getParent());
        }
	}
	/**
	 * Looks up the title-bar views; addActionListeners depends on the fields set here.
	 */
	private void initWidget(){
        mTitleView = findViewById(R.id.titleArea);
        mRightTitle = mTitleView.findViewById(R.id.right_text);

        mLangBtn = mTitleView.findViewById(R.id.lang_btn);
        mLeftTitle = (Button)mTitleView.findViewById(R.id.left_text);

        mLeftTitleUpdateImg = mTitleView.findViewById(R.id.title_bar_img_new);

    }

    /**
     * Routes clicks from the language button and the update image to onClick, where only the
     * language button opens a dialog.
     */
    private void addActionListeners(){
        mLangBtn.setOnClickListener(this);
        mLeftTitleUpdateImg.setOnClickListener(this);
    }

    /**
     * Runs from onResume when DTO's languages differ from the recorded ones. On a change it stores
     * the new pair, so later resumes do not fire again, dismisses the language dialog and reloads
     * AppStrings. Example: recorded user language A and DTO now B gives a call with true, and the
     * recorded value becomes B.
     */
    private LanguageChangedListener mLanguageListener = new LanguageChangedListener() {
        @Override
        public void onLanguageChanged(boolean isChanged, int toUserlang, int toOtherLang) {
            removeDialog(DTO.LANGUAGE_SELECT);
            if(isChanged){
                mFirstUserLang = DTO.getUser_lang();
                mFirstOtherLang = DTO.getOther_lang();
                removeDialog(DTO.LANGUAGE_SELECT);
                AppStrings.getInstance(mContext);
            }

        }

        // Download requests are ignored on this screen.
        @Override
        public void checkNeededFileDownload(boolean downloadAll,
                ArrayList<String> downloadlist) {
        }
    };


    /**
     * This is static and works on the static TextViews from the most recent setTab, so it affects
     * whichever SentenceTabMain built its tabs last. User language THA selects the Thai font for
     * every tab.
     */
    static void setValues(){
		if(DTO.getUser_lang() == Sentence.THA){
			tv_tabLastest.setTypeface( SentenceDetail.thaiFont);
			tv_tabFavorite.setTypeface( SentenceDetail.thaiFont);
			tv_tabSearch.setTypeface( SentenceDetail.thaiFont);
			tv_tabThema.setTypeface( SentenceDetail.thaiFont);
			tv_tabSettings.setTypeface( SentenceDetail.thaiFont);

		}else{
			tv_tabLastest.setTypeface( SentenceDetail.nomalFont);
			tv_tabFavorite.setTypeface( SentenceDetail.nomalFont);
			tv_tabSearch.setTypeface( SentenceDetail.nomalFont);
			tv_tabThema.setTypeface( SentenceDetail.nomalFont);
			tv_tabSettings.setTypeface( SentenceDetail.nomalFont);
		}
        // Texts are reread from AppStrings, so after a language reload the next tab switch shows
        // the labels in the new language.
        tv_tabLastest.setText(AppStrings.MAIN_MENU_STRINGS[0]);
        tv_tabFavorite.setText(AppStrings.MAIN_MENU_STRINGS[1]);
        tv_tabSearch.setText(AppStrings.DETAIL_MENU_STRINGS[8]);
        tv_tabThema.setText(AppStrings.DETAIL_MENU_STRINGS[7]);
        tv_tabSettings.setText(AppStrings.MAIN_MENU_STRINGS[2]);

	}
	@Override
	protected void onRestart(){
		super.onRestart();

	}
	
	@Override
	protected void onStart() {
	    super.onStart();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // Strings are reloaded on every resume, before the language comparison, so the listener
        // sees up-to-date AppStrings.
        AppStrings.getInstance(this);
        if(mFirstOtherLang != DTO.getOther_lang() || mFirstUserLang != DTO.getUser_lang()){
            mLanguageListener.onLanguageChanged(true, DTO.getUser_lang(), DTO.getOther_lang());
        }
    }

    @Override
    protected void onPause() {
            super.onPause();
    }

    @Override
    protected void onStop() {
            super.onStop();
    }

    @Override
    protected void onDestroy() {
            // Unregisters first, so the QUIT_DIALOG and StartMain loops over DTO.currentActivitis
            // no longer reach this activity.
            DTO.currentActivitis.remove(this);
            super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view with the language button found by id; clicks from any other
        // view do nothing.
        if(v == findViewById(R.id.lang_btn)){
            showDialog(DTO.LANGUAGE_SELECT);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog ids used here: INFO_DIALOG is language info, NOTIFI_DIALOG is the notification
        // prompt, QUIT_DIALOG is restart, and LANGUAGE_SELECT is language selection. Any other id
        // gets no dialog.
        if(id == DTO.INFO_DIALOG){
            return mLsd.showInformationDialog();
        }else if(id == TSDialogManager.NOTIFI_DIALOG){
            return new TSDialogManager.NormalDialog(this.getParent())
            .setFlag(TSDialogManager.NOTIFI_DIALOG)
            .setMessage()
            .setPositiveButton(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The positive choice stores "1" in nt_onORoff_value and sets isFirstStart to
                    // false. It commits synchronously, then starts notificationManager with action
                    // AlarmOn.
                    SharedPreferences pref = getSharedPreferences("N_SettingsValue", MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putString("nt_onORoff_value", "1");
                    edit.putBoolean("isFirstStart", false);
                    edit.commit();

                    Intent notiIntent = new Intent(getApplicationContext(), notificationManager.class);
                    notiIntent.setAction("AlarmOn");
                    startActivity(notiIntent);

                    removeDialog(TSDialogManager.NOTIFI_DIALOG);

                }
            })
            .setNegativeButton(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The negative choice stores "2" and sets isFirstStart to false, then starts
                    // notificationManager with action AlarmOff.
                    SharedPreferences pref = getSharedPreferences("N_SettingsValue", MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putString("nt_onORoff_value", "2");
                    edit.putBoolean("isFirstStart", false);
                    edit.commit();

                    Intent notiIntent = new Intent(getApplicationContext(), notificationManager.class);
                    notiIntent.setAction("AlarmOff");
                    startActivity(notiIntent);
                    removeDialog(TSDialogManager.NOTIFI_DIALOG);

                }
            })
            .create();

        }else if(id == TSDialogManager.QUIT_DIALOG){

            return  new TSDialogManager.NormalDialog(this.getParent())
                .setFlag(TSDialogManager.QUIT_DIALOG)
                .setMessage()
                .setPositiveButton(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Finishes every activity registered in DTO.currentActivitis, then asks
                        // ActivityManager to restart this app's package.
                        for(Activity ac : DTO.currentActivitis){
                            ac.finish();
                        }
                        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
                        am.restartPackage(getPackageName());

                    }
                })
                .setNegativeButton(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        removeDialog(TSDialogManager.QUIT_DIALOG);
                    }
                })
                .create();
        }else if(id == DTO.LANGUAGE_SELECT){
            return mLsd.onCreateShowDialog();
        }else{
            return null;
        }

    }


    @Override
    public void onTabChanged(String tabId) {
        // Every tab switch reapplies fonts and labels to all five tab texts.
        setValues();
    }
    /**
     * Maps "tab1" to "tab5" to indexes 0 to 4; for example, "tab3" gives 2. Any other tag,
     * including null, gives 0, because equals is called on the literal.
     */
    public static int changeStringtoNum(String currentTabTag) {
        int returnValue = 0;
        if ("tab1".equals(currentTabTag)) {
            returnValue = 0;
        } else if ("tab2".equals(currentTabTag)) {
            returnValue = 1;
        } else if ("tab3".equals(currentTabTag)) {
            returnValue = 2;
        } else if ("tab4".equals(currentTabTag)) {
            returnValue = 3;
        } else if ("tab5".equals(currentTabTag)) {
            returnValue = 4;
        }
        return returnValue;
    }

}
