/*
 * Robolectric tests of the game's QuickDelegate calls as they pass through the QuickSDK adapters
 * into the SDK. Each test starts with hero logged in through TestSupport.startGame. Results are
 * read from messages found in ShadowLog by logged and from PlatformServer.roleReports. A dialog
 * the SDK opens is found by comparing it with the latest dialog from before the call.
 */
package com.zalvidor.shentu;

import static com.yy.tdyx.TestSupport.await;
import static com.yy.tdyx.TestSupport.awaitNewDialog;
import static com.yy.tdyx.TestSupport.click;
import static com.yy.tdyx.TestSupport.logged;
import static com.yy.tdyx.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Process;

import com.dorrevik.net.PlatformServer;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.dorrevik.PayAdapter;
import com.quicksdk.apiadapter.dorrevik.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.yy.tdyx.TestSupport;
import com.zalvidor.shentu.sdk.QuickDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GameSideTest {
	private MainActivity game;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		game = TestSupport.startGame("hero");
	}

	/** Runs the game's call and returns the SDK dialog it opens. */
	private Dialog open(Runnable call) throws Exception {
		// Saving the latest dialog first makes awaitNewDialog accept only a dialog opened by this
		// call.
		Dialog before = ShadowDialog.getLatestDialog();
		call.run();
		return awaitNewDialog(before);
	}

	private void login() throws Exception {
		QuickDelegate.doLogin(game);
		// Login finishes on background work, so this polls the log until the success line appears.
		await(() -> logged("onQuickLogin success=true"));
	}

	@Test
	public void loginAndAccountSwitchReportTheManifestProductCode() throws Exception {
		login();
		assertTrue(logged("userName=hero"));
		// The trailing space checks that the logged code ends there and is not the start of a
		// longer number.
		assertTrue(logged("productCode=58963041 "));
		UserInfo user = UserAdapter.getInstance().getUserInfo(game);
		// Fires the switch-account notifier directly with the current user, so its log line must
		// repeat that user's uid and token.
		QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(user);
		assertTrue(logged("onQuickSwitchAccount success=true uid=" + user.getUID() + " userName=hero token="
				+ user.getToken() + " productCode=58963041 "));
	}

	@Test
	public void afterLogoutARefusedLoginACancelAndAPayReportFailure() throws Exception {
		login();
		QuickDelegate.doLogout(game);
		await(() -> logged("onLogout"));
		// After logout an empty password is refused, and the failure line must carry empty fields
		// and the server's message.
		TestSupport.signIn(open(() -> QuickDelegate.doLogin(game)), "hero", "");
		await(() -> logged("success=false uid= userName= token= productCode= msg=登陆失败:账号和密码不能为空"));
		click(open(() -> QuickDelegate.doLogin(game)), "取消");
		await(() -> logged("success=false uid= userName= token= productCode= msg=取消登陆"));
		// Payment is tried with no session left, so it must be reported as failed.
		click(pay("o4"), "支付");
		await(() -> logged("pay failed cpOrderID:o4"));
	}

	private void role(String createTime) {
		// createTime is the only varying argument; the rest fix server s1, role r1 named Ace at
		// level 9.
		QuickDelegate.setData(game, false, "r1", "Ace", "9", "s1", "S1", "0", "1", "p", createTime,
				"", "", "", "", "", "", "", "");
	}

	@Test
	public void setDataReportsTheRoleEvenWithABadCreateTime() throws Exception {
		role("1600000000");
		await(() -> logged("提交角色信息成功"));
		// Each report is server|role|name|level|event type, so this call gives "s1|r1|Ace|9|1".
		assertEquals("[s1|r1|Ace|9|1]", PlatformServer.roleReports().toString());
		// A non-numeric create time must still send the same report and log no failure.
		role("yesterday");
		await(() -> PlatformServer.roleReports().size() == 2);
		assertEquals("s1|r1|Ace|9|1", PlatformServer.roleReports().get(1));
		assertFalse(logged("提交角色信息失败"));
	}

	private Dialog pay(String id) throws Exception {
		return open(() -> QuickDelegate.pay(game, "r1", "Ace", "9", "s1", "S1", "0", "1", "p", id,
				"Gem", "g1", 3, 6, "x"));
	}

	@Test
	public void payReportsFailureSuccessAndCancel() throws Exception {
		login();
		Dialog d = pay("o1");
		// The dialog shows count 3 and name Gem, then price 6 formatted as 6.0.
		assertTrue(texts(d).contains("3Gem  ￥6.0"));
		click(d, "支付");
		await(() -> logged("pay failed cpOrderID:o1"));
		// Once payment is set to succeed, order ids start with "D", which the log line checks.
		PlatformServer.setPaid(true);
		click(pay("o2"), "支付");
		await(() -> logged("pay success, sdkOrderID:D"));
		assertTrue(logged("cpOrderID:o2"));
		// Cancelling the pay dialog must report a cancel for that order.
		pay("o3").cancel();
		await(() -> logged("pay cancel cpOrderID:o3"));
		OrderInfo order = new OrderInfo();
		order.setCpOrderID("o5");
		// Even with payment set to succeed, this direct adapter call with an empty GameRoleInfo
		// must report failure for o5.
		PayAdapter.getInstance().pay(game, "", "o5|x|6.0|r1", order, new GameRoleInfo());
		await(() -> logged("pay failed cpOrderID:o5"));
	}

	@Test
	public void exitDialogCancelKeepsTheAppAndConfirmKillsIt() throws Exception {
		Dialog d = open(() -> QuickDelegate.exit(game));
		assertTrue(texts(d).contains("退出游戏"));
		d.cancel();
		await(() -> !d.isShowing());
		// Cancelling the exit dialog must neither log onExit nor kill the process.
		assertFalse(logged("onExit") || ShadowProcess.wasKilled(Process.myPid()));
		// The back button opens the same exit dialog, and confirming it must log onExit and kill
		// the process.
		click(open(game::onBackPressed), "退出");
		await(() -> logged("onExit"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void extendReportsTheDorrevikChannel() {
		// The channel type must be 0, and function 1 is not supported.
		assertEquals(0, QuickDelegate.getChannelType());
		assertFalse(QuickDelegate.isFunctionSupported(1));
		assertEquals("dorrevik", QuickDelegate.getExtrasConfig("quicksdk_channel_name"));
	}
}
