package com.gotye.api.voichannel;

/** Stand-in for the voice-channel service's talk modes. */
public enum TalkMode {
	Freedom, AdministratorOnly
}
