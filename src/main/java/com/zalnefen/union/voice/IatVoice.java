/*
 * Records the microphone into an AMR narrow-band file under the shared save path, named with the
 * current time. When recording stops, it tells Unity that file's path; it can also play any audio
 * file by path. It holds at most one recorder and one player: each start releases the previous one
 * first, and ReleaseSoundResource or onDestroy frees both.
 */
package com.zalnefen.union.voice;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.zalnefen.union.UnityMainActivity;
import com.zalnefen.union.config.Config;
import com.zalnefen.union.util.PhoneTools;

import java.io.IOException;

/**
 * 语音消息: records the microphone into a voice file under the shared path and plays voice files.
 */
public class IatVoice {
	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;
	private String mFilePath;

	/** Nothing to set up: the recorder and player are made when first used. */
	public void onCreate(Activity activity) {
	}

	/**
	 * 开始录音
	 */
	public void StartToRecordVoice() {
		// Releasing first means a second start drops any recording already running, without
		// reporting it to Unity.
		releaseRecorder();
		mFilePath = UnityMainActivity.SAVE_PATH + "voice_" + System.currentTimeMillis() + ".amr";
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFilePath);
			// MediaRecorder needs its source, output format, encoder and output file set in this
			// order before prepare and start.
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			Config.Log("录音失败", e.toString());
			releaseRecorder();
		}
	}

	/**
	 * 停止录音, 通知unity录音文件路径
	 */
	public void stopTalk() throws IOException {
		// With no recorder, because recording never started or its start failed, nothing is
		// reported to Unity.
		if (mRecorder != null) {
			mRecorder.stop();
			releaseRecorder();
			PhoneTools.CBUnity("StopTalkCB", mFilePath);
		}
	}

	/**
	 * 播放录音
	 */
	public void playMusic(String path) {
		releasePlayer();
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			Config.Log("播放失败：" + path, e.toString());
			releasePlayer();
		}
	}

	public void ReleaseSoundResource() {
		releasePlayer();
		releaseRecorder();
	}

	public void onDestroy() {
		ReleaseSoundResource();
	}

	private void releasePlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}
}
