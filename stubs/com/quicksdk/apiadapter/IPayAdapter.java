// Stand-in for the com.quicksdk host framework (outside code, not available): the payment calls a channel's PayAdapter takes.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
	String getPayParams();

	void pay(Activity activity, String uid, String extraInfo, OrderInfo order, GameRoleInfo info);

	void charge(Activity activity, OrderInfo order, GameRoleInfo info);
}
