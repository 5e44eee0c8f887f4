package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the FN platform SDK, a sign-in and billing service that is not rebuilt here. It
 * signs nobody in and takes no payment: login and switchUser answer onLoginFailed unless a test's
 * own call has handed it a user ({@link #handUser}), and pay always answers onFailed. The function
 * tags in {@link #surportFuncs} are supported: the eight that this stand-in has a body for, less
 * any that a test takes out. There is no version
 * server, so checkAndUpdateVersion answers onCheckVersionFailure. Every answer comes later on the
 * main thread, never inside the call. Screens the platform would show are only logged.
 */
public class SsjjFNSDK {
	private static final String TAG = "SsjjFNSDK";
	private static SsjjFNSDK instance;

	/** The supported function tags; a test's own call takes one out. */
	public final Set<String> surportFuncs = new HashSet<String>(Arrays.asList(SsjjFNTag.FUNC_showBBS,
			SsjjFNTag.FUNC_showUserCenter, SsjjFNTag.FUNC_showGameCenter, SsjjFNTag.FUNC_showFloatBar,
			SsjjFNTag.FUNC_hideFloatBar, SsjjFNTag.FUNC_logout, SsjjFNTag.FUNC_switchUser,
			SsjjFNTag.FUNC_showPlatformExitDialog));
	private SsjjFNUser handedUser;
	private SsjjFNUserListener userListener;
	private Context context;
	private final Handler main = new Handler(Looper.getMainLooper());

	public static SsjjFNSDK getInstance() {
		if (instance == null) {
			instance = new SsjjFNSDK();
		}
		return instance;
	}

	/** Only a test calls this: the user that login and switchUser then answer with (null: none). */
	public void handUser(SsjjFNUser user) {
		handedUser = user;
	}

	public void init(Context context, final SsjjFNInitListener listener) {
		Log.i(TAG, "init " + context);
		this.context = context;
		main.post(() -> listener.onSucceed());
	}

	public void setUserListener(SsjjFNUserListener listener) {
		Log.i(TAG, "setUserListener " + listener);
		userListener = listener;
	}

	public boolean isSurportFunc(String func) {
		Log.i(TAG, "isSurportFunc " + func + " " + surportFuncs.contains(func));
		return surportFuncs.contains(func);
	}

	public void login(Context context) {
		Log.i(TAG, "login");
		answerUser(false);
	}

	public void switchUser(Context context) {
		Log.i(TAG, "switchUser");
		answerUser(true);
	}

	private void answerUser(final boolean switching) {
		final SsjjFNUser user = handedUser;
		main.post(() -> {
			if (userListener == null) {
				return;
			}
			if (user == null) {
				userListener.onLoginFailed("no user signed in");
			} else if (switching) {
				userListener.onSwitchUser(user);
			} else {
				userListener.onLoginSucceed(user);
			}
		});
	}

	public void logout(Context context) {
		Log.i(TAG, "logout");
		main.post(() -> {
			if (userListener != null) {
				userListener.onLogout();
			}
		});
	}

	public void pay(Context context, SsjjFNProduct product, final SsjjFNPayListener listener) {
		Log.i(TAG, "pay " + product);
		main.post(() -> listener.onFailed("no payment taken"));
	}

	public void checkAndUpdateVersion(Context context, final SsjjFNUpdateListener listener) {
		Log.i(TAG, "checkAndUpdateVersion");
		main.post(() -> listener.onCheckVersionFailure());
	}

	public void exit(final SsjjFNExitListener listener) {
		Log.i(TAG, "exit");
		main.post(() -> listener.onCompleted());
	}

	public void showPlatformExitDialog(final SsjjFNExitDialogListener listener) {
		Log.i(TAG, "showPlatformExitDialog");
		new AlertDialog.Builder(context).setMessage("exit?")
				.setPositiveButton("exit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onExit();
					}
				}).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).show();
	}

	public void logLoginFinish(String uid) {
		Log.i(TAG, "logLoginFinish " + uid);
	}

	public void logSelectServer(String roleLevel, String userName, String serverId) {
		Log.i(TAG, "logSelectServer " + roleLevel + " " + userName + " " + serverId);
	}

	public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
		Log.i(TAG, "logCreateRole " + roleId + " " + roleName + " " + serverId + " " + serverName);
	}

	public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
		Log.i(TAG, "logEnterGame " + roleId + " " + roleName + " " + roleLevel + " " + serverId + " " + serverName);
	}

	public void logRoleLevel(String roleLevel, String serverId) {
		Log.i(TAG, "logRoleLevel " + roleLevel + " " + serverId);
	}

	public void showBBS(Activity activity) {
		Log.i(TAG, "showBBS");
	}

	public void showUserCenter(Activity activity) {
		Log.i(TAG, "showUserCenter");
	}

	public void showGameCenter(Activity activity) {
		Log.i(TAG, "showGameCenter");
	}

	public void showFloatBar(Activity activity) {
		Log.i(TAG, "showFloatBar");
	}

	public void hideFloatBar(Activity activity) {
		Log.i(TAG, "hideFloatBar");
	}

	public void onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent " + intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
	}

	public void onStart() {
		Log.i(TAG, "onStart");
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onStop() {
		Log.i(TAG, "onStop");
	}

	public void onRestart() {
		Log.i(TAG, "onRestart");
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void onDestroy() {
		Log.i(TAG, "onDestroy");
	}
}
