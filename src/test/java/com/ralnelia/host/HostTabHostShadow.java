package com.ralnelia.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets TabHost run its real code, so intent tabs launch as on a phone. */
@Implements(TabHost.class)
public class HostTabHostShadow extends ShadowViewGroup {
}
