// Stand-in for the com.quicksdk host framework (outside code, not available): application init, init, exit and the lifecycle calls, routed to the channel's adapters.
package com.quicksdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.utility.AppConfig;

public class Sdk {
	private static final Sdk INSTANCE = new Sdk();

	private Sdk() {
	}

	public static Sdk getInstance() {
		return INSTANCE;
	}

	private static ISdkAdapter sdk() {
		return (ISdkAdapter) QuickSDK.getInstance().getAdapter("SdkAdapter");
	}

	private static IActivityAdapter act() {
		return (IActivityAdapter) QuickSDK.getInstance().getAdapter("ActivityAdapter");
	}

	public void onApplicationInit(Context ctx) {
		AppConfig.getInstance().init(ctx);
		act().onApplicationInit(ctx);
	}

	public void init(Activity activity) {
		sdk().init(activity);
	}

	public void exit(Activity activity) {
		sdk().exit(activity);
	}

	public void onCreate(Activity activity) {
		act().onCreate(activity);
	}

	public void onStart(Activity activity) {
		act().onStart(activity);
	}

	public void onRestart(Activity activity) {
		act().onRestart(activity);
	}

	public void onResume(Activity activity) {
		act().onResume(activity);
	}

	public void onPause(Activity activity) {
		act().onPause(activity);
	}

	public void onStop(Activity activity) {
		act().onStop(activity);
	}

	public void onDestroy(Activity activity) {
		act().onDestroy(activity);
	}

	public void onNewIntent(Intent intent) {
		act().onNewIntent(intent);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		act().onActivityResult(activity, requestCode, resultCode, data);
	}
}
