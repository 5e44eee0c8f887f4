/*
 * Robolectric tests of the resumable APK download against a local RangeServer. The server serves a
 * fixed body and can cut a transfer short or answer with an error. Progress percentages arrive on
 * ProgramUpdateCB, Dao keeps the download record per url, and the file is saved as pack.apk under
 * the log path set in setUp.
 */
package com.zalnefen.union;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.zalnefen.union.download.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private RangeServer server;
	private UnityMainActivity activity;
	private String url;

	@Before
	public void setUp() throws Exception {
		server = new RangeServer();
		url = server.url("pack.apk");
		activity = Unity.launch();
		activity.SetLogPath(tmp.getRoot().getPath(), "game");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private List<String> load(String md5, final int updatesBefore) throws Exception {
		activity.loadFileAsync(url, md5);
		// Waiting for a new update alone is not enough, because a download thread may still be
		// writing. The wait also needs every Downloader thread gone.
		Unity.waitFor(() -> Unity.sent("ProgramUpdateCB").size() > updatesBefore && isIdle());
		return Unity.sent("ProgramUpdateCB");
	}

	/** No download thread of this run is left writing. */
	private boolean isIdle() throws Exception {
		// The pause gives a just-finished thread time to end before the thread check.
		Thread.sleep(50);
		return !Unity.running("Downloader");
	}

	/** A load of a url that does not answer ends with no progress, no saved rows and no file. */
	private void loadNothing() throws Exception {
		// There is no progress update to wait for here, so a newly completed task on the shared
		// AsyncTask pool marks the end of the load attempt.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long before = pool.getCompletedTaskCount();
		activity.loadFileAsync(url, "m1");
		Unity.waitFor(() -> pool.getCompletedTaskCount() > before);
		Unity.waitFor(this::isIdle);
		assertTrue(Unity.sent("ProgramUpdateCB").isEmpty());
		assertFalse(Dao.getInstance(activity).isHasInfors(url));
		assertFalse(new File(tmp.getRoot(), "pack.apk").exists());
	}

	private byte[] saved() throws Exception {
		return Files.readAllBytes(new File(tmp.getRoot(), "pack.apk").toPath());
	}

	@Test
	public void wholeDownloadThenInstall() throws Exception {
		List<String> updates = load("m1", 0);
		assertEquals("100", updates.get(updates.size() - 1));
		for (int i = 1; i < updates.size(); i++) {
			assertTrue(Integer.parseInt(updates.get(i - 1)) <= Integer.parseInt(updates.get(i)));
		}
		assertArrayEquals(server.body, saved());

		activity.setupApk();
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(new File(tmp.getRoot(), "pack.apk")), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void cutOffDownloadResumesAndAnotherMd5StartsFromZero() throws Exception {
		// The transfer is cut after 50000 of the 200000 bytes, so progress stops at 25 percent.
		server.cutAfter = 50_000;
		List<String> updates = load("m1", 0);
		assertEquals("25", updates.get(updates.size() - 1));
		server.cutAfter = 50_000;
		// A different md5 discards the partial file, so the request starts again from byte 0.
		updates = load("m2", updates.size());
		assertEquals("25", updates.get(updates.size() - 1));
		assertEquals("bytes=0-199999", server.ranges.get(server.ranges.size() - 1));
		// The same md5 as the last attempt resumes from byte 50000.
		updates = load("m2", updates.size());
		assertEquals("100", updates.get(updates.size() - 1));
		assertEquals("bytes=50000-199999", server.ranges.get(server.ranges.size() - 1));
		assertArrayEquals(server.body, saved());
	}

	@Test
	public void urlThatDoesNotAnswerEndsWithoutDownload() throws Exception {
		server.stop();
		loadNothing();
	}

	@Test
	public void errorPageIsNotTakenForTheFile() throws Exception {
		// An error response must be neither saved nor recorded, and a later good response must
		// still download in full.
		server.missing = true;
		loadNothing();
		server.missing = false;
		List<String> updates = load("m1", 0);
		assertEquals("100", updates.get(updates.size() - 1));
		assertArrayEquals(server.body, saved());
	}
}
