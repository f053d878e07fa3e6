/*
 * Acts as the launch entry. It first checks storage read and write permissions, requesting both
 * and stopping if either is missing. It then routes by market and intent action. In the
 * "ollehappfree" market, go_detail intents go to OllehAppfreeDrm. Elsewhere, go_detail and
 * go_detail_noti are forwarded to SentenceTabMain as go_detail. Any other action, or none,
 * finishes every activity in DTO.currentActivitis and opens SettingConfigue.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralnelia.updateapi.UpdateAPI;

public class StartMain extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

		Boolean permissionChk = true;

		if(permissionChk){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
                int permissionWrite = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
                int permissionRead = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");

                if(permissionWrite != PackageManager.PERMISSION_GRANTED ||
                        permissionRead != PackageManager.PERMISSION_GRANTED){
                    //권한이 없으면 권한 요청

                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
                    // Returns without routing; onRequestPermissionsResult continues once the user
                    // answers.
                    return;
                }else{
					permissionChk = false;
					closeNow();
                }

			}
		}

		if("ollehappfree".equals(UpdateAPI.getS_Market())){
			if(getIntent().getAction() != null
					&& getIntent().getAction().equals("com.ralnelia.rightnow.eng.main.go_detail")){
				Intent intent = getIntent();
				intent.setComponent(new ComponentName(getPackageName(), "com.ralnelia.translator.l10.main.OllehAppfreeDrm"));
				startActivity(intent);
				finish();
			}
		}else if(getIntent().getAction() != null){
			if(!getIntent().getAction().equals("com.ralnelia.rightnow.eng.main.go_detail")
					&& !getIntent().getAction().equals("com.ralnelia.rightnow.eng.main.go_detail_noti")){
				try{
					if(DTO.currentActivitis != null){
						// Each finish is wrapped on its own, so one failure does not stop the
						// remaining activities from finishing.
						for(Activity ac : DTO.currentActivitis){
							try{
								ac.finish();
							}catch(Exception e){}
						}
					}
				}catch(Exception e){}
				startActivity(new Intent(this, SettingConfigue.class));
				finish();
			}else{
				Intent intent = getIntent();
				// The notification action is rewritten because SentenceTabMain.setTab only
				// recognizes go_detail when choosing the first tab's intent.
				intent.setAction("com.ralnelia.rightnow.eng.main.go_detail");
				intent.setComponent(new ComponentName(getPackageName(), "com.ralnelia.translator.l10.main.SentenceTabMain"));
				startActivity(intent);
				finish();
			}
		}else{
			try{
				if(DTO.currentActivitis != null){
					for(Activity ac : DTO.currentActivitis){
						try{
							ac.finish();
						}catch(Exception e){}
					}
				}
			}catch(Exception e){}
			startActivity(new Intent(this, SettingConfigue.class));
			finish();
		}
		
}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch(requestCode){
			case 1:
				// If request is cancelled, the result arrays are empty.
				if(grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED){
					// Granted: launch again, and this time onCreate goes on past the check.
					startActivity(getIntent());
					finish();
				}else{
					closeNow();
				}
		}
	}

	/**
	 * On API 16 and above this also finishes the activities below this one in the same task; on
	 * older versions it finishes only this activity.
	 */
	private void closeNow(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			finishAffinity();
		}else{
			finish();
		}
	}

}
