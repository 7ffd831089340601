/*
 * Streams accelerometer readings to native code as the per-axis change since the last reported
 * sample. The constructor looks up the default accelerometer and builds one listener.
 * openSensor(true) registers that listener at normal rate, and openSensor(false) removes it. The
 * sample state is static, so all instances share the last reported values and timestamp.
 */
package org.dalrotix.TqBallGame;

import android.app.Activity;
import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class UtilitySensor extends Application{	
	private Activity context = null;
    private SensorManager mSensorManager = null;
    private Sensor mSensor = null;
    private SensorEventListener mSensorEventListener = null;
	
	/**
	 * These start at zero, so the first report is the absolute reading. For example, x at 9.8
	 * reports 9.8, and a next x of 9.5 then reports 0.3.
	 */
	private static float t_x = 0.0f;
	private static float t_y = 0.0f;
	private static float t_z = 0.0f;
	private static long curTime = 0;
	private static long lastTime = 0;

	public UtilitySensor(Activity context) {
		this.context = context;
		// The sensor service is fetched from the passed Activity rather than from this object.
		mSensorManager = (SensorManager) context.getSystemService(SENSOR_SERVICE);
		// getDefaultSensor returns null on devices without an accelerometer.
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		createSensorListener();
	}
    
    private void createSensorListener() {
		mSensorEventListener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
                float x1 = event.values[0];
                float y1 = event.values[1];
                float z1 = event.values[2];
                curTime = System.currentTimeMillis();
				// report per-axis change since the last reported sample, at most about every 16 ms
				if(curTime - lastTime > 16) {
					float pos3[] = {Math.abs(x1-t_x), Math.abs(y1-t_y), Math.abs(z1-t_z)};
					t_x = x1;
					t_y = y1;
					t_z = z1;
					TqCocosHelper.PlatformKeepAccelerometer(pos3);
					lastTime = curTime;
				}
			}
			
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};	
    }
    

	public void openSensor(boolean need) {
    	if (need) {
    		mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    	} else {  
    		mSensorManager.unregisterListener(mSensorEventListener);
    	}
    }


}
