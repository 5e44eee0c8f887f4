/*
 * Checks start-up under Robolectric. Launching must send Unity one InitFNSDKOKTip message and a
 * ReceiveDeviceInfo message of eight fields. An exception left uncaught on another thread must
 * leave one log file, naming that exception, in the folder given to SetLogPath.
 */
package com.zalnefen.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void launchTellsUnityTheSdkIsReadyAndTheDevice() {
		Unity.launch();
		assertEquals(1, Unity.sent("InitFNSDKOKTip").size());
		// Limit -1 keeps trailing empty fields, so an empty last value still counts as one of the
		// eight.
		assertEquals(8, Unity.last("ReceiveDeviceInfo").split("\\|", -1).length);
	}

	@Test
	public void uncaughtExceptionLeavesOneCrashLogUnderTheLogPath() throws Exception {
		UnityMainActivity activity = Unity.launch();
		activity.SetLogPath(tmp.getRoot().getPath(), "game");
		Thread thread = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("boom");
			}
		});
		thread.start();
		thread.join();
		File[] logs = tmp.getRoot().listFiles();
		assertEquals(1, logs.length);
		assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("IllegalStateException: boom"));
	}
}
