/*
 * Stand-in for the cocos2d-x engine's activity (the engine and its GL renderer are not rebuilt
 * here): it gives the window a plain content view, so that layers added with addContentView show,
 * and runs the "GL thread" work on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener {
	// The stand-in draws no system bars of its own, so there is nothing to switch.
	public void setEnableVirtualButton(boolean value) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.setCocos2dxHelperListener(this);
		setContentView(new FrameLayout(this));
	}

	/**
	 * Cocos2d-x queues this on its GLSurfaceView thread instead.
	 */
	@Override
	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
