package com.ralnelia.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Lets TabActivity run its real code (Robolectric's own shadow replaces it). */
@Implements(TabActivity.class)
public class HostTabActivityShadow extends HostActivityShadow {
}
