// Stand-in for the com.quicksdk host framework (outside code, not available): the lifecycle calls a channel's ActivityAdapter takes.
package com.quicksdk.apiadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface IActivityAdapter {
	void onApplicationInit(Context ctx);

	void onCreate(Activity activity);

	void onStart(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onNewIntent(Intent newIntent);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
