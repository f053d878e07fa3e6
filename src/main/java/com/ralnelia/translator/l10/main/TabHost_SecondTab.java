/*
 * Runs the same child-stack scheme as the first tab, with ElTransMain as the root child. Back
 * finishes the top child, which comes back through finishFromChild to pop it and restart the one
 * below. A recognition result is not shown as a choice: its first match is stored with
 * DTO.setVoiceText, and the top child's onSearchRequested is called. onKeyDown forwards keys to
 * the top child but reports each one as consumed.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

/**
 * Same child stack as the first tab; each group holds its own mIdList.
 */
public class TabHost_SecondTab extends ActivityGroup{
	   protected Context mContext = null;
	   /**
	    * onActivityResult matches this request code before reading recognizer results.
	    */
	   public final static int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	   
	   private String[] items;
	   protected ArrayList<String> mIdList;

	   @Override
	   protected void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);

	       if(mIdList==null) mIdList = new ArrayList<String>();

	       mContext = this;

        Intent i = new Intent(this, ElTransMain.class);
        // The id gets a millisecond suffix in startChildActivity, so the prefix may repeat.
        startChildActivity("some id",i);

	   }
	
	   /**
	    * Only finishes the group, without the package restart the first tab does.
	    */
	   public void finishApp() {
		finish();
	   }
	
	   /**
	    * Same scheme as the first tab: the prefix plus the current milliseconds makes the id, and
	    * the id is pushed only when a window comes back.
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
	 
	        if (idx < 1) {
	            return;
	        }
	        
	        // Destroy child
	        mLam.destroyActivity(mIdList.get(idx), true);
	        mIdList.remove(idx);
	        
	        // Show previous child
	        idx = idx-1;
			String id = mIdList.get(idx);
			Window w = mLam.startActivity(id, mLam.getActivity(id).getIntent());
			View v = w.getDecorView();
			setContentView(v);
		}
	    

		@Override
		protected Dialog onCreateDialog(int id) {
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
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			if(requestCode==VOICE_RECOGNITION_REQUEST_CODE
	                && resultCode==RESULT_OK) {
			
	            // Only index 0 of the matches is read below, so an empty match list would fail at
	            // get(0).
	            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	            items = new String[matches.size()];
				for (int m = 0; m < matches.size(); m++){
		            	items[m] = matches.get(m);
		        } 

		        // With no child, the result goes only to the superclass.
		        final int length = mIdList.size();
		        if (length > 0) {
		            // Hand the first recognition result to the topmost child
		        	Activity act = getLocalActivityManager().getActivity(mIdList.get(length-1));
		        	DTO.setVoiceText(matches.get(0).toString());
		        	act.onSearchRequested();
		        }
			}
			
			super.onActivityResult(requestCode, resultCode, data);
		}

        @Override
       public boolean onKeyDown(int keyCode, KeyEvent event){
            final int length = mIdList.size();
            if (length > 0) {
                // The child's answer is dropped, so every key is reported as consumed, volume
                // included.
                getLocalActivityManager().getActivity(mIdList.get(length-1)).onKeyDown(keyCode, event);
            }

            return true;

        }
	
}
