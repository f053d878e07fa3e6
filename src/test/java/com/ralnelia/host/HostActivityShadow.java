package com.ralnelia.host;

import android.app.Activity;
import android.app.Dialog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The phone's part: an embedded activity has its real parent, and its finish reaches the parent. */
@Implements(Activity.class)
public class HostActivityShadow extends ShadowActivity {
	@RealObject private Activity real;

	@Implementation
	@Override
	protected Activity getParent() {
		// mParent is set only for an activity embedded in a group or tab host. A top-level
		// activity gets null.
		return ReflectionHelpers.getField(real, "mParent");
	}

	/** On a phone removeDialog also dismisses the dialog; Robolectric's only forgets it. */
	@Implementation
	@Override
	protected void removeDialog(int id) {
		// The dialog is looked up before super, which forgets it, after which getDialogById would
		// no longer find it.
		Dialog dialog = getDialogById(id);
		if (dialog != null) {
			dialog.dismiss();
		}
		super.removeDialog(id);
	}

	@Implementation
	@Override
	protected void finish() {
		super.finish();
		Activity parent = getParent();
		if (parent != null) {
			// finishFromChild lets the group react to its child's finish, as the framework does on
			// a device.
			parent.finishFromChild(real);
		}
	}
}
