package org.dalrotix.TpsForMobile;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import org.dalrotix.TqBallGame.TqCocosHelper;

/**
 * Gets a location from Baidu's location client and reports each fix to the native side as
 * "lat:lng" with flag 1 (LocationOperate's fixes carry 0).
 */
public class LocationBaidu {
	private Activity context;
	private LocationClient mLocationClient = null;

	/**
	 * Uses the looper of the constructing thread, so LocationBaidu must be built on a thread with
	 * a looper, normally the main one. The game is told on that thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			try{
				switch (msg.what) {
				case Constants.GET_LOCATION_BAIDU:
					TqCocosHelper.setLocationResult((String)msg.obj, 1);
					break;
				}
				super.handleMessage(msg);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	private BDLocationListener mListener = new BDLocationListener(){
		@Override
		public void onReceiveLocation(BDLocation loc) {
			if(loc == null)
				return;

			// The client may call back on its own thread, so the fix goes through the handler.
			Message msg = mHandler.obtainMessage(Constants.GET_LOCATION_BAIDU, new StringBuilder()
					.append(loc.getLatitude()).append(":")
					.append(loc.getLongitude()).toString());
			msg.sendToTarget();
		}
	};

	public LocationBaidu(Activity context){
		this.context = context;
		// The client is given the application context rather than the activity.
		mLocationClient = new LocationClient(this.context.getApplicationContext());
		mLocationClient.registerLocationListener(mListener);
	}

	public void setlocation(){
		try{
			// Every fix then arrives through mListener; null fixes are dropped and each other fix
			// is reported.
			mLocationClient.start();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
