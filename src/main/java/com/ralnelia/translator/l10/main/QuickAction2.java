package com.ralnelia.translator.l10.main;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnelia.rightnow.eng.main.R;

/**
 * A popup menu dropped down from its anchor view, one row (icon and title) per added item. A
 * click on a row runs that item's listener; the listener dismisses the popup itself. A touch
 * outside or Back also closes it.
 */
public class QuickAction2
{
	private final View mAnchor;
	private final PopupWindow mWindow;
	private final LayoutInflater mInflater;
	private final LinearLayout mItems;

	public QuickAction2(View anchor)
	{
		mAnchor = anchor;
		// Inflated with the anchor's context, so rows take the anchor's theme.
		mInflater = LayoutInflater.from(anchor.getContext());

		View root = mInflater.inflate(R.layout.quickaction2, null);
		mItems = (LinearLayout) root.findViewById(R.id.quickaction2_items);

		// Focusable, so the popup takes key events and Back closes it.
		mWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is needed for outside touches and Back to dismiss the popup; colour 0 is
		// fully transparent.
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		mWindow.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem item)
	{
		// Inflated with the list as parent but not attached, so the row's layout params apply;
		// addView attaches it.
		View row = mInflater.inflate(R.layout.quickaction2_item, mItems, false);
		((ImageView) row.findViewById(R.id.quickaction2_icon)).setImageDrawable(item.getIcon());
		((TextView) row.findViewById(R.id.quickaction2_title)).setText(item.getTitle());
		// The listener covers the whole row; the popup stays open unless the listener dismisses
		// it.
		row.setOnClickListener(item.getOnClickListener());
		mItems.addView(row);
	}

	public void show()
	{
		// Drops down below the anchor.
		mWindow.showAsDropDown(mAnchor);
	}

	public void dismiss()
	{
		mWindow.dismiss();
	}
}
