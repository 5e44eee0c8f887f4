package com.zalnefen.union;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalnefen.union.config.Config;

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
		Unity.waitFor(() -> Unity.sent("ProgramUpdateCB").size() > updatesBefore && isIdle());
		return Unity.sent("ProgramUpdateCB");
	}

	/** No download thread of this run is left writing. */
	private boolean isIdle() throws Exception {
		Thread.sleep(50);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().contains("Downloader")) {
				return false;
			}
		}
		return true;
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
		assertEquals(new File(tmp.getRoot(), "pack.apk").getPath(), Config.downLocalPath);

		activity.setupApk();
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + Config.downLocalPath, install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void cutOffDownloadResumesFromSavedProgress() throws Exception {
		server.cutAfter = 50_000;
		List<String> updates = load("m1", 0);
		assertTrue(Integer.parseInt(updates.get(updates.size() - 1)) < 100);
		updates = load("m1", updates.size());
		assertEquals("100", updates.get(updates.size() - 1));
		assertEquals("bytes=50000-199999", server.ranges.get(server.ranges.size() - 1));
		assertArrayEquals(server.body, saved());
	}

	@Test
	public void anotherMd5StartsFromZero() throws Exception {
		server.cutAfter = 50_000;
		List<String> updates = load("m1", 0);
		updates = load("m2", updates.size());
		assertEquals("100", updates.get(updates.size() - 1));
		assertEquals("bytes=0-199999", server.ranges.get(server.ranges.size() - 1));
		assertArrayEquals(server.body, saved());
	}

	@Test
	public void urlThatDoesNotAnswerEndsWithoutDownload() throws Exception {
		server.stop();
		activity.loadFileAsync(url, "m1");
		Thread.sleep(500);
		Unity.idle();
		assertTrue(Unity.sent("ProgramUpdateCB").isEmpty());
	}
}
