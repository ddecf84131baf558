/*
 * Singleton the game calls into, built on the application context, which hands credential checking
 * to a background InitManager. Login and payment build their dialogs in code and send the input to
 * PlatformServer. The JSON answer's "code" field, where 0 means accepted, becomes the status
 * constants handed to listeners. Each method that needs the logged-in user reads it through Util
 * rather than keeping it here. The activity field, set by the lifecycle hooks, is where the
 * floating icon is drawn; login, logout, resume and the icon setters all redraw it.
 */
package com.dorrevik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.dialog.NoticeDialog;
import com.dorrevik.fragment.SidebarMenuFragment;
import com.dorrevik.fragment.notice.message.MessageWatcher;
import com.dorrevik.net.PlatformServer;
import com.dorrevik.util.Res;
import com.dorrevik.util.SdkBootstrap;
import com.dorrevik.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/** The channel SDK's entry point: init, login, logout, payment, exit, role reports and the floating icon. */
public class Dorrevik {
	private static final String TAG = "dorrevik";
	/**
	 * Login and submit codes share the values 2000 and 2001; the listener that receives a code
	 * tells them apart.
	 */
	public static final int LOGIN_SUCCESS = 2000;
	public static final int LOGIN_FAILURE = 2001;
	public static final int LOGIN_CANCEL = 2002;
	public static final int PAY_SUCCESS = 4000;
	public static final int PAY_FAILURE = 4001;
	public static final int PAY_CANCEL = 4003;
	public static final int SUBMIT_SUCCESS = 2000;
	public static final int SUBMIT_FAILURE = 2001;

	/**
	 * Replaced by every call of the six-argument getInstance; the no-argument getInstance returns
	 * whatever was built last.
	 */
	private static Dorrevik instance;
	private static InitManager initManager;

	private final Context context;
	/** The SDK's current activity, as the lifecycle calls record it. */
	private Activity activity;
	private LogoutListener logoutListener;
	/**
	 * iconWanted and iconLocation are kept across redraws: the icon is drawn only when wanted, on
	 * the left for location 0 and on the right for any other value.
	 */
	private boolean iconWanted;
	private int iconLocation;
	/**
	 * The icon currently attached, or null; hideIcon clears it before each redraw, so at most one
	 * is shown.
	 */
	private ImageView icon;
	/**
	 * Last unread count fetched from the server; reset to 0 on logout.
	 */
	private int newMsgNum;

	private Dorrevik(Context context) {
		this.context = context;
	}

	/** Null before the load screen created the SDK. */
	public static Dorrevik getInstance() {
		return instance;
	}

	/** Creates the SDK and starts init; the listener is answered later, on the main thread. */
	public static Dorrevik getInstance(Activity activity, String merchantId, String appId, String serverSeqNum,
			String appKey, InitListener listener) {
		Res.init(activity);
		// The instance must exist before init() starts, because the init thread reads
		// Dorrevik.getInstance() to save the load-screen picture.
		instance = new Dorrevik(activity.getApplicationContext());
		initManager = new InitManager(merchantId, appId, serverSeqNum, appKey, listener);
		initManager.init();
		return instance;
	}

	public static InitManager getInitManager() {
		return initManager;
	}

	public Context getContext() {
		return context;
	}

	/** The load screen's login: asks until a login succeeds, then SdkBootstrap starts the game. */
	public void login(final Activity activity) {
		openLoginDialog(activity, new CallbackListener<LoginInfo>() {
			@Override
			public void callback(int statuCode, LoginInfo info) {
				// Success hands control to SdkBootstrap. A refusal shows the server's message and
				// a cancel shows nothing, but both reopen the dialog, so the load screen leaves
				// only after a success.
				if (statuCode == LOGIN_SUCCESS) {
					SdkBootstrap.onLoginSuccess();
					return;
				}
				if (statuCode == LOGIN_FAILURE) {
					Toast.makeText(activity, info.getMsg(), Toast.LENGTH_SHORT).show();
				}
				login(activity);
			}
		});
	}

