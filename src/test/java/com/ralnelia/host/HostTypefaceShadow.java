/*
 * Shadows Typeface so that font files requested under /system/fonts/ load from Robolectric's font
 * folder. Picker selects this shadow only under native graphics.
 */
package com.ralnelia.host;

import android.graphics.Typeface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowNativeTypeface;

import java.io.File;

/**
 * The phone's fonts: under native graphics, /system/fonts/ is served from Robolectric's font folder.
 * Legacy graphics keep Robolectric's own typeface shadow.
 */
@Implements(value = Typeface.class, isInAndroidSdk = false, callNativeMethodsByDefault = true,
		shadowPicker = HostTypefaceShadow.Picker.class)
public class HostTypefaceShadow extends ShadowNativeTypeface {
	private static final String SYSTEM_FONTS = "/system/fonts/";

	@Implementation
	protected static Typeface createFromFile(String path) {
		File file = new File(path);
		// A path such as /system/fonts/A.ttf becomes A.ttf inside the folder named by
		// robolectric.nativeruntime.fontdir; other paths load as given.
		if (path.startsWith(SYSTEM_FONTS)) {
			file = new File(System.getProperty("robolectric.nativeruntime.fontdir"), path.substring(SYSTEM_FONTS.length()));
		}
		// This calls the File overload, so it does not re-enter this String shadow.
		return Typeface.createFromFile(file);
	}

	public static final class Picker extends GraphicsShadowPicker<Object> {
		public Picker() {
			super(ShadowLegacyTypeface.class, HostTypefaceShadow.class);
		}
	}
}
