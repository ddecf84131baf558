// Stand-in for the com.quicksdk host framework (outside code, not available): result of the exit dialog.
package com.quicksdk.notifier;

public interface ExitNotifier {
	void onSuccess();

	void onFailed(String message, String trace);
}
