/*
 * Holds one download thread's byte range and progress, as saved to and read from the database;
 * only the completed size changes after construction.
 */
package com.zalnefen.union.download;

/**
 * 一个下载线程的信息: its byte range, the bytes it has written, the url and the md5
 */
public class DownloadInfo {
	private int threadId;
	private int startPos;
	/**
	 * Inclusive: the downloader counts a range as end minus start plus one bytes.
	 */
	private int endPos;
	/**
	 * The next byte to fetch is startPos plus this.
	 */
	private int compeleteSize;
	private String url;
	private String md5;

	public DownloadInfo(int threadId, int startPos, int endPos, int compeleteSize, String url, String md5) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.url = url;
		this.md5 = md5;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public void setCompeleteSize(int compeleteSize) {
		this.compeleteSize = compeleteSize;
	}

	public String getUrl() {
		return url;
	}

	public String getMd5() {
		return md5;
	}
}
