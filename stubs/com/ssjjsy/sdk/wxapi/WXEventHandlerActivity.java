package com.ssjjsy.sdk.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the WeChat bridge's entry activity. No WeChat app is on this machine, so it has no
 * event to handle: it logs the intent it was started with and finishes at once.
 */
public class WXEventHandlerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("WXEventHandler", "started with " + getIntent());
		finish();
	}
}
