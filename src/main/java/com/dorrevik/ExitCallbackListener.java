/*
 * Answers the exit dialog: onDismiss when it is cancelled, exit when it is confirmed.
 */
package com.dorrevik;

public interface ExitCallbackListener {
	void onDismiss();

	void exit();
}
