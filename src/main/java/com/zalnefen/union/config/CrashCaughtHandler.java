package com.zalnefen.union.config;

import android.content.Context;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 捕捉未捕捉到的异常: writes each uncaught exception once, with its stack trace and the time, to a
 * crash log under Config.persistentDataPath, then hands it on to the handler that was in place.
 */
public class CrashCaughtHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashCaughtHandler instance = new CrashCaughtHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Throwable lastLogged;

	private CrashCaughtHandler() {
	}

	public static CrashCaughtHandler getInstance() {
		return instance;
	}

	/**
	 * 注册捕捉未捕捉到的异常
	 */
	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check a second init would make this its own saved handler and hand each
		// crash to itself.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Handed on only by the handler that wrote it, so a chain that leads back here ends.
		if (saveCrashLog(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 保存崩溃日志; an exception already written is not written again (false).
	 */
	public synchronized boolean saveCrashLog(Throwable ex) {
		// The same object is written only once, even when both this and CrashApplication catch one
		// crash.
		if (ex == lastLogged) {
			return false;
		}
		lastLogged = ex;
		Date now = new Date();
		// Milliseconds keep two crashes in one second in separate files; persistentDataPath is
		// joined without a separator, so it must end with one.
		String path = Config.persistentDataPath + "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(now) + ".log";
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(path));
			writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// true even when writing failed, so the exception is still handed on.
		return true;
	}
}
