package com.dorrevik.util;

import android.content.Intent;
import android.text.TextUtils;

import com.dorrevik.Dorrevik;
import com.dorrevik.activity.SdkLoadActivity;

/** Keeps the load screen and what init was given; after login it starts the game's activity. */
public class SdkBootstrap {
	/**
	 * Set by attach and cleared after login, so onLoginSuccess acts at most once per attach.
	 */
	public static SdkLoadActivity loadActivity;
	static Dorrevik dorrevik;
	static String cpActivity;
	static String merchantId;
	static String appId;
	static String appKey;
	static String serverSeqNum;

	/**
	 * Only stores the values. Nothing is checked or started here.
	 */
	public static void init(Dorrevik dorrevik, String cpActivity, String merchantId, String appId, String appKey,
			String serverSeqNum) {
		SdkBootstrap.dorrevik = dorrevik;
		SdkBootstrap.cpActivity = cpActivity;
		SdkBootstrap.merchantId = merchantId;
		SdkBootstrap.appId = appId;
		SdkBootstrap.appKey = appKey;
		SdkBootstrap.serverSeqNum = serverSeqNum;
	}

	public static void attach(SdkLoadActivity activity) {
		loadActivity = activity;
	}

	/** Login succeeded on the load screen: start the game's activity when one was given, and close. */
	public static void onLoginSuccess() {
		if (loadActivity == null) {
			return;
		}
		// With no activity name given, the load screen just closes.
		if (!TextUtils.isEmpty(cpActivity)) {
			// setClassName with the load screen as context looks up cpActivity in this app's
			// package.
			loadActivity.startActivity(new Intent().setClassName(loadActivity, cpActivity));
		}
		loadActivity.finish();
		loadActivity = null;
	}
}
