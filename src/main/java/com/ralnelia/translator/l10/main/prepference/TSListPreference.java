package com.ralnelia.translator.l10.main.prepference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * The app's list preference, named in prefs.xml; it behaves as a plain ListPreference.
 */
public class TSListPreference extends ListPreference
{

	/**
	 * The two-argument constructor is the one used when the preference is inflated from XML.
	 */
	public TSListPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
