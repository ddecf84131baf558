// Stand-in for the com.quicksdk host framework (outside code, not available): keeps the notifiers and loads the channel's adapters.
package com.quicksdk;

import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.quicksdk.utility.AppConfig;

public class QuickSDK {
	private static final QuickSDK INSTANCE = new QuickSDK();

	private InitNotifier initNotifier;
	private LoginNotifier loginNotifier;
	private LogoutNotifier logoutNotifier;
	private SwitchAccountNotifier switchAccountNotifier;
	private PayNotifier payNotifier;
	private ExitNotifier exitNotifier;

	private QuickSDK() {
	}

	public static QuickSDK getInstance() {
		return INSTANCE;
	}

	public void setInitNotifier(InitNotifier n) {
		initNotifier = n;
	}

	public InitNotifier getInitNotifier() {
		return initNotifier;
	}

	public void setLoginNotifier(LoginNotifier n) {
		loginNotifier = n;
	}

	public LoginNotifier getLoginNotifier() {
		return loginNotifier;
	}

	public void setLogoutNotifier(LogoutNotifier n) {
		logoutNotifier = n;
	}

	public LogoutNotifier getLogoutNotifier() {
		return logoutNotifier;
	}

	public void setSwitchAccountNotifier(SwitchAccountNotifier n) {
		switchAccountNotifier = n;
	}

	public SwitchAccountNotifier getSwitchAccountNotifier() {
		return switchAccountNotifier;
	}

	public void setPayNotifier(PayNotifier n) {
		payNotifier = n;
	}

	public PayNotifier getPayNotifier() {
		return payNotifier;
	}

	public void setExitNotifier(ExitNotifier n) {
		exitNotifier = n;
	}

	public ExitNotifier getExitNotifier() {
		return exitNotifier;
	}

	public boolean isShowExitDialog() {
		return ((ISdkAdapter) getAdapter("SdkAdapter")).isShowExitDialog();
	}

	// kind: SdkAdapter, ActivityAdapter, UserAdapter or PayAdapter of the configured channel
	public Object getAdapter(String kind) {
		String name = "com.quicksdk.apiadapter."
				+ AppConfig.getInstance().getConfigValue("quicksdk_channel_name") + "." + kind;
		try {
			return Class.forName(name).getMethod("getInstance").invoke(null);
		} catch (Exception e) {
			throw new RuntimeException("adapter not found: " + name, e);
		}
	}
}
