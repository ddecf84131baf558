// Stand-in for the com.quicksdk host framework (outside code, not available): the logged-in channel user.
package com.quicksdk.entity;

public class UserInfo {
	private String uid;
	private String userName;
	private String token;

	public String getUID() {
		return uid;
	}

	public void setUID(String v) {
		uid = v;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String v) {
		userName = v;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String v) {
		token = v;
	}
}
