package com.gotye.api.voichannel;

import java.util.Map;

/** Stand-in for the voice-channel service's event listener. */
public interface VoiChannelAPIListener {
	void onExit(boolean bSuccess);

	void onJoinChannel(boolean aSuccess);

	void onGetChannelMember(String userId);

	void onExitChannel(boolean bSuccess);

	void onRemoveChannelMember(String userId);

	void onChannelRemoved();

	void onSilencedStateChanged(boolean bSilence, String userId);

	void onMuteStateChanged(boolean bSilence);

	void onStartTalking(String userId);

	void onStopTalking(String userId);

	void notifyChannelMemberTypes(Map<String, MemberType> typeMap);

	void notifyChannelTalkMode(TalkMode talkMode);

	void onGetChannelDetail(ChannelInfo channelInfo);

	void onError(ErrorType errorType);

	void onGetUserNickname(Map<String, String> userMap);
}
