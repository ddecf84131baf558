/*
 * Robolectric tests that drive Dorrevik through its dialogs and callbacks. setUp builds a plain
 * activity and waits for init success. Each test collects callback results in answers in the order
 * they arrive and compares the whole list, so both the values and their order are checked. Login
 * and pay answers record the status code followed by the user name or the message.
 */
package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.fragment.notice.message.MessageWatcher;
import com.dorrevik.net.PlatformServer;
import com.dorrevik.util.Util;
import com.dorrevik.util.cache.ScreenPicCache;
import com.yy.tdyx.TestSupport;
import com.zalvidor.shentu.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DorrevikTest {
	private Activity activity;
	private Dorrevik dorrevik;
	private final List<Object> answers = new ArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		final boolean[] ready = new boolean[1];
		dorrevik = Dorrevik.getInstance(activity, "1024", "2048", "1", "key", new InitListener() {
			@Override
			public void onInitSuccess() {
				ready[0] = true;
			}

			@Override
			public void onInitFailure(Exception e) {
			}
		});
		TestSupport.await(() -> ready[0]);
	}

	private final CallbackListener<LoginInfo> loginAnswers = new CallbackListener<LoginInfo>() {
		@Override
		public void callback(int statuCode, LoginInfo info) {
			answers.add(statuCode);
			// On 2000 the user name is recorded, and otherwise the message, for example 2001 with
			// the empty-fields text.
			answers.add(statuCode == 2000 ? info.getUserName() : info.getMsg());
		}
	};

	private final PaymentCallbackListener payAnswers = new PaymentCallbackListener() {
		@Override
		public void callback(int statuCode, String did, String msg, String orderId, String productId,
				String cpOrderId, String extraParms) {
			// Records code:cpOrderId:detail, where detail is whether orderId is empty on 4000 and
			// the message otherwise; so "4000:cp2:false" is a paid order that came back with an
			// order id.
			answers.add(statuCode + ":" + cpOrderId + ":" + (statuCode == 4000 ? orderId.isEmpty() : msg));
		}
	};

	private static void cancelLatestDialog() {
		ShadowDialog.getLatestDialog().cancel();
		// Runs queued main-looper work so the cancel listener has fired before answers are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void login(String account, String password) throws Exception {
		dorrevik.openLoginDialog(activity, loginAnswers);
		TestSupport.signIn(ShadowDialog.getLatestDialog(), account, password);
	}

	/**
	 * An empty password gives 2001, a cancel gives 2002 and a full login gives 2000 with hero; a
	 * fourth open, already logged in, shows no new dialog but still answers 2000.
	 */
	@Test
	public void loginAnswersTheUserARefusalOrACancelAndReusesALoggedInUser() throws Exception {
		login("hero", "");
		dorrevik.openLoginDialog(activity, loginAnswers);
		TestSupport.click(ShadowDialog.getLatestDialog(), "取消");
		login("hero", "secret");
		Dialog last = ShadowDialog.getLatestDialog();
		dorrevik.openLoginDialog(activity, loginAnswers);
		// assertSame proves that no new dialog was shown for the user who is already logged in.
		assertSame(last, ShadowDialog.getLatestDialog());
		assertEquals(List.of(2001, "账号和密码不能为空", 2002, "取消登录", 2000, "hero", 2000, "hero"), answers);
		assertEquals("hero", Util.getUserTO(activity).getUserName());
	}

	/**
	 * The second logout, with nobody logged in, reaches onLogoutError with the no-user message
	 * instead of succeeding again.
	 */
	@Test
	public void logoutAnswersSuccessThenAnError() throws Exception {
		login("hero", "secret");
		dorrevik.setLogoutListener(new LogoutListener() {
			@Override
			public void onLogoutSuccess() {
				answers.add("out");
			}

			@Override
			public void onLogoutError(String msg) {
				answers.add(msg);
			}
		});
		dorrevik.logout(activity);
		dorrevik.logout(activity);
		assertEquals(List.of(2000, "hero", "out", "当前没有登录的用户"), answers);
		assertFalse(Util.isLogined(activity));
	}

	@Test
	public void paymentAnswersUnpaidPaidAndCancelled() throws Exception {
		login("hero", "secret");
		answers.clear();
		dorrevik.openPaymentDialog(activity, 6f, "gem", "Gem", "3Gem", "cp1", "ext", "s1", "S1", "r1", "Role", "q1",
				payAnswers);
		assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog()).contains("3Gem"));
		// Before setPaid(true) this click answers 4001 with the unfinished-payment message.
		TestSupport.click(ShadowDialog.getLatestDialog(), "支付");
		// From here the fake server reports orders as paid, so the next click answers 4000 with an
		// order id.
		PlatformServer.setPaid(true);
		dorrevik.openPaymentDialog(activity, 6f, "gem", "Gem", "3Gem", "cp2", "ext", "s1", "S1", "r1", "Role", "q2",
				payAnswers);
		TestSupport.click(ShadowDialog.getLatestDialog(), "支付");
		dorrevik.openPaymentDialog(activity, 6f, "gem", "Gem", "3Gem", "cp3", "ext", "s1", "S1", "r1", "Role", "q3",
				payAnswers);
		// Cancelling the dialog instead of paying answers 4003.
		cancelLatestDialog();
		assertEquals(List.of("4001:cp1:支付未完成", "4000:cp2:false", "4003:cp3:支付已取消"), answers);
	}

	/**
	 * Cancelling the exit dialog calls onDismiss and clicking the exit button calls exit, in that
	 * order.
	 */
	@Test
	public void exitDialogExitsOnConfirmAndDismissesOnCancel() {
		ExitCallbackListener exit = new ExitCallbackListener() {
			@Override
			public void onDismiss() {
				answers.add("dismiss");
			}

			@Override
			public void exit() {
				answers.add("exit");
			}
		};
		dorrevik.openExitDialog(activity, exit);
		cancelLatestDialog();
		dorrevik.openExitDialog(activity, exit);
		TestSupport.click(ShadowDialog.getLatestDialog(), "退出");
		assertEquals(List.of("dismiss", "exit"), answers);
	}

	@Test
	public void roleReportIsTakenOnlyWhileAUserIsLoggedIn() throws Exception {
		SubmitCallbackListener submit = (code, orderId, info) -> answers.add(code);
		// Before login the report is refused with 2001 and never reaches the server.
		dorrevik.submitGameRoleData("s1", "S1", "r1", "Role", 1L, 2L, "9", 1, submit);
		login("hero", "secret");
		dorrevik.submitGameRoleData("s1", "S1", "r1", "Role", 1L, 2L, "9", 2, submit);
		assertEquals(List.of(2001, 2000, "hero", 2000), answers);
		// Only the report made while logged in reaches the server, with its fields joined by |;
		// the trailing 2 is the last argument.
		assertEquals(List.of("s1|r1|Role|9|2"), PlatformServer.roleReports());
	}

	@Test
	public void iconShowsOverTheGameAfterLoginHidesOnPauseAndOpensTheSidebar() throws Exception {
		MainActivity game = TestSupport.startGame("hero");
		ViewGroup content = game.findViewById(android.R.id.content);
		ImageView icon = (ImageView) content.getChildAt(content.getChildCount() - 1);
		assertEquals(Gravity.TOP | Gravity.LEFT, ((FrameLayout.LayoutParams) icon.getLayoutParams()).gravity);
		icon.performClick();
		assertEquals(SdkActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		Dorrevik.getInstance().pause();
		// pause detaches the icon from its parent rather than hiding it.
		assertEquals(null, icon.getParent());
	}

	/**
	 * The watcher is told once at login, when the count goes from 0 to 1 before the login answer,
	 * and once on the resume after it rises to 3. The first resume, with no change, adds nothing.
	 */
	@Test
	public void unreadCountGrowsNotifiesWatchersAndIsZeroLoggedOut() throws Exception {
		PlatformServer.setUnread("hero", 1);
		new MessageWatcher().register(activity, () -> answers.add("new"));
		login("hero", "secret");
		assertEquals(1, dorrevik.getNewMsgNum());
		dorrevik.resume(activity);
		PlatformServer.setUnread("hero", 3);
		dorrevik.resume(activity);
		assertEquals(3, dorrevik.getNewMsgNum());
		assertEquals(List.of("new", 2000, "hero", "new"), answers);
		dorrevik.logout(activity);
		assertEquals(0, dorrevik.getNewMsgNum());
	}

	@Test
	public void initKeepsTheScreenPictureForTheNextLaunch() throws Exception {
		// A real 4x4 PNG in a temp file gives a file: url, so the screen picture download needs no
		// network.
		File png = File.createTempFile("pic", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String url = png.toURI().toString();
		PlatformServer.setScreenPic(url);
		TestSupport.launch(null);
		TestSupport.awaitNewDialog(null);
		// Init stores the picture url in preferences and the picture itself in ScreenPicCache, so
		// the next launch can show it.
		assertEquals(url, Util.getFromSharedPreferences("dj_screen_pic_url", activity, null));
		assertNotNull(ScreenPicCache.loadDrawable(url));
	}
}
