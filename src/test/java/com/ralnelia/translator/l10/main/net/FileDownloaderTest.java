package com.ralnelia.translator.l10.main.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnelia.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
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

/** The voice-pack download: a partly downloaded pack is completed from its length on. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

	@Test
	public void downloadResumesFromTheOffset() throws Exception {
		Phone.server();
		String pack = "english_10L.trvoice.png";
		byte[] served = Files.readAllBytes(new File("stubs/www", pack).toPath());
		File part = new File(Phone.app().getCacheDir(), pack);
		int offset = 4000;
		Files.write(part.toPath(), Arrays.copyOf(served, offset));
		FileDownloader downloader = new FileDownloader(System.getProperty("m.vendor.example")
				+ "/appmng/interpreter/index.php", "trans10L");
		final CountDownLatch finished = new CountDownLatch(1);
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

		assertEquals(served.length, downloader.getFileSize("v1.3.6", pack));
		FileOutputStream out = new FileOutputStream(part, true);
		downloader.downloadFile(out, "v1.3.6", pack, offset);
		assertTrue(finished.await(10, TimeUnit.SECONDS));
		out.close();

		assertEquals(1, result[0]);
		assertEquals(served.length - offset, result[1]);
		assertArrayEquals(served, Files.readAllBytes(part.toPath()));
		List<StandInServer.Recorded> posted = Phone.server().posted();
		Map<String, String> last = posted.get(posted.size() - 1).fields;
		assertEquals("dn", last.get("op"));
		assertEquals(String.valueOf(offset), last.get("off"));
	}
}
