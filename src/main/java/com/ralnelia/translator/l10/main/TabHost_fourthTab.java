/*
 * Tab group whose root child is RecentList, started with request 1 and the user and other language
 * values read from DTO at creation. The child stack works like the other tabs, but finishing the
 * root child opens a quit prompt instead of popping it. Lite builds show a TSPurchaseConfirmPopup
 * that is created once and shown again later; other builds show QUIT_DIALOG through
 * onCreateDialog. Keys go to the top child, and its answer is returned.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.ralnelia.admobsample.TSAdmobHelperImple;
import com.ralnelia.google.admob.TSPurchaseConfirmPopup;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TabHost_fourthTab extends ActivityGroup{
	   protected Context mContext = null;
	   /**
	    * Language values read from DTO once in onCreate; later DTO changes do not reach the root's
	    * extras.
	    */
	   private int mFirstUserLang, mFirstOtherLang;	   
	   protected ArrayList<String> mIdList;

	@Override
	   protected void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
		   
	       if(mIdList==null) mIdList = new ArrayList<String>();
	       
	       mContext = this;

	       mFirstUserLang = DTO.getUser_lang();
	       mFirstOtherLang = DTO.getOther_lang();
	       
	       Intent i = new Intent(this, RecentList.class);
	       i.putExtra("request", 1);
	       i.putExtra("lang", mFirstUserLang);
	       i.putExtra("other_lang", mFirstOtherLang);
	       startChildActivity("some id",i);

	   }

	   /**
	    * The id is the prefix plus the current milliseconds; the id is pushed and its view shown
	    * only when a window comes back.
	    */
	   public void startChildActivity(String Id, Intent intent) {

			Id = Id+System.currentTimeMillis();
		
			Window window = getLocalActivityManager().startActivity(Id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) );

			if (window != null) {
			
				mIdList.add(Id);
				setContentView(window.getDecorView());
			}
		}
	
		//backkey
		@Override
		public void onBackPressed() {

	        final int length = mIdList.size();
	        if (length > 0) {
	            // Close the topmost child if there's history
	            getLocalActivityManager().getActivity(mIdList.get(length-1)).finish();
	        }  		
			
		}

		@Override
	    public void finishFromChild(Activity child) {

			LocalActivityManager mLam = getLocalActivityManager();
	        int idx = mIdList.size()-1;
	        
	        // Finishing the root child never pops it: lite builds show the purchase popup, others
	        // show QUIT_DIALOG.
	        if (idx < 1) {
				if (DTO.isIS_LITE_VERSION()) 
				{
					// A new callback is assigned on every root finish, but the popup receives the
					// callback only when it is first created, so an existing popup keeps its first
					// callback.
					mQuitPopupCallback = new TSPurchaseConfirmPopup.Callback() {

						@Override
						public void onPurchaseConfirmViewDone(boolean purchaseNow) {
							// The popup is dismissed on either answer; the group finishes only
							// when purchaseNow is true.
							mQuitPopup.dimiss();
							if(purchaseNow){
								finish();
							}
						}

						@Override
						public Date getProductDiscountStartDay() {
							return new Date();
						}

						@Override
						public Date getProductDiscountEndDay() {
							// The end day is now plus 86400000 ms times 7, i.e. 604800000 ms or
							// seven days, which still fits in an int.
							return new Date(new Date().getTime()+86400000*7);
						}

						@Override
						public String getProductPriceString(boolean discount) {
							return null;
						}
					};
					TSAdmobHelperImple helper = TSAdmobHelperImple.getInstance();

					// The popup is built and shown on the first root finish; after that it is
					// shown again only if it is not already showing.
					if(mQuitPopup==null)
					{
						mQuitPopup = new TSPurchaseConfirmPopup(getParent(), helper, mQuitPopupCallback, TSPurchaseConfirmPopup.TYPE_QUIT);	
						mQuitPopup.show();
					}
					else if (!mQuitPopup.isShowing()) mQuitPopup.show();
				}
				else {
					// The first showDialog for this id builds the dialog through onCreateDialog.
					showDialog(TSDialogManager.QUIT_DIALOG);
				}
				return;
			}
	        
	        // Destroy child
	        mLam.destroyActivity(mIdList.get(idx), true);
	        mIdList.remove(idx);
	        
	        // Show previous child
	        idx = idx-1;
			// The child below is restarted with the intent it was started with.
			String id = mIdList.get(idx);
			Window w = mLam.startActivity(id, mLam.getActivity(id).getIntent());
			View v = w.getDecorView();
			
			
			setContentView(v);	
		}
	    

	    TSPurchaseConfirmPopup.Callback mQuitPopupCallback;	

	    private TSPurchaseConfirmPopup mQuitPopup = null;
	    
	    /**
	     * Compares the first two characters of the locale string with "ja", e.g. "ja_JP" gives
	     * true and "en_US" gives false.
	     */
	    private boolean IsLocaleJP(){		  
		 Locale locale = getResources().getConfiguration().locale;
		 String l = locale.toString().substring(0,2);
		 int lang = l.compareTo("ja");		  
		 if(lang == 0)
			 return true;
		 else
			 return false;
		}	    
	    
		@Override
		protected Dialog onCreateDialog(int id) {
			// Positive finishes the group; negative removes QUIT_DIALOG so it is rebuilt next
			// time.
			return new TSDialogManager.NormalDialog(this)
			.setFlag(TSDialogManager.QUIT_DIALOG)
			.setMessage()
			.setPositiveButton(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			})
			.setNegativeButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog(TSDialogManager.QUIT_DIALOG);
				}
			})
			.create();
		}    
		    
        @Override
       public boolean onKeyDown(int keyCode, KeyEvent event){
            // Keys are sent to the top child only, and its answer is returned, so a key it leaves
            // (volume) gets the default handling; true is returned when the stack is empty.
            final int length = mIdList.size();
            if (length > 0) {
                return getLocalActivityManager().getActivity(mIdList.get(length-1)).onKeyDown(keyCode, event);
            }

            return true;

        }

	
}
