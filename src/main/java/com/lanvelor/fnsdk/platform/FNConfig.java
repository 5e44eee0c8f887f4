/*
 * Holds public static, non-final settings: game and platform identifiers, a platform tag, and
 * client access credentials, all reassignable at runtime.
 */
package com.lanvelor.fnsdk.platform;

public class FNConfig {
	public static String fn_gameId = "YOUR_GAME_ID";//游戏联运ID
	public static String  fn_platformId = "274";//渠道ID
	public static String fn_platformTag = "4399jm";//渠道号简写
	public static String CLIENT_ID = "YOUR_CLIENT_ID";//访问用的key
	public static String CLIENT_KEY = "YOUR_CLIENT_KEY";//访问用的密钥

}
