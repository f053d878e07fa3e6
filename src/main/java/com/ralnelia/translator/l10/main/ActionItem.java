package com.ralnelia.translator.l10.main;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry of a QuickAction2 popup: an icon, a title and what a click on it runs.
 */
public class ActionItem
{
	private Drawable mIcon;
	private String mTitle;
	private View.OnClickListener mListener;

	public void setTitle(String title)
	{
		mTitle = title;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public void setIcon(Drawable icon)
	{
		mIcon = icon;
	}

	public Drawable getIcon()
	{
		return mIcon;
	}

	/**
	 * QuickAction2 puts this listener on the item's row as is; it must dismiss the popup itself.
	 */
	public void setOnClickListener(View.OnClickListener listener)
	{
		mListener = listener;
	}

	public View.OnClickListener getOnClickListener()
	{
		return mListener;
	}
}
