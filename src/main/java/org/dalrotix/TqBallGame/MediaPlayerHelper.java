/*
 * Play always stops the previous player first, so at most one MediaPlayer exists. SetPlayMode sets
 * mLooping for the next Play. A non-looping play, on completion, releases its player and calls
 * MediaPlayCallback. Stop and Destory release the current player.
 */
package org.dalrotix.TqBallGame;

import android.app.Activity;
import android.media.MediaPlayer;

/** Plays a sound file for the game; a play that does not loop tells the game when it completes. */
public class MediaPlayerHelper {
	private MediaPlayer mPlayer = null;
	private boolean mLooping = false;

	public MediaPlayerHelper(Activity context) {
	}

	public void SetPlayMode(boolean looping) {
		// Takes effect at the next Play; a sound already playing keeps its mode.
		mLooping = looping;
	}

	public boolean Play(String path) {
		Stop();
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(path);
			mPlayer.setLooping(mLooping);
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// A looping player restarts instead of completing, so the game is told only
					// about plays that end.
					if (!mp.isLooping()) {
						// Only releases the player if it is still the current one.
						if (mp == mPlayer) {
							Stop();
						}
						TqCocosHelper.MediaPlayCallback();
					}
				}
			});
			// Prepares synchronously, so Play blocks until the file is ready, and a bad path fails
			// here and returns false.
			mPlayer.prepare();
			mPlayer.start();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Stop();
			return false;
		}
	}

	public boolean IsPlay() {
		try {
			return mPlayer != null && mPlayer.isPlaying();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns whether there was a player to stop; it is released even if stop throws.
	 */
	public boolean Stop() {
		if (mPlayer == null) {
			return false;
		}
		try {
			mPlayer.stop();
		} catch (Exception e) {
		}
		mPlayer.release();
		mPlayer = null;
		return true;
	}

	public void Destory() {
		Stop();
	}
}