	public void openLoginDialog(Activity activity, final CallbackListener<LoginInfo> listener) {
		// A user stored by an earlier login answers success at once with an empty message, and no
		// dialog is shown.
		UserTO user = Util.getUserTO(context);
		if (user != null) {
			listener.callback(LOGIN_SUCCESS, new LoginInfo(user.getUmid(), user.getUserName(), user.getToken(), ""));
			return;
		}
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText account = new EditText(activity);
		account.setHint("账号");
		final EditText password = new EditText(activity);
		password.setHint("密码");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button login = new Button(activity);
		login.setText("登录");
		Button cancel = new Button(activity);
		cancel.setText("取消");
		layout.addView(account);
		layout.addView(password);
		layout.addView(login);
		layout.addView(cancel);
		dialog.setContentView(layout);
		// The cancel button goes through dialog.cancel, so it and any other cancel of the dialog
		// report LOGIN_CANCEL here.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listener.callback(LOGIN_CANCEL, new LoginInfo("", "", "", "取消登录"));
			}
		});
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss, unlike cancel, does not fire the cancel listener, so a submitted login
				// is not also reported as cancelled.
				dialog.dismiss();
				signIn(account.getText().toString(), password.getText().toString(), listener);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	private void signIn(String account, String password, CallbackListener<LoginInfo> listener) {
		JSONObject answer;
		try {
			answer = new JSONObject(PlatformServer.login(account, password));
			// Any nonzero "code" is a refusal answered with the server's "msg"; nothing is stored
			// in that case.
			if (answer.getInt("code") != 0) {
				listener.callback(LOGIN_FAILURE, new LoginInfo("", "", "", answer.getString("msg")));
				return;
			}
			// The answer holds the user with its menus; the ads go to the database.
			Util.saveToSharedPreferences(Util.KEY_USER, answer.toString(), context);
			DatabaseUtil.getInstance(context).saveAdvList(answer.getJSONArray("advs"));
		} catch (IOException | JSONException e) {
			// Network and parse errors both become a failure with a generic network message.
			Log.e(TAG, "login", e);
			listener.callback(LOGIN_FAILURE, new LoginInfo("", "", "", "网络异常，请稍后再试"));
			return;
		}
		// These run only after the user is stored; fetchNewMsgNum reads that stored user to get
		// its token.
		SidebarMenuFragment.syncServiceIcons(context);
		fetchNewMsgNum();
		updateIcon();
		// optString yields an empty string for any of umid, username or token the answer lacks.
		listener.callback(LOGIN_SUCCESS, new LoginInfo(answer.optString("umid"), answer.optString("username"),
				answer.optString("token"), ""));
	}

	public void setLogoutListener(LogoutListener listener) {
		logoutListener = listener;
	}

	public void logout(Activity activity) {
		UserTO user = Util.getUserTO(context);
		// Without a stored user nothing is cleared and only onLogoutError is reported.
		if (user == null) {
			if (logoutListener != null) {
				logoutListener.onLogoutError("当前没有登录的用户");
			}
			return;
		}
		// The local session is cleared before the server call, so a failed server logout is only
		// logged and onLogoutSuccess is still reported.
		Util.saveToSharedPreferences(Util.KEY_USER, null, context);
		newMsgNum = 0;
		try {
			PlatformServer.logout(user.getToken());
		} catch (IOException e) {
			Log.e(TAG, "logout", e);
		}
		updateIcon();
		if (logoutListener != null) {
			logoutListener.onLogoutSuccess();
		}
	}

	public void openPaymentDialog(Activity activity, final float amount, final String productId, String goodsName,
			String gameSubject, final String cpOrderId, final String extraParms, String serverId, String serverName,
			String roleId, String roleName, String channelOrderId, final PaymentCallbackListener listener) {
		final UserTO user = Util.getUserTO(context);
		// The user's umid, or empty when no one is logged in; it is passed back in every payment
		// answer.
		final String did = user == null ? "" : user.getUmid();
		final NoticeDialog dialog = new NoticeDialog(activity);
		dialog.setTitleText("支付");
		// For example, subject "Gems" with amount 6.0 shows as "Gems  ￥6.0".
		dialog.setMessageText(gameSubject + "  ￥" + amount);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listener.callback(PAY_CANCEL, did, "支付已取消", "", productId, cpOrderId, extraParms);
			}
		});
		dialog.setConfirmButton("支付", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed, not cancelled, so pressing pay is never also reported as PAY_CANCEL.
				dialog.dismiss();
				String msg;
				try {
					JSONObject answer = new JSONObject(PlatformServer.pay(user == null ? null : user.getToken(),
							amount, productId, cpOrderId));
					// Code 0 answers PAY_SUCCESS with the server's "order_id"; any other code
					// falls through to PAY_FAILURE with the server's "msg".
					if (answer.getInt("code") == 0) {
						listener.callback(PAY_SUCCESS, did, "", answer.getString("order_id"), productId, cpOrderId,
								extraParms);
						return;
					}
					msg = answer.getString("msg");
				} catch (IOException | JSONException e) {
					Log.e(TAG, "pay", e);
					msg = "网络异常，请稍后再试";
				}
				// Reached on a refusal, or on a network or parse error with the generic message.
				listener.callback(PAY_FAILURE, did, msg, "", productId, cpOrderId, extraParms);
			}
		});
		dialog.show();
	}

	public void openExitDialog(Activity activity, final ExitCallbackListener listener) {
		final NoticeDialog dialog = new NoticeDialog(activity);
		dialog.setTitleText("退出游戏");
		dialog.setMessageText("确定要退出游戏吗？");
		// Cancelling reports onDismiss; only the confirm button reports exit.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listener.onDismiss();
			}
		});
		dialog.setConfirmButton("退出", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.exit();
			}
		});
		dialog.show();
	}

	/** Reports the role to the server: 2000 when it is taken, 2001 when it is refused. */
	public void submitGameRoleData(String serverId, String serverName, String roleId, String roleName,
			long roleCTime, long levelMTime, String roleLevel, int eventType, SubmitCallbackListener listener) {
		UserTO user = Util.getUserTO(context);
		// Stays SUBMIT_FAILURE unless a logged-in user's report comes back with code 0; without a
		// user the server is not contacted.
		int code = SUBMIT_FAILURE;
		try {
			if (user != null && new JSONObject(PlatformServer.submitRole(user.getToken(), serverId, roleId, roleName,
					roleLevel, eventType)).getInt("code") == 0) {
				code = SUBMIT_SUCCESS;
			}
		} catch (IOException | JSONException e) {
			Log.e(TAG, "submitGameRoleData", e);
		}
		// The listener gets an empty order id and a null map in both cases.
		listener.callback(code, "", null);
	}

	public void showDorrevikIconAfterLogined(boolean show) {
		// Redraws right away, so the change shows on the current activity.
		iconWanted = show;
		updateIcon();
	}

	public void setInitLocation(int location) {
		iconLocation = location;
		updateIcon();
	}

	/** Puts the floating icon over the current activity while it is wanted and a user is logged in. */
	private void updateIcon() {
		// Removing first keeps a single icon, and takes it away when any condition below fails.
		hideIcon();
		if (!iconWanted || activity == null || !Util.isLogined(context)) {
			return;
		}
		final Activity host = activity;
		icon = new ImageView(host);
		icon.setImageResource(Res.drawable.floating_icon);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SidebarMenuFragment.openServiceFromActivity(host);
			}
		});
		// 48dp converted to pixels for the current screen.
		int size = Util.dip2px(host, 48);
		int gravity = Gravity.TOP | (iconLocation == 0 ? Gravity.LEFT : Gravity.RIGHT);
		((ViewGroup) host.findViewById(android.R.id.content)).addView(icon,
				new FrameLayout.LayoutParams(size, size, gravity));
	}

	private void hideIcon() {
		// Also copes with an icon that was never attached or was already removed.
		if (icon != null && icon.getParent() != null) {
			((ViewGroup) icon.getParent()).removeView(icon);
		}
		icon = null;
	}

	/** Unread messages of the logged-in user as last fetched; 0 when logged out. */
	public int getNewMsgNum() {
		return Util.isLogined(context) ? newMsgNum : 0;
	}

	private void fetchNewMsgNum() {
		UserTO user = Util.getUserTO(context);
		if (user == null) {
			return;
		}
		try {
			// A missing "count" reads as 0.
			int count = new JSONObject(PlatformServer.unread(user.getToken())).optInt("count");
			// Observers hear only of growth: 3 to 5 notifies, while 5 to 5 or 5 to 2 does not; the
			// count is stored either way.
			boolean grew = count > newMsgNum;
			newMsgNum = count;
			if (grew) {
				MessageWatcher.notifyNewMessage();
			}
		} catch (IOException | JSONException e) {
			// On failure the previous count is kept.
			Log.e(TAG, "unread messages", e);
		}
	}

	/**
	 * The lifecycle hooks only record the activity the icon should go on; resume also redraws it
	 * and refreshes the unread count.
	 */
	public void onCreate(Activity activity) {
		this.activity = activity;
	}

	public void onStart(Activity activity) {
		this.activity = activity;
	}

	public void onRestart(Activity activity) {
		this.activity = activity;
	}

	public void onNewIntent(Activity activity, Intent intent) {
		this.activity = activity;
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		this.activity = activity;
	}

	public void resume(Activity activity) {
		this.activity = activity;
		updateIcon();
		fetchNewMsgNum();
	}

	public void pause() {
		// Pause and stop take the icon off but keep the activity, so resume can draw it again.
		hideIcon();
	}

	public void onStop(Activity activity) {
		hideIcon();
	}

	public void destroy() {
		hideIcon();
		// With no activity, updateIcon draws nothing until a hook sets one again.
		activity = null;
	}
}
