package com.zalnefen.union.download;

/**
 * 下载任务的信息: file size, bytes already complete, url
 */
public class LoadInfo {
	/**
	 * Sizes in bytes; complete is the sum over all threads' ranges.
	 */
	public final int fileSize;
	public final int complete;
	public final String urlstring;

	public LoadInfo(int fileSize, int complete, String urlstring) {
		this.fileSize = fileSize;
		this.complete = complete;
		this.urlstring = urlstring;
	}
}
