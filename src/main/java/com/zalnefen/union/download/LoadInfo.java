package com.zalnefen.union.download;

/**
 * 下载任务的信息: file size, bytes already complete, url
 */
public class LoadInfo {
	public int fileSize;
	private int complete;
	private String urlstring;

	public LoadInfo(int fileSize, int complete, String urlstring) {
		this.fileSize = fileSize;
		this.complete = complete;
		this.urlstring = urlstring;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getComplete() {
		return complete;
	}

	public String getUrlstring() {
		return urlstring;
	}
}
