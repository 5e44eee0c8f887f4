/*
 * Declares login and logout callbacks only.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

/** Stand-in for the FN platform SDK's SsjjFNUserListener. */
public interface SsjjFNUserListener {
	void onLoginSucceed(SsjjFNUser user);
	void onLoginFailed(String reason);
	void onLoginCancel();
	void onSwitchUser(SsjjFNUser user);
	void onLogout();
	void onLogoutException(String exception);
}
