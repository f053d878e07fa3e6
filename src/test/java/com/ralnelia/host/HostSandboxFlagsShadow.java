package com.ralnelia.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** No SDK sandbox on this phone: LocalActivityManager's launch then takes the plain path. */
@Implements(className = "com.android.sdksandbox.flags.Flags", isInAndroidSdk = false)
public class HostSandboxFlagsShadow {
	@Implementation
	public static boolean sandboxActivitySdkBasedContext() {
		// Always false, so the SDK-sandbox context branch is never taken.
		return false;
	}
}
