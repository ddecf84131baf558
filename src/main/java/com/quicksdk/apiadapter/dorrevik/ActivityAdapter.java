/*
 * Forwards each host Activity lifecycle callback to the Dorrevik SDK and keeps the application
 * context and log tag that the other adapters in this package read. onApplicationInit must run
 * first: it builds logTag from the configured channel name and stores the context that getResId
 * needs. onCreate records the Activity that onNewIntent later passes on, since onNewIntent
 * receives no Activity of its own.
 */
package com.quicksdk.apiadapter.dorrevik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorrevik.Dorrevik;
import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

/**
 * Lifecycle bridge that forwards each host Activity callback to the Dorrevik SDK; one shared
 * instance from getInstance().
 */
public class ActivityAdapter implements IActivityAdapter {

	/**
	 * Empty until onApplicationInit runs; PayAdapter, SdkAdapter and UserAdapter copy it into
	 * their own fields when their singletons are created, so they only see the channel tag if
	 * onApplicationInit ran before that.
	 */
	public static String logTag = "";

	private static Context appContext;

	private ActivityAdapter() {
	}

	/**
	 * The holder class is only loaded on the first getInstance() call, and JVM class
	 * initialization creates the single instance exactly once.
	 */
	private static class AdapterHolder {
		public static ActivityAdapter instance = new ActivityAdapter();
	}

	public static ActivityAdapter getInstance() {
		return AdapterHolder.instance;
	}

	/**
	 * Looks up a resource id by name and type inside the app's own package; appContext must
	 * already be set by onApplicationInit, and getIdentifier returns 0 when no such resource
	 * exists.
	 */
	public static int getResId(String resName, String resType) {
		return appContext.getResources().getIdentifier(resName, resType,
				appContext.getPackageName());
	}

	
	/**
	 * Set by onCreate and read by onNewIntent; it stays null until onCreate has run.
	 */
	Activity activity;

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		Log.d(logTag, "onActivityResult");
		Dorrevik.getInstance().onActivityResult(activity, requestCode,
				resultCode, data);
	}

	@Override
	public void onApplicationInit(Context ctx) {
		logTag = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
		ActivityAdapter.appContext = ctx;
		Log.d(logTag, "onApplicationInit");

	}

	@Override
	public void onCreate(Activity activity) {
		Log.d(logTag, "onCreate");
		this.activity = activity;
		Dorrevik.getInstance().onCreate(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		Log.d(logTag, "onDestroy");
		Dorrevik.getInstance().destroy();
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		Log.d(logTag, "onNewIntent");
		Dorrevik.getInstance().onNewIntent(activity, newIntent);
	}

	@Override
	public void onPause(Activity activity) {
		Log.d(logTag, "onPause");
		Dorrevik.getInstance().pause();
	}

	@Override
	public void onRestart(Activity activity) {
		Log.d(logTag, "onRestart");
		Dorrevik.getInstance().onRestart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		Log.d(logTag, "onResume");
		Dorrevik.getInstance().resume(activity);
	}

	@Override
	public void onStart(Activity activity) {
		Log.d(logTag, "onStart");
		Dorrevik.getInstance().onStart(activity);
	}

	@Override
	public void onStop(Activity activity) {
		Log.d(logTag, "onStop");
		Dorrevik.getInstance().onStop(activity);
	}

}
