// Stand-in for Umeng social share's listeners (outside code). Called members only.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {
	public interface SnsPostListener {
		void onStart();
		void onComplete(SHARE_MEDIA media, int code, SocializeEntity entity);
	}
}
