// Stand-in for the com.quicksdk host framework (outside code, not available): the step at which an error happened.
package com.quicksdk.ex;

public enum ExNode {
	INIT, LOGIN, LOGOUT, PAY, EXIT
}
