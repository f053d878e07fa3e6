/*
 * Tests UpdateAPI.getLatestVersion against versions set on the server from Phone.server(). The
 * answer is parsed into a VersionInfo, the same object is returned while its check time is recent,
 * and a new answer is fetched once it is at least four hours old. Before each test, reflection
 * nulls the private static cache s_LatestVersion so an answer from an earlier test is not
 * returned. After each test the server is set back to the build's own version and the cache is
 * cleared again.
 */
package com.ralnelia.updateapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralnelia.host.Phone;
import com.ralnelia.rightnow.eng.main.BuildConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Date;

/** The update check: the latest version as the (stand-in) vendor server answers it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAPITest {

	@Before
	public void forgetTheCachedAnswer() throws Exception {
		Phone.server();
		Field cached = UpdateAPI.class.getDeclaredField("s_LatestVersion");
		cached.setAccessible(true);
		// The field is static, so the receiver passed to set is null.
		cached.set(null, null);
	}

	@After
	public void restoreTheServer() throws Exception {
		// versionFromString turns the build's version name into its number, so the server reports
		// the installed version again.
		Phone.server().setLatestVersion(VersionInfo.versionFromString(BuildConfig.VERSION_NAME), BuildConfig.VERSION_NAME);
		forgetTheCachedAnswer();
	}

	@Test
	public void latestVersionComesFromTheServerAndIsKeptFourHours() {
		Context context = Phone.app();
		Phone.server().setLatestVersion(152, "1.5.2");

		VersionInfo latest = UpdateAPI.getLatestVersion(context);

		assertEquals(152, latest.mVersionInt);
		assertEquals("1.5.2", latest.mVersionString);
		assertEquals(context.getPackageName(), latest.mPackageName);
		assertTrue(latest.mDownloadURL.endsWith("/appmng/download.php?os=android&pkg=" + context.getPackageName()));
		assertTrue(latest.compare(UpdateAPI.getCurrentVersion(context)) > 0);

		Phone.server().setLatestVersion(160, "1.6.0");
		// The server now says 1.6.0, but the cached object comes back unchanged because its check
		// time is fresh.
		assertSame(latest, UpdateAPI.getLatestVersion(context));
		// 4 * 60 * 60 * 1000L = 14,400,000 ms; moving the check time back by that much, plus the
		// time already passed, makes the cache at least four hours old, so the next call asks the
		// server and sees 160.
		latest.mCheckTime = new Date(latest.mCheckTime.getTime() - 4 * 60 * 60 * 1000L);
		assertEquals(160, UpdateAPI.getLatestVersion(context).mVersionInt);
	}
}
