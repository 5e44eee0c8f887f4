/*
 * Holds only listener interfaces and one plain record, with no behaviour.
 */
package com.lanvelor.fnsdk.core;

import java.util.ArrayList;

/** Stand-in for the FN platform SDK's partner-platform listeners and the Momo user record. */
public class SsjjFNSpecialAdapter {
	public interface QihooRegRealNameListener {
		void onCompleted(String result);
	}

	public interface QihooQueryAntiAddictionListener {
		void onCompleted(String result);
	}

	public interface UCShowVipPageListener {
		void onFailed();

		void onExitPage();
	}

	public interface MomoFriendListListener {
		void onFriendListSuccess(ArrayList<MomoUserInfo> friendList);

		void onFriendListFailed();
	}

	public interface MomoGetUserInfoListener {
		void onGetInfoSuccess(MomoUserInfo userInfo);

		void onGetInfoFailed();
	}

	public interface MomoShareListener {
		void onShareSuccess();

		void onShareFailed();

		void onShareCancel();
	}

	public static class MomoUserInfo {
		public String name;
		public String userId;
	}
}
