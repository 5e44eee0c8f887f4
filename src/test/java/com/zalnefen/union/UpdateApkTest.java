/*
 * Tests the in-app APK update against a loopback RangeServer. setUp sets the log path to a temp
 * folder and calls UpdateApk, and each test then answers the notice dialog. Accepting fills
 * game.apk with the served body and starts the package installer. Declining sends no request.
 * Cancelling the progress dialog ends the download thread before the file is complete.
 */
package com.zalnefen.union;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ProgressBar;

import com.brarorex.tgzg.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateApkTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private RangeServer server;
	private UnityMainActivity activity;
	/**
	 * The file that the download is expected to write and the installer intent to name.
	 */
	private File apk() {
		return new File(tmp.getRoot(), "game.apk");
	}

	@Before
	public void setUp() throws Exception {
		server = new RangeServer();
		activity = Unity.launch();
		activity.SetLogPath(tmp.getRoot().getPath(), "game");
		activity.UpdateApk(server.url("game.apk"), "game");
		// Runs work UpdateApk queued on the main thread, so the notice dialog exists before a test
		// reads it.
		Unity.idle();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Presses a button of the dialog shown last and answers the dialog shown then. */
	private AlertDialog press(int which) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(which).performClick();
		Unity.idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void updateDownloadsThenOpensTheInstaller() throws Exception {
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.soft_update_title), shadowOf(notice).getTitle());
		assertEquals(activity.getString(R.string.soft_update_info), shadowOf(notice).getMessage());
		AlertDialog progress = press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.soft_updating), shadowOf(progress).getTitle());
		ProgressBar bar = (ProgressBar) progress.findViewById(R.id.update_progress);

		// The download runs on a background thread, so waitFor keeps idling the main looper for
		// posted progress and the installer start. After 10 s it stops waiting and the asserts
		// below fail.
		Unity.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("file://" + apk().getPath(), install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(server.body, Files.readAllBytes(apk().toPath()));
		// The bar shows 100 only once all 200,000 bytes have arrived.
		assertEquals(100, bar.getProgress());
		assertFalse(progress.isShowing());
	}

	@Test
	public void laterDownloadsNothing() throws Exception {
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(Unity.running("DownloadApkThread")); // a download would start in the click
		assertTrue(server.ranges.isEmpty());
		assertFalse(apk().exists());
	}

	@Test
	public void cancelStopsTheDownload() throws Exception {
		// At 5 ms per 1 KB chunk the body takes about one second (196 chunks × 5 ms). That leaves
		// time to cancel once the first bytes reach the file.
		server.delayPerKb = 5;
		AlertDialog progress = press(DialogInterface.BUTTON_POSITIVE);
		Unity.waitFor(() -> apk().length() > 0);
		progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Unity.waitFor(() -> !Unity.running("DownloadApkThread"));
		// A cancelled download leaves a partial file, not the full body.
		assertTrue(apk().length() < server.body.length);
		assertFalse(progress.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
