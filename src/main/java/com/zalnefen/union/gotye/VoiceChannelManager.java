/*
 * Keeps a client-side view of a voice channel on top of the voice-channel API. One shared instance
 * registers a Listener at construction, and Init, setLoginInfo and joinChannel all go to the same
 * API object. The Listener's callbacks rebuild userList, one map per member holding UserId,
 * Nickname, Silence, SpeakState and MemberType, and set the online, channel, mute and talk-mode
 * state. After each member change updateUser recomputes that member's Information display string
 * from these keys.
 */
package com.zalnefen.union.gotye;

import android.annotation.SuppressLint;
import android.content.Context;

import com.gotye.api.voichannel.ChannelInfo;
import com.gotye.api.voichannel.ErrorType;
import com.gotye.api.voichannel.LoginInfo;
import com.gotye.api.voichannel.MemberType;
import com.gotye.api.voichannel.TalkMode;
import com.gotye.api.voichannel.VoiChannelAPI;
import com.gotye.api.voichannel.VoiChannelAPIListener;
import com.zalnefen.union.config.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceChannelManager {
	private String[] channels = {
			"eyJjaGFubmVsSWQiOiIyIiwicm9vbUlkIjo3OTU5NSwic2VydmVySWQiOjcxODUsInR5cGUiOjF9",
			"eyJjaGFubmVsSWQiOiIzIiwicm9vbUlkIjo3OTU5Niwic2VydmVySWQiOjcxODUsInR5cGUiOjF9" };

	private String username = "";
	private String nickname = "456";
	private String channelID = "";
	private String mode = "";

	/**
	 * One mutable map per member, added by addSelf and addUser and found by a linear scan on
	 * UserId; the listener callbacks edit it without locking.
	 */
	private List<Map<String, Object>> userList = new ArrayList<Map<String, Object>>();

	private LoginInfo info;
	public VoiChannelAPI voiChannelAPI;

	private VoiChannelAPIListener mProxy;

	private Context context;

	/**
	 * Created on the first getInstance call and returned on every later one.
	 */
	private static VoiceChannelManager _instance = null;

	// 初始化内容
	@SuppressLint("InlinedApi")
	public VoiceChannelManager() {
		info = new LoginInfo();
		voiChannelAPI = VoiChannelAPI.getInstance();
		voiChannelAPI.addListener(new Listener());
	}

	public static VoiceChannelManager getInstance() {
		if (_instance == null) {
			_instance = new VoiceChannelManager();
		}

		return _instance;
	}

	/**
	 * Stores the context, initialises the API with the app key, and sets Freedom talk mode, which
	 * notifyChannelTalkMode reports as "Free Talking".
	 */
	public void Init(Context context) {
		this.context = context;

		// 注册
		voiChannelAPI.init(context, "YOUR_GOTYE_APP_KEY");
		// 设置语音模式为自由模式
		voiChannelAPI.setChannelTalkMode(TalkMode.Freedom);// 自由模式
	}

	/**
	 * The id and nickname are kept for addSelf and also copied into the LoginInfo handed to the
	 * API, with no password.
	 */
	public void setLoginInfo(final String userID, final String nickname) {
		username = userID;
		this.nickname = nickname;
		info.setUserId(userID);
		info.setNickname(nickname);
		info.setPassword(null);

		voiChannelAPI.setLoginInfo(info);
	}

	// 进入频道
	public void joinChannel(final String channel) {
		ChannelInfo channelInfo = new ChannelInfo("eyJjaGFubmVsSWQiOiI0Iiwicm9vbUlkIjoxMDA1MTk3LCJzZXJ2ZXJJZCI6NzIyNiwidHlwZSI6MX0=", "");

		voiChannelAPI.joinChannel(channelInfo);// 进入频道号
	}

	// 类属性修改公共函数
	public void updateUser(final String userId, final boolean bCloseContextMenu) {
		for (Map<String, Object> m : userList) {
			String memberIdString;
			String information;

			memberIdString = (String) m.get("UserId");
			if (!memberIdString.equals(userId)) {
				continue;
			}

			information = (String) m.get("Nickname");
			if (information.equals(""))
				information = "Anonymity";

			if (m.containsKey("SendTraffic")) {
				long bytes = (Long) m.get("SendTraffic");
				information += "   [" + bytes + " bytes]";
			}

			if (m.containsKey("Silence")) {
				boolean bSilence = (Boolean) m.get("Silence");
				if (bSilence) {
					information += "   [Forbidden]";
				}
			}

			if (m.containsKey("MemberType")) {
				MemberType type = (MemberType) m.get("MemberType");
				if (type == MemberType.Administrator) {
					information += "   [Admin]";
				} else if (type == MemberType.President) {
					information += "   [Owner]";
				}
			}

			if (m.containsKey("SpeakState")) {
				boolean bSpeaking = (Boolean) m.get("SpeakState");
				if (bSpeaking) {
					information += "   [Talking]";
				}
			}

			m.put("Information", information);
			
			break;
		}
		
	}

	void removeUser(final String userId) {
		for (Map<String, Object> m : userList) {
			String memberIdString;

			memberIdString = (String) m.get("UserId");
			if (memberIdString.equals(userId)) {
				// The break is required: removing from the ArrayList and then continuing the
				// for-each would throw ConcurrentModificationException.
				userList.remove(m);
				break;
			}
		}
	}

	/**
	 * The id doubles as nickname until onGetUserNickname supplies one; no SpeakState or MemberType
	 * is set, so updateUser adds no such tags yet.
	 */
	public void addUser(final String userId) {
		Map<String, Object> member = new HashMap<String, Object>();
		member.put("UserId", userId);
		member.put("Nickname", userId);
		member.put("Silence", false);
		member.put("Information", "");

		userList.add(member);
	}

	// 将用户信息添加到成员列表中
	public void addSelf() {
		// Unlike addUser, no Silence key is set and Information starts as the bare nickname rather
		// than empty.
		Map<String, Object> member = new HashMap<String, Object>();
		// The id and nickname given to setLoginInfo; "" and "456" before it is called.
		member.put("UserId", username);
		member.put("Nickname", nickname);
		String information = nickname;

		member.put("Information", information);
		userList.add(member);
	}

	/**
	 * Receives the API's callbacks and keeps userList and the state flags in step with them.
	 */
	class Listener implements VoiChannelAPIListener {

		public Listener() {
		}

		@Override
		public void onExit(boolean bSuccess) {
			// Full reset after leaving the service: every flag, the mode and the member list are
			// cleared.
			isOnline = false;
			isInChannel = false;
			isMute = false;
			isSpeak = false;
			mode = "";
			userList.clear();
		}

		// 初始化频道
		@Override
		public void onJoinChannel(boolean aSuccess) {
			// A failed join returns leaving the list and flags as they were.
			if (!aSuccess) {
				Config.Log("join in channel failed.");
				return;
			}
			Config.Log("join in channel  successfully.");

			// Clearing first drops members from an earlier channel; self goes in before members
			// arrive through onGetChannelMember.
			userList.clear();
			addSelf();
			
			isOnline = true;
			isInChannel = true;
		}

		@Override
		public void onGetChannelMember(String userId) {
			Config.Log("onGetChannelMember " + userId);

			// No duplicate check: a repeated id adds a second entry, and lookups by id only ever
			// touch the first.
			addUser(userId);

		}

		@Override
		public void onExitChannel(boolean bSuccess) {

			Config.Log(" exit channel");

			// Unlike onExit and the network error, this keeps isOnline and isMute.
			isInChannel = false;
			isSpeak = false;
			userList.clear();
			mode = "";
		}

		@Override
		public void onRemoveChannelMember(String userId) {

			Config.Log(userId + " exit channel");
			removeUser(userId);

		}

		@Override
		public void onChannelRemoved() {

		}

		@Override
		public void onSilencedStateChanged(boolean bSilence, String userId) {

			if (bSilence) {
				Config.Log(userId + " is Silenced");
			} else {
				Config.Log(userId + " is unSilenced");
			}

			boolean bFind = false;

			// Only the first entry with that id is changed; an id not in the list is ignored and
			// nothing is rebuilt.
			for (Map<String, Object> m : userList) {
				String memberIdString = (String) m.get("UserId");
				if (memberIdString.equals(userId)) {
					m.put("Silence", bSilence);
					bFind = true;
					break;
				}
			}

			if (bFind) {
				updateUser(userId, true);
			}
		}

		@Override
		public void onMuteStateChanged(boolean bSilence) {

			if (bSilence) {
				Config.Log(" Self muted");
				isMute = true;
			} else {
				Config.Log(" Self unMuted");
				isMute = false;
			}

		}

		@Override
		public void onStartTalking(String userId) {

			Config.Log(userId + " is talking");

			boolean bFind = false;

			for (Map<String, Object> m : userList) {
				String memberIdString = (String) m.get("UserId");
				if (memberIdString.equals(userId)) {
					// The SpeakState set here is what makes updateUser append [Talking].
					m.put("SpeakState", true);
					bFind = true;
					break;
				}
			}

			if (bFind) {
				updateUser(userId, false);
			}
		}

		@Override
		public void onStopTalking(String userId) {

			Config.Log(userId + " stop talking");

			boolean found = false;
			for (Map<String, Object> m : userList) {
				String memberIdString = (String) m.get("UserId");
				if (memberIdString.equals(userId)) {
					// Setting false rather than removing the key makes updateUser drop the
					// [Talking] tag on rebuild.
					m.put("SpeakState", false);
					found = true;
					break;
				}
			}

			if (found) {
				updateUser(userId, false);
			}
		}

		@Override
		public void notifyChannelMemberTypes(Map<String, MemberType> typeMap) {
			// Every member's Information is rebuilt, including those missing from typeMap, whose
			// earlier MemberType stays.
			for (Map<String, Object> m : userList) {
				String memberIdString = (String) m.get("UserId");
				if (typeMap.containsKey(memberIdString)) {
					m.put("MemberType", typeMap.get(memberIdString));
				}
				updateUser(memberIdString, true);
			}
		}

		@Override
		public void notifyChannelTalkMode(TalkMode talkMode) {

			// Any mode other than the two handled leaves mode empty and bChannelTalkMode as it
			// was.
			String str = "";
			if (talkMode == TalkMode.AdministratorOnly) {
				str = "Admin Only";
				bChannelTalkMode = true;
			} else if (talkMode == TalkMode.Freedom) {
				str = "Free Talking";
				bChannelTalkMode = false;
			}

			mode = str;
		}

		@Override
		public void onGetChannelDetail(ChannelInfo channelInfo) {

		}

		@Override
		public void onError(ErrorType errorType) {
			if (errorType == ErrorType.ErrorAppNotExsit) {
				Config.Log("ErrorType: App Not Exsit ");

			} else if (errorType == ErrorType.ErrorChannelIsFull) {
				Config.Log("ErrorType: Channel Is Full ");

			} else if (errorType == ErrorType.ErrorInvalidUserID) {
				Config.Log("ErrorType: Invalid UserID ");

			} else if (errorType == ErrorType.ErrorUserIDInUse) {
				Config.Log("ErrorType: UserID in use ");

			} else if (errorType == ErrorType.ErrorNetworkInvalid) {
				Config.Log("ErrorType: Invalid Network ");

				// Only a network error clears state; the other errors are just logged. mode is not
				// reset here, unlike in onExit.
				isOnline = false;
				isInChannel = false;
				isMute = false;
				isSpeak = false;
				userList.clear();

			} else if (errorType == ErrorType.ErrorServerIsFull) {
				Config.Log("ErrorType: Server Is Full ");

			} else if (errorType == ErrorType.ErrorPermissionDenial) {
				Config.Log("ErrorType: Permission Denial ");

			}

		}

		@Override
		public void onGetUserNickname(Map<String, String> userMap) {
			// Members whose id is absent from userMap keep their current nickname and Information.
			for (Map<String, Object> m : userList) {
				String memberId = (String) m.get("UserId");
				String nickname = userMap.get(memberId);
				if (nickname != null) {
					m.put("Nickname", nickname);
					updateUser(memberId, true);
				}
			}
		}
	}

	/**
	 * True from a successful join until onExit or a network error.
	 */
	private boolean isOnline = false;

	/**
	 * Also cleared by onExitChannel, which leaves isOnline set.
	 */
	private boolean isInChannel = false;
	
	private boolean isSpeak;
	
	/**
	 * Follows onMuteStateChanged for the local user.
	 */
	private boolean isMute;

	private long sendTraffic;

	/**
	 * True while the channel reports AdministratorOnly talk mode, false for Freedom.
	 */
	private boolean bChannelTalkMode;
}
