// Stand-in for the com.quicksdk host framework (outside code, not available): makes its own order id and hands the order to the channel's PayAdapter.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
	private static final Payment INSTANCE = new Payment();

	private Payment() {
	}

	public static Payment getInstance() {
		return INSTANCE;
	}

	public void pay(Activity activity, OrderInfo order, GameRoleInfo info) {
		IPayAdapter payAdapter = (IPayAdapter) QuickSDK.getInstance().getAdapter("PayAdapter");
		String orderId = "Q" + System.currentTimeMillis();
		// cpOrderID|extrasParams|amount|roleId@@@orderId, the layout the PayAdapter parses
		String extraInfo = order == null ? null : order.getCpOrderID() + "|" + order.getExtrasParams()
				+ "|" + order.getAmount() + "|" + (info == null ? "" : info.getGameRoleID())
				+ "@@@" + orderId;
		String uid = payAdapter.getPayParams();
		payAdapter.pay(activity, uid, extraInfo, order, info);
	}
}
