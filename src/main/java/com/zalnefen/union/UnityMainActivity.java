/*
 * Hosts the Unity player and gives the game a set of public Java methods for channel SDK login,
 * payment and analytics, device and network info, voice recording, voice channels, push, QR
 * images, photos, file copying and APK updates. Most results go back to Unity through
 * PhoneTools.CBUnity as a callback name plus a '|'-joined or plain string payload. onCreate wires
 * everything up in order: crash handler, SsjjFNSDK init and user listener, a device-info report,
 * voice engine, battery and RSSI receivers, the edit-box handler, the voice channel and push
 * registration. Login callbacks fill mUid and mIsLogin, which pay and switchUser later read. The
 * receivers keep power and a Wi-Fi dirty flag current, and getPower and getWifiStrength read them.
 */
package com.zalnefen.union;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.gotye.api.voichannel.TalkMode;
import com.gotye.api.voichannel.VoiChannelAPI;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.platform.FNConfig;
import com.zalnefen.union.config.Config;
import com.zalnefen.union.config.CrashCaughtHandler;
import com.zalnefen.union.config.IUnityCallBackJava;
import com.zalnefen.union.download.DownLoadManager;
import com.zalnefen.union.gotye.VoiceChannelManager;
import com.zalnefen.union.message.EventManager;
import com.zalnefen.union.photo.PhotoShot;
import com.zalnefen.union.text.Cocos2dxEditBoxDialog;
import com.zalnefen.union.update.UpdateApkManager;
import com.zalnefen.union.util.PhoneTools;
import com.zalnefen.union.util.QRCodeUtil;
import com.zalnefen.union.voice.IatVoice;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.IOException;
import java.util.List;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class UnityMainActivity extends UnityPlayerActivity{
	/**
	 * Static and created in onCreate, so showeditBox only works after onCreate has assigned it;
	 * each new onCreate replaces it.
	 */
	private static Handler handler;

	@SuppressLint("SdCardPath")
	public static String SAVE_PATH="/sdcard/";                     //共享文件路径
	public static String SERVER_ID="";                          //server id

	
	private  DownLoadManager mDownLoadManager;                  //异步下载管理器
	private  IatVoice mIatVoice;                                       //语音

	/**
	 * Filled by the login and switch-user callbacks or by SetUid, and copied into every
	 * SsjjFNProduct that pay builds.
	 */
	private String mUid;                                           //用户凭证
	/**
	 * Kept as the text "true" or "false" because it becomes the fourth field of the LoginResult
	 * payload.
	 */
	private String mIsSwitchUser;                                      //是否切换用户                    

	/**
	 * Last battery percentage seen by batteryReceiver: 0 before the first broadcast, -1 when the
	 * broadcast carried an unusable level or scale.
	 */
	private float power;  //手机电量
	/**
	 * Dirty flag for the cached Wi-Fi values. It starts true so the first getWifiStrength computes
	 * them; the RSSI receiver sets it and caculateWifi clears it.
	 */
	private boolean wifiChange=true;  //wifi属性是否改变，是否需要重新计算
	private String wifissid;  
	private int wifistrength;  
	private int wifispeed;  
	/**
	 * Placeholder text kept until caculateWifi first reads WifiInfo.LINK_SPEED_UNITS.
	 */
	private String wifiunits="未赋值";  
	//电量接收监听
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {  
        String action = intent.getAction();  

            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {  
                // Missing extras default to level 0 and scale 100, so a broadcast without them
                // yields 0 percent.
                int level = intent.getIntExtra("level", 0);  
                int batteryScale = intent.getIntExtra("scale", 100);  
                int percentBettery = -1;  
  
                if (level >= 0 && batteryScale > 0) {  
                    // Integer division truncates: level 37 with scale 150 gives 3700 / 150 = 24,
                    // and level 45 with scale 50 gives 90.
                    percentBettery = (level * 100) / batteryScale;  
                }              
                power=percentBettery; 
            }  
		}  
	};
	private IntentFilter intentFilter;             //电量接收监听
	//wifi信号变化监听
	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {  
            // Reads nothing from the broadcast; it only marks the cached Wi-Fi values stale so the
            // next getWifiStrength recomputes them.
            wifiChange=true;
		}  
	};
	private IntentFilter wifiIntentFilter;             //wifi信号变化监听
	
	/**
	 * Self reference set in onCreate and used wherever a Context or this activity is needed from
	 * inside anonymous classes.
	 */
	private UnityMainActivity context = null;
	/**
	 * Written only by the SDK user-listener callbacks; switchUser reads it to choose between
	 * switching and a fresh login.
	 */
	private int mIsLogin = 0;  // 0:未登录  1:已登录
	
	public void setUnityCallBackJava(IUnityCallBackJava kCallBackJava) {
	}
	


	@Override
	public void onCreate(Bundle savedInstanceState) {	


 	   //重写掉系统默认的异常处理类, 并设置为自己异常处理类
		 Thread.setDefaultUncaughtExceptionHandler(CrashApplication.getInstance());
				
		   // Added before super.onCreate, so the window keeps the screen on from the moment it is
		   // created.
		   getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //保持屏幕常亮
		   super.onCreate(savedInstanceState);  
		   context=this;
		   // Config.context is read later by MiInit, showTip and showAlert, so it must be assigned
		   // before those run.
		   Config.context=context;
		   
		   mDownLoadManager=new DownLoadManager();
		   // Runs before GetDeviceInfo. The version check starts only from the SDK init success
		   // callback, not from here.
		   StartFNSDK();

		   // Needs context, so it has to stay after the assignment above.
		   GetDeviceInfo();

		   // 初始化语音引擎
		   initVoice();
	      	//启动程序后注册捕捉未捕捉到的异常
			CrashCaughtHandler crashHandler = CrashCaughtHandler.getInstance();
			crashHandler.init(context);

       // 设置接收广播的类型
        intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // 注册接收者
        registerReceiver(batteryReceiver, intentFilter);

        // 设置接收广播的类型
        wifiIntentFilter = new IntentFilter("android.net.wifi.RSSI_CHANGED" );
        // 注册接收者
        registerReceiver(wifiReceiver, wifiIntentFilter);
	
     // Built inside onCreate on the UI thread, so handleMessage runs there. Only what == 1, sent
     // by showeditBox, opens the edit box; any other value is ignored.
     handler = new Handler(){
  		public void handleMessage(Message msg){
          	super.handleMessage(msg);
          	switch(msg.what){
          		case 1:
          				showeditBoxMessage(msg);
      				break;
          	}
          	
  		}
  	};
  	
  	//语音频道
  	VoiceChannelManager.getInstance().Init(context); // 初始化
  	MiInit();
  	}
	
	// unity二维码打印
	public void getQRCode(String _text, int _width, int _height)
	{
		// Passes the text and pixel size straight to QRCodeUtil; nothing is reported back to Unity
		// here.
		QRCodeUtil.createQRImage(_text,_width,_height);
	}
	
	public void MiInit(){
		// The Thread object is used only as a Runnable: runOnUiThread executes its run method on
		// the UI thread and no new thread is started.
		runOnUiThread(new Thread(){
			public void run(){
				MiPushClient.registerPush(Config.context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
			}
		});
	}
	
	
	/**
	 * 获得渠道平台信息
	 * */
	public void getPlatformInfo(){
		// Payload is the platform id and platform tag joined by '|'.
		PhoneTools.CBUnity("PlatformInfo", FNConfig.fn_platformId+"|"+FNConfig.fn_platformTag);
	}
	
	/** 
	 * 初始化渠道 
	 */
	public void StartFNSDK() {
		// 初始化FNSDK
		initFNSDK();
		
		// The user listener is registered right after init is requested, so login results have a
		// receiver before login can be called.
		setUserListener();
	}
	
	
	
	/**
	 * 
	 * @param func
	 * <br>参数填写{@link SsjjFNTag}中的静态变量名字符串
	 * @return 渠道不支持该功能时返回false
	 */
	private boolean isSurportFunc(String func) {
		// func is the name of a SsjjFNTag constant; the show, logout and switch methods below skip
		// their SDK call when this returns false.
		return SsjjFNSDK.getInstance().isSurportFunc(func);
	}
	
	
	private void initFNSDK() {
		// On success the update check runs first and Unity then gets InitFNSDKOKTip; on failure
		// Unity gets InitFNSDKFailTip. Both carry an empty payload and the reason text is not
		// forwarded.
		SsjjFNSDK.getInstance().init(this, new SsjjFNInitListener() {

			@Override
			public void onSucceed() {
				//初始化成功后再检查版本更新
				checkUpdate();
				PhoneTools.CBUnity("InitFNSDKOKTip", "");
			}

			@Override
			public void onFailed(String reason) {
				PhoneTools.CBUnity("InitFNSDKFailTip", "");
			}
		});
	}
	
	
	private void setUserListener() {
		SsjjFNSDK.getInstance().setUserListener(new SsjjFNUserListener() {

			@Override
			public void onLoginSucceed(SsjjFNUser userInfo) {
					mUid=userInfo.uid;	
					mIsLogin=1;
					mIsSwitchUser="false";
					String fnID=FNConfig.fn_platformTag;
					// Payload is name|uid|ext|false|platformTag, for example "n|1001|e|false|t".
					String userLoginInfo=userInfo.name+"|"+userInfo.uid+"|"+userInfo.ext+"|"+mIsSwitchUser+"|"+fnID;
					PhoneTools.CBUnity("LoginResult", userLoginInfo);
			}

			@Override
			public void onLoginFailed(String reason) {
				// Failure and cancel both send "0", so Unity cannot tell them apart.
				PhoneTools.CBUnity("LoginResult", "0");
			}

			@Override
			public void onLoginCancel() {
				PhoneTools.CBUnity("LoginResult", "0");
			}

			@Override
			public void onSwitchUser(SsjjFNUser userInfo) {
				mUid=userInfo.uid;
				mIsLogin=1;
				mIsSwitchUser="true";
				String fnID=FNConfig.fn_platformTag;
				// Same five-field format as a normal login but with "true". It is sent both as
				// LoginResult and as SwitchUserCB.
				String switchUserInfo=userInfo.name+"|"+userInfo.uid+"|"+userInfo.ext+"|"+mIsSwitchUser+"|"+fnID;
				PhoneTools.CBUnity("LoginResult", switchUserInfo);
				PhoneTools.CBUnity("SwitchUserCB", switchUserInfo);
			}

			@Override
			public void onLogout() {
				// A normal logout sends FNLogout and LogoutCB; the exception path below clears the
				// flag too but sends only FNLogout.
				mIsLogin=0;
				PhoneTools.CBUnity("FNLogout", "");
				PhoneTools.CBUnity("LogoutCB", "");
			}

			@Override
			public void onLogoutException(String exception) {
				mIsLogin=0;
				PhoneTools.CBUnity("FNLogout", "");
			}
		});
	}

	/**
	 * 设置平台用户uid
	 */
	public void SetUid(String uid){
		// Changes only the uid used by later pay calls; mIsLogin is left as it is.
		mUid=uid;
	}  
	
	
	/**
	 * 是否登录
	 * @return 0->未登录 1->已经登录
	 */
	public  int IsLogin( ){
		return mIsLogin;
	}
	
	
	
	
	
	/**
	 * 打开登录窗口
	 */
	public void login(){
		// Called on the caller's thread, unlike most SDK calls here, which are posted with
		// runOnUiThread.
		SsjjFNSDK.getInstance().login(this);
	}	
	
	/**
	 * 数据分析上报登录事件
	 * @param uid
	 * <br>玩家帐号标识id
	 */

	public void LogLoginFinish(final String uid){
		// Parameters are final so the posted Runnable can capture them. The report itself runs
		// later on the UI thread and this method returns at once.
		runOnUiThread(new Runnable(){
		    @Override
		     public void run() {
		    	SsjjFNSDK.getInstance().logLoginFinish(uid);
		     }
		});
	}
	/**
	 * 数据分析上报选择服务器事件
	 * @param roleLevel
	 * <br>角色等级
	 * @param userName
	 * <br>用户名
	 * @param serverId
	 * <br>服务器id
	 */

	public void LogSelectServer(final String roleLevel,final String userName,final String serverId){
		runOnUiThread(new Runnable(){
		    @Override
		     public void run() {
		    	SsjjFNSDK.getInstance().logSelectServer(roleLevel,userName,serverId);
		     }
		});	
	}
	
	/**
	 * 数据分析上报 创建角色事件
	 * @param roleId
	 * <br>角色id
	 * @param roleName
	 * <br>角色名称
	 * @param serverId
	 * <br>服务器id
	 * @param serverName
	 * <br>服务器名称
	 */
	public void LogCreateRole(final String roleId,final String roleName,final String serverId,final String serverName){
		runOnUiThread(new Runnable(){
		    @Override
		     public void run() {
		    	SsjjFNSDK.getInstance().logCreateRole(roleId,roleName,serverId,serverName);
		     }
		});	
		
	}
	
	/**
	 * 数据分析上报进入游戏事件
	 * @param roleId
	 * <br>角色id
	 * @param roleName
	 * <br>角色名称
	 * @param roleLevel
	 * <br>角色等级
	 * @param serverId
	 * <br>服务器id
	 * @param serverName
	 * <br>服务器名称
	 */
	public void LogEnterGame(final String roleId,final String roleName,final String roleLevel,final String serverId,final String serverName){
		runOnUiThread(new Runnable(){
		    @Override
		     public void run() {
     	    	SsjjFNSDK.getInstance().logEnterGame(roleId,roleName,roleLevel,serverId,serverName);
		     }
		});	
	}
	
	/**
	 * 数据分析上报角色等级事件
	 * @param roleLevel
	 * <br>角色等级
	 * @param serverId
	 * <br>服务器id
	 */
	public void LogRoleLevel(final String roleLevel,final String serverId){
		runOnUiThread(new Runnable(){
		    @Override
		     public void run() {
		    	SsjjFNSDK.getInstance().logRoleLevel(roleLevel,serverId);
		     }
		});	
	}

	/**
	 * 调用渠道Pay接口
	 */
	public void pay(final String productName, final String productDesc,
			final String price, final String productCount, final int rate,
			final String productId, final String coinName,
			final String callbackInfo, final String serverId,
			final String roleName, final String roleId, final String level){

			runOnUiThread(new Runnable(){
			    @Override
			     public void run() {
			    	// Every field comes from the arguments except uid, which is the current mUid,
			    	// so paying before login or SetUid sends a null uid.
			    	SsjjFNProduct info = new SsjjFNProduct();
					info.uid = mUid;
					info.productName = productName;
					info.productDesc = productDesc;
					info.price = price;
					info.productCount = productCount;
					info.rate = rate;
					info.productId = productId;
					info.coinName = coinName;
					info.callbackInfo = callbackInfo;
					info.serverId = serverId;
					info.roleName = roleName;
					info.roleId = roleId;
					info.level=level;
					SsjjFNSDK.getInstance().pay(context, info, new SsjjFNPayListener() {
						
						@Override
						public void onSucceed() {
						}
						
						@Override
						public void onFailed(String errorMsg) {
						}
						
						@Override
						public void onCancel() {
						}
					});  
			     }
			});	
		
	}
	
	/**
	 * 调用玩家论坛窗口
	 */
	public void showBBS(){
		runOnUiThread(new Runnable(){
		    @Override
		     public void run() {
		    	// The support check runs inside the posted Runnable; if the channel lacks the
		    	// feature nothing happens and Unity is not told.
		    	if (isSurportFunc(SsjjFNTag.FUNC_showBBS)) {
		    		SsjjFNSDK.getInstance().showBBS(UnityMainActivity.this);
		    	}
		     }
		});	
	}
	
	/**
	 * 调用用户中心界面
	 */
	public void showUserCenter(){
		runOnUiThread(new Runnable(){
		    @Override
		     public void run() {
		    	if (isSurportFunc(SsjjFNTag.FUNC_showUserCenter)) {
					SsjjFNSDK.getInstance().showUserCenter(UnityMainActivity.this);
				}
		     }
		});	
	}
	
	/**
	 * 调用游戏中心界面
	 */
	public void showGameCenter(){
		runOnUiThread(new Runnable(){
		    @Override
		     public void run() {
		    	if (isSurportFunc(SsjjFNTag.FUNC_showGameCenter)) {
					SsjjFNSDK.getInstance().showGameCenter(UnityMainActivity.this);
				}
		     }
		});	
	}
	
	/**
	 * 打开微官网浮标
	 */
	public void showFloatBar(){
		runOnUiThread(new Runnable(){
		    @Override
		     public void run() {
		    	if (isSurportFunc(SsjjFNTag.FUNC_showFloatBar)) {
					SsjjFNSDK.getInstance().showFloatBar(UnityMainActivity.this);
				}
		     }
		});	
	}
	
	/**
	 * 隐藏微官网浮标
	 */
	public void hideFloatBar(){
		runOnUiThread(new Runnable(){
		    @Override
		     public void run() {
		    	if (isSurportFunc(SsjjFNTag.FUNC_hideFloatBar)) {
					SsjjFNSDK.getInstance().hideFloatBar(UnityMainActivity.this);
				}
		     }
		});	
		
	}
	
	/**
	 * 退出登录状态
	 */
	public void logout(){
		runOnUiThread(new Runnable(){
		    @Override
		     public void run() {
		    	 if (isSurportFunc(SsjjFNTag.FUNC_logout)) {
		    		 SsjjFNSDK.getInstance().logout(UnityMainActivity.this);
		    	 }
		     }
		});	
		
	}
	
	/**
	 * 切换账号 (若平台支持切换帐号功能，则直接调用切换帐号功能，否则调用退出帐号接口或登录接口)
	 */
	public void switchUser(){
		// When logged in, a switch-user call is preferred. If that is unsupported, logout is
		// tried, which leads to onLogout if it succeeds. Otherwise login opens. When not logged
		// in, login is called directly on the caller's thread.
		if (mIsLogin == 1) {
			runOnUiThread(new Runnable(){
			    @Override
			     public void run() {
					if (isSurportFunc(SsjjFNTag.FUNC_switchUser)) {
						SsjjFNSDK.getInstance().switchUser(UnityMainActivity.this);	
					}else if (isSurportFunc(SsjjFNTag.FUNC_logout)) {
						SsjjFNSDK.getInstance().logout(UnityMainActivity.this);	
					}else {
						login();
					}
			     }
			});	
		}else{
			login();
		}
		
		
	}
	
	/**
	 * 退出程序
	 */
	public void releaseSDKAndExitApp(){
		runOnUiThread(new Runnable(){
		    @Override
		     public void run() {
		    	// finish runs only once the SDK reports that its exit work is complete.
		    	SsjjFNSDK.getInstance().exit(new SsjjFNExitListener() {
					
					@Override
					public void onCompleted() {
						finish();
					}
				});
		     }
		});	
	}
	
	/**
	 * 调用FNSDK弹出退出窗口
	 */
	public void showExitDialog() {
		// Checked on the caller's thread. When the channel has no exit dialog, Unity receives
		// exitSDKCB instead and no dialog is shown.
		if (isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog)) {
			runOnUiThread(new Runnable(){
			    @Override
			     public void run() {
			    	SsjjFNSDK.getInstance().showPlatformExitDialog(new SsjjFNExitDialogListener() {
						
						@Override
						public void onExit() {
							// Confirming goes through the same SDK exit path as
							// releaseSDKAndExitApp; cancelling leaves the app running.
							releaseSDKAndExitApp();
						}
						
						@Override
						public void onCancel() {
							
						}
					});
			     }
			});	
		}else {
			PhoneTools.CBUnity("exitSDKCB", "");
		}
		
	}
	
	/**
	 * 检查版本更新
	 */
	public void checkUpdate() {
		// Started from the init success callback, and uses the shared listener field below.
		SsjjFNSDK.getInstance().checkAndUpdateVersion(this, mSsjjFNUpdateListener);
	}
	
	/**
	 * 版本更新监听
	 */
	public  SsjjFNUpdateListener  mSsjjFNUpdateListener=new SsjjFNUpdateListener() {
		

		@Override
		public void onNotSDCard() {
		}

		@Override
		public void onNotNewVersion() {
		}

		@Override
		public void onNormalUpdateLoading() {
		}

		@Override
		public void onNetWorkError() {
			// A network error during the update check sends the player to the system settings
			// screen.
			gotoNetworkSetting();
		}

		@Override
		public void onForceUpdateLoading() {
		}

		@Override
		public void onException(String exception) {
		}

		@Override
		public void onCheckVersionFailure() {

		}
		
		@Override
		public void onCancelNormalUpdate() {
		}

		@Override
		public void onCancelForceUpdate() {
			// Refusing a forced update shuts the app down through the SDK exit path.
			releaseSDKAndExitApp();
		}
		
	};	
	

	/**
	 * 获取手机基本信息
	 */
	public void GetDeviceInfo( ){

		PhoneTools.getDeviceID(context);
		
		//获取运营商信息
		String operator=PhoneTools.getOperator(context);
		
		//获取手机联网类型
		String netWorkType="";
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which leaves netWorkType as
		// "".
		NetworkInfo info = cm.getActiveNetworkInfo();    
		if(info!=null){
			netWorkType=info.getTypeName();
		}
		
		//获取手机Mac地址
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);  
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
		String macAddress = wifiInfo.getMacAddress();  
		//获取手机屏幕宽高
		String widthAndHeight=PhoneTools.getWeithAndHeight(context);
		
		//获取手机系统版本
		String osVersion=PhoneTools.getOSVersion();
		
		//获取手机品牌
		String phoneBrand=PhoneTools.getPhoneBrand();
		
		//获取手机类型
		String phoneType=PhoneTools.getPhoneType();		
		
		//获取手机系统名
		String osName=PhoneTools.getOSName();
		if (operator=="") {
			operator="cmcc";
		}
		if (netWorkType=="") {
			netWorkType="2g";
		}
		if (macAddress=="") {
			macAddress="0";
		}
		if (widthAndHeight=="") {
			widthAndHeight="960*840";
		}
		if (osVersion=="") {
			osVersion="1.0";
		}
		if (phoneBrand=="") {
			phoneBrand="nil";
		}
		if (phoneType=="") {
			phoneType="nil";
		}
		if (osName=="") {
			osName="android";
		}
		// Eight fields in a fixed order:
		// operator|network|mac|width-height|osVersion|brand|phoneType|osName.
		String infos=operator+"|"+netWorkType+"|"+macAddress+"|"+widthAndHeight+"|"+osVersion+"|"+phoneBrand+"|"+phoneType+"|"+osName;
		PhoneTools.CBUnity("ReceiveDeviceInfo", infos);
	}
	
	
	
	/**
	 *得到设备识别码
	 */
	public  void getDeviceID( ){
		String deviceId = PhoneTools.getDeviceID(context);
		PhoneTools.CBUnity("ReceiveDeviceID", deviceId);
	}

	
	
	
	/**
	 *得到IMSI
	 */
	public  void getIMSI( ){
		String imsi = PhoneTools.getIMSI(context);
		PhoneTools.CBUnity("ReceiveIMSI", imsi);
	}
	

	/**
	 *得到运营商
	 */
	public  void getOperator(){
		String operator=PhoneTools.getOperator(context);
		PhoneTools.CBUnity("ReceiveOperator", operator);
	}
	/**
	 *获取手机联网类型
	 */
	public  void getNetWorkType(){
		// Unity receives "" when there is no active network, otherwise the type name of the active
		// network.
		String netWorkType="";
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();    
		if(info!=null){
			netWorkType=info.getTypeName();
		}
		PhoneTools.CBUnity("GetNetWorkType", netWorkType);
	}
	
	
	/**
	 *得到MAC地址
	 */
	public String  getMacAddress(){
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);  
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
		String macAddress = wifiInfo.getMacAddress();  
		return macAddress;
	}
	
	
	/**
	 *得到当前屏幕宽高
	 */
	public  void getWeithAndHeight(){
		String str = PhoneTools.getWeithAndHeight(context);
		PhoneTools.CBUnity("ReceiveWeithAndHeight", str);
	}
	
	/**
	 *得到手机SD卡路径   如果SD卡没装载，返回“”
	 */
	public  void sdCardPath(){
		// When storage is mounted this reports SAVE_PATH, the path Unity supplied or the default,
		// not a path asked from Environment.
		boolean isMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!isMounted) {
			String data="";
			PhoneTools.CBUnity("ReceiveSdCardPath", data);
		}else {
			String  path=SAVE_PATH;
			PhoneTools.CBUnity("ReceiveSdCardPath", path);
		}
	}

	
	/**
	  *得到当前手机总内存大小
	 */
	public  void getMemory(){
		String minMemory = PhoneTools.getMemory(context);
		PhoneTools.CBUnity("ReceiveMemory", minMemory);
	}
	/**
	  *得到当前手机可用内存大小
	 */
	public  void getAvailMemory(){
		String minMemory = PhoneTools.getAvailMemory(context);
		// This callback name matches the method name, unlike the Receive-prefixed names the other
		// info methods use.
		PhoneTools.CBUnity("getAvailMemory", minMemory);
	}
	public  void getCPUCoreNums(){
		// The core count is turned into a string by appending "".
		PhoneTools.CBUnity("getCPUCoreNums", PhoneTools.getCPUNumCores()+"");
	}
	/**
	  *得到当前系统版本
	 */
	public  void  getOSVersion(){
		String osVsersion = PhoneTools.getOSVersion();
		PhoneTools.CBUnity("ReceiveOSVersion", osVsersion);
	}
	
	/**
	  *得到电话品牌
	  */
	public  void getPhoneBrand(){
		String phoneBrand = PhoneTools.getPhoneBrand();
		PhoneTools.CBUnity("ReceivePhoneBrand", phoneBrand);
	}
	
	
	
	/**
	   * 接收unity传过来的根目录
	   */	
	public void receiveBasePath(String path) {
		// A slash is appended, so "/data/game" becomes "/data/game/".
		SAVE_PATH = path+"/";
	}
	/**
	  *得到电话类型
	  */
	public  void  getPhoneType(){
		String phoneType = PhoneTools.getPhoneType();	
		PhoneTools.CBUnity("ReceivePhoneType", phoneType);
	}
		
	/**
	  *得到系统名
	  */
	public  void getOSName(){
		String osName = PhoneTools.getOSName();	
		PhoneTools.CBUnity("ReceiveOSName", osName);
	}	
	
	
	
	/**
	 * 跳转到网络设置界面
	 */
	public void gotoNetworkSetting(){
		/**
		 *  判断手机系统版本号 
		 */
		if (android.os.Build.VERSION.SDK_INT > 10 ) {
			   //3.0以上打开设置界面
			    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
		} else {
			    // API level 10 and below open the wireless settings page; higher levels open the
			    // main settings page.
			    startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		}	
	}
	
	
    /**
     * 游戏重启
     */
	public void  reStart(){
		 Config.Log("Unity", "reStart needRestart1");
		Intent intent =new Intent(getApplicationContext(),UnityMainActivity.class);
		 Config.Log("Unity", "reStart needRestart2 "+intent);
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending restart intent
		// before a new one is armed.
		PendingIntent  restartIntent=PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		 Config.Log("Unity", "reStart needRestart3 "+restartIntent);
		AlarmManager  mgr=(AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// RTC uses wall-clock time and does not wake a sleeping device. The activity is relaunched
		// about 1500 ms after finish runs.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis()+1500, restartIntent);
		 Config.Log("Unity", "reStart needRestart4 "+restartIntent);
		finish();
	}

	/**
	 * 弹出提示
	 */
	private void  toast(final String msg){
   	 runOnUiThread(new Thread(){public void run(){Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();}});
	}
	
	/**
	 * 异步下载文件
	 */
	public void loadFileAsync(String urlPath,String md5){
		// The third argument is always the string "1".
		mDownLoadManager.startDownload(urlPath, md5, String.valueOf(1));
	}
	
	public void shareText(String title,String description){
	}

	public void shareIcon(String title,String description,String apkUrl){
	}

	public void shareImage(String path,String title, String description, String apkUrl){
	}
	
	
	
	
	/**
	 * 注册打开消息
	 */
	public void openMessage(String  str){
		
		// 记录唤起应用的内容
    	final SharedPreferences.Editor data = this.getSharedPreferences(this.getPackageName(),
				Context.MODE_PRIVATE).edit();	

		// Stores the text and the current time in the private preferences file named after the
		// package. commit writes synchronously, so both are saved before EventManager.openMessage
		// is invoked.
		data.putString("content", str);
		data.putLong("loginTime", System.currentTimeMillis());
		data.commit();
		// 触发打开消息事件
		EventManager.openMessage(this);
	}
	
	/**
	 * 设置日志路径
	 */
	public void SetLogPath(String path,String name){
		// A slash is appended to the directory given by Unity, and the name is stored alongside
		// it.
		Config.persistentDataPath = path + "/";
		Config.name = name;		
	}
	
	/**
	 * 更新app
	 */
	public void UpdateApk(String url,String name){
		// The URL reaches UpdateApkManager only through the static Config.url. The manager is then
		// created and run on the UI thread.
		Config.url =  url;
		context.runOnUiThread(new Runnable(){
		    @Override
		     public void run() {
		    	UpdateApkManager manager =new UpdateApkManager();
		    	manager.checkUpdate();
		     }
		});
	}
	
	
	
	/** 下载完成，弹出安装框安装
	 */
	public void setupApk() {
		File apkfile = new File(Config.downLocalPath);
		// 判断文件是否存在
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),"application/vnd.android.package-archive");
			context.startActivity(i);
		}
	} 		
	
	/**
	 * 初始化语音识别
	 */
	public void initVoice(){
		// Created during onCreate. The null checks in the recording wrappers below cover calls
		// made before this runs.
		mIatVoice =new IatVoice();
		mIatVoice.onCreate(this);
	}

	/**
	 * 停止录音
	 */
	public void stopTalk() throws IOException {
		if (mIatVoice!=null) {
			mIatVoice.stopTalk();
		}

	}
	
	/**
	 * 开始录音
	 */
	public void startToRecordVoice( ){
		if (mIatVoice!=null) {
			mIatVoice.StartToRecordVoice();
		}
	}
	/**
	 * 播放录音
	 */
	public void  playRecordVoice(String path){
		if (mIatVoice!=null) {
			mIatVoice.playMusic(path);
		}
	}
	
	/**
	 * 释放声音资源
	 */
	public void releaseSoundResource(){
		if (mIatVoice!=null) {
			mIatVoice.ReleaseSoundResource();
		}	
	}

	/**
	 * 是否打开java层调试
	 */
	public void openJavaDebug(String boo){
		// Only the exact text "true" enables debug; any other value, including null, turns it off
		// because equals is called on the literal.
		Config.isDebug = "true".equals(boo);		
	}

	/**
	 * 调用java提示信息
	 */
	public void showTip(final String str){
		runOnUiThread(new Thread() {
			public void run() {
				// Uses Config.context, which onCreate sets to this activity.
				Toast.makeText(Config.context,str, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 调用java提示信息
	 */
	public void showAlert(final String  msg,final String  type){
		
		runOnUiThread(new Thread(){
			public void run(){
				AlertDialog.Builder builder = new AlertDialog.Builder(Config.context);
				builder.setTitle("提示");
				builder.setMessage(msg);
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Unity gets back the caller's type string, so it knows which alert was
						// closed. Nothing is sent unless the button is pressed.
						PhoneTools.CBUnity("ShowAlertCB", type);
					}
				});
				builder.show();
			}
		});
	}
	public void showProgress(final String s){
		runOnUiThread(new Thread(){
			public void run(){
			}
		});
	}
	
	public void copyFileOrFolder(final String assetPath,final String destPath,final boolean isReplace){
		// The counter is reset on the caller's thread before the copy thread starts, so
		// getCurrentCount starts from 0 for each copy.
		PhoneTools.currentCount = 0;
		
		Thread thread = new Thread(new Runnable(){
			
			@Override
			public void run() {
				PhoneTools.copyFileOrFolder(assetPath, destPath, isReplace);
			}
		});
		// The copy runs on its own background thread and this method returns at once; Unity can
		// poll getCurrentCount while it runs.
		thread.start();
	}
	
	public long getCurrentCount(){
		return PhoneTools.currentCount;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The switch has only a default branch, so every key goes to the Unity player's own
		// handling.
		switch (keyCode) {
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SsjjFNSDK.getInstance().onNewIntent(intent);
		// LifeCycleCB codes are 0 new intent, 1 activity result, 2 start, 3 resume, 4 stop, 5
		// restart, 6 pause and 7 destroy.
		PhoneTools.CBUnity("LifeCycleCB", 0+"");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SsjjFNSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		PhoneTools.CBUnity("LifeCycleCB", 1+"");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		SsjjFNSDK.getInstance().onStart();
		PhoneTools.CBUnity("LifeCycleCB", 2+"");
	}

	@Override
	protected void onResume() {
		super.onResume();
		SsjjFNSDK.getInstance().onResume();
		PhoneTools.CBUnity("LifeCycleCB", 3+"");
        // Paired with the unregister calls in onPause, so battery and RSSI updates stop while
        // paused and power and the Wi-Fi data keep their last values.
        registerReceiver(wifiReceiver, wifiIntentFilter);
        registerReceiver(batteryReceiver, intentFilter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		SsjjFNSDK.getInstance().onStop();
		PhoneTools.CBUnity("LifeCycleCB", 4+"");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SsjjFNSDK.getInstance().onRestart();
		PhoneTools.CBUnity("LifeCycleCB", 5+"");
	}

	@Override
	protected void onPause() {
		super.onPause();
		SsjjFNSDK.getInstance().onPause();
		PhoneTools.CBUnity("LifeCycleCB", 6+"");
		   unregisterReceiver(wifiReceiver);  

           unregisterReceiver(batteryReceiver);  // 取消注册
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SsjjFNSDK.getInstance().onDestroy();
		// Null check guards the case where onCreate ended before initVoice ran.
		if (mIatVoice!=null) {
			mIatVoice.onDestroy();
		}
		PhoneTools.CBUnity("LifeCycleCB", 7+"");
	}
	public void caculateWifi()
	{
       if (wifiChange) {
    	   // The flag is cleared before reading, so an RSSI broadcast that arrives during the read
    	   // marks the cache stale again.
    	   wifiChange=false;
		ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // When Wi-Fi is not connected the earlier values stay in place and the flag stays cleared
        // until the next RSSI broadcast.
        if (network.isConnected())
        {

            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();


            if (info != null){
            	wifistrength=WifiManager.calculateSignalLevel(info.getRssi(), 5) ;  //信号强度等级0到4
            	// Link speed is stored as a number; its unit string is kept separately in
            	// wifiunits.
            	wifispeed=info.getLinkSpeed();  //连接速度
            	wifiunits = WifiInfo.LINK_SPEED_UNITS;
            	wifissid=info.getSSID();
            }
        }
       }
	}
	
	/**
	 * Returns the cached percentage and reads no battery state itself.
	 */
	public float getPower(){
		return power;
	}
	public int getWifiStrength(){
    // Recomputes only when the RSSI receiver has marked the cache stale; otherwise it returns the
    // stored level.
    caculateWifi();
		return wifistrength;
	}
	public void showeditBox(String content  ,final String  strmaxlength ,final String x ,final String y){
		Message tempMsg = new Message();
    	tempMsg.what = 1;
        // Integer.parseInt throws NumberFormatException for non-numeric position or length text,
        // and in that case no message is posted.
        int posx=Integer.parseInt(x);
        int posy=Integer.parseInt(y);
        
        int  maxlength = Integer.parseInt(strmaxlength);
    	tempMsg.obj = new  Cocos2dxEditBoxDialog.EditBoxMessage(content,0,1,0,maxlength,posx,posy);
		// Sending the message to the UI-thread handler means the dialog is built on the main
		// thread, whatever thread Unity calls from.
		handler.sendMessage(tempMsg);
	}	
	private void showeditBoxMessage(Message msg){
    	Cocos2dxEditBoxDialog.EditBoxMessage e = (Cocos2dxEditBoxDialog.EditBoxMessage)msg.obj;

    	// Only content, maxLength and position come from the message. The empty title and the
    	// three numeric mode arguments are fixed here.
    	new Cocos2dxEditBoxDialog(this,e.content,"",0,1,0,e.maxLength,e.posx,e.posy).show();
	}
	public void OpenPhoto(String relativePath) {
		// The path reaches PhotoShot through a static field, so it must be set before the activity
		// starts. The mode travels as the "type" extra.
		PhotoShot.FILE_PATH = relativePath;
		this.openPhotoView("openPhoto");
	}
	public void OpenCamera(String relativePath) {
		PhotoShot.FILE_PATH = relativePath;
		this.openPhotoView("openCamera");
	}
	
	private void openPhotoView(String type) {
		Intent mI = new Intent(context, PhotoShot.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing PhotoShot instance instead
		// of stacking a second one.
		mI.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mI.putExtra("type", type);
		startActivity(mI);
	}
	
	
	/**
     * 语音频道
     */
    
    private VoiceChannelManager voiceChannelMgr = VoiceChannelManager.getInstance();  

    //设置语音系统登录信息
    public void setLoginInfo(String userID, String  nickname){
    	voiceChannelMgr.setLoginInfo(userID, nickname);
    }
    
    
    //加入频道，参数为频道号
    public void joinChannel( String  channel ){
        voiceChannelMgr.joinChannel(channel);
    }
	
    /**
     * Field initializers run when the activity is constructed, before onCreate calls Init, so this
     * holds whatever the manager's field held at that moment.
     */
    private VoiChannelAPI voiChannelAPI = voiceChannelMgr.voiChannelAPI;
	//退出频道
    public void exitChannel( ){
        voiChannelAPI.exitChannel();
    }
    
    //执行 开始讲话
    public void startTalking( ){
        voiChannelAPI.startTalking();
    }
    
    //执行 停止讲话
    public void stopTalking( ){
        voiChannelAPI.stopTalking();
    }
    
    public void kickMember(String  uid ) {
    	voiChannelAPI.kickMember(uid);
    }
    
    public void unsilence(String  uid ){
    	voiChannelAPI.unsilence(uid);
    }
    
    public void silence(String  uid ){
    	voiChannelAPI.silence(uid);
    }
    
    public void mute( ){
    	voiChannelAPI.mute();
    }
    
    public void restore( ){
    	voiChannelAPI.restore();
    }
    
    public void elevate(String  uid ){
    	voiChannelAPI.elevate(uid);
    }
    
    public void demote(String  uid ){
    	voiChannelAPI.demote(uid);
    }
    
    public void setChannelTalkMode(String  type ){
    	// valueOf needs the exact constant name; any other text throws IllegalArgumentException
    	// and the talk mode is not changed.
    	TalkMode tm = TalkMode.valueOf(type);
    	voiChannelAPI.setChannelTalkMode(tm);
    }
    
    public void exit( ){
    	voiChannelAPI.exit();
    }
    
    
    /**
     * 小米推送
     */
    
    	// 设置别名
	public void setAlias(String _alias,String _category){
		// This and the push methods below pass the activity as context and forward the category
		// argument unchanged to MiPushClient.
		MiPushClient.setAlias(context, _alias, _category);
	}
	
	// 取消设置别名
	public void unsetAlias(String _alias,String _category){
		MiPushClient.unsetAlias(context, _alias, _category);
	}
	
	// 设置标签
	public void subscribe(String _topic,String _category){
		MiPushClient.subscribe(context, _topic, _category);
	}
	
	// 取消设置标签
	public void unsubscribe(String _topic,String _category){
		MiPushClient.unsubscribe(context, _topic, _category);
	}
	
	// 暂停接收推送消息
	public void pausePush(String _category){
		MiPushClient.pausePush(context, _category);
	}
	
	// 恢复接收推送消息
	public void resumePush(String _category){
		MiPushClient.resumePush(context, _category);
	}
	
	// 设置接收消息时间段
	public void setAcceptTime(int _startHour,int _startMin,int _endHour,int _endMin,String _category){
		// The window is given as start and end hour and minute.
		MiPushClient.setAcceptTime(context, _startHour, _startMin, _endHour, _endMin, _category);
	}
	
	// 获取已设置的别名
	public  List<String>  getAllAlias(){
		return MiPushClient.getAllAlias(context);
	}
	
	// 获取已设置的标签
	public  List<String>  getAllTopic(){
		return MiPushClient.getAllTopic(context);
	}
	
	// 上报消息点击
	public void reportMessageClicked(String _messageId){
		MiPushClient.reportMessageClicked(context, _messageId);
	}
	
	// 清除通知栏
	public void clearNotification(){
		MiPushClient.clearNotification(context);
	}
	
	// 清除通知栏指定id
	public void clearNotification(int notifyId){
		// Overload that removes one notification by id instead of all of them.
		MiPushClient.clearNotification(context, notifyId);
	}
	
	// 设置通知默认值
	public void setLocalNotificationType(int _type){
		MiPushClient.setLocalNotificationType(context, _type);
	}
	
	// 清除通知默认值
	public void clearLocalNotificationType(){
		MiPushClient.clearLocalNotificationType(context);
	}
	
	// 获取设备标识
	public String getRegId(){
		// Returns the registration id straight to the caller instead of sending it through
		// CBUnity.
		return MiPushClient.getRegId(context);
	}

}
