/*
 * Declares version-update callbacks only, without behaviour.
 */
package com.lanvelor.fnsdk.core.listener;

/** Stand-in for the FN platform SDK's SsjjFNUpdateListener. */
public interface SsjjFNUpdateListener {
	void onNotSDCard();
	void onNotNewVersion();
	void onNormalUpdateLoading();
	void onNetWorkError();
	void onForceUpdateLoading();
	void onException(String exception);
	void onCheckVersionFailure();
	void onCancelNormalUpdate();
	void onCancelForceUpdate();
}
