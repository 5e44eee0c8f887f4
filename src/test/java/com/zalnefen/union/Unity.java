package com.zalnefen.union;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.unity3d.player.UnityPlayer;
import com.zalnefen.union.config.Config;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helper: launches the activity as Android does and reads what Unity was sent. */
public final class Unity {
	private Unity() {
	}

	public static UnityMainActivity launch() {
		// Clears static state left by earlier tests: the sent messages and the SDK singleton, so
		// each launch builds a fresh one.
		UnityPlayer.messages.clear();
		ReflectionHelpers.setStaticField(SsjjFNSDK.class, "instance", null);
		Config.isDebug = false;
		return Robolectric.buildActivity(UnityMainActivity.class).setup().get();
	}

	public static List<String> sent(String method) {
		// Runs what is queued on the main thread first, so answers posted there are counted.
		idle();
		List<String> found = new ArrayList<String>();
		synchronized (UnityPlayer.messages) {
			for (String[] m : UnityPlayer.messages) {
				// Only messages to the object Driver count; m[2] is their argument.
				if (m[0].equals("Driver") && m[1].equals(method)) {
					found.add(m[2]);
				}
			}
		}
		return found;
	}

	public static String last(String method) {
		List<String> found = sent(method);
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	/** A thread of a class whose name holds this part is alive. */
	public static boolean running(String classNamePart) {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Matches the thread's own class, so a Runnable run on a plain Thread is never found.
			if (t.getClass().getName().contains(classNamePart)) {
				return true;
			}
		}
		return false;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread while background work goes on, until done answers true (10 s at most). */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.nanoTime() + 10_000_000_000L;
		while (!done.call() && System.nanoTime() < end) {
			idle();
			Thread.sleep(5);
		}
		// Returns after 10 s without failing; the caller's asserts then report the timeout.
		idle();
	}
}
