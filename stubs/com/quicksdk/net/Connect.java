// Stand-in for the com.quicksdk host framework (outside code, not available): the framework's own login check; passes the channel's user on.
package com.quicksdk.net;

import android.app.Activity;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

public class Connect {
	private static final Connect INSTANCE = new Connect();

	private Connect() {
	}

	public static Connect getInstance() {
		return INSTANCE;
	}

	public void login(Activity activity, UserInfo userInfo, LoginNotifier notifier) {
		if (notifier == null) {
			return;
		}
		if (userInfo != null) {
			notifier.onSuccess(userInfo);
		} else {
			notifier.onFailed("登录失败", "userInfo is null");
		}
	}
}
