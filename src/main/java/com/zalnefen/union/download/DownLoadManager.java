/*
 * Starts resumable, multi-threaded downloads and relays their progress to Unity. startDownload
 * picks the local path, discards stored progress whose md5 no longer matches, then runs a
 * DownloadTask. The task reuses or creates the Downloader cached for that url and starts it on the
 * main thread unless it is already running. The Downloader reports through mHandler: what 1
 * carries progress and what 0 completion, which clears its records and cache entry.
 */
package com.zalnefen.union.download;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalnefen.union.config.Config;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownLoadManager {
	/**
	 * Keyed by download url; it is written from the AsyncTask worker thread and read on the
	 * handler's thread, hence the concurrent map.
	 */
	private Map<String, Downloader> downloaders = new ConcurrentHashMap<String, Downloader>();// 存放与下载链接相关信息的集合

	/**
	 * Built without a Looper argument, so it binds to the thread that constructs this manager, and
	 * that thread must have a Looper.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String url = (String) msg.obj;
			int completeLen = msg.arg1;
			int totalLen = msg.arg2;
			// The float cast avoids integer division: 512 of 2048 bytes gives 0.25 * 100 = 25.
			int progress = (int)( (float) completeLen / totalLen * 100);

			if(msg.what == 0){
				// 完成后删除进度和下载文件
				Downloader dl = downloaders.get(url);
				String savePath = dl.getLocalfile();
				dl.delete(url);
				dl.reset();
				// Dropping the entry makes the next startDownload for this url build a fresh
				// Downloader.
				downloaders.remove(url);
				Config.Log("完成断点续传!");
				UnityPlayer.UnitySendMessage("Driver", "ProgramUpdateCB", "" + 100);
				
				if (url.contains(".zip")) {
					String folderPath = Config.context.getExternalFilesDir(null).getAbsolutePath() + File.separator
							+ Config.name;
					try {
						Config.Log("开始解压：", savePath, folderPath);
					} catch (Exception e) {
						Config.Log("解压失败：" + url);
					}
				}
			} else if(msg.what == 1){
				Config.Log("正在断点续传：" + progress + "::" + completeLen + "::" + totalLen);
				// 传递进度
				UnityPlayer.UnitySendMessage("Driver", "ProgramUpdateCB", "" + progress);

			}
		}
	};

	/**
	 * 开始下载
	 */
	public void startDownload(String url, String md5, String threadcount) {
		// File only supplies the last path segment: for .../pack.zip, sdpath is persistentDataPath
		// + "pack.zip", with no separator inserted.
		File file = new File(url);
		// 获取文件名
		String sdpath = Config.persistentDataPath + file.getName();// 内置sd存放
		
		Config.downLocalPath = sdpath;
		// 通过数据库读取之前的数据
		Dao dao = Dao.getInstance(Config.context);
		List<DownloadInfo> dataInfoList = dao.getInfos(url);

		// 如果数据库中有数据并且本地文件的md5值和服务器的不一致
		if (dataInfoList.size() > 0 && !TextUtils.equals(dataInfoList.get(0).getMd5(), md5)) {
			dao.delete(url);
			Config.deleteFile(sdpath); // 删除data里面的目录
			downloaders.remove(url);
		}

		DownloadTask downloadTask = new DownloadTask();
		// The array order must match the indices read in doInBackground.
		downloadTask.execute(new String[] { url, sdpath, threadcount, md5 });
	}

	/**
	 *
	 * 在自定义的AsyncTask中不能直接操作UI
	 * 1.第一个泛型(String):表示AsyncTask在运行时，需要接受的参数 2.第二个泛型(Integer):更新进度条时，返回的参数
	 * 3.第三个泛型(LoadInfo):下载完毕后的返回结果
	 */
	class DownloadTask extends AsyncTask<String, Integer, LoadInfo> {
		String urlstr = null;// 下载的链接，用于获取downloader
		Downloader downloader = null;

		public DownloadTask() {
		}

		@Override
		// 联网开始下载后会执行
		protected LoadInfo doInBackground(String... params) {
			urlstr = params[0];
			String localfile = params[1];
			// 设置下载的线程数
			int threadcount = Integer.parseInt(params[2]);
			String md5 = params[3];
			downloader = downloaders.get(urlstr);

			if (downloader == null) {
				// 初始化一个downloader下载器
				downloader = new Downloader(urlstr, localfile, threadcount, Config.context, mHandler, md5);
				// 将下载任务添加到集合中
				downloaders.put(urlstr, downloader);
			}

			// 如果正在下载，避免重复下载
			if (downloader.isdownloading())
				return null;
			// 得到下载信息
			return downloader.getDownloaderInfors();

		}

		@Override
		// doInBackground()方法执行完成后会执行
		protected void onPostExecute(LoadInfo loadInfo) {
			if (loadInfo != null) {
					// 调用方法开始下载
					downloader.download();
			}
		}

	}
}
