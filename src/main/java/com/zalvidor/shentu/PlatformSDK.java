/*
 * Receives the results of login, account switch, logout and exit. Each result is logged through
 * Tools.log, and onExit then ends the process through MainApplication.
 */
package com.zalvidor.shentu;

import com.zalvidor.shentu.util.Tools;

/**
 * Boundary to the game engine (not part of the project): each result is handed on as one log line.
 */
public class PlatformSDK {
	private PlatformSDK() {
	}

	public static void onQuickLogin(boolean success, String uid, String userName, String token,
			String productCode, String msg) {
		// The line carries every value as given, for example "onQuickLogin success=true uid=7
		// userName=a token=t productCode=p msg=ok".
		Tools.log("onQuickLogin " + values(success, uid, userName, token, productCode, msg));
	}

	public static void onQuickSwitchAccount(boolean success, String uid, String userName,
			String token, String productCode, String msg) {
		Tools.log("onQuickSwitchAccount " + values(success, uid, userName, token, productCode, msg));
	}

	public static void onLogout() {
		Tools.log("onLogout");
	}

	public static void onExit() {
		Tools.log("onExit");
		// Relies on MainApplication.onCreate having set the instance.
		MainApplication.getInstance().exitApp();
	}

	private static String values(boolean success, String uid, String userName, String token,
			String productCode, String msg) {
		return "success=" + success + " uid=" + uid + " userName=" + userName + " token=" + token
				+ " productCode=" + productCode + " msg=" + msg;
	}
}
