/*
 * Stand-in for the cocos2d-x engine's Java helper (the engine is not rebuilt here): it only keeps
 * the listener that the game's own bridges post their native calls through.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	public interface Cocos2dxHelperListener {
		void runOnGLThread(Runnable runnable);
	}

	private static Cocos2dxHelperListener sCocos2dxHelperListener;

	static void setCocos2dxHelperListener(Cocos2dxHelperListener listener) {
		sCocos2dxHelperListener = listener;
	}

	public static Cocos2dxHelperListener getCocos2dxHelperListener() {
		return sCocos2dxHelperListener;
	}
}
