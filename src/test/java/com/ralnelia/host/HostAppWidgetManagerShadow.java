package com.ralnelia.host;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The launcher's part: an update addressed to a provider reaches each of its widgets, as on a
 * phone (Robolectric's own shadow only takes updates addressed by widget id).
 */
@Implements(AppWidgetManager.class)
public class HostAppWidgetManagerShadow extends ShadowAppWidgetManager {
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		// Forwards to the id-based overload, so a provider with no widgets receives nothing.
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
