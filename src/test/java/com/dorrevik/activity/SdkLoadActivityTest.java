/*
 * Robolectric tests of the load screen SdkLoadActivity, each started from TestSupport.launch with
 * no intent or with a CPINFO bundle. Each test waits on the main looper for the login dialog or an
 * error panel and then checks the game activity that gets started. PlatformServer.setReachable and
 * the ConnectivityManager shadow decide which failure path shows: the primary panel, the network
 * texts, or the secondary panel in continue mode.
 */
package com.dorrevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.data.SessionState;
import com.dorrevik.net.PlatformServer;
import com.dorrevik.util.ResourceIds;
import com.yy.tdyx.TestSupport;
import com.zalvidor.shentu.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SdkLoadActivityTest {

	@Before
	public void setUp() {
		// Clears the PlatformServer state and the SessionState, SdkFlags and SdkBootstrap statics,
		// so one test's continue mode or unreachable server cannot carry into the next.
		TestSupport.reset();
	}

	/**
	 * The cast throws ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(SdkLoadActivity load, int id) {
		return ((TextView) load.findViewById(id)).getText().toString();
	}

	/**
	 * Reads only the view's own visibility flag, unlike isShown, so a visible view inside a hidden
	 * parent still counts as shown.
	 */
	private static boolean shown(SdkLoadActivity load, int id) {
		return load.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void launcherShowsTheSplashThenLogsInAndStartsTheGame() throws Exception {
		SdkLoadActivity load = TestSupport.launch(null);
		assertEquals(load.getString(ResourceIds.string.loading), text(load, ResourceIds.id.loading_text));
		assertTrue(((ImageView) load.findViewById(ResourceIds.id.splash_image)).getDrawable() instanceof AnimationDrawable);
		// Tests the full-screen bit with a mask, so other system UI flags on the decor view do not
		// matter.
		assertTrue((load.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
		Dialog login = TestSupport.awaitNewDialog(null);
		// An empty password is refused, so a second login dialog has to appear before the game can
		// start.
		TestSupport.signIn(login, "hero", "");
		// Passing the refused dialog makes the wait skip it and return only a different dialog
		// that is showing.
		Dialog again = TestSupport.awaitNewDialog(login);
		TestSupport.signIn(again, "hero", "secret");
		// Gives the intent the load screen started, or null if it started none.
		Intent game = shadowOf(load).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
		// After starting the game, the load screen must also be finishing itself.
		assertTrue(load.isFinishing());
	}

	@Test
	public void aCpInfoBundleGivesTheCredentialsAndTheGameActivity() throws Exception {
		Bundle cp = new Bundle();
		// Every credential is the non-empty "7", so initialisation succeeds and the login dialog
		// opens.
		for (String key : new String[] { "MERCHANT_ID", "APP_ID", "SERVER_SEQ_NUM", "APP_KEY" })
			cp.putString(key, "7");
		// Names the activity to start after login, here the same MainActivity that the manifest
		// path starts.
		cp.putString("CP_ACTIVITY", MainActivity.class.getName());
		SdkLoadActivity load = TestSupport.launch(new Intent().putExtra("CPINFO", cp));
		TestSupport.signIn(TestSupport.awaitNewDialog(null), "hero", "secret");
		assertEquals(MainActivity.class.getName(), shadowOf(load).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedInitShowsBusyTextsWithACountdownOrNetworkTextsOffline() throws Exception {
		Bundle cp = new Bundle();
		cp.putString("MERCHANT_ID", "1024");
		cp.putString("APP_ID", "2048");
		// No APP_KEY is put, so the credentials are incomplete and initialisation is expected to
		// fail with the busy hint.
		cp.putString("SERVER_SEQ_NUM", "1");
		final SdkLoadActivity load = TestSupport.launch(new Intent().putExtra("CPINFO", cp));
		TestSupport.await(() -> shown(load, ResourceIds.id.primary_error_panel));
		assertEquals(View.GONE, load.findViewById(ResourceIds.id.loading_panel).getVisibility());
		assertEquals(load.getString(ResourceIds.string.server_busy_hint), text(load, ResourceIds.id.primary_error_text));
		// The retry label must be the busy action text followed by a bracketed countdown of one or
		// more digits, for example the text then "(5)".
		assertTrue(text(load, ResourceIds.id.retry_button)
				.matches(load.getString(ResourceIds.string.busy_primary_action) + "\\(\\d+\\)"));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the retry that follows has to switch the error to the network
		// texts instead of the busy ones.
		shadowOf(cm).setActiveNetworkInfo(null);
		load.findViewById(ResourceIds.id.retry_button).performClick();
		// The loading panel must come back at once on the click, before the new attempt finishes.
		assertTrue(shown(load, ResourceIds.id.loading_panel));
		TestSupport.await(() -> shown(load, ResourceIds.id.primary_error_panel));
		assertEquals(load.getString(ResourceIds.string.network_error_hint), text(load, ResourceIds.id.primary_error_text));
		assertEquals(load.getString(ResourceIds.string.retry), text(load, ResourceIds.id.retry_button));
		assertEquals(load.getString(ResourceIds.string.notice_button), text(load, ResourceIds.id.notice_button));
	}

	@Test
	public void continuingPastTheNoticeThenFailingShowsTheSecondaryPanelAndRetryLogsIn() throws Exception {
		// While unreachable, every server call throws IOException, so initialisation fails without
		// depending on the credentials.
		PlatformServer.setReachable(false);
		final SdkLoadActivity load = TestSupport.launch(null);
		TestSupport.await(() -> shown(load, ResourceIds.id.primary_error_panel));
		load.findViewById(ResourceIds.id.notice_button).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.texts(notice).contains(load.getString(ResourceIds.string.notice_message)));
		// Confirming the notice must set both SessionState.userConfirmed and continue mode.
		TestSupport.click(notice, load.getString(ResourceIds.string.confirm));
		assertTrue(SessionState.userConfirmed && SessionState.isContinueMode());
		// In continue mode the failure shows the secondary panel and also opens a dialog carrying
		// the network error title.
		TestSupport.await(() -> shown(load, ResourceIds.id.secondary_error_panel));
		assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog())
				.contains(load.getString(ResourceIds.string.network_error_title)));

		View prompt = load.findViewById(ResourceIds.id.prompt_layout_b);
		prompt.performClick();
		assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog())
				.contains(load.getString(ResourceIds.string.prompt_detail)));

		// Skip must leave continue mode, count exactly one skip and return to the primary panel.
		load.findViewById(ResourceIds.id.skip_button).performClick();
		assertTrue(!SessionState.isContinueMode() && load.skipCount == 1);
		TestSupport.await(() -> shown(load, ResourceIds.id.primary_error_panel));

		PlatformServer.setReachable(true);
		load.findViewById(ResourceIds.id.retry_button).performClick();
		// The wait needs a dialog newer than the latest one, which is the login dialog that the
		// retry opens.
		TestSupport.signIn(TestSupport.awaitNewDialog(ShadowDialog.getLatestDialog()), "hero", "secret");
		assertEquals(MainActivity.class.getName(), shadowOf(load).getNextStartedActivity().getComponent().getClassName());
	}
}
