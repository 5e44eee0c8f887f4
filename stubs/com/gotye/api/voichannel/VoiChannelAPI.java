package com.gotye.api.voichannel;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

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

	/** Answers every listener added. */
	private void send(Consumer<VoiChannelAPIListener> event) {
		for (VoiChannelAPIListener l : listeners) {
			event.accept(l);
		}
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
		send(l -> l.onJoinChannel(true));
	}

	public void exitChannel() {
		Log.i(TAG, "exitChannel");
		send(l -> l.onExitChannel(true));
	}

	public void exit() {
		Log.i(TAG, "exit");
		send(l -> l.onExit(true));
	}

	public void startTalking() {
		Log.i(TAG, "startTalking");
		send(l -> l.onStartTalking(loginInfo.getUserId()));
	}

	public void stopTalking() {
		Log.i(TAG, "stopTalking");
		send(l -> l.onStopTalking(loginInfo.getUserId()));
	}

	public void mute() {
		Log.i(TAG, "mute");
		send(l -> l.onMuteStateChanged(true));
	}

	public void restore() {
		Log.i(TAG, "restore");
		send(l -> l.onMuteStateChanged(false));
	}

	public void silence(String uid) {
		Log.i(TAG, "silence " + uid);
		send(l -> l.onSilencedStateChanged(true, uid));
	}

	public void unsilence(String uid) {
		Log.i(TAG, "unsilence " + uid);
		send(l -> l.onSilencedStateChanged(false, uid));
	}

	public void kickMember(String uid) {
		Log.i(TAG, "kickMember " + uid);
		send(l -> l.onRemoveChannelMember(uid));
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
		final Map<String, MemberType> types = Collections.singletonMap(uid, type);
		send(l -> l.notifyChannelMemberTypes(types));
	}

	public void setChannelTalkMode(TalkMode mode) {
		Log.i(TAG, "setChannelTalkMode " + mode);
		send(l -> l.notifyChannelTalkMode(mode));
	}
}
