package com.lanvelor.fnsdk.core.listener;

/** Stand-in for the FN platform SDK's SsjjFNExitListener. */
public interface SsjjFNExitListener {
	void onCompleted();
}
