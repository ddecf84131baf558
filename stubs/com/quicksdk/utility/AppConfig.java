// Stand-in for the com.quicksdk host framework (outside code, not available): the configuration, read from the application's meta-data.
package com.quicksdk.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppConfig {
	private static final AppConfig INSTANCE = new AppConfig();

	private Context context;

	private AppConfig() {
	}

	public static AppConfig getInstance() {
		return INSTANCE;
	}

	public void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	// null when the key is absent (or init has not run)
	public String getConfigValue(String key) {
		if (context == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = ai.metaData;
			Object value = meta == null ? null : meta.get(key);
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
