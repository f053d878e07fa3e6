package com.ralnelia.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets TabHost.TabSpec run its real code (Robolectric's own only records the spec). */
@Implements(TabHost.TabSpec.class)
public class HostTabSpecShadow {
}
