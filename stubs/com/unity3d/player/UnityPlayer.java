package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's message bridge. There is no engine here: each message is
 * printed as one line on standard output, logged, and kept in {@link #messages} as
 * {object, method, message} for whoever reads them.
 */
public class UnityPlayer {
	public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

	public static void UnitySendMessage(String object, String method, String message) {
		messages.add(new String[] { object, method, message });
		System.out.println("Unity " + object + "." + method + "(\"" + message + "\")");
		Log.i("UnityPlayer", "UnitySendMessage " + object + " " + method + " " + message);
	}
}
