/*
 * StartRecording always calls StopRecording first, so only one recorder and file are open at a
 * time. The recorder writes AMR-NB audio through the file's descriptor. getMaxAmplitude reads the
 * running recorder, and StopRecording and Destory release both resources.
 */
package org.dalrotix.TqBallGame;

import android.app.Activity;
import android.media.MediaRecorder;

import java.io.RandomAccessFile;

/** Records the microphone into a file for the game's voice messages. */
public class MediaHelper {
	private MediaRecorder mRecorder = null;
	private RandomAccessFile mFile = null;

	public MediaHelper() {
	}

	// 0 when recording started, 1 when it could not start.
	public int StartRecording(String path, Activity context) {
		// Ends any earlier recording before the same or another file is reopened.
		StopRecording();
		try {
			mFile = new RandomAccessFile(path, "rw");
			// Mode "rw" keeps old contents, so the length is cut to 0 before a shorter recording
			// is written.
			mFile.setLength(0);
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// Writes through the descriptor of the open file, which must stay open until
			// StopRecording closes it.
			mRecorder.setOutputFile(mFile.getFD());
			mRecorder.prepare();
			mRecorder.start();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			// Frees whatever was created before the failure, e.g. the file when prepare throws.
			StopRecording();
			return 1;
		}
	}

	public int getMaxAmplitude() {
		try {
			// The value is the peak since the previous call, or 0 when not recording or on error.
			return mRecorder == null ? 0 : mRecorder.getMaxAmplitude();
		} catch (Exception e) {
			return 0;
		}
	}

	public void StopRecording() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (Exception e) {
				// stop throws when nothing was recorded yet
			}
			// Released even when stop threw, so the recorder never remains allocated.
			mRecorder.release();
			mRecorder = null;
		}
		if (mFile != null) {
			try {
				mFile.close();
			} catch (Exception e) {
			}
			mFile = null;
		}
	}

	public void Destory() {
		StopRecording();
	}
}
