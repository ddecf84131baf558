/*
 * Generic listener that answers an operation with a status code and a typed result.
 */
package com.dorrevik;

public interface CallbackListener<T> {
	void callback(int statuCode, T info);
}
