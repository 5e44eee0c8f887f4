/*
 * Bridges the game to the SsjjFNSDK singleton: the constructor requests SDK init, logs the
 * FNConfig platform id and tag, then installs a user listener that turns login, switch and logout
 * events into string messages sent through PhoneTools.CBUnity. A successful init starts an update
 * check and then login. The uid from those events is kept in mUid and copied into every payment.
 * Most public methods post their SDK call to the UI thread of Config.context. Logout, logout
 * errors, a confirmed exit and a cancelled forced update all end in releaseSDKAndExitApp, which
 * finishes the activity once the SDK reports its exit complete.
 */
package com.zalnefen.union;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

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
import com.zalnefen.union.util.PhoneTools;

public class FNManager {
	/**
	 * Login is started only from init's success callback, and its result reaches the game through
	 * the listener installed at the end of this constructor.
	 */
	public FNManager() {
		SsjjFNInitSDK();
		String platformId = FNConfig.fn_platformId;
		String platformTag = FNConfig.fn_platformTag;
		Config.Log("平台id:" + platformId, "平台简称:" + platformTag);
		initUserListener();
	}
	/**
	 * On success, runs the update check and then login; on failure it only logs, so neither login
	 * nor a retry follows. mSsjjFNUpdateListener is a field initializer, so Java has set it before
	 * this constructor body runs and it is non-null here.
	 */
	private void SsjjFNInitSDK() {
		SsjjFNSDK.getInstance().init(Config.context, new SsjjFNInitListener() {
			
			@Override
			public void onSucceed() {
				Config.Log("平台初始化成功");
				// 检查更新
				SsjjFNSDK.getInstance().checkAndUpdateVersion(Config.context,mSsjjFNUpdateListener);
				// 登录
				login();
			}
			
			@Override
			public void onFailed(String reason) {
				Config.Log("平台初始化失败");
			}
		});
	}

	//检查是否支持平台功能
	private boolean isSurportFunc(String fnTag){
		return SsjjFNSDK.getInstance().isSurportFunc(fnTag);
	}
    /**
     * Uid of the current user, written by onLoginSucceed, onSwitchUser and SetUid and read by pay;
     * null until one of them runs.
     */
    private String mUid;

	/**
	 * Second init path; on failure it calls itself again, so init is re-requested after each
	 * failure until one succeeds.
	 */
	private void initFNSDK() {
		SsjjFNSDK.getInstance().init(Config.context, new SsjjFNInitListener() {
			
			@Override
			public void onSucceed() {
				checkUpdate();
				login();
				Config.Log("Unity", "初始化成功");
			}
			
			@Override
			public void onFailed(String reason) {
				Config.Log("初始化失败");
				initFNSDK();	
			}
		});
	}
	
	/**
	 * Every login outcome is reported to the game under the message name "LoginResult": either
	 * "name|uid|ext" or "0".
	 */
	private void initUserListener() {
		SsjjFNSDK.getInstance().setUserListener(new SsjjFNUserListener() {
			
			@Override
			public void onSwitchUser(SsjjFNUser user) {
				Log.i("Unity", "切换帐号：" + user);
				Config.Log("切换账号成功");
				// Switching updates mUid before building the payload, so later payments use the
				// new account.
				mUid = user.uid;
				String userId = user.name  + "|"  + user.uid  + "|"  + user.ext ;
				
				// Sent as both LoginResult and SwitchUserCB, so the game handles it as a fresh
				// login and as a switch; e.g. name "a", uid "42", ext "x" gives "a|42|x" for both.
				PhoneTools.CBUnity("LoginResult", userId);
				PhoneTools.CBUnity("SwitchUserCB", userId);
				
				Config.Log(userId);
			}
			
			@Override
			public void onLogoutException(String exception) {
				Config.Log("注销异常");
				// A logout error does not notify the game; it goes straight to SDK release and
				// closing the activity.
				releaseSDKAndExitApp();
			}
			
			@Override
			public void onLogout() {
				Log.i("Unity", "用户注销");
				// The game gets LogoutCB with an empty payload, then the activity is closed
				// instead of returning to login.
				PhoneTools.CBUnity("LogoutCB", "");
				releaseSDKAndExitApp();
			}
			
			@Override
			public void onLoginSucceed(SsjjFNUser user) {
				mUid = user.uid;
				String userId = user.name  + "|"  + user.uid  + "|"  + user.ext ;
				PhoneTools.CBUnity("LoginResult", userId);
				Config.Log("登录成功:",userId);
				// 打开悬浮窗
				showFloatBar();
			}
			
			@Override
			public void onLoginFailed(String reason) {
				// Failure and cancel both send "0", so the game receives the same message for
				// either case.
				PhoneTools.CBUnity("LoginResult", "0");
			}
			
			@Override
			public void onLoginCancel() {
				PhoneTools.CBUnity("LoginResult", "0");
			}
		});
		
	}
	
