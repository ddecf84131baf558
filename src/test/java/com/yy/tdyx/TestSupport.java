package com.yy.tdyx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrevik.activity.SdkLoadActivity;
import com.dorrevik.data.SessionState;
import com.dorrevik.net.PlatformServer;
import com.dorrevik.util.SdkBootstrap;
import com.dorrevik.util.SdkFlags;
import com.zalvidor.shentu.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: Robolectric keeps statics between tests, and the SDK answers from threads. */
public final class TestSupport {

	/**
	 * Resets each static the SDK keeps; a new static that one test sets must also be cleared here.
	 */
	public static void reset() {
		PlatformServer.reset();
		SessionState.userConfirmed = false;
		SessionState.setContinueMode(false);
		SdkFlags.loadActivityStarted = false;
		SdkBootstrap.loadActivity = null;
	}

	/** Runs the main looper until done holds (background threads and timers post to it). */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 400 times 10 ms (4 s); the last check after the loop fails with "timed out".
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Waits for a showing dialog other than before (null: any), and returns it. */
	public static Dialog awaitNewDialog(final Dialog before) throws InterruptedException {
		// Compares by identity: the same dialog as before never counts, even when showing.
		await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	public static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The root itself is included. Depth-first order makes get(0) the first match in layout
		// order.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** Clicks the dialog's button with that text. */
	public static void click(Dialog dialog, String text) {
		for (Button b : find(dialog.getWindow().getDecorView(), Button.class)) {
			// The text must match exactly; contentEquals compares with the CharSequence of the
			// button.
			if (text.contentEquals(b.getText())) {
				b.performClick();
				// Idles so work the click posts has run before the caller checks results.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	public static String texts(Dialog dialog) {
		StringBuilder sb = new StringBuilder();
		for (TextView t : find(dialog.getWindow().getDecorView(), TextView.class)) {
			sb.append(t.getText()).append('\n');
		}
		return sb.toString();
	}

	/** Fills the login dialog and presses its login button. */
	public static void signIn(Dialog login, String account, String password) {
		List<EditText> fields = find(login.getWindow().getDecorView(), EditText.class);
		// Relies on the account field coming before the password field in layout order.
		fields.get(0).setText(account);
		fields.get(1).setText(password);
		click(login, "登录");
	}

	/** The launcher; a null intent reads the manifest's meta-data. */
	public static SdkLoadActivity launch(Intent intent) {
		return Robolectric.buildActivity(SdkLoadActivity.class, intent).setup().get();
	}

	/** Starts the app, logs account in on the load screen and opens the game's activity it starts. */
	public static MainActivity startGame(String account) throws InterruptedException {
		SdkLoadActivity load = launch(null);
		signIn(awaitNewDialog(null), account, "secret");
		Intent game = shadowOf(load).getNextStartedActivity();
		// Builds the game activity from the intent the load screen started, as the system would.
		return Robolectric.buildActivity(MainActivity.class, game).setup().get();
	}

	public static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg != null && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
