package com.zalvidor.shentu;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.quicksdk.Sdk;

public class MainApplication extends Application {
	private static MainApplication instance;

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the framework init, so getInstance already works while that init runs.
		instance = this;
		Sdk.getInstance().onApplicationInit(this);
	}

	// The application's meta-data value for key, or def when it is absent.
	public String getAppMetaDataString(String key, String def) {
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			// Non-string values come back through String.valueOf, e.g. 5 becomes "5".
			Object value = ai.metaData == null ? null : ai.metaData.get(key);
			return value == null ? def : String.valueOf(value);
		} catch (Exception e) {
			return def;
		}
	}

	// Ends the process; never System.exit, which would end a test run too.
	public void exitApp() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
