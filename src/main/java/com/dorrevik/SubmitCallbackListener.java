/*
 * Role report answer: a status code; Dorrevik passes an empty id and a null map.
 */
package com.dorrevik;

import java.util.Map;

public interface SubmitCallbackListener {
	void callback(int statuCode, String orderId, Map additionInfo);
}
