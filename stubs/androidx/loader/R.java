/*
 * Stand-in for the R class of androidx.loader (an AndroidX library, not served here). In an app
 * build the library's resource ids are merged with the app's, so its id.icon is the app's.
 */
package androidx.loader;

public final class R {
	public static final class id {
		public static final int icon = com.ralnelia.rightnow.eng.main.R.id.icon;
	}
}
