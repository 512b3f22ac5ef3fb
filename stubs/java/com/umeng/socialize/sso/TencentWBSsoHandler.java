// Stand-in for Umeng social share's Tencent Weibo sign-on (outside code). Called members only.
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class TencentWBSsoHandler extends UMSsoHandler {
	public int getRequestCode() {
		return 5668;
	}
}
