/*
 * Forwards each lifecycle callback, new intent and activity result to the Sdk singleton after the
 * platform's own handling. The back key is handed to QuickDelegate.exit instead.
 */
package com.zalvidor.shentu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quicksdk.Sdk;
import com.zalvidor.shentu.sdk.QuickDelegate;

/**
 * The game's activity: registers the notifiers and passes the lifecycle to the host framework.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order as written: QuickDelegate first, then Sdk.init with this activity, then
		// Sdk.onCreate.
		QuickDelegate.getInstance().init();
		Sdk.getInstance().init(this);
		Sdk.getInstance().onCreate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Sdk.getInstance().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Sdk.getInstance().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Sdk.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Sdk.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Sdk.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Sdk.getInstance().onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Sdk.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded unfiltered, so every result reaches the Sdk, including results for requests it
		// did not start.
		Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	// The exit dialog (or the exit itself) replaces the default back behaviour.
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back never finishes the activity by itself;
		// QuickDelegate.exit decides what happens.
		QuickDelegate.exit(this);
	}
}
