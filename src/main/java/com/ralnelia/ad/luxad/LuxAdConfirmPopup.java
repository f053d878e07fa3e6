/*
 * Shows a non-cancelable confirm dialog whose whole content is a LuxAdConfirmView inflated from a
 * layout chosen by dialog type. show looks up the layout by resource name, hands the view the
 * helper, callback and type, then creates and shows the dialog and asks the view to show itself.
 * Dismissal from either dimiss or the dialog's own dismiss listener hides the child view and drops
 * the reference; onShow forwards ad content into the view.
 */
package com.ralnelia.ad.luxad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;

import java.util.Date;

public class LuxAdConfirmPopup extends AlertDialog.Builder{
	private Context mContext;
		
	private Callback mCallback;
	private AlertDialog mDialog;
	private LuxAdConfirmView mChildView;
	private LuxAdHelper mHelper;
	private int mType;

	public static final int TYPE_PURCHASE_CONFIRM = 0;
	public static final int TYPE_DISCOUNT = 1;
	public static final int TYPE_QUIT = 2;

	public interface Callback { 
		
		public void onPurchaseConfirmViewDone (boolean bNow); 
		
		public Date getProductDiscountEndDay();
		public Date getProductDiscountStartDay();
		public String getProductPriceString(boolean isDiscount);
	}

	public LuxAdConfirmPopup(Context context, LuxAdHelper helper, Callback callback, int nType) {
		super(context);
		mContext = context;
		mCallback = callback;
		mHelper = helper;
		mType = nType;
						
		// Back presses and outside touches do not close the dialog, so the user has to use the
		// view's buttons.
		setCancelable(false);
	}

	/**
	 * Hides and drops the child first, so the dismiss listener that follows finds it null and does
	 * nothing twice.
	 */
	public void dimiss () {
		if (mChildView != null) {
			mChildView.hideNow();
			mChildView = null;
		}
		
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public AlertDialog show () {
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Resources res = mContext.getResources();
		int nResID;
        // TYPE_PURCHASE_CONFIRM and any unknown type both fall to the lux_confirm layout.
        if (mType == TYPE_DISCOUNT) {
        	nResID = res.getIdentifier("purchase_bargain_confirm", "layout", mContext.getPackageName());
        } else if (mType == TYPE_QUIT) {
            nResID = res.getIdentifier("appc_quit_confirm", "layout", mContext.getPackageName());
        } else {
        	nResID = res.getIdentifier("lux_confirm", "layout", mContext.getPackageName());
		}

		// getIdentifier returns 0 when no layout of that name exists in the app package, in which
		// case nothing is shown.
		if (nResID == 0) {
			return null;
		}
				
		// The layout's root must be a LuxAdConfirmView; the view's setters run before setView so
		// they are in place when showNow first finds its children.
		mChildView = (LuxAdConfirmView) inflater.inflate(nResID, null);
		if (mChildView == null) return null;
		
		mChildView.setAppcHelper(mHelper);
		mChildView.setCallback(mCallback);
		mChildView.setType(mType);
		
		setView(mChildView);
		
		mDialog = create();
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mChildView != null) {
					mChildView.hideNow();
					mChildView = null;
				}
			}
		});
		mDialog.show();
		// showNow runs after the dialog is shown so the view's children are attached when it looks
		// them up by tag.
		mChildView.showNow();
		
		return mDialog;		
	}
	
	public boolean isShowing () {
		return mDialog != null && mDialog.isShowing();
	}

	public void onShow (String appName, String description, String caption, Bitmap icon, Bitmap banner) {
		if (mChildView != null) {
			mChildView.showNow(appName, description, caption, icon, banner);
		}
	}
}
