// Stand-in for Cocos2d-x's Java activity (outside code: the game engine). Called members only.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	private String mPackageName;

	protected void setPackageName(String packageName) {
		mPackageName = packageName;
	}
}
