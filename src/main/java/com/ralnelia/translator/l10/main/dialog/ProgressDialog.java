package com.ralnelia.translator.l10.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A loading spinner: a dialog without a title whose only content is an indeterminate
 * ProgressBar. It is a plain Dialog, not android.app.ProgressDialog, so that its instance show
 * does not clash with that class's static one.
 */
public class ProgressDialog extends Dialog
{

	public ProgressDialog(Context context)
	{
		super(context);
		// A window feature has to be requested before setContentView, which would otherwise throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
	}

	/**
	 * Shows this dialog and returns it. The texts are not shown (every caller passes null).
	 */
	public Dialog show(Context context, CharSequence title, CharSequence message)
	{
		// title and message are ignored.
		show();
		return this;
	}
}
