package com.ralnelia.translator.l10.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.host.Phone;
import com.ralnelia.rightnow.eng.main.R;
import com.tsgoogle.inappbilling.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * Job 14, purchase: the lite version's entries to purchase, InAppBilingService against the billing
 * stand-in (unpaid unless the test records a purchase), the prices the popups show and the
 * purchase/quit popups.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/** The price of every listing of the billing stand-in. */
	static final String STAND_IN_PRICE = "$2.99";

	@Before
	public void setUp() {
		// Prices are static; clearing them makes each test show the price the setup's query reads,
		// not one left by an earlier test.
		DTO.setInappPrice100(null);
		DTO.setInappPrice30Discount(null);
	}

	@After
	public void tearDown() {
		// These flags are static and outlive the test; they are reset so the next test starts with
		// them cleared.
		TSDataType.setIsValid(false);
		TSDataType.setIsValid2(false);
		TSDataType.setIsValid3(false);
		TSDataType.setIsValid4(false);
		DTO.setIs7dayEventDelay(false);
	}

	/**
	 * A Korean user (English is this variant's other language) who installed the app daysAgo days
	 * ago (0: today, a fresh install) starts it and reaches the main tabs.
	 */
	static TabActivity start(Phone phone, int daysAgo) {
		// With 0 the stored setup dates are left as they are, as for a fresh install.
		if (daysAgo > 0) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -daysAgo);
			// Calendar months start at 0, hence the +1. Month and day are written without zero
			// padding.
			String day = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
			Phone.app().getSharedPreferences("tsvalidate", 0).edit().putString("setupdate", day)
					.putString("setupdat2", day).commit();
		}
		return (TabActivity) SettingsTest.startAs(phone, 1);
	}

	/** The purchase/quit popup on screen (a TSPurchaseConfirmView in a showing dialog), or null. */
	static View popup() {
		View found = null;
		// Every shown dialog is checked; when more than one is showing with the buy button, the
		// last one wins.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.getWindow().getDecorView().findViewWithTag("btn_purchase_now") != null) {
				found = d.getWindow().getDecorView();
			}
		}
		return found;
	}

	static String text(View root, String tag) {
		View v = root.findViewWithTag(tag);
		// The tag must exist. A hidden view gives null instead of its text.
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
	}

	/** The default rectangle banner shown in the popup's ad container (the AdMob stand-in never fills). */
	static ImageView banner(View popup) {
		ViewGroup ad = (ViewGroup) popup.findViewWithTag("ad_container");
		// Null when the container is hidden or empty. Otherwise its first child must be the
		// visible default banner.
		if (ad.getVisibility() != View.VISIBLE || ad.getChildCount() == 0) return null;
		ImageView banner = (ImageView) ad.getChildAt(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(AppDrawables.M_RECT_BANNER_DRAWABLE, shadowOf(banner.getDrawable()).getCreatedFromResId());
		return banner;
	}

	static void pressBack(TabActivity tabs) {
		// Only the key-down half goes to the current tab's activity; it is enough to raise the
		// quit popup.
		tabs.getCurrentActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Phone.idle(100);
	}

	/** Taps the first category of theme C (a theme the lite version locks). */
	static void openFirstCategoryOfThemeC(Phone phone, TabActivity tabs) {
		tabs.getTabHost().setCurrentTab(0);
		Phone.inner(tabs).findViewById(R.id.theme3).performClick();
		phone.follow(2000);
		Activity cate = Phone.inner(tabs);
		assertEquals(CateList.class, cate.getClass());
		((ExpandableListView) cate.findViewById(R.id.catelist_list)).performItemClick(null, 0, 0);
		phone.follow(2000);
	}

	/**
	 * Lite entries: the translator's purchase popup (type 0) after the trial week, the locked
	 * theme's offer and the Event promotion each start InAppBilingService; the stand-in ends the
	 * purchase unpaid, the app says so and stays lite.
	 */
	@Test
	public void liteEntriesStartBillingAndEndUnpaid() {
		Phone phone = new Phone();
		// Eight days back is past the trial week, so the translator button raises the purchase
		// popup.
		TabActivity tabs = start(phone, 8);
		tabs.getTabHost().setCurrentTab(1);
		phone.follow(2000);
		Phone.inner(tabs).findViewById(R.id.b_trans).performClick();
		Phone.idle(100);

		View popup = popup();
		assertEquals(TSDialogManager.DialogStringManager.DAY3_AFTER_POPUP, text(popup, "tv_confirm_purchase"));
		assertEquals(String.format(TSDialogManager.DialogStringManager.FULL_VERSION, STAND_IN_PRICE),
				text(popup, "confirm_purchase_price"));
		assertTrue(banner(popup) != null);
		assertEquals(TSDialogManager.DialogStringManager.BTN_BUYNOW, text(popup, "btn_purchase_now"));
		popup.findViewWithTag("btn_purchase_now").performClick();
		Activity billing = phone.follow(5000);

		assertEquals(InAppBilingService.class, billing.getClass());
		AlertDialog said = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(AppStrings.PURSHADE_FAIL, shadowOf(said).getMessage().toString());
		said.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle(100);
		// Confirming the failure message finishes the billing screen.
		assertTrue(billing.isFinishing());
		assertTrue(DTO.isIS_LITE_VERSION());
		// "Purchased" still true: the app stays lite after an unpaid purchase.
		assertTrue(Phone.app().getSharedPreferences("PURVERSION", 0).getBoolean("Purchased", false));

		openFirstCategoryOfThemeC(phone, tabs);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(AppStrings.MARKET_WARINING2, shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(InAppBilingService.class, phone.follow(3000).getClass());

		Activity event = phone.launch(new Intent(Phone.app(), Event.class));
		event.findViewById(R.id.evt_ok).performClick();
		assertTrue(event.isFinishing());
		assertEquals(InAppBilingService.class, phone.follow(3000).getClass());
	}

	/**
	 * A purchase the store already holds for the first product (recorded by the test, as if bought
	 * earlier): InAppBilingService finds it, the app turns full and stores it, and the lite gates
	 * open: no quit popup, no banner under the search results, theme C's categories open.
	 */
	@Test
	public void recordedPurchaseTurnsAppFull() {
		Phone phone = new Phone();
		TabActivity tabs = start(phone, 0);
		assertTrue(DTO.isIS_LITE_VERSION());
		// The purchase is recorded before billing starts, so the inventory read finds it as
		// already owned.
		IabHelper.recordPurchase(InAppBilingService.mSKUID[0]);

		pressBack(tabs);
		View quit = popup();
		banner(quit).performClick();
		Activity billing = phone.follow(5000);
		assertEquals(InAppBilingService.class, billing.getClass());
		AlertDialog said = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(AppStrings.INAPP_ALREADY, shadowOf(said).getMessage().toString());
		said.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		phone.follow(2000);

		assertFalse(DTO.isIS_LITE_VERSION());
		assertFalse(Phone.app().getSharedPreferences("PURVERSION", 0).getBoolean("Purchased", true));

		SentenceMain main = (SentenceMain) Phone.inner(tabs);
		// The quit popup from before the purchase is still showing. Closing it lets the next Back
		// show whether a new one appears.
		quit.findViewWithTag("btn_purchase_later").performClick();
		Phone.idle(100);
		pressBack(tabs);
		assertEquals(null, popup());

		((EditText) main.findViewById(R.id.MainSearch)).setText("Hello");
		main.findViewById(R.id.searchButton).performClick();
		phone.follow(3000);
		ListView results = (ListView) main.findViewById(R.id.searchResults);
		assertEquals(View.VISIBLE, results.getVisibility());
		// No footer means no banner under the search results.
		assertEquals(0, results.getFooterViewsCount());

		openFirstCategoryOfThemeC(phone, tabs);
		assertEquals(SentenceList.class, Phone.inner(tabs).getClass());
	}

	/**
	 * The discount popup (type 1) of the lite version's fourth to seventh day shows the price that
	 * the setup's price query read from the store's product details, and no ad; "buy now" closes
	 * it and starts InAppBilingService.
	 */
	@Test
	public void discountPopupShowsQueriedPrice() {
		Phone phone = new Phone();
		// Day four falls in the discount window, so the popup shows at start with no tap.
		start(phone, 4);
		View popup = popup();
		assertEquals(TSDialogManager.DialogStringManager.DAY3_AFTER_POPUP, text(popup, "tv_confirm_purchase"));
		assertEquals(String.format(TSDialogManager.DialogStringManager.FULL_VERSION, STAND_IN_PRICE),
				text(popup, "confirm_purchase_price"));
		assertEquals(null, banner(popup));

		popup.findViewWithTag("btn_purchase_now").performClick();
		assertEquals(InAppBilingService.class, phone.follow(3000).getClass());
		assertEquals(null, popup());
	}

	/**
	 * The quit popup (type 2) of the lite version's Back shows the quit question and the default
	 * banner; "cancel" closes it and the app stays; "quit" ends the app.
	 */
	@Test
	public void quitPopupCancelsOrQuits() {
		Phone phone = new Phone();
		TabActivity tabs = start(phone, 0);
		pressBack(tabs);
		View popup = popup();
		assertEquals(TSDialogManager.DialogStringManager.QUIT_CONFIRM, text(popup, "tv_confirm_purchase"));
		assertEquals(TSDialogManager.DialogStringManager.QUIT, text(popup, "btn_purchase_now"));
		assertEquals(AppStrings.CANCEL_STRING, text(popup, "btn_purchase_later"));
		assertTrue(banner(popup) != null);

		popup.findViewWithTag("btn_purchase_later").performClick();
		Phone.idle(100);
		assertEquals(null, popup());
		assertFalse(tabs.isFinishing());

		pressBack(tabs);
		// The second Back raises the popup again; this time "quit" is pressed.
		popup().findViewWithTag("btn_purchase_now").performClick();
		Phone.idle(100);
		assertTrue(tabs.isFinishing());
	}
}
