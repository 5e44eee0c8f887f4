package com.gotye.api.voichannel;

/** Stand-in for the voice-channel service's member types. */
public enum MemberType {
	Member, Administrator, President
}
