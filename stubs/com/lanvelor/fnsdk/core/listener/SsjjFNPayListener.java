package com.lanvelor.fnsdk.core.listener;

/** Stand-in for the FN platform SDK's SsjjFNPayListener. */
public interface SsjjFNPayListener {
	void onSucceed();
	void onFailed(String errorMsg);
	void onCancel();
}
