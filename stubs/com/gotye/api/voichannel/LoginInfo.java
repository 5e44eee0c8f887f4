package com.gotye.api.voichannel;

/** Stand-in for the voice-channel service's login: user id, nickname and password. */
public class LoginInfo {
	private String userId;
	private String nickname;
	private String password;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		return userId + " " + nickname;
	}
}
