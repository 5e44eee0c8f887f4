package com.gotye.api.voichannel;

/** Stand-in for the voice-channel service's error types. */
public enum ErrorType {
	ErrorAppNotExsit, ErrorChannelIsFull, ErrorInvalidUserID, ErrorUserIDInUse, ErrorNetworkInvalid,
	ErrorServerIsFull, ErrorPermissionDenial
}
