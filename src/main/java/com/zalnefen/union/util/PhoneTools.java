/*
 * Static helpers that Unity calls for device details, plus CBUnity for sending answers back. The
 * telephony getters and the Build fields pass through orEmpty, and getDeviceID and getIMSI also
 * turn an exception into "". The memory getters answer "" for a non-positive size.
 * copyFileOrFolder walks the assets tree recursively, advances currentCount per file and reads
 * assets through Config.context.
 */
package com.zalnefen.union.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.zalnefen.union.config.Config;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 手机信息及unity回调工具; a value the device can't tell is answered as "".
 */
public class PhoneTools {
	/** 已拷贝的文件数 */
	public static long currentCount = 0;

	/**
	 * 回调unity
	 */
	public static void CBUnity(String method, String message) {
		// Every callback goes to the Unity GameObject named Driver; method names its script
		// method, and message is the single string argument.
		UnityPlayer.UnitySendMessage("Driver", method, message);
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String orEmpty(String value) {
		return value == null || value.length() == 0 ? "" : value;
	}

	public static String getDeviceID(Context context) {
		try {
			// A SecurityException when phone-state permission is lacking is caught below and
			// answered with "".
			return orEmpty(telephony(context).getDeviceId());
		} catch (Exception e) {
			Config.Log("getDeviceID", e.toString());
			return "";
		}
	}

	public static String getIMSI(Context context) {
		try {
			return orEmpty(telephony(context).getSubscriberId());
		} catch (Exception e) {
			Config.Log("getIMSI", e.toString());
			return "";
		}
	}

	/**
	 * 运营商: cmcc 中国移动, cucc 中国联通, ctcc 中国电信, by the SIM's MCC/MNC
	 */
	public static String getOperator(Context context) {
		String simOperator = orEmpty(telephony(context).getSimOperator());
		// matches tests the whole string, so a code that fully matches none of the three patterns,
		// or an empty one, gives "".
		if (simOperator.matches("4600[0247]|46008")) {
			return "cmcc";
		} else if (simOperator.matches("4600[169]")) {
			return "cucc";
		} else if (simOperator.matches("4600[35]|46011")) {
			return "ctcc";
		}
		return "";
	}

	public static String getWeithAndHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// A 1080 by 1920 display gives "1080*1920", measured in the current orientation.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getOSVersion() {
		return orEmpty(Build.VERSION.RELEASE);
	}

	public static String getPhoneBrand() {
		return orEmpty(Build.BRAND);
	}

	public static String getPhoneType() {
		return orEmpty(Build.MODEL);
	}

	public static String getOSName() {
		return orEmpty(System.getProperty("os.name"));
	}

	private static ActivityManager.MemoryInfo memoryInfo(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info;
	}

	public static String getMemory(Context context) {
		long total = memoryInfo(context).totalMem;
		// formatFileSize gives a locale-formatted size such as 3.65 GB.
		return total > 0 ? Formatter.formatFileSize(context, total) : "";
	}

	public static String getAvailMemory(Context context) {
		long avail = memoryInfo(context).availMem;
		return avail > 0 ? Formatter.formatFileSize(context, avail) : "";
	}

	public static int getCPUNumCores() {
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * 从assets拷贝文件或目录到destPath; a file already there is kept unless isReplace. currentCount
	 * counts each file dealt with, written or kept.
	 */
	public static void copyFileOrFolder(String assetPath, String destPath, boolean isReplace) {
		// This line is outside the try, so Config.context must be set or the call throws to the
		// caller.
		AssetManager assets = Config.context.getAssets();
		try {
			// list gives an empty array for a plain file, which is how a file is told apart from a
			// directory.
			String[] children = assets.list(assetPath);
			if (children != null && children.length > 0) {
				new File(destPath).mkdirs();
				for (String child : children) {
					// Paths are joined with /: assetPath data with child a.txt copies to
					// destPath/a.txt.
					copyFileOrFolder(assetPath + "/" + child, destPath + "/" + child, isReplace);
				}
				return;
			}
			File dest = new File(destPath);
			if (dest.exists() && !isReplace) {
				currentCount++;
				return;
			}
			dest.getParentFile().mkdirs();
			InputStream in = assets.open(assetPath);
			OutputStream out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			currentCount++;
		} catch (Exception e) {
			// Each recursive call catches its own failure, so one bad file does not stop its
			// siblings; the log line appears only when Config.isDebug is set.
			Config.Log("copyFileOrFolder", assetPath, e.toString());
		}
	}
}
