// Stand-in for the com.quicksdk host framework (outside code, not available): result of a logout.
package com.quicksdk.notifier;

public interface LogoutNotifier {
	void onSuccess();

	void onFailed(String message, String trace);
}
