/*
 * Runs in three stages: checkUpdate's prompt, then the progress dialog its update button opens
 * along with a background download, then the main-looper handler. The handler moves the bar and,
 * at end of stream, dismisses the dialog and calls setupApk. The download thread and the handler
 * share progress, and the cancel button reaches the thread through cancelUpdate. Config.context,
 * Config.url and Config.persistentDataPath must be set beforehand.
 */
package com.zalnefen.union.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.brarorex.tgzg.R;
import com.zalnefen.union.UnityMainActivity;
import com.zalnefen.union.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用内更新: asks the player, downloads Config.url to Config.downLocalPath with a progress bar,
 * then opens the installer.
 */
public class UpdateApkManager {
	private static final int DOWNLOAD = 1;        //下载中
	private static final int DOWNLOAD_FINISH = 2; //下载结束

	/**
	 * Captured when the manager is built; it has to be a UnityMainActivity, because the finish
	 * case casts it.
	 */
	private final Activity mContext = Config.context;
	private int progress;
	/**
	 * volatile so the download thread sees a cancel made on the main thread.
	 */
	private volatile boolean cancelUpdate = false;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	/**
	 * Bound to the main looper, so the bar and dialog are touched on the UI thread even though
	 * messages come from the download thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// Reads progress when the message is handled, so several queued messages may all
				// show the latest value.
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				((UnityMainActivity) mContext).setupApk();
				break;
			}
		}
	};

	/**
	 * 检测更新: 显示更新提示
	 */
	public void checkUpdate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 显示下载进度框并开始下载
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// A url ending in /game.apk gives persistentDataPath followed directly by game.apk, with
		// no separator added.
		Config.downLocalPath = Config.persistentDataPath + new File(Config.url).getName();
		new DownloadApkThread().start();
	}

	/**
	 * 下载apk
	 */
	private class DownloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(Config.url).openConnection();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(Config.downLocalPath);
				int count = 0;
				byte[] buf = new byte[1024];
				// Checked before each read, so a cancel stops the loop without sending
				// DOWNLOAD_FINISH.
				while (!cancelUpdate) {
					int numread = is.read(buf);
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						break;
					}
					fos.write(buf, 0, numread);
					count += numread;
					// Float division comes before the cast: 512000 of 1024000 bytes gives 50.
					progress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(DOWNLOAD);
				}
				fos.close();
				is.close();
			} catch (Exception e) {
				Config.Log("更新下载失败：" + Config.url, e.toString());
			}
		}
	}
}
