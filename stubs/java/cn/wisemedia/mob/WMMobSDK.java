// Stand-in for the WMMob ad SDK (outside code: an ad service). Called members only: it sends no
// point anywhere and logs the call.
package cn.wisemedia.mob;

import android.content.Context;
import android.util.Log;

public class WMMobSDK {
	private final String mAppId;

	public WMMobSDK(Context context, String appId, String appSecret) {
		mAppId = appId;
	}

	public void sendPoint() {
		Log.d("WMMobSDK", "sendPoint app " + mAppId);
	}
}
