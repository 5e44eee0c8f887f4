/*
 * On any broadcast it receives, reschedules the stored event alarms through
 * EventManager.openMessage.
 */
package com.zalnefen.union.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver 
{

	@Override
	public void onReceive(Context context, Intent intent) {
		EventManager.openMessage(context);
	}

}
