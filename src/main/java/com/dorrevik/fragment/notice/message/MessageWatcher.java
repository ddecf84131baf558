package com.dorrevik.fragment.notice.message;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Listeners for new messages, one per activity; Dorrevik tells them when the unread count grows. */
public class MessageWatcher {
	/**
	 * The map is static, so every MessageWatcher instance shares it. A second register for the
	 * same activity replaces that activity's listener.
	 */
	private static final Map<Activity, OnNewMessageListener> listeners = new HashMap<Activity, OnNewMessageListener>();

	public void register(Activity activity, OnNewMessageListener listener) {
		synchronized (listeners) {
			listeners.put(activity, listener);
		}
	}

	public void unregister(Activity activity) {
		synchronized (listeners) {
			listeners.remove(activity);
		}
	}

	/**
	 * Listeners run on the calling thread while the map is locked. A register or unregister from
	 * another thread waits until they have all run.
	 */
	public static void notifyNewMessage() {
		synchronized (listeners) {
			for (OnNewMessageListener listener : listeners.values()) {
				listener.onNewMessage();
			}
		}
	}
}
