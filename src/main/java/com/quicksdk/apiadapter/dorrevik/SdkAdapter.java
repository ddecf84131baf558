/*
 * Handles SDK-level init and exit for the Dorrevik channel and toggles the floating Dorrevik icon.
 * init enables the post-login icon, sets its initial location and reports success to the init
 * notifier at once. exit opens Dorrevik's exit dialog, and success reaches the exit notifier only
 * through exitSuccessed when the user confirms. Failures in either are logged and reported to
 * ExCollector, but only init also sends a failure to its notifier.
 */
package com.quicksdk.apiadapter.dorrevik;

import android.app.Activity;
import android.util.Log;

import com.dorrevik.Dorrevik;
import com.dorrevik.ExitCallbackListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.ex.ExUtils;

/**
 * Wraps the Dorrevik init and exit dialogs and the floating icon for the QuickSDK side.
 */
public class SdkAdapter implements ISdkAdapter {
	/**
	 * A static copy taken when the class is initialized; it stays empty if this class loads before
	 * ActivityAdapter.onApplicationInit runs.
	 */
	static final String logTag = ActivityAdapter.logTag;

	private SdkAdapter() {
	}

	private static class AdapterHolder {
		public static SdkAdapter instance = new SdkAdapter();
	}

	public static SdkAdapter getInstance() {
		return AdapterHolder.instance;
	}

	@Override
	public void checkUpdate(Activity activity) {
		Log.d(logTag, "checkUpdate");
	}

	@Override
	public void exit(Activity activity) {
		Log.d(logTag, "exit");
		try {
			Dorrevik.getInstance().openExitDialog(activity, new ExitCallbackListener(){

				// Dismissing the dialog sends nothing to the exit notifier.
				@Override
				public void onDismiss() {

				}

				@Override
				public void exit() {
					exitSuccessed();
				}
			});

		} catch (Exception e) {
			Log.e(logTag, "exit Exception = " + e.toString());
			ExUtils.printThrowableInfo(e);
			ExCollector.reportError(e, ExNode.EXIT);
		}
	}

	/**
	 * Called from the exit dialog's exit() callback; it does nothing beyond logging when no exit
	 * notifier is registered.
	 */
	public void exitSuccessed() {
		Log.d(logTag, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}
	}

	@Override
	public String getChannelSdkVersion() {
		return "4.5.4";
	}

	@Override
	public String getSdkSubVersion() {
		return "34";
	}

	/**
	 * Passes false to the same Dorrevik icon switch that init and showToolbar turn on.
	 */
	public void hideToolbar() {
		Dorrevik.getInstance().showDorrevikIconAfterLogined(false);
	}

	@Override
	public void init(Activity activity) {
		try {
			Log.d(logTag, "init");

			Dorrevik.getInstance().showDorrevikIconAfterLogined(true);

			Dorrevik.getInstance().setInitLocation(0);
			// Success is reported right away, with no callback from the Dorrevik SDK.
			if (QuickSDK.getInstance().getInitNotifier() != null) {
				QuickSDK.getInstance().getInitNotifier().onSuccess();
			}

		} catch (Exception e) {
			Log.e(logTag, "init Exception = " + e.toString());
			ExUtils.printThrowableInfo(e);
			ExCollector.reportError(e, ExNode.INIT);
			if (QuickSDK.getInstance().getInitNotifier() != null) {
				QuickSDK.getInstance()
						.getInitNotifier()
						.onFailed(e.getMessage(),
								e.getStackTrace().toString());
			}
		}
	}

	@Override
	public boolean isShowExitDialog() {
		// True because exit() always shows Dorrevik's own exit dialog.
		return true;
	}

	public void showToolbar() {
		Dorrevik.getInstance().showDorrevikIconAfterLogined(true);
	}
}
