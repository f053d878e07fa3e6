/*
 * Hosts one tab's screens as a stack of child activities run by this group's local activity
 * manager, with each child's id pushed onto mIdList. startChildActivity pushes a child and shows
 * its window, and finishFromChild pops the top child and restarts the one below it. StackClear and
 * Home destroy every child and start a fresh SentenceMain root. Back and key events go to the
 * child whose id is last in mIdList, so that list must match the children the manager holds. A
 * speech recognition result comes back through onActivityResult, and picking one of its matches
 * starts a new SentenceMain child carrying the chosen text.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

public class TabHost_FirstTab extends ActivityGroup{
	protected Context mContext = null;
	/**
	 * onActivityResult compares against this request code to spot the recognizer's answer; a
	 * result with any other code only reaches the superclass.
	 */
	public final static int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	/**
	 * Recognition matches copied into an array for the choice list in onActivityResult.
	 */
	private String[] items;
	
	/**
	 * This group's own stack, the ids its own local activity manager holds; StackClear and Home
	 * reset it before starting a new root.
	 */
	protected ArrayList<String> mIdList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The list is created only while still null.
		if(mIdList == null) mIdList = new ArrayList<String>();

		mContext = this;
		
		Intent i;
		
		// A launch with the go_detail action reuses the incoming intent, extras included, and only
		// redirects its component to SentenceMain; any other launch starts a plain SentenceMain.
		if (getIntent().getAction() != null && getIntent().getAction().equals("com.ralnelia.rightnow.eng.main.go_detail")) {
			i = getIntent();
			i.setComponent(new ComponentName(getPackageName(), "com.ralnelia.translator.l10.main.SentenceMain"));
        } else {
        	i= new Intent(this, SentenceMain.class);
        }
		startChildActivity("some id",i);
	}
	
	
	/**
	 * Appends the current time in milliseconds to the prefix, so repeated calls with "some id" get
	 * distinct ids, e.g. "some id" plus 1234 gives "some id1234". The id is pushed and its window
	 * shown only when the manager returns a window; otherwise the list is left unchanged.
	 */
	public void startChildActivity(String Id, Intent intent) {

		Id = Id+System.currentTimeMillis();
		
		Window window = getLocalActivityManager().startActivity(Id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) );

		if (window != null) {
			
			mIdList.add(Id);
			setContentView(window.getDecorView());
		}
	}

	@Override
	public void onBackPressed() {
        // On an empty stack the back press does nothing.
        final int length = mIdList.size();
        if (length > 0) {
			// Let the topmost child handle the back key
			getLocalActivityManager().getActivity(mIdList.get(length-1)).onBackPressed();
        }
	}
	
	/**
	 * Finishes the top child directly; Activity.finish on a child reports to this group's
	 * finishFromChild, which pops it.
	 */
	public void onBackPressed2() {
		
        final int length = mIdList.size();
        if (length > 0) {
        	getLocalActivityManager().getActivity(mIdList.get(length-1)).finish();
        }		
	}
	
	/**
	 * Destroys the children and clears the id list, then starts a new root.
	 */
	public void StackClear() {
		// Each child is destroyed with finish set to true before the ids are dropped, so no stale
		// id remains to route keys to.
		for (String id : mIdList) getLocalActivityManager().destroyActivity(id, true);
		mIdList.clear();
		Intent i= new Intent(this, SentenceMain.class);
		startChildActivity("some id",i);
	}
	
	/**
	 * Works from the top down to index 1. Each pass destroys and removes the child at i, then
	 * restarts and shows the child below with its own intent, e.g. [a,b,c] removes c and shows b,
	 * then removes b and shows a. Only the root is left.
	 */
	public void Restart() {
		
		LocalActivityManager mLam = getLocalActivityManager();
		
		final int length = mIdList.size();
		String id="";
        if(length > 0) {
        	for (int i = length - 1; i >= 1; i--) {	
    			mLam.destroyActivity(mIdList.get(i), true);
        		mIdList.remove(i);
    			id = mIdList.get(i - 1);
    			Activity a = mLam.getActivity(id);
    			Window w = mLam.startActivity(id, a.getIntent());
    			View v = w.getDecorView();
    			setContentView(v);
    			
    		}         
        }
	}

    void Home () {
        for (String id : mIdList) getLocalActivityManager().destroyActivity(id, true);
        mIdList.clear();
		Intent i= new Intent(this, SentenceMain.class);
        startChildActivity("some id",i);
    }


	/**
	 * After finishing the group, asks ActivityManager.restartPackage for this package.
	 */
	public void finishApp() {
		finish();
		
		ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		am.restartPackage(getPackageName());
	}

	/**
	 * Runs when a child finishes. With one child (idx 0) or none (idx -1) it returns without
	 * popping, so the root stays. Otherwise, for size 3, id 2 is destroyed and removed and id 1 is
	 * restarted and shown.
	 */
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
		// A non-null child always restarts the child below. For a null child, the list is cleared
		// instead when the child below has no intent, and no view is set.
		if (child != null) {
			Activity a = mLam.getActivity(id);
			Window w = mLam.startActivity(id, a.getIntent());
			View v = w.getDecorView();

			setContentView(v);
			
		}
		else {
		    if (mLam.getActivity(id).getIntent() == null) {
		    	mIdList.clear();
			}
		    else{
			    Activity a = mLam.getActivity(id);
				Window w = mLam.startActivity(id, a.getIntent());
				View v = w.getDecorView();
				setContentView(v);
		    }
		}
	}
	    
	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the same quit dialog whatever id is asked for: positive finishes the group,
		// negative removes QUIT_DIALOG.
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
		
            // matches is final so the click listener can read the chosen entry by its position.
            final ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            items = new String[matches.size()];
            for (int m = 0; m < matches.size(); m++){
	            items[m] = matches.get(m);
            }
            
            // The matches are listed in a dialog on the parent activity; a pick starts a new
            // SentenceMain child with action "Result" and the text under "KeywoedEt".
            new AlertDialog.Builder(getParent())
            .setItems(items, new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                	Intent i= new Intent(TabHost_FirstTab.this, SentenceMain.class);
           			i.setAction("Result");
                	i.putExtra("KeywoedEt", matches.get(which));
           			startChildActivity("some id",i);         
                }
            }).create().show();

		}
		
		// The superclass gets every result, after the recognition branch.
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        final int length = mIdList.size();
        if (length > 0) {
			// A key the child leaves (volume) gets the default handling; Back stays with the tab,
			// since the theme home answers it with its quit popup and leaves it unconsumed.
			return getLocalActivityManager().getActivity(mIdList.get(length-1)).onKeyDown(keyCode, event)
					|| keyCode == KeyEvent.KEYCODE_BACK;
	    }
		// With no child, the key is reported as consumed.
		return true;

    }

	
}
