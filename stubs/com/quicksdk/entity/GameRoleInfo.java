// Stand-in for the com.quicksdk host framework (outside code, not available): the game role data that the game reports.
package com.quicksdk.entity;

public class GameRoleInfo {
	private String serverID;
	private String serverName;
	private String gameRoleName;
	private String gameRoleID;
	private String gameBalance;
	private String vipLevel;
	private String gameUserLevel;
	private String partyName;
	private String roleCreateTime;
	private String partyId;
	private String gameRoleGender;
	private String gameRolePower;
	private String partyRoleId;
	private String partyRoleName;
	private String professionId;
	private String profession;
	private String friendlist;

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String v) {
		serverID = v;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String v) {
		serverName = v;
	}

	public String getGameRoleName() {
		return gameRoleName;
	}

	public void setGameRoleName(String v) {
		gameRoleName = v;
	}

	public String getGameRoleID() {
		return gameRoleID;
	}

	public void setGameRoleID(String v) {
		gameRoleID = v;
	}

	public String getGameUserLevel() {
		return gameUserLevel;
	}

	public void setGameUserLevel(String v) {
		gameUserLevel = v;
	}

	public String getRoleCreateTime() {
		return roleCreateTime;
	}

	public void setRoleCreateTime(String v) {
		roleCreateTime = v;
	}

	public void setGameBalance(String v) {
		gameBalance = v;
	}

	public void setVipLevel(String v) {
		vipLevel = v;
	}

	public void setPartyName(String v) {
		partyName = v;
	}

	public void setPartyId(String v) {
		partyId = v;
	}

	public void setGameRoleGender(String v) {
		gameRoleGender = v;
	}

	public void setGameRolePower(String v) {
		gameRolePower = v;
	}

	public void setPartyRoleId(String v) {
		partyRoleId = v;
	}

	public void setPartyRoleName(String v) {
		partyRoleName = v;
	}

	public void setProfessionId(String v) {
		professionId = v;
	}

	public void setProfession(String v) {
		profession = v;
	}

	public void setFriendlist(String v) {
		friendlist = v;
	}
}
