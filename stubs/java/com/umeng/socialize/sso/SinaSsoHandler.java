// Stand-in for Umeng social share's Sina sign-on (outside code). Called members only.
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class SinaSsoHandler extends UMSsoHandler {
	public int getRequestCode() {
		return 5650;
	}
}
