// Stand-in for Umeng social share's service (outside code: a share service). Called members only.
// openShare posts the content to the first platform the config names and reports the result to
// the registered listeners: 200 when there was something to post, 40000 otherwise.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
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

	public void openShare(Activity activity, boolean forceLogin) {
		SocializeEntity entity = new SocializeEntity();
		entity.content = mContent;
		boolean posted = mContent != null && mConfig.getPlatforms().length > 0;
		for (SocializeListeners.SnsPostListener listener : mConfig.getListeners()) {
			listener.onStart();
			listener.onComplete(posted ? mConfig.getPlatforms()[0] : null, posted ? 200 : 40000, entity);
		}
	}
}
