/*
 * Robolectric tests of the activity's platform bridge through the SsjjFNSDK singleton. Its calls
 * show up in the log, and its surportFuncs set is edited by each test to switch features on or
 * off. The tests cover login, switching and logout with their Unity callbacks, payment, event
 * logs, platform screens, the exit dialog, update-check handlers and lifecycle codes. They also
 * cover tips and alerts, restart, FNManager, the special API, the voice channel and push calls.
 */
package com.zalnefen.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.brarorex.tgzg.wxapi.WXEntryActivity;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	private UnityMainActivity activity;
	private SsjjFNSDK sdk;

	@Before
	public void setUp() {
		activity = Unity.launch();
		sdk = SsjjFNSDK.getInstance();
		// Clearing the log lets logged() see only this test's calls.
		ShadowLog.clear();
	}

	private static SsjjFNUser user() {
		SsjjFNUser user = new SsjjFNUser();
		user.name = "alice";
		user.uid = "10001";
		user.ext = "x";
		return user;
	}

	private static boolean logged(String tag, String msg) {
		// Unity.idle runs first so that calls handed on by the activity have reached the log
		// before the search.
		Unity.idle();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}

	private void pressOnLatest(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		Unity.idle();
	}

	@Test
	public void loginSwitchLogoutAndPay() {
		// Before any user is handed to the SDK, switching reports login result 0 and leaves
		// IsLogin at 0.
		activity.switchUser();
		assertEquals("0", Unity.last("LoginResult"));
		assertEquals(0, activity.IsLogin());
		sdk.handUser(user());
		activity.login();
		// A login result reads name|uid|ext|switch flag|platform tag. The flag is false for a
		// plain login and true after a switch.
		assertEquals("alice|10001|x|false|4399jm", Unity.last("LoginResult"));
		assertEquals(1, activity.IsLogin());

		activity.switchUser();
		assertEquals("alice|10001|x|true|4399jm", Unity.last("LoginResult"));
		assertEquals("alice|10001|x|true|4399jm", Unity.last("SwitchUserCB"));
		// With switching unsupported, switchUser logs out when logged in and logs in when logged
		// out.
		sdk.surportFuncs.remove(SsjjFNTag.FUNC_switchUser);
		activity.switchUser(); // no switch: logout instead
		assertEquals("", Unity.last("FNLogout"));
		assertEquals("", Unity.last("LogoutCB"));
		assertEquals(0, activity.IsLogin());
		activity.switchUser(); // logged out: login, not another logout
		assertEquals(1, Unity.sent("LogoutCB").size());
		assertEquals(1, activity.IsLogin());
		activity.logout();
		assertEquals(2, Unity.sent("LogoutCB").size());
		activity.login();
		// Without logout support, logout sends no LogoutCB.
		sdk.surportFuncs.remove(SsjjFNTag.FUNC_logout);
		activity.logout();
		assertEquals(2, Unity.sent("LogoutCB").size());
		activity.switchUser(); // neither switch nor logout: login again
		// Six LoginResult answers so far: the first switch, the switch with a user, and four
		// logins, two of them made through switchUser.
		assertEquals(6, Unity.sent("LoginResult").size());

		// SetUid supplies the uid sent with the payment, and the SDK logs every argument in order.
		activity.SetUid("u9");
		activity.pay("gem", "100 gems", "6", "1", 10, "p1", "gold", "cb", "s1", "hero", "r1", "9");
		assertTrue(logged("SsjjFNSDK", "pay uid=u9 productName=gem productDesc=100 gems price=6 productCount=1 rate=10 "
				+ "productId=p1 coinName=gold callbackInfo=cb serverId=s1 roleName=hero roleId=r1 level=9"));
	}

	@Test
	public void logsAndScreensReachThePlatformWhereSupported() {
		activity.LogLoginFinish("u1");
		activity.LogSelectServer("3", "bob", "s1");
		activity.LogCreateRole("r1", "hero", "s1", "one");
		activity.LogEnterGame("r1", "hero", "3", "s1", "one");
		activity.LogRoleLevel("4", "s1");
		assertTrue(logged("SsjjFNSDK", "logLoginFinish u1"));
		assertTrue(logged("SsjjFNSDK", "logSelectServer 3 bob s1"));
		assertTrue(logged("SsjjFNSDK", "logCreateRole r1 hero s1 one"));
		assertTrue(logged("SsjjFNSDK", "logEnterGame r1 hero 3 s1 one"));
		assertTrue(logged("SsjjFNSDK", "logRoleLevel 4 s1"));

		// Each screen call reaches the SDK only while its name is in surportFuncs; the screens are
		// called by name through reflection.
		String[] screens = { "showBBS", "showUserCenter", "showGameCenter", "showFloatBar", "hideFloatBar" };
		for (String screen : screens) {
			sdk.surportFuncs.remove(screen);
			ReflectionHelpers.callInstanceMethod(activity, screen);
			assertFalse(screen, logged("SsjjFNSDK", screen));
			sdk.surportFuncs.add(screen);
			ReflectionHelpers.callInstanceMethod(activity, screen);
			assertTrue(screen, logged("SsjjFNSDK", screen));
		}
	}

	@Test
	public void exitDialogAndVersionCheck() {
		// Without platform exit dialog support, showExitDialog answers exitSDKCB at once. With it,
		// a dialog follows whose negative button keeps the activity and whose positive button
		// finishes it.
		sdk.surportFuncs.remove(SsjjFNTag.FUNC_showPlatformExitDialog);
		activity.showExitDialog();
		assertEquals("", Unity.last("exitSDKCB"));
		sdk.surportFuncs.add(SsjjFNTag.FUNC_showPlatformExitDialog);
		activity.showExitDialog();
		pressOnLatest(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		activity.showExitDialog();
		pressOnLatest(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());

		UnityMainActivity other = Unity.launch();
		// A network error from the update check opens the system settings, and cancelling a forced
		// update finishes the activity.
		other.mSsjjFNUpdateListener.onNetWorkError();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(other).getNextStartedActivity().getAction());
		other.mSsjjFNUpdateListener.onCancelForceUpdate();
		Unity.idle();
		assertTrue(other.isFinishing());
	}

	@Test
	public void lifecycleCodes() {
		// Messages from earlier launches are cleared, so only this controller's lifecycle codes
		// are compared.
		com.unity3d.player.UnityPlayer.messages.clear();
		ActivityController<UnityMainActivity> controller = Robolectric.buildActivity(UnityMainActivity.class).setup();
		controller.newIntent(new Intent());
		Intent pick = new Intent(Intent.ACTION_PICK);
		controller.get().startActivityForResult(pick, 5);
		shadowOf(controller.get()).receiveResult(pick, 0, null);
		controller.pause().stop().restart().destroy();
		// The expected codes follow the order of the calls above, from setup through destroy.
		assertEquals(Arrays.asList("2", "3", "0", "1", "6", "4", "5", "2", "7"), Unity.sent("LifeCycleCB"));
	}

	@Test
	public void tipsAlertsAndRestart() {
		activity.showTip("hi");
		Unity.idle();
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		// The alert's second argument comes back through ShowAlertCB when its button is pressed.
		activity.showAlert("hello", "3");
		Unity.idle();
		assertEquals("hello", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		pressOnLatest(DialogInterface.BUTTON_POSITIVE);
		assertEquals("3", Unity.last("ShowAlertCB"));

		// Restart schedules an alarm that launches UnityMainActivity again, then finishes the
		// current activity.
		activity.reStart();
		AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		Intent relaunch = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(UnityMainActivity.class.getName(), relaunch.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fnManagerLogsInPaysAndExits() {
		// Constructing FNManager already reports login result 0 and starts the version check.
		FNManager manager = new FNManager();
		Unity.idle();
		assertEquals("0", Unity.last("LoginResult"));
		assertTrue(logged("SsjjFNSDK", "checkAndUpdateVersion"));

		sdk.handUser(user());
		sdk.surportFuncs.remove(SsjjFNTag.FUNC_showFloatBar);
		manager.login();
		// FNManager's login result holds only name, uid and ext, and the float bar is shown after
		// login only where it is supported.
		assertEquals("alice|10001|x", Unity.last("LoginResult"));
		assertFalse(logged("SsjjFNSDK", "showFloatBar"));
		sdk.surportFuncs.add(SsjjFNTag.FUNC_showFloatBar);
		manager.login();
		assertTrue(logged("SsjjFNSDK", "showFloatBar"));
		manager.pay("gem", "d", "6", "1", 10, "p1", "gold", "cb", "s1", "hero", "r1", "9");
		// FNManager pays with the logged-in user's uid.
		assertTrue(logged("SsjjFNSDK", "pay uid=10001 productName=gem productDesc=d price=6 productCount=1 rate=10 "
				+ "productId=p1 coinName=gold callbackInfo=cb serverId=s1 roleName=hero roleId=r1 level=9"));

		manager.showExitDialog();
		assertTrue(logged("SsjjFNSDK", "showPlatformExitDialog"));
		// Without platform exit dialog support, FNManager shows its own confirm dialog.
		sdk.surportFuncs.remove(SsjjFNTag.FUNC_showPlatformExitDialog);
		manager.showExitDialog();
		assertEquals("确定退出吗？", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		pressOnLatest(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		manager.showExitDialog();
		pressOnLatest(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());

		// A fresh activity and manager. Logout without support sends nothing; with support it
		// answers LogoutCB and finishes the activity.
		UnityMainActivity other = Unity.launch();
		manager = new FNManager();
		SsjjFNSDK.getInstance().surportFuncs.remove(SsjjFNTag.FUNC_logout);
		manager.logout();
		assertNull(Unity.last("LogoutCB"));
		SsjjFNSDK.getInstance().surportFuncs.add(SsjjFNTag.FUNC_logout);
		manager.logout();
		Unity.idle();
		assertEquals("", Unity.last("LogoutCB"));
		assertTrue(other.isFinishing());
	}

	@Test
	public void specialApiAnswersFailure() {
		FNSpecialApi api = FNSpecialApi.getInstance();
		api.init(activity);
		// Without a session, the user-info query hides its progress dialog and shows a failure
		// toast. With a null argument it asks for the friend list first and never reaches the SDK.
		api.momoGetUserInfo();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals("获取用户信息失败", ShadowToast.getTextOfLatestToast());
		api.momoGetUserInfo(null);
		assertEquals("请先获取好友列表资料。", ShadowToast.getTextOfLatestToast());
		assertFalse(logged("SsjjFNSpecial", "momoGetUserInfo null"));
		api.qihooRegRealName();
		api.tengxunWxLogin();
		api.cwNearbyUser();
		assertTrue(logged("SsjjFNSpecial", "qihooRegRealName"));
		assertTrue(logged("SsjjFNSpecial", "wxLogin"));
		assertTrue(logged("SsjjFNSpecial", "cwEntryThirdNearbyUser"));
	}

	@Test
	public void voiceChannelAnswersReachTheListener() {
		// With Java debug on, the voice channel's answers are logged under the Unity tag, which
		// the checks below read.
		activity.openJavaDebug("true");
		activity.setLoginInfo("u1", "nick");
		activity.joinChannel("any");
		assertTrue(logged("Unity", "join in channel  successfully."));
		activity.startTalking();
		activity.stopTalking();
		activity.mute();
		activity.restore();
		activity.silence("u2");
		activity.unsilence("u2");
		activity.kickMember("u2");
		for (String line : new String[] { "u1 is talking", "u1 stop talking", " Self muted", " Self unMuted",
				"u2 is Silenced", "u2 is unSilenced", "u2 exit channel" }) {
			assertTrue(line, logged("Unity", line));
		}
		activity.elevate("u2");
		activity.demote("u2");
		assertTrue(logged("VoiChannelAPI", "elevate u2"));
		assertTrue(logged("VoiChannelAPI", "demote u2"));
		// An unknown talk mode name is rejected with IllegalArgumentException.
		try {
			activity.setChannelTalkMode("Nobody");
			throw new AssertionError("unknown talk mode accepted");
		} catch (IllegalArgumentException expected) {
		}
		activity.exitChannel();
		assertTrue(logged("Unity", " exit channel"));
		activity.exit();
		assertTrue(logged("VoiChannelAPI", "exit"));
	}

	@Test
	public void pushCallsReachTheClient() {
		// Null callbacks are passed through to the push client and logged as null.
		activity.pausePush(null);
		activity.resumePush(null);
		activity.setAcceptTime(8, 0, 22, 30, null);
		activity.reportMessageClicked("m1");
		activity.setLocalNotificationType(2);
		activity.clearLocalNotificationType();
		for (String line : new String[] { "pausePush null", "resumePush null", "setAcceptTime 8:0-22:30 null",
				"reportMessageClicked m1", "setLocalNotificationType 2", "clearLocalNotificationType" }) {
			assertTrue(line, logged("MiPushClient", line));
		}
	}

	@Test
	public void weChatEntryFinishes() {
		// The WeChat entry activity finishes itself as soon as it is set up.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
	}
}
