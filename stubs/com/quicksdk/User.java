// Stand-in for the com.quicksdk host framework (outside code, not available): login, logout and role reports, routed to the channel's UserAdapter.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;

public class User {
	private static final User INSTANCE = new User();

	private User() {
	}

	public static User getInstance() {
		return INSTANCE;
	}

	private static IUserAdapter adapter() {
		return (IUserAdapter) QuickSDK.getInstance().getAdapter("UserAdapter");
	}

	public void login(Activity activity) {
		adapter().login(activity);
	}

	public void logout(Activity activity) {
		adapter().logout(activity);
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean createRole) {
		adapter().setGameRoleInfo(activity, info, createRole);
	}
}
