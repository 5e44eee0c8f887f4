package com.zalnefen.union.config;

import android.app.Activity;
import android.util.Log;

import java.io.File;

/**
 * Shared settings that Unity's calls fill in, and the app's own log.
 */
public class Config {
	public static Activity context;                 //当前运行的activity
	public static boolean isDebug = false;          //是否打开java层调试
	public static String persistentDataPath = "";   //日志及下载路径
	public static String name = "";
	public static String url = "";                  //更新apk地址
	public static String downLocalPath = "";        //下载文件本地路径

	/**
	 * 打印日志 (只在调试时)
	 */
	public static void Log(String... msgs) {
		if (isDebug) {
			StringBuilder sb = new StringBuilder();
			for (String msg : msgs) {
				// Messages are joined by single spaces; Log("a", "b") writes "a b" under the tag
				// Unity.
				sb.append(sb.length() > 0 ? " " : "").append(msg);
			}
			Log.i("Unity", sb.toString());
		}
	}

	/**
	 * 删除文件或目录
	 */
	public static void deleteFile(String path) {
		File file = new File(path);
		// listFiles is null for a plain file or a missing path; a directory's contents go first
		// because a non-empty directory can't be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child.getPath());
			}
		}
		file.delete();
	}
}
