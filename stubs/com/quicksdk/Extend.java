// Stand-in for the com.quicksdk host framework (outside code, not available): extra functions; this channel has no extend adapter, so only the configuration is read.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.utility.AppConfig;

public class Extend {
	private static final Extend INSTANCE = new Extend();

	private Extend() {
	}

	public static Extend getInstance() {
		return INSTANCE;
	}

	public boolean isFunctionSupported(int funcType) {
		return false;
	}

	public void callFunction(Activity activity, int funcType) {
	}

	public int getChannelType() {
		try {
			return Integer.parseInt(AppConfig.getInstance().getConfigValue("quicksdk_channel_type").trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public String getExtrasConfig(String key) {
		return AppConfig.getInstance().getConfigValue(key);
	}
}