    /**
     * Lets the game replace the uid that pay attaches to products.
     */
    public void SetUid(String uid){
        mUid = uid;
    }

	public void login() {
		Config.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().login(Config.context);
			}
		});
	}
	
	/**
	 * The Log* methods forward their arguments unchanged to the SDK on the UI thread; the
	 * parameters are final so the anonymous Runnable can capture them.
	 */
	public void LogLoginFinish(final String uid) {
		Config.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().logLoginFinish(uid);
			}
		});
	}
	
	public void LogSelectServer(final String roleLevel, final String userName, final String serverId) {
		Config.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().logSelectServer(roleLevel, userName, serverId);
			}
		});
	}
	
	public void LogCreateRole(final String roleId, final String roleName, final String serverId, final String serverName) {
		Config.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().logCreateRole(roleId, roleName, serverId, serverName);
			}
		});
	}
	
	public void LogEnterGame(final String roleId, final String roleName, final String level, final String serverId, final String serverName) {
		Config.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().logEnterGame(roleId, roleName, level, serverId, serverName);
			}
		});
	}
	
	public void LogRoleLevel(final String roleLevel, final String serverId) {
		Config.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().logRoleLevel(roleLevel, serverId);
			}
		});
	}
	
	/**
	 * The product is built inside the Runnable, so mUid is read when the UI thread runs it, not
	 * when pay is called. The pay listener's callbacks are empty, so this method sends no result
	 * message to the game.
	 */
	public void pay(final String productName, final String productDesc,
			final String price, final String productCount, final int rate,
			final String productId, final String coinName,
			final String callbackInfo, final String serverId,
			final String roleName, final String roleId, final String level) {
		
		Config.context.runOnUiThread(new Runnable() {
			@Override
			public void run()  {
                SsjjFNProduct info = new SsjjFNProduct();
                info.uid = mUid;
                info.productName = productName;
                info.productDesc = productDesc;
                info.price = price;
                info.productCount = productCount;
                // Rate is the only numeric field; price and count are passed as strings exactly as
                // given.
                info.rate = rate;
                info.productId = productId;
                info.coinName = coinName;
                info.callbackInfo = callbackInfo;
                info.serverId = serverId;
                info.roleName = roleName;
                info.roleId = roleId;
                info.level = level;
                
                SsjjFNSDK.getInstance().pay(Config.context, info, new SsjjFNPayListener() {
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
	 * showBBS and the show/hide methods below share one pattern: on the UI thread, check the
	 * feature tag, and call the SDK only if it is supported.
	 */
	public void showBBS() {
		Config.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isSurportFunc(SsjjFNTag.FUNC_showBBS)) {
					SsjjFNSDK.getInstance().showBBS(Config.context);
				}
			}
		});
	}
	
	public void showUserCenter() {
		Config.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isSurportFunc(SsjjFNTag.FUNC_showUserCenter)) {
					SsjjFNSDK.getInstance().showUserCenter(Config.context);
				}
			}
		});
	}
	
	public void showGameCenter() {
		Config.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isSurportFunc(SsjjFNTag.FUNC_showGameCenter)) {
					SsjjFNSDK.getInstance().showGameCenter(Config.context);

				}
			}
		});
	}
	
	/**
	 * Also called from onLoginSucceed, so the float bar appears after each successful login when
	 * supported.
	 */
	public void showFloatBar() {
		Config.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isSurportFunc(SsjjFNTag.FUNC_showFloatBar)) {
					SsjjFNSDK.getInstance().showFloatBar(Config.context);

				}
			}
		});
	}
	
	public void hideFloatBar() {
		Config.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isSurportFunc(SsjjFNTag.FUNC_hideFloatBar)) {
					SsjjFNSDK.getInstance().hideFloatBar(Config.context);
				}
			}
		});
	}
	
	/**
	 * When the SDK supports logout, the request goes through it; otherwise this does nothing.
	 */
	public void logout() {
		Config.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isSurportFunc(SsjjFNTag.FUNC_logout)) {
					SsjjFNSDK.getInstance().logout(Config.context);
				}
			}
		});
	}
	
	
	public void switchUser() {
		Config.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isSurportFunc(SsjjFNTag.FUNC_switchUser)) {
					SsjjFNSDK.getInstance().switchUser(Config.context);
				}
			}
		});
	}
	
	/**
	 * Reached from logout, logout errors, a confirmed exit and a cancelled forced update. finish()
	 * runs only inside onCompleted, so the activity stays open until the SDK reports it has
	 * released its resources.
	 */
	public void releaseSDKAndExitApp() {
		//如需退出游戏进行释放资源请调用
		Config.context.runOnUiThread(new Runnable() {
			@Override  
			public void run() {
				SsjjFNSDK.getInstance().exit(new SsjjFNExitListener() {
					@Override
					public void onCompleted() {
						//SDK释放完资源，游戏可以退出
						Config.Log("SDK释放完资源，游戏可以退出");
						Config.context.finish();
					}
				});
			}
		});
	}
	
	/**
	 * Runs on the caller's thread rather than being posted. It uses the platform's exit dialog
	 * when supported, otherwise a local AlertDialog on Config.context; in both, confirming leads
	 * to releaseSDKAndExitApp and cancelling only closes the dialog.
	 */
	public void showExitDialog() {
        //调用平台退出界面。
        if(isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog)) {
            SsjjFNSDK.getInstance().showPlatformExitDialog(new SsjjFNExitDialogListener() {
                @Override
                public void onExit() {
                	releaseSDKAndExitApp();
                }
                @Override
                public void onCancel() {
                }
            });
        } else {
        	AlertDialog.Builder builder = new AlertDialog.Builder(Config.context);
            builder.setMessage("确定退出吗？");
            builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    releaseSDKAndExitApp();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
        
	}
	
	/**
	 * Public entry for the same update check that init runs, using the same shared listener.
	 */
	public void checkUpdate() {
        SsjjFNSDK.getInstance().checkAndUpdateVersion(Config.context, mSsjjFNUpdateListener);
	}
  //*********************************************版本更新监听回调
	public SsjjFNUpdateListener mSsjjFNUpdateListener = new SsjjFNUpdateListener() {
		@Override
		public void onNotSDCard() {
			String msg = "未发现SD卡";
			Config.Log(msg);
		}

		@Override
		public void onNotNewVersion() {
			String msg = "未发现新版本";
			Config.Log(msg);
			// 未发现新版本
		}

		@Override
		public void onNormalUpdateLoading() {
			String msg = "普通更新加载中...";
			Config.Log(msg);
			// 普通更新加载中
		}

		@Override
		public void onNetWorkError() {
			String msg = "检查更新网络错误";
			Config.Log(msg);
			// 检查更新网络错误
		}

		@Override
		public void onForceUpdateLoading() {
			String msg = "强制更新加载中...";
			Config.Log(msg);
			// 强制更新加载中
		}

		@Override
		public void onException(String exception) {
			String msg = "更新异常";
			Config.Log(msg);
			// 更新异常
		}

		@Override
		public void onCheckVersionFailure() {
			String msg = "检测版本失败";
			Config.Log(msg);
		}

		@Override
		public void onCancelNormalUpdate() {
			String msg = "用户取消普通更新";
			Config.Log(msg);
			// 用户取消普通更新
		}

		@Override
		public void onCancelForceUpdate() {
			String msg = "用户取消强制更新";
			// Exit is requested before the log line, but the exit itself is posted to the UI
			// thread, so the log is usually written first.
			releaseSDKAndExitApp();
			// 用户取消强制更新
			Config.Log(msg);
		}
	};

}
