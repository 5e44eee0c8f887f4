package com.zalnefen.union;

import android.app.Application;

import com.zalnefen.union.config.CrashCaughtHandler;

/**
 * The app's Application: the default uncaught-exception handler, which writes the crash log and
 * hands the exception on to the handler the system had.
 */
public class CrashApplication extends Application implements Thread.UncaughtExceptionHandler {
	private static CrashApplication instance;
	private Thread.UncaughtExceptionHandler systemHandler;

	public static CrashApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The handler in place before is kept, so each crash still reaches it after the log is
		// written.
		systemHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		CrashCaughtHandler.getInstance().saveCrashLog(ex);
		// Skipped when it is this same object, so a crash is never handed back to itself.
		if (systemHandler != null && systemHandler != this) {
			systemHandler.uncaughtException(thread, ex);
		}
	}
}
