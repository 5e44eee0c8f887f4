package com.lanvelor.fnsdk.core.listener;

/** Stand-in for the FN platform SDK's SsjjFNExitDialogListener. */
public interface SsjjFNExitDialogListener {
	void onExit();
	void onCancel();
}
