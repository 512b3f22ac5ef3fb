// Stand-in for Umeng social share's configuration (outside code). Called members only.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds SSO handlers found by request code, listeners kept without duplicates, and the platforms
 * openShare reads; mail and SMS flags are ignored.
 */
public class SocializeConfig {
	final List<UMSsoHandler> mSsoHandlers = new ArrayList<UMSsoHandler>();
	final List<SocializeListeners.SnsPostListener> mListeners = new ArrayList<SocializeListeners.SnsPostListener>();
	SHARE_MEDIA[] mPlatforms = new SHARE_MEDIA[0];

	public void setSsoHandler(UMSsoHandler handler) {
		mSsoHandlers.add(handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler handler : mSsoHandlers) {
			if (handler.getRequestCode() == requestCode) {
				return handler;
			}
		}
		return null;
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public List<SocializeListeners.SnsPostListener> getListeners() {
		return mListeners;
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
		mPlatforms = platforms;
	}

	public SHARE_MEDIA[] getPlatforms() {
		return mPlatforms;
	}

	public void setShareMail(boolean share) {}
	public void setShareSms(boolean share) {}
}
