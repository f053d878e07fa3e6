/*
 * Stand-in for androidx.core.app.ActivityCompat (AndroidX core library), which is not available
 * to this build. Only the member the app calls is here.
 */
package androidx.core.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

	protected ActivityCompat() {
	}

	/**
	 * On API 23+ the system asks the user and answers in the activity's
	 * onRequestPermissionsResult. Below 23 permissions are granted at install, so the answer
	 * (all granted) is posted to the same callback.
	 */
	public static void requestPermissions(final Activity activity, final String[] permissions,
			final int requestCode) {
		if (Build.VERSION.SDK_INT >= 23) {
			activity.requestPermissions(permissions, requestCode);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					int[] grantResults = new int[permissions.length];
					for (int i = 0; i < grantResults.length; i++) {
						grantResults[i] = PackageManager.PERMISSION_GRANTED;
					}
					activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
				}
			});
		}
	}
}
