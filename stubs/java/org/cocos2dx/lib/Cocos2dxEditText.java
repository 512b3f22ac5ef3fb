// Stand-in for Cocos2d-x's text field (outside code: the game engine). Called members only.
package org.cocos2dx.lib;

import android.content.Context;
import android.widget.EditText;

public class Cocos2dxEditText extends EditText {
	public Cocos2dxEditText(Context context) {
		super(context);
	}
}
