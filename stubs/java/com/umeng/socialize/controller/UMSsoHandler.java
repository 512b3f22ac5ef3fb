// Stand-in for Umeng social share's single sign-on handler (outside code). Called members only.
package com.umeng.socialize.controller;

import android.content.Intent;

public abstract class UMSsoHandler {
	public abstract int getRequestCode();

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {}
}
