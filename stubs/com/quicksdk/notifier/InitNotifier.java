// Stand-in for the com.quicksdk host framework (outside code, not available): result of the init call.
package com.quicksdk.notifier;

public interface InitNotifier {
	void onSuccess();

	void onFailed(String message, String trace);
}
