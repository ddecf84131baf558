/*
 * Launches whatever activity the manifest lists for MAIN and LAUNCHER and prints the visible texts
 * of its window. It then polls for up to about five seconds (250 rounds of 20 ms) for a dialog and
 * prints that dialog too. It asserts nothing; its output goes to standard output.
 */
package com.yy.tdyx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app in its host (Robolectric) and prints what the screen shows; run only by the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
		// Takes the first match; a manifest with no launcher activity throws
		// IndexOutOfBoundsException here.
		String name = ctx.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
		System.out.println("Started " + name + "; the screen shows:");
		print(activity.getWindow().getDecorView());
		for (int i = 0; i < 250 && ShadowDialog.getLatestDialog() == null; i++) {
			// Sleeping lets background threads answer, and idling runs what they posted to the
			// main looper.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println(dialog == null ? "No dialog opened." : "The SDK initialised; the open dialog shows:");
		if (dialog != null) {
			print(dialog.getWindow().getDecorView());
		}
	}

	private static void print(View view) {
		// A hidden view skips its whole subtree.
		if (!view.isShown()) {
			return;
		}
		// EditText is checked first because it extends TextView; fields print their hint in
		// brackets, not typed text.
		if (view instanceof EditText) {
			System.out.println("  [" + ((EditText) view).getHint() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
