package com.lanvelor.fnsdk.core.listener;

/** Stand-in for the FN platform SDK's SsjjFNInitListener. */
public interface SsjjFNInitListener {
	void onSucceed();
	void onFailed(String reason);
}
