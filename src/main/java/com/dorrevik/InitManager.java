/*
 * Checks the app's merchant and app credentials with PlatformServer on a new background thread,
 * then reports to the InitListener on the main thread through a Handler. A nonzero server code
 * becomes an exception carrying the server's message, so success and every failure both pass
 * through answer. On failure it also switches a started load screen to an error panel chosen by
 * SessionState's continue mode.
 */
package com.dorrevik;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dorrevik.data.SessionState;
import com.dorrevik.net.PlatformServer;
import com.dorrevik.util.SdkBootstrap;
import com.dorrevik.util.SdkFlags;
import com.dorrevik.util.Util;
import com.dorrevik.util.cache.ScreenPicCache;

import org.json.JSONObject;

/** Checks the app's credentials with the platform server off the main thread and answers on it. */
public class InitManager {
	/**
	 * Bound to the main looper, so answers land on the UI thread whichever thread built this
	 * object.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final String merchantId;
	private final String appId;
	private final String serverSeqNum;
	private final String appKey;
	private final InitListener listener;

	InitManager(String merchantId, String appId, String serverSeqNum, String appKey, InitListener listener) {
		this.merchantId = merchantId;
		this.appId = appId;
		this.serverSeqNum = serverSeqNum;
		this.appKey = appKey;
		this.listener = listener;
	}

	void init() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject answer = new JSONObject(PlatformServer.init(merchantId, appId, serverSeqNum, appKey));
					if (answer.getInt("code") != 0) {
						// Thrown so that a refusal shares the catch below with network and parse
						// errors.
						throw new Exception(answer.getString("msg"));
					}
					String picUrl = answer.optString("screen_pic");
					if (!TextUtils.isEmpty(picUrl)) {
						// Kept for the next launch's load screen.
						Util.saveToSharedPreferences("dj_screen_pic_url", picUrl, Dorrevik.getInstance().getContext());
						new ScreenPicCache(Dorrevik.getInstance().getContext());
						ScreenPicCache.save(picUrl);
					}
					answer(null);
				} catch (Exception e) {
					answer(e);
				}
			}
		}).start();
	}

	private void answer(final Exception error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					listener.onInitSuccess();
					return;
				}
				Log.e("dorrevik", "init failed", error);
				listener.onInitFailure(error);
				// The panel is shown only if the load screen has started and still exists;
				// continue mode picks the secondary panel.
				if (SdkFlags.loadActivityStarted && SdkBootstrap.loadActivity != null) {
					if (SessionState.isContinueMode()) {
						SdkBootstrap.loadActivity.showSecondaryErrorPanel();
					} else {
						SdkBootstrap.loadActivity.showPrimaryErrorPanel();
					}
				}
			}
		});
	}

	/** Runs init again with the same credentials and listener. */
	public void retryInit() {
		init();
	}
}
