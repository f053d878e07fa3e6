/*
 * Stand-in for androidx.core.app.ActivityCompat (AndroidX core library), which is not available
 * to this build. Only the member the app calls is here.
 */
package androidx.core.app;

import android.app.Activity;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

	protected ActivityCompat() {
	}

	/** The system asks the user and answers in the activity's onRequestPermissionsResult. */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		// AndroidX also rejects empty entries and answers itself below API 23; this stub does
		// neither.
		activity.requestPermissions(permissions, requestCode);
	}
}
