/*
 * Stand-in for androidx.core.content.ContextCompat (AndroidX core library), which is not
 * available to this build. Only the member the app calls is here.
 */
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

	protected ContextCompat() {
	}

	/**
	 * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process.
	 */
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
