/*
 * Stores each download thread's range and progress as one row of download_info per thread and url,
 * behind a single shared helper. Ranges are written once with saveInfos, read back ordered by
 * thread id with getInfos, advanced with updataInfos as bytes arrive, and dropped with delete.
 * isHasInfors tells whether a url has rows. Every public method is synchronized on the one
 * instance, so download threads reporting progress take turns.
 */
package com.zalnefen.union.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载进度数据库: one row per download thread, so a stopped download resumes from its progress.
 */
public class Dao extends SQLiteOpenHelper {
	private static Dao dao;
	private final Context app;

	private Dao(Context app) {
		super(app, "download.db", null, 1);
		this.app = app;
	}

	/** One instance per app. */
	public static synchronized Dao getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A different application context replaces the shared instance.
		if (dao == null || dao.app != app) {
			dao = new Dao(app);
		}
		return dao;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when download.db does not exist yet, so a schema change reaches
		// existing installs only through a version above 1 and onUpgrade.
		db.execSQL("create table download_info(_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer, "
				+ "start_pos integer, end_pos integer, compelete_size integer, url char, md5 char)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 是否有该url的下载记录 */
	public synchronized boolean isHasInfors(String url) {
		Cursor cursor = getReadableDatabase().rawQuery("select count(*) from download_info where url=?",
				new String[] { url });
		// count(*) always gives one row, so reading column 0 works even when no row matches.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count > 0;
	}

	/** 保存各线程的下载信息 */
	public synchronized void saveInfos(List<DownloadInfo> infos) {
		SQLiteDatabase db = getWritableDatabase();
		for (DownloadInfo info : infos) {
			ContentValues values = new ContentValues();
			values.put("thread_id", info.getThreadId());
			values.put("start_pos", info.getStartPos());
			values.put("end_pos", info.getEndPos());
			values.put("compelete_size", info.getCompeleteSize());
			values.put("url", info.getUrl());
			values.put("md5", info.getMd5());
			// Rows are only inserted, so a second save for the same url adds a second set of rows.
			db.insert("download_info", null, values);
		}
	}

	/** 得到该url的各线程下载信息 */
	public synchronized List<DownloadInfo> getInfos(String url) {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"select thread_id, start_pos, end_pos, compelete_size, url, md5 from download_info where url=? order by thread_id",
				new String[] { url });
		while (cursor.moveToNext()) {
			list.add(new DownloadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
					cursor.getString(4), cursor.getString(5)));
		}
		cursor.close();
		return list;
	}

	/** 更新一个线程的完成大小 */
	public synchronized void updataInfos(int threadId, int compeleteSize, String url) {
		ContentValues values = new ContentValues();
		values.put("compelete_size", compeleteSize);
		// Matches on thread id and url together, because thread ids repeat across urls.
		getWritableDatabase().update("download_info", values, "thread_id=? and url=?",
				new String[] { String.valueOf(threadId), url });
	}

	/** 删除该url的下载记录 */
	public synchronized void delete(String url) {
		getWritableDatabase().delete("download_info", "url=?", new String[] { url });
	}
}
