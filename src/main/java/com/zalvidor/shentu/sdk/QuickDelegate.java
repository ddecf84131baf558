/*
 * Connects the game's platform layer to the QuickSDK library: init() registers the SDK's result
 * notifiers, and the static methods start SDK actions. Login and account-switch results go to
 * PlatformSDK along with a product code read from manifest metadata. Logout and exit successes are
 * also forwarded, but init and payment results are only logged. Most action methods post their SDK
 * call to the given activity's UI thread and do nothing when the activity is null. Their outcomes
 * reach PlatformSDK only through the notifiers that init() registers, so init() has to run first.
 */
package com.zalvidor.shentu.sdk;

import android.app.Activity;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.PlatformSDK;
import com.zalvidor.shentu.util.Tools;

public class QuickDelegate {
	/**
	 * Created on the first getInstance() call and reused afterwards. The static action methods
	 * below never touch it.
	 */
	private static QuickDelegate instance = null;

	public static QuickDelegate getInstance() {
		if (instance == null) {
			instance = new QuickDelegate();
		}
		return instance;
	}

	/**
	 * The six notifier registrations here are the only path from SDK results back to PlatformSDK.
	 * Without this call, logins, switches, logouts and exits would finish without the game being
	 * told.
	 */
	public void init() {

		// 初始化结果回调
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {

			@Override
			public void onSuccess() {
				Tools.log("quick init success");
			}

			@Override
			public void onFailed(String message, String trace) {
				// 初始化失败
				Tools.log("quick init fail = " + message);
			}
		});

		// 登录结果回调
		QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
			@Override
			public void onSuccess(UserInfo info) {
				// A null UserInfo counts as a failed login. It reports false with empty identity
				// fields and an error text in the last argument.
				if (info != null) {
					Tools.log("login success UserID:  " + info.getUID()
							+ " UserName:  " + info.getUserName());
					// 产品码取自 manifest 元数据，去掉花括号
					String code = MainApplication.getInstance()
							.getAppMetaDataString("com.quick.ProductCode",
									"default").replace("{", "").replace("}", "");
					// For example, metadata value {12345} gives code 12345 after both brace
					// replacements.
					Tools.log("code = " + code);
					// The argument order is: success flag, UID, user name, token, product code,
					// then an error message, which is empty on success.
					PlatformSDK.onQuickLogin(true, info.getUID(),
							info.getUserName(), info.getToken(), code, "");
				} else {
					PlatformSDK.onQuickLogin(false, "", "", "", "",
							"userInfo 错误");
				}
			}

			@Override
			public void onFailed(String message, String trace) {
				Tools.log("login failed:" + message);
				Tools.log("login failed:" + trace);
				// Only the message reaches PlatformSDK; the trace is just logged.
				PlatformSDK.onQuickLogin(false, "", "", "", "", "登陆失败:"
						+ message);
			}

