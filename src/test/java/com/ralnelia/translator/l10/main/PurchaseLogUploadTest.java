/*
 * Drives a lite install into the locked theme's offer and starts InAppBilingService with a
 * purchase set to land during its flow, then checks that the app turns full and that a POST to the
 * purchase-log path reaches the server Phone records, carrying the app title, store, version and
 * install time, plus the package-name header. The second test calls API_SaveLogData directly and
 * polls until its callback reports the server's result code. Both tests let the app's background
 * work finish by alternating Phone.sleep and Phone.idle, and both read requests through
 * Phone.server().
 */
package com.ralnelia.translator.l10.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ralnelia.host.Phone;
import com.ralnelia.netapi.api.util.API_SaveLogData;
import com.ralnelia.netapi.api.util.NetAPI2;
import com.ralnelia.netapi.api.util.PurchaseData;
import com.ralnelia.rightnow.eng.main.BuildConfig;
import com.ralnelia.rightnow.eng.main.R;
import com.tsgoogle.inappbilling.util.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * Job 15, uploads: after a purchase the app posts its purchase log (API_SaveLogData through NetAPI2)
 * to save_purchase_log.php with its fields. The translation log (save_log.php) is the
 * translator's: TranslatorTabTest. The server's answer reaches the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseLogUploadTest {

	@Test
	public void purchaseInStorePostsPurchaseLog() {
		Phone phone = new Phone();
		TabActivity tabs = PurchaseTest.start(phone, 0);
		PurchaseTest.openFirstCategoryOfThemeC(phone, tabs);
		// The offer dialog's positive button only queues the billing activity, so the test reads
		// that activity's intent from the shadow application and launches it itself.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle(100);
		Intent buy = shadowOf(Phone.app()).getNextStartedActivity();
		assertEquals(InAppBilingService.class.getName(), buy.getComponent().getClassName());

		// The user pays in the store while InAppBilingService connects: the purchase is recorded
		// after the app has read the inventory (nothing owned yet) and before its purchase flow ends.
		final Handler main = new Handler(Looper.getMainLooper());
		// The inner post can run only after the outer one has been handled, which puts the
		// recorded purchase one more pass through the main queue later than a single post would.
		main.post(new Runnable() {
			public void run() {
				main.post(new Runnable() {
					public void run() {
						IabHelper.recordPurchase(InAppBilingService.mSKUID[0]);
					}
				});
			}
		});
		// Counting posts before the launch lets the search below look only at requests this
		// purchase caused.
		int before = Phone.server().posted().size();
		phone.launch(buy);
		phone.follow(3000);

		AlertDialog said = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(AppStrings.INAPP_SUCCESS, shadowOf(said).getMessage().toString());
		assertFalse(DTO.isIS_LITE_VERSION());
		// The default of true makes this fail when the key is absent, so only a stored false
		// passes.
		assertFalse(Phone.app().getSharedPreferences("PURVERSION", 0).getBoolean("Purchased", true));

		StandInServer.Recorded log = null;
		// The upload is not awaited on the main thread, so the loop scans the new posts up to 50
		// times, 100 ms apart (about 5 s), and stops once a match is found.
		for (int i = 0; i < 50 && log == null; i++) {
			for (StandInServer.Recorded r : Phone.server().posted().subList(before, Phone.server().posted().size())) {
				if (r.path.equals("/save_translate/save_purchase_log.php")) log = r;
			}
			Phone.sleep(100);
		}
		assertNotNull(log);
		assertEquals(Phone.app().getString(R.string.info_title_eng), log.fields.get("pkg"));
		assertEquals("Google Play Store", log.fields.get("store"));
		assertEquals(BuildConfig.VERSION_NAME, log.fields.get("ver"));
		assertEquals(Phone.app().getSharedPreferences("Install_Time", 0).getString("time", null), log.fields.get("ist_data"));
		assertEquals(Phone.app().getPackageName(), log.headers.get("x-tss-packagename"));
	}

	@Test
	public void aSavedLogIsReportedAsSaved() throws Exception {
		// The server is brought up before callAPI sends its request.
		Phone.server();
		// -1 means no answer yet; the callback writes the result code on success or -2 on failure,
		// so a failure also ends the wait but then fails the assertion.
		final int[] said = {-1};
		new API_SaveLogData(Phone.app(), new API_SaveLogData.OnSavePurchaseInfoRes() {
			public void onSaveUserInfoResultReceived(boolean bSuccess, int nResCode, String szResDesc, PurchaseData d) {
				said[0] = bSuccess ? nResCode : -2;
			}
		}).callAPI(null, new PurchaseData(Phone.app().getPackageName(), "Google Play Store", "1.4.1", "2026-12-13"));
		// Up to 200 rounds of a 50 ms sleep plus a looper pass (about 10 s), stopping as soon as
		// the callback has written.
		for (int i = 0; i < 200 && said[0] == -1; i++) {
			Phone.sleep(50);
			Phone.idle(0);
		}
		assertEquals(NetAPI2.RES_CODE_SUCCESS, said[0]);
	}
}
