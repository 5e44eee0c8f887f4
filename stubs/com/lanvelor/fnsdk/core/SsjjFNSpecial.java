/*
 * Every method logs its name and arguments under one tag. The calls whose listener has a failure
 * callback call it at once on the calling thread, so a null listener there throws
 * NullPointerException. The two Qihoo calls never answer their listener.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.util.Log;

import java.io.File;

/**
 * Stand-in for the FN platform SDK's partner-platform calls. This channel has none of those
 * partner platforms, so each call is logged and answers its listener's failure callback where the
 * listener has one, and does nothing otherwise.
 */
public class SsjjFNSpecial {
	private static final String TAG = "SsjjFNSpecial";
	private static SsjjFNSpecial instance;

	public static SsjjFNSpecial getInstance() {
		if (instance == null) {
			instance = new SsjjFNSpecial();
		}
		return instance;
	}

	public void qihooRegRealName(Activity activity, SsjjFNSpecialAdapter.QihooRegRealNameListener listener) {
		Log.i(TAG, "qihooRegRealName");
	}

	public void qihooQueryAntiAddiction(Activity activity, SsjjFNSpecialAdapter.QihooQueryAntiAddictionListener listener) {
		Log.i(TAG, "qihooQueryAntiAddiction");
	}

	public void ucShowVipPage(Activity activity, SsjjFNSpecialAdapter.UCShowVipPageListener listener) {
		Log.i(TAG, "ucShowVipPage");
		listener.onFailed();
	}

	public void momoGetFriendList(int authType, SsjjFNSpecialAdapter.MomoFriendListListener listener) {
		Log.i(TAG, "momoGetFriendList " + authType);
		listener.onFriendListFailed();
	}

	public void momoGetUserInfo(SsjjFNSpecialAdapter.MomoGetUserInfoListener listener) {
		Log.i(TAG, "momoGetUserInfo");
		listener.onGetInfoFailed();
	}

	public void momoGetUserInfo(String otherUserId, SsjjFNSpecialAdapter.MomoGetUserInfoListener listener) {
		Log.i(TAG, "momoGetUserInfo " + otherUserId);
		listener.onGetInfoFailed();
	}

	public void momoGetShareWithUiItent(Activity activity, int type, String description, String image, String flag,
			SsjjFNSpecialAdapter.MomoShareListener listener) {
		Log.i(TAG, "momoGetShareWithUiItent " + type + " " + description + " " + image + " " + flag);
		listener.onShareFailed();
	}

	public void momoShareToFeed(Activity activity, String description, File image, String flag,
			SsjjFNSpecialAdapter.MomoShareListener listener) {
		Log.i(TAG, "momoShareToFeed " + description + " " + image + " " + flag);
		listener.onShareFailed();
	}

	public void momoShareToFriend(Activity activity, String friendId, String description, String flag,
			SsjjFNSpecialAdapter.MomoShareListener listener) {
		Log.i(TAG, "momoShareToFriend " + friendId + " " + description + " " + flag);
		listener.onShareFailed();
	}

	public void momoFeedback(Activity activity) {
		Log.i(TAG, "momoFeedback");
	}

	public void momoShowUserCenterLogo(Activity activity, int position) {
		Log.i(TAG, "momoShowUserCenterLogo " + position);
	}

	public void momoHideUserCenterLogo(Activity activity) {
		Log.i(TAG, "momoHideUserCenterLogo");
	}

	public void momoShowUserCenter(Activity activity) {
		Log.i(TAG, "momoShowUserCenter");
	}

	public void wxLogin(Activity activity) {
		Log.i(TAG, "wxLogin");
	}

	public void cwEntryThirdNearbyUser(Activity activity) {
		Log.i(TAG, "cwEntryThirdNearbyUser");
	}
}
