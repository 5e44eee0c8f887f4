package com.gotye.api.voichannel;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the voice-channel service's client. There is no voice server here: it sends no
 * audio and invents no other members; each request is logged and answered, to every listener
 * added, with the event the service sends for this one local user.
 */
public class VoiChannelAPI {
	private static final String TAG = "VoiChannelAPI";
	private static VoiChannelAPI instance;
	private final List<VoiChannelAPIListener> listeners = new ArrayList<VoiChannelAPIListener>();
	private LoginInfo loginInfo = new LoginInfo();

	public static VoiChannelAPI getInstance() {
		if (instance == null) {
			instance = new VoiChannelAPI();
		}
		return instance;
	}

	public void addListener(VoiChannelAPIListener listener) {
		listeners.add(listener);
	}

	public void init(Context context, String appKey) {
		Log.i(TAG, "init " + appKey);
	}

	public void setLoginInfo(LoginInfo info) {
		Log.i(TAG, "setLoginInfo " + info);
		loginInfo = info;
	}

	public void joinChannel(ChannelInfo channel) {
		Log.i(TAG, "joinChannel " + channel.channelId);
		for (VoiChannelAPIListener l : listeners) {
			l.onJoinChannel(true);
		}
	}

	public void exitChannel() {
		Log.i(TAG, "exitChannel");
		for (VoiChannelAPIListener l : listeners) {
			l.onExitChannel(true);
		}
	}

	public void exit() {
		Log.i(TAG, "exit");
		for (VoiChannelAPIListener l : listeners) {
			l.onExit(true);
		}
	}

	public void startTalking() {
		Log.i(TAG, "startTalking");
		for (VoiChannelAPIListener l : listeners) {
			l.onStartTalking(loginInfo.getUserId());
		}
	}

	public void stopTalking() {
		Log.i(TAG, "stopTalking");
		for (VoiChannelAPIListener l : listeners) {
			l.onStopTalking(loginInfo.getUserId());
		}
	}

	public void mute() {
		Log.i(TAG, "mute");
		for (VoiChannelAPIListener l : listeners) {
			l.onMuteStateChanged(true);
		}
	}

	public void restore() {
		Log.i(TAG, "restore");
		for (VoiChannelAPIListener l : listeners) {
			l.onMuteStateChanged(false);
		}
	}

	public void silence(String uid) {
		Log.i(TAG, "silence " + uid);
		for (VoiChannelAPIListener l : listeners) {
			l.onSilencedStateChanged(true, uid);
		}
	}

	public void unsilence(String uid) {
		Log.i(TAG, "unsilence " + uid);
		for (VoiChannelAPIListener l : listeners) {
			l.onSilencedStateChanged(false, uid);
		}
	}

	public void kickMember(String uid) {
		Log.i(TAG, "kickMember " + uid);
		for (VoiChannelAPIListener l : listeners) {
			l.onRemoveChannelMember(uid);
		}
	}

	public void elevate(String uid) {
		Log.i(TAG, "elevate " + uid);
		notifyType(uid, MemberType.Administrator);
	}

	public void demote(String uid) {
		Log.i(TAG, "demote " + uid);
		notifyType(uid, MemberType.Member);
	}

	private void notifyType(String uid, MemberType type) {
		Map<String, MemberType> types = Collections.singletonMap(uid, type);
		for (VoiChannelAPIListener l : listeners) {
			l.notifyChannelMemberTypes(types);
		}
	}

	public void setChannelTalkMode(TalkMode mode) {
		Log.i(TAG, "setChannelTalkMode " + mode);
		for (VoiChannelAPIListener l : listeners) {
			l.notifyChannelTalkMode(mode);
		}
	}
}
