package com.gotye.api.voichannel;

/** Stand-in for the voice-channel service's channel: its id and password. */
public class ChannelInfo {
	public final String channelId;
	public final String password;

	public ChannelInfo(String channelId, String password) {
		this.channelId = channelId;
		this.password = password;
	}
}
