/*
 * Opens a Dorrevik payment dialog for a QuickSDK order and maps its result codes back to the
 * QuickSDK pay notifier. pay() splits extraInfo into a pipe-separated order block and a channel
 * order id, and refreshes CheckGameRoleInfo from the passed role info, because the dialog reads
 * server and role names from there. It opens the dialog on the UI thread, and the dialog's
 * callback reports success, failure or cancel. getPayParams returns the uid that UserAdapter
 * stored at login.
 */
package com.quicksdk.apiadapter.dorrevik;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dorrevik.Dorrevik;
import com.dorrevik.PaymentCallbackListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.ex.ExUtils;

public class PayAdapter implements IPayAdapter {

	/**
	 * Copied once from ActivityAdapter.logTag when the singleton is built.
	 */
	final String logTag = ActivityAdapter.logTag; 
	/**
	 * Reset to empty at the start of each pay() call and read later, when the Runnable opens the
	 * dialog on the UI thread.
	 */
	String channelOrderId;

	private PayAdapter() {
	}

	private static class AdapterHolder {
		public static PayAdapter instance = new PayAdapter();
	}

	public static PayAdapter getInstance() {
		return AdapterHolder.instance;
	}

	@Override
	public void charge(Activity activity, OrderInfo order, GameRoleInfo info) {
		
	}

	/**
	 * Returns the Dorrevik umid saved by UserAdapter's login callback; it is null before any
	 * successful login.
	 */
	@Override
	public String getPayParams() {
		return UserAdapter.getInstance().getUid();
	}

	@Override
	public void pay(final Activity activity, final String uid, String extraInfo,final OrderInfo order,
			GameRoleInfo info) {
		Log.d(logTag, "pay");
		channelOrderId ="";
		String[] tempStr = null;
		// extraInfo layout is "<payload>@@@<channelOrderId>"; with any other part count
		// channelOrderId stays empty, and with no separator tempStr stays null.
		if(!TextUtils.isEmpty(extraInfo) && extraInfo.contains("@@@")){
			// Example: "A|B|6.0|R1@@@X" splits into ["A|B|6.0|R1", "X"], giving channelOrderId
			// "X"; with "A|B|6.0|R1@@@" the trailing empty part is dropped, so the length is 1 and
			// channelOrderId stays empty.
			tempStr = extraInfo.split("@@@");
			if(tempStr.length==2){
				channelOrderId=tempStr[1];
			}
		}
		Log.d(logTag, "channleOrderID======"+extraInfo);
		// A null order is reported with an empty order id, or only logged when no pay notifier is
		// registered.
		if (order == null) {
			if (QuickSDK.getInstance().getPayNotifier() != null) {
				QuickSDK.getInstance()
						.getPayNotifier()
						.onFailed("", "充值失败", "订单信息为空。");
			} else {
				Log.e(logTag, "充值失败，订单信息为空。");
			}
		} else {
			Log.e("channel.channleOrderID", extraInfo+"");
			Log.e("channel.pay.uid",uid+"");
			try {
				// Refreshes the cached server and role values that openPaymentDialog reads below.
				CheckGameRoleInfo.setGameRoleInfo(info);
				// A null tempStr opens no payment dialog; the order is reported as failed.
				if (tempStr != null) {
					// cpOrderId|extraParms|amount|roleId
					String[] temp = tempStr[0].split("\\|");
					// Fewer than four pipe parts throws ArrayIndexOutOfBoundsException, and a
					// non-numeric amount throws NumberFormatException; both land in the catch
					// below and are reported as failures.
					final String cpOrderId = temp[0];
					final String extraParms = temp[1];
					final float amount = Float.parseFloat(temp[2]);
					final String roleId = temp[3];
					final String goodsName = order.getGoodsName();
					// The count is prefixed unless it is 1: a count of 3 and the name "Gem" give
					// "3Gem", while a count of 1 gives "Gem".
					String des = (order.getCount() == 1 ? "" : order.getCount()) + order.getGoodsName();
					final String gameSubject = des; // 游戏科目名
					final String productId = order.getGoodsID();
					Log.e("channel.productId", productId);
					Log.e("channel.cporderId", cpOrderId+"");
					Log.e("channel.ext", extraParms+"");
					Log.e("channel.money", amount+"");
					Log.e("channel.roleId", roleId+"");
					// Every value the Runnable uses is first copied into a final local, because
					// the anonymous class can only capture effectively final variables.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Dorrevik.getInstance().openPaymentDialog(activity,
									amount, productId, goodsName, gameSubject, cpOrderId,
									extraParms, CheckGameRoleInfo.getServerID(), CheckGameRoleInfo.getServerName(), roleId, CheckGameRoleInfo.getGameRoleName(), channelOrderId, 
									new PaymentCallbackListener() {
										@Override
										public void callback(int statuCode, String did, String msg, 
												String orderId, String productId, String cpOrderId, String extraParms) {
											// Success reports Dorrevik's orderId together with the
											// original order's cpOrderId; the other branches use
											// the cpOrderId echoed by the callback, which shadows
											// the outer local. Status codes outside 4000 to 4003
											// produce no notification.
											if (statuCode == 4000) {// 支付成功
												if (QuickSDK.getInstance().getPayNotifier() != null) {
													QuickSDK.getInstance().getPayNotifier().onSuccess(orderId, order.getCpOrderID(), extraParms);
												}
											} else if (statuCode == 4001) {// 支付失败
												if (QuickSDK.getInstance().getPayNotifier() != null) {
													QuickSDK.getInstance().getPayNotifier().onFailed(cpOrderId, "支付失败,错误信息：", msg);
												}
											} else if (statuCode == 4002) {// 交易已经提交
												if (QuickSDK.getInstance().getPayNotifier() != null) {
													QuickSDK.getInstance().getPayNotifier().onFailed(cpOrderId, "交易已经提交,错误信息：", msg);
												}
											} else if (statuCode == 4003) { // 支付操作取消
												if (QuickSDK.getInstance().getPayNotifier() != null) {
													QuickSDK.getInstance().getPayNotifier().onCancel(cpOrderId);
												}
											}
										}
									});
						}
					});
				} else if (QuickSDK.getInstance().getPayNotifier() != null) {
					// Reached when extraInfo had no "@@@" separator, so there is no order block to
					// parse.
					QuickSDK.getInstance().getPayNotifier().onFailed(order.getCpOrderID(), "充值失败", "订单信息格式错误。");
				}
				
			} catch (Exception e) {
				// Exceptions thrown while parsing or scheduling are logged, reported under
				// ExNode.PAY and passed to onFailed. Exceptions thrown later inside the UI-thread
				// callback are not caught here.
				Log.e(logTag, "pay Exception = " + e.toString());
				ExUtils.printThrowableInfo(e);
				ExCollector.reportError(e, ExNode.PAY);
				if (QuickSDK.getInstance().getPayNotifier() != null) {
					QuickSDK.getInstance()
							.getPayNotifier()
							.onFailed(order.getCpOrderID(),
									e.getMessage(),
									e.getStackTrace().toString());
				}
			}
		}
	}

}
