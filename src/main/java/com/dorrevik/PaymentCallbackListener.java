/*
 * Payment answer: a status code plus user id, message, server order id and the echoed request
 * fields.
 */
package com.dorrevik;

public interface PaymentCallbackListener {
	void callback(int statuCode, String did, String msg, String orderId, String productId, String cpOrderId,
			String extraParms);
}
