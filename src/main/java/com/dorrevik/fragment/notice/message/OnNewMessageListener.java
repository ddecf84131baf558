/*
 * MessageWatcher.notifyNewMessage calls this on each registered listener.
 */
package com.dorrevik.fragment.notice.message;

public interface OnNewMessageListener {
	void onNewMessage();
}
