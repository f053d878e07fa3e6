package com.ralnelia.google.admob;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import com.ralnelia.rightnow.eng.main.R;

import java.util.Date;

/**
 * Builds a non-cancelable dialog around a TSPurchaseConfirmView. The type picks which layout is
 * inflated; the view's buttons report through the callback, whose owner then calls dimiss().
 */
public class TSPurchaseConfirmPopup extends AlertDialog.Builder {
	private Context mContext;

	private Callback mCallback;
	private AlertDialog mDialog;
	private TSPurchaseConfirmView mChildView;
	private TSAdmobHelper mHelper;
	private int mType;

	public static final int TYPE_DISCOUNT = 1;
	public static final int TYPE_QUIT = 2;

	public interface Callback {

		public void onPurchaseConfirmViewDone(boolean bNow);

		public Date getProductDiscountEndDay();
		public Date getProductDiscountStartDay();
		public String getProductPriceString(boolean isDiscount);
	}

	/**
	 * The context must be an Activity: the view is inflated with it and casts it for its ad. A
	 * null helper gives a popup without an ad.
	 */
	public TSPurchaseConfirmPopup(Context context, TSAdmobHelper helper, Callback callback, int nType) {
		super(context);
		mContext = context;
		mCallback = callback;
		mHelper = helper;
		mType = nType;

		// Back and outside touches do not close the dialog; it closes through dimiss() or the
		// dialog itself.
		setCancelable(false);
	}

	/**
	 * The child view is hidden and released before the dialog closes. The dismiss listener also
	 * checks for null, so the cleanup does not run twice.
	 */
	public void dimiss() {
		if (mChildView != null) {
			mChildView.hideNow();
			mChildView = null;
		}

		// mDialog is null until show() runs; before that only the child view is released.
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public AlertDialog show() {
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		int nResID;
		// Any value other than DISCOUNT or QUIT falls back to the plain confirm layout.
		if (mType == TYPE_DISCOUNT) {
			nResID = R.layout.purchase_bargain_confirm;
		} else if (mType == TYPE_QUIT) {
			nResID = R.layout.appc_quit_confirm;
		} else {
			nResID = R.layout.appc_purchase_confirm;
		}

		// The root of each layout is a TSPurchaseConfirmView.
		mChildView = (TSPurchaseConfirmView) inflater.inflate(nResID, null);

		// Helper, callback and type are set before the view is put in the dialog and shown.
		mChildView.setAdmobHelper(mHelper);
		mChildView.setCallback(mCallback);
		mChildView.setType(mType);

		// Must come before create(), which builds the dialog from the builder's current view.
		setView(mChildView);

		// Each show() inflates a new view and builds a new dialog, replacing mChildView and
		// mDialog.
		mDialog = create();
		// This listener covers dismissal by any means, not only through dimiss().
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
		// The view is shown after the dialog, so its own visibility and ad request happen once it
		// is on screen.
		mChildView.showNow();

		return mDialog;
	}

	/**
	 * False before the first show().
	 */
	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}
}
