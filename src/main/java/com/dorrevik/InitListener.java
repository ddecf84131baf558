/*
 * Told once per init attempt, on the main thread, whether credential checking succeeded.
 */
package com.dorrevik;

public interface InitListener {
	void onInitSuccess();

	void onInitFailure(Exception errorException);
}
