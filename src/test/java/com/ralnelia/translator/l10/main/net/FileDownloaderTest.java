/*
 * Tests the pack download against the server that Phone.server() returns. The first test writes
 * the first 4000 bytes of a served file to the cache and makes FileDownloader append the rest from
 * that offset. It then checks the finished file, the reported size and the fields of the last
 * posted request. The other two tests run the FileDownload dialog: one with a pack that must fail,
 * one where the end-of-pack callbacks for the first pack are fed by hand before the main looper
 * runs. Each test waits on a CountDownLatch released by the finish callback and fails after ten
 * seconds.
 */
package com.ralnelia.translator.l10.main.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ralnelia.host.Phone;
import com.ralnelia.translator.l10.main.dialog.FileDownload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The voice-pack download: a partly downloaded pack is completed from its length on; packs are
 * downloaded one after another.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

	@Test
	public void downloadResumesFromTheOffset() throws Exception {
		Phone.server();
		String pack = "english_10L.trvoice.png";
		byte[] served = Files.readAllBytes(new File("stubs/www", pack).toPath());
		File part = new File(Phone.app().getCacheDir(), pack);
		// With a served file of N bytes, the cache file holds bytes 0 to 3999 and the download is
		// expected to report N - 4000.
		int offset = 4000;
		Files.write(part.toPath(), Arrays.copyOf(served, offset));
		// The server's base address comes from a system property and is joined to the index.php
		// path.
		FileDownloader downloader = new FileDownloader(System.getProperty("m.vendor.example")
				+ "/appmng/interpreter/index.php", "trans10L");
		final CountDownLatch finished = new CountDownLatch(1);
		// -1 marks "never called", apart from 0 (failed) and 1 (succeeded); the latch's countDown
		// and await make the callback's writes visible to the test thread.
		final int[] result = { -1, -1 };
		downloader.setFileDownloadStatusListener(new FileDownloadStatusListener() {
			public void onStatusChange(int nCode, int nDownLength, int nLastReadLen) {
			}

			public void onFileDownFinish(boolean bSucc, int nTotalSize) {
				result[0] = bSucc ? 1 : 0;
				result[1] = nTotalSize;
				finished.countDown();
			}

			public void onDecompressComplete(int nCode, boolean bResult) {
			}
		});

		// The size query must report the whole file, not the part still to fetch.
		assertEquals(served.length, downloader.getFileSize("v1.3.6", pack));
		// Append mode keeps the 4000 bytes already written; without it the file would be truncated
		// and the full-content comparison would fail.
		FileOutputStream out = new FileOutputStream(part, true);
		downloader.downloadFile(out, "v1.3.6", pack, offset);
		assertTrue(finished.await(10, TimeUnit.SECONDS));
		out.close();

		assertEquals(1, result[0]);
		assertEquals(served.length - offset, result[1]);
		assertArrayEquals(served, Files.readAllBytes(part.toPath()));
		// The last recorded POST is the download request, carrying op "dn" and the resume offset
		// as a string.
		List<StandInServer.Recorded> posted = Phone.server().posted();
		Map<String, String> last = posted.get(posted.size() - 1).fields;
		assertEquals("dn", last.get("op"));
		assertEquals(String.valueOf(offset), last.get("off"));
	}

	/** A pack the server answers with an error code is a failed download. */
	@Test
	public void aPackTheServerRefusesWithItsCodeFails() throws Exception {
		Phone.server();
		CountDownLatch finished = new CountDownLatch(1);
		// Starts true so only a finish callback reporting failure can pass.
		boolean[] ok = { true };
		// A plain activity, built and driven through setup(), hosts the dialog.
		FileDownload fd = new FileDownload(Robolectric.buildActivity(Activity.class).setup().get());
		fd.makeView(new String[] { "latin_10L.trvoice" }, finishes(finished, ok));
		fd.create();

		assertTrue(finished.await(10, TimeUnit.SECONDS));
		assertFalse(ok[0]);
	}

	/** The next pack starts before the main thread handles the last progress of the one before. */
	@Test
	public void theNextPackStartsBeforeTheLastProgressOfTheOneBeforeIsHandled() throws Exception {
		Phone.server();
		CountDownLatch finished = new CountDownLatch(1);
		// Starts false so only a successful overall finish can pass.
		boolean[] ok = { false };
		FileDownload fd = new FileDownload(Robolectric.buildActivity(Activity.class).setup().get());
		fd.makeView(new String[] { "japanese_10L.trvoice", "english_10L.trvoice" }, finishes(finished, ok));
		// Runs the main-thread work queued while the dialog was set up, before the hand-fed
		// callbacks.
		shadowOf(Looper.getMainLooper()).idle();
		// What the downloader reports at the end of the first pack, in its order.
		int first = (int) new File("stubs/www/japanese_10L.trvoice.png").length();
		// The progress and finish calls both come before the next idle, so the progress is still
		// queued on the main thread when the finish starts the second pack.
		fd.onStatusChange(0, first, 0);
		fd.onFileDownFinish(true, first);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(finished.await(10, TimeUnit.SECONDS));
		assertTrue(ok[0]);
	}

	/** A caller of FileDownload that records its overall result. */
	private static FileDownloadStatusListener finishes(final CountDownLatch finished, final boolean[] ok) {
		// Only onFileDownFinish records anything: it stores the result and releases the latch; a
		// later call can overwrite ok, but the latch opens only once.
		return new FileDownloadStatusListener() {
			public void onStatusChange(int nCode, int nDownLength, int nLastReadLen) {
			}

			public void onFileDownFinish(boolean bSucc, int nTotalSize) {
				ok[0] = bSucc;
				finished.countDown();
			}

			public void onDecompressComplete(int nCode, boolean bResult) {
			}
		};
	}
}
