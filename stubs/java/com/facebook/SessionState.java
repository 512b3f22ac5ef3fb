// Stand-in for the Facebook SDK's SessionState (outside code: the Facebook sign-in service).
package com.facebook;

public enum SessionState {
	CREATED,
	CREATED_TOKEN_LOADED,
	OPENED,
	CLOSED_LOGIN_FAILED
}