			@Override
			public void onCancel() {
				Tools.log("login cancel");
				PlatformSDK.onQuickLogin(false, "", "", "", "", "取消登陆");
			}
		});

		// 注销结果回调
		QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {

			@Override
			public void onSuccess() {
				Tools.log("logout success");
				// Only a successful logout is forwarded; a failed one is just logged.
				PlatformSDK.onLogout();
			}

			@Override
			public void onFailed(String message, String trace) {

				Tools.log("logout failed:" + message);
			}
		});

		// 切换账号结果回调
		QuickSDK.getInstance().setSwitchAccountNotifier(
				new SwitchAccountNotifier() {
					@Override
					public void onSuccess(UserInfo userInfo) {
						// A null UserInfo is handled the same way as in login: the switch is
						// reported as failed with an error text.
						if (userInfo != null) {
							Tools.log("SwitchAccount success UserID:  "
									+ userInfo.getUID() + " UserName:  "
									+ userInfo.getUserName());
							// Like login, a successful switch passes the manifest's product code.
							PlatformSDK.onQuickSwitchAccount(true,
									userInfo.getUID(), userInfo.getUserName(),
									userInfo.getToken(),
									MainApplication.getInstance().getAppMetaDataString("com.quick.ProductCode",
											"default").replace("{", "").replace("}", ""), "");
						} else {
							PlatformSDK.onQuickSwitchAccount(false, "", "", "",
									"", "userInfo 错误");
						}
					}

					@Override
					public void onFailed(String message, String trace) {
						Tools.log("SwitchAccount failed:"
								+ message);
						// A failed switch reports the same text as a cancel. The SDK's message
						// appears only in the log.
						PlatformSDK.onQuickSwitchAccount(false, "", "", "", "",
								"取消登陆");
					}

					@Override
					public void onCancel() {
						Tools.log("SwitchAccount cancel");
						PlatformSDK.onQuickSwitchAccount(false, "", "", "", "",
								"取消登陆");
					}
				});

		// 支付结果回调
		QuickSDK.getInstance().setPayNotifier(new PayNotifier() {

			@Override
			public void onSuccess(String sdkOrderID, String cpOrderID,
					String extrasParams) {

				// None of the three payment outcomes is forwarded to PlatformSDK; they are only
				// written to the log.
				Tools.log("pay success, sdkOrderID:" + sdkOrderID
						+ ", cpOrderID:" + cpOrderID);
			}

			@Override
			public void onFailed(String cpOrderID, String message, String trace) {

				Tools.log("pay failed cpOrderID:" + cpOrderID + ", message:"
						+ message);

				Tools.log(trace);
			}

			@Override
			public void onCancel(String cpOrderID) {

				Tools.log("pay cancel cpOrderID:" + cpOrderID);
			}
		});

		// CP 响应SDK退出
		QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {

			@Override
			public void onSuccess() {
				Tools.log("quick on exit");
				// This callback is reached only when exit() went through the SDK's exit dialog.
				PlatformSDK.onExit();
			}

			@Override
			public void onFailed(String message, String trace) {
				Tools.log("exit failed:" + message);
			}
		});
	}

	// 调用登录
	public static void doLogin(final Activity activity) {
		// With a null activity the login is skipped silently, so no LoginNotifier callback fires.
		if (activity != null) {
			// The login runs later on the UI thread, so doLogin returns before it starts.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					User.getInstance().login(activity);
				}
			});
		}
	}

	// 调用注销
	public static void doLogout(final Activity activity) {
		Tools.log("do logout");
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					User.getInstance().logout(activity);
				}
			});
		}
	}

	// 上报玩家信息
	public static void setData(final Activity activity,
			final boolean createRole, final String roleId,
			final String roleName, final String roleLevel,
			final String serverId, final String serverName, final String balance, final String vip, final String partyName,
			final String roleCTime, final String partyID,
			final String roleGender, final String rolePower,
			final String partyRoleID, final String partyRoleName,
			final String professionID, final String profession,
			final String friendlist) {
		// createRole is passed unchanged to setGameRoleInfo along with the role details. A null
		// activity means nothing is reported.
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					GameRoleInfo info = new GameRoleInfo();
					info.setServerID(serverId);
					info.setServerName(serverName);
					info.setGameRoleName(roleName); // 游戏角色名字
					info.setGameRoleID(roleId); // 游戏当前角色ID
					info.setGameBalance(balance); // 当前用户在该服务器的余额
					info.setVipLevel(vip); // 当前用户在该服务器的vip等级
					info.setGameUserLevel(roleLevel); // 游戏角色等级
					info.setPartyName(partyName); // 当前角色的工会名称
					info.setRoleCreateTime(roleCTime); // 创建角色的时间
					info.setPartyId(partyID); // 工会ID
					info.setGameRoleGender(roleGender); // 角色性别
					info.setGameRolePower(rolePower); // 该角色的Power
					info.setPartyRoleId(partyRoleID); // 角色在工会中的ID
					info.setPartyRoleName(partyRoleName); // 角色在工会中的名称
					info.setProfessionId(professionID); // 角色职业ID
					info.setProfession(profession); // 角色职业名称
					info.setFriendlist(friendlist); // 好友关系

					User.getInstance().setGameRoleInfo(activity, info,
							createRole);

				}
			});
		}

	}

	//显示退出面板，渠道不提供时直接退出
	public static void exit(final Activity activity) {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// If the channel shows its own exit dialog, the result comes back through the
					// ExitNotifier, which calls PlatformSDK.onExit. Otherwise the app exits
					// directly through MainApplication, and onExit is not called here.
					if (QuickSDK.getInstance().isShowExitDialog()) {
						Tools.log("show exit Dialog");
						Sdk.getInstance().exit(activity);
					} else {
						MainApplication.getInstance().exitApp();
					}
				}
			});
		}
	}
	
	//发起支付
	public static void pay(final Activity activity, final String roleId,
			final String roleName, final String roleLevel,
			final String serverId, final String serverName, final String balance, 
			final String vip,final String partyName,
			final String orderID, final String goodsName,final String goodsID,
			final int count, final double amount, final String extrasParams) {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// Payment sends only the server, role, level, VIP, balance and party-name
					// fields. The guild, profession and friend details that setData sends are left
					// unset.
					GameRoleInfo info = new GameRoleInfo();
					info.setServerID(serverId);
					info.setServerName(serverName);
					info.setGameRoleName(roleName); // 游戏角色名字
					info.setGameRoleID(roleId); // 游戏当前角色ID
					info.setGameUserLevel(roleLevel); // 游戏角色等级
					info.setVipLevel(vip); // 当前用户在该服务器的vip等级
					info.setGameBalance(balance); // 当前用户在该服务器的余额

					info.setPartyName(partyName); // 游戏帮派名称

					
					OrderInfo order = new OrderInfo();
					order.setCpOrderID(orderID);// 商户订单ID
					order.setGoodsName(goodsName);// 商品名称
					order.setCount(count); // 购买数量
					// The double amount and int count are passed on unchanged, without rounding or
					// checks.
					order.setAmount(amount);
					order.setGoodsID(goodsID);// 商品ID
					order.setExtrasParams(extrasParams); // 透传参数

					Tools.log("role Info serverID =  " + serverId
							+ " serverName = " + serverName + " roleName = "
							+ roleName + " roleId = " + roleId
							+ " roleLevel = " + roleLevel + " vip = " + vip + " balance = " + balance + " partyName = " + partyName);
					Tools.log("order Infon orderID =  " + orderID
							+ " goodsName = " + goodsName + " count = " + count
							+ " amount = " + amount + " goodsId = " + goodsID + " ext = " + extrasParams);

					// The result arrives at the PayNotifier registered in init(), which only logs
					// it.
					Payment.getInstance().pay(activity, order, info);
				}
			});
		}
	}

	/**
	 * These three methods query Extend directly on the calling thread. They do not use the UI
	 * thread, and they do not check an activity.
	 */
	public static int getChannelType() {
		return Extend.getInstance().getChannelType();
	}

	public static String getExtrasConfig(final String key) {
		return Extend.getInstance().getExtrasConfig(key);
	}

	public static boolean isFunctionSupported(final int funcType) {
		return Extend.getInstance().isFunctionSupported(funcType);
	}

	// SDK Api
	public static void callFunction(final Activity activity, final int funcType) {
		// An unsupported funcType is skipped with no log or callback. Unlike the other actions,
		// this call runs on the caller's thread and does not check the activity for null.
		if (isFunctionSupported(funcType)) {
			Extend.getInstance().callFunction(activity, funcType);
		}
	}
}
