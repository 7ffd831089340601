/*
 * Exercises the picture picker, voice recorder, media player and accelerometer entry points of
 * UtilityHelper inside a started game activity. The picker tests answer each activity-for-result
 * request by hand through the shadow activity. They drain the main looper between steps so queued
 * results are delivered, and read the PNG the game receives from ShadowTqCocosHelper. Recording
 * and playback are checked through Robolectric's MediaRecorder and MediaPlayer shadows. Sensor
 * events are pushed through the shadow SensorManager while the looper clock is advanced to test
 * throttling.
 */
package org.dalrotix.TqBallGame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.cocos2dx.cpp.TqBallGameActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	TqBallGameActivity act;
	ShadowSensorManager sensors;
	/**
	 * Accelerometer added to the shadow SensorManager in start; every event below is addressed to
	 * it.
	 */
	Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	@Before
	public void start() {
		sensors = shadowOf((SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE));
		sensors.addSensor(acc);
		act = TestSupport.startGame();
	}

	/**
	 * Runs pending main-looper work, then returns the next activity started for a result, or null
	 * when none was started.
	 */
	IntentForResult next() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(act).getNextStartedActivityForResult();
	}

	/**
	 * Delivers a result for the given request, as if the started activity had finished with that
	 * code and data.
	 */
	void answer(IntentForResult asked, int code, Intent data) {
		shadowOf(act).receiveResult(asked.intent, code, data);
	}

	// picks, crops and hands the picture to the game; returns the PNG it got
	BufferedImage pick(int index, boolean round, String action) throws Exception {
		// index is the slot reported back to the game and round asks for a circular crop; the
		// helper first starts the camera or gallery action passed in as action.
		UtilityHelper.putUserImage(index, round);
		IntentForResult asked = next();
		assertEquals(action, asked.intent.getAction());
		Uri uri = Uri.parse("content://media/external/images/7");
		answer(asked, Activity.RESULT_OK, new Intent().setData(uri));
		IntentForResult crop = next();
		// The picked URI is forwarded to the crop action, which must return a 180-pixel image
		// inline as the data extra.
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(uri, crop.intent.getData());
		assertEquals(180, crop.intent.getIntExtra("outputX", 0));
		assertTrue(crop.intent.getBooleanExtra("return-data", false));
		Bitmap photo = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		answer(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// Drains the looper so the crop result is processed and sent to the game.
		next();
		List<Object[]> sent = ShadowTqCocosHelper.named("nativeSetImageResult");
		assertEquals(1, sent.size());
		assertEquals(index, sent.get(0)[1]);
		// Index 2 holds raw PNG bytes, since ShadowTqCocosHelper leaves this call's byte array
		// undecoded.
		return ImageIO.read(new ByteArrayInputStream((byte[]) sent.get(0)[2]));
	}

	@Test
	public void cameraPictureReachesGame() throws Exception {
		BufferedImage png = pick(0, false, MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera path keeps a square crop: the corner stays opaque red and the width stays
		// 180.
		assertEquals(Color.RED, png.getRGB(0, 0));
		assertEquals(180, png.getWidth());
	}

	@Test
	public void roundGalleryPictureAndIgnoredResults() throws Exception {
		BufferedImage png = pick(1, true, Intent.ACTION_GET_CONTENT);
		// >>> 24 takes the alpha byte: the round crop leaves corners (0,0) and (179,179) fully
		// transparent, while the centre (90,90) stays opaque red.
		assertEquals(0, png.getRGB(0, 0) >>> 24);
		assertEquals(0, png.getRGB(179, 179) >>> 24);
		assertEquals(Color.RED, png.getRGB(90, 90));
		ShadowTqCocosHelper.calls.clear();
		UtilityHelper.putUserImage(1, false);
		// A cancelled pick is ignored and must not lead to a crop or a native call.
		answer(next(), Activity.RESULT_CANCELED, new Intent().setData(Uri.parse("content://a/1")));
		// A request the helper did not start, even when answered with a bitmap, must not reach the
		// game either.
		act.startActivityForResult(new Intent("other"), 77);
		answer(next(), Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888)));
		assertNull(next());
		assertTrue(ShadowTqCocosHelper.named("nativeSetImageResult").isEmpty());
	}

	@Test
	public void recordsVoice() throws Exception {
		File file = new File(act.getCacheDir(), "voice.amr");
		// 0 means recording started; the output file is created at once.
		assertEquals(0, UtilityHelper.StartRecoderVoice(file.getPath()));
		assertTrue(file.exists());
		// The recorder is a private field of MediaHelper, so reflection reads it in order to
		// inspect its shadow.
		Field f = MediaHelper.class.getDeclaredField("mRecorder");
		f.setAccessible(true);
		ShadowMediaRecorder rec = shadowOf((MediaRecorder) f.get(act.mMediaHelper));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, rec.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, rec.getAudioSource());
		// Under the shadow recorder, the amplitude read is 0.
		assertEquals(0, UtilityHelper.getMaxAmplitude());
		UtilityHelper.StopRecording();
		// Stopping releases the recorder rather than only stopping it.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, rec.getState());
		// A path below an existing regular file cannot be created, so starting returns a nonzero
		// code.
		assertNotEquals(0, UtilityHelper.StartRecoderVoice(new File(file, "no/x.amr").getPath()));
	}

	@Test
	public void playsMedia() {
		String path = new File(act.getCacheDir(), "a.mp3").getPath();
		// Registers a 500 ms clip with no preparation delay for this path.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(500, 0));
		assertTrue(UtilityHelper.PlayMedia(path, false));
		assertTrue(UtilityHelper.IsPlaying());
		// 600 ms passes the 500 ms end, so playback completes and the game gets one
		// nativeMediaPlayResult.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertFalse(UtilityHelper.IsPlaying());
		assertEquals(1, ShadowTqCocosHelper.named("nativeMediaPlayResult").size());
		// Looping: after 1200 ms, more than two clip lengths, it is still playing, and stopping it
		// sends no completion call, so the count stays at 1.
		assertTrue(UtilityHelper.PlayMedia(path, true));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertTrue(UtilityHelper.IsPlaying());
		assertTrue(UtilityHelper.StopMedia());
		assertFalse(UtilityHelper.IsPlaying());
		assertEquals(1, ShadowTqCocosHelper.named("nativeMediaPlayResult").size());
		// A data source set to throw on load makes PlayMedia return false.
		ShadowMediaPlayer.addException(DataSource.toDataSource(path + "x"), new java.io.FileNotFoundException());
		assertFalse(UtilityHelper.PlayMedia(path + "x", false));
	}

	@Test
	public void accelerometer() {
		// Enabling registers exactly one listener; disabling at the end removes it.
		UtilityHelper.AccelerationSenor(true);
		assertEquals(1, sensors.getListeners().size());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] {1, 2, 3}).build());
		// Advances the clock 20 ms so that the next event is due for a report.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] {4, 0, 3}).build());
		// {9, 9, 9} arrives at the same clock reading as {4, 0, 3} and is not reported.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] {9, 9, 9}).build());
		shadowOf(Looper.getMainLooper()).idle();
		List<Object[]> got = ShadowTqCocosHelper.named("nativeKeepAccelerometers");
		assertEquals(2, got.size());
		// Each report is the per-axis absolute difference from the previously reported sample:
		// {4,0,3} against {1,2,3} gives {3,2,0}.
		assertArrayEquals(new float[] {3, 2, 0}, (float[]) got.get(1)[1], 0);
		// events 10 ms apart: the second one is 20 ms after the last report
		for (int i = 0; i < 2; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] {0, 0, 0}).build());
		}
		got = ShadowTqCocosHelper.named("nativeKeepAccelerometers");
		assertEquals(3, got.size());
		// {0,0,0} against the last reported {4,0,3} gives {4,0,3}, so the unreported {9,9,9} never
		// became the baseline.
		assertArrayEquals(new float[] {4, 0, 3}, (float[]) got.get(2)[1], 0);
		UtilityHelper.AccelerationSenor(false);
		assertTrue(sensors.getListeners().isEmpty());
	}
}
