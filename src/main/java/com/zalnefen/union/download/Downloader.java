package com.zalnefen.union.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalnefen.union.config.Config;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 多线程断点续传下载器: the file is split over threadcount threads by byte range; each thread's
 * progress is kept in the Dao, so a stopped download resumes from it. The handler gets what=1
 * (obj url, arg1 bytes complete, arg2 file size) as bytes arrive and what=0 (obj url) at the end.
 */
public class Downloader {
	private static final int INIT = 1;        //初始化
	private static final int DOWNLOADING = 2; //正在下载
	private static final int PAUSE = 3;       //暂停

	private final String urlstr;
	private final String localfile;
	private final int threadcount;
	private final Handler mHandler;
	private final String md5;
	private final Dao dao;
	private int fileSize;
	private int complete;
	private int running;
	private List<DownloadInfo> infos;
	private volatile int state = INIT;

	public Downloader(String urlstr, String localfile, int threadcount, Context context, Handler mHandler, String md5) {
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount = threadcount;
		this.mHandler = mHandler;
		this.md5 = md5;
		this.dao = Dao.getInstance(context);
	}

	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	/**
	 * 得到下载信息: on the first run asks the server for the size, makes the local file that size and
	 * saves the ranges; later reads the saved ones. null when the url does not answer.
	 */
	public LoadInfo getDownloaderInfors() {
		if (!dao.isHasInfors(urlstr)) {
			if (!init()) {
				return null;
			}
			// Example: fileSize 10 over 3 threads gives range 3 and ranges 0-2, 3-5, 6-9; the last
			// range takes the remainder.
			int range = fileSize / threadcount;
			infos = new ArrayList<DownloadInfo>();
			for (int i = 0; i < threadcount; i++) {
				int end = i == threadcount - 1 ? fileSize - 1 : (i + 1) * range - 1;
				infos.add(new DownloadInfo(i, i * range, end, 0, urlstr, md5));
			}
			dao.saveInfos(infos);
			complete = 0;
		} else {
			infos = dao.getInfos(urlstr);
			// Size and progress are rebuilt from the saved inclusive ranges, so resuming makes no
			// request.
			fileSize = 0;
			complete = 0;
			for (DownloadInfo info : infos) {
				complete += info.getCompeleteSize();
				fileSize += info.getEndPos() - info.getStartPos() + 1;
			}
		}
		return new LoadInfo(fileSize, complete, urlstr);
	}

	/** 向服务器请求文件大小并创建本地文件 */
	private boolean init() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urlstr).openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			int code = connection.getResponseCode();
			fileSize = connection.getContentLength();
			connection.disconnect();
			// A non-200 answer or an unknown length (-1) stops here, before any file or row is
			// made.
			if (code != HttpURLConnection.HTTP_OK || fileSize <= 0) {
				return false;
			}
			File file = new File(localfile);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// The file is made at full size so each thread can write its range at its own offset.
			RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
			accessFile.setLength(fileSize);
			accessFile.close();
			return true;
		} catch (Exception e) {
			Config.Log("下载初始化失败：" + urlstr, e.toString());
			return false;
		}
	}

	/** 开始下载 */
	public synchronized void download() {
		// No info yet (getDownloaderInfors not called, or it gave null) or already running:
		// nothing starts.
		if (infos == null || state == DOWNLOADING) {
			return;
		}
		state = DOWNLOADING;
		// Each thread calls threadEnded exactly once, after an error as well, so running reaches 0
		// when all have stopped.
		running = infos.size();
		for (DownloadInfo info : infos) {
			new MyThread(info).start();
		}
	}

	/**
	 * Synchronized because every thread adds to complete and writes to the Dao.
	 */
	private synchronized void progress(DownloadInfo info, int length) {
		info.setCompeleteSize(info.getCompeleteSize() + length);
		complete += length;
		dao.updataInfos(info.getThreadId(), info.getCompeleteSize(), urlstr);
		Message.obtain(mHandler, 1, complete, fileSize, urlstr).sendToTarget();
	}

	/** A thread ends; the last one sends what=0 when every range is complete, else lets a new start resume. */
	private synchronized void threadEnded() {
		// Only the last thread to end decides the outcome.
		if (--running > 0) {
			return;
		}
		if (complete >= fileSize) {
			Message.obtain(mHandler, 0, urlstr).sendToTarget();
		} else if (state == DOWNLOADING) {
			// A stopped or failed run goes to PAUSE, so download() can start the threads again
			// from saved progress.
			state = PAUSE;
		}
	}

	public String getLocalfile() {
		return localfile;
	}

	/** 删除保存的进度 */
	public void delete(String url) {
		dao.delete(url);
	}

	public void reset() {
		// Threads still reading stop before their next read, since they run only while state is
		// DOWNLOADING; saved progress stays.
		state = INIT;
	}

	private class MyThread extends Thread {
		private final DownloadInfo info;

		MyThread(DownloadInfo info) {
			this.info = info;
		}

		@Override
		public void run() {
			try {
				int start = info.getStartPos() + info.getCompeleteSize();
				// A range already complete opens no connection; the thread still ends through
				// threadEnded.
				if (start <= info.getEndPos()) {
					HttpURLConnection connection = (HttpURLConnection) new URL(urlstr).openConnection();
					connection.setConnectTimeout(5000);
					// The Range end is inclusive, as endPos is.
					connection.setRequestProperty("Range", "bytes=" + start + "-" + info.getEndPos());
					RandomAccessFile accessFile = new RandomAccessFile(localfile, "rwd");
					accessFile.seek(start);
					InputStream in = connection.getInputStream();
					byte[] buffer = new byte[4096];
					int length;
					while (state == DOWNLOADING && (length = in.read(buffer)) != -1) {
						accessFile.write(buffer, 0, length);
						progress(info, length);
					}
					in.close();
					accessFile.close();
					connection.disconnect();
				}
			} catch (Exception e) {
				Config.Log("下载中断：" + urlstr, e.toString());
			}
			threadEnded();
		}
	}
}
