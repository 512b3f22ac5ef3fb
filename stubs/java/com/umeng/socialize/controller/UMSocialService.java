// Stand-in for Umeng social share's service (outside code: a share service). Called members only.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	private SocializeConfig mConfig = new SocializeConfig();
	private String mContent;
	private UMImage mMedia;

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void setGlobalConfig(SocializeConfig config) {
		mConfig = config;
	}

	public void setShareContent(String content) {
		mContent = content;
	}

	public void setShareMedia(UMImage media) {
		mMedia = media;
	}

	public void openShare(Activity activity, boolean forceLogin) {}
}
