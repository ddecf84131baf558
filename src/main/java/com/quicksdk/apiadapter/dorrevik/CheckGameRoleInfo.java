package com.quicksdk.apiadapter.dorrevik;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Keeps the last reported game role for the pay and role-report calls.
 */
public class CheckGameRoleInfo {
	/**
	 * The latest value wins. Setting null makes every getter return "".
	 */
	private static GameRoleInfo roleInfo;

	private CheckGameRoleInfo() {
	}

	public static void setGameRoleInfo(GameRoleInfo info) {
		roleInfo = info;
	}

	// "" when no role (or no value) was set, so the values can be logged safely
	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	public static String getServerID() {
		return roleInfo == null ? "" : orEmpty(roleInfo.getServerID());
	}

	public static String getServerName() {
		return roleInfo == null ? "" : orEmpty(roleInfo.getServerName());
	}

	public static String getGameRoleID() {
		return roleInfo == null ? "" : orEmpty(roleInfo.getGameRoleID());
	}

	public static String getGameRoleName() {
		return roleInfo == null ? "" : orEmpty(roleInfo.getGameRoleName());
	}

	public static String getGameRoleLevel() {
		// Reads getGameUserLevel, despite this getter's name.
		return roleInfo == null ? "" : orEmpty(roleInfo.getGameUserLevel());
	}
}
