// Stand-in for Cocos2d-x's GL view (outside code: the game engine). Called members only; a key
// handed to it is logged where the engine would pass it to the game.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private Cocos2dxEditText mTextField;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		setRenderer(renderer);
	}

	public void setTextField(Cocos2dxEditText textField) {
		mTextField = textField;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("Cocos2dxGLSurfaceView", "game key down " + keyCode + " on " + Thread.currentThread().getName());
		return true;
	}
}
