/*
 * Fetches the device position from the network and GPS providers and reports each fix as a
 * "latitude:longitude" string through TqCocosHelper.setLocationResult. setlocation posts a request
 * to the handler, which reports any last known fixes and registers one listener per provider; the
 * listeners report their first live fix and unregister. Two boolean flags record which listeners
 * are registered. The owning activity drops updates on pause with removeUpdates and restores them
 * on resume with updates, while stopLocation and the timeout message clear both flags for good.
 */
package org.dalrotix.TpsForMobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import org.dalrotix.TqBallGame.TqCocosHelper;

public class LocationOperate {
	private Activity context;
	
	private LocationManager locMgr = null;
    private boolean bLocListener_network = false;
    private boolean bLocListener_gps = false;
    
    /**
     * Created with no Looper argument, so it runs on the thread that constructs LocationOperate;
     * location requests and timeouts are processed there in the order they were posted.
     */
    private Handler	mHandler = new Handler(){
        public void handleMessage(Message msg){
        	try{
        		switch (msg.what) {
				case Constants.GET_LOCATION:
					try{
	            		
	            		// Cached fixes are reported before any live request: network first, then
	            		// GPS, so when both exist the GPS string, e.g. "31.2:121.5", is the one
	            		// sent last.
	            		Location loc = locMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	            		if(loc != null){
	    	   				TqCocosHelper.setLocationResult(new StringBuilder()
	    	   				.append(loc.getLatitude()).append(":")
    						.append(loc.getLongitude()).toString(), 0);
	            		}
	       		
	            		loc = locMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	            		if(loc != null){
	           				TqCocosHelper.setLocationResult(new StringBuilder()
	       						.append(loc.getLatitude()).append(":")
	       						.append(loc.getLongitude()).toString(), 0);
	            		}

	            		// A zero interval and zero distance ask for every update. Each listener
	            		// removes itself after its first fix.
	            		// A device without a network provider throws here; GPS is still asked.
	            		try{
	            			locMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,         
	            					0,        
									0,        
									locListener_network);
	            			bLocListener_network = true;
	            		}
	            		catch(Exception e){
	            			e.printStackTrace();
	            		}
	            		
	            		locMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER,         
	            				0,        
								0,        
								locListener_gps);
	            		
	            		// Each flag is set only after its request succeeds, so updates() registers
	            		// again only what was registered.
	            		bLocListener_gps = true;
	            	}
	            	catch(Exception e){
	            		e.printStackTrace();	
	            	}
					break;
				// Ends any search still running, whichever message triggered it; clearing both
				// flags stops updates() from registering the listeners again.
				case Constants.LOCATION_TIMEOUT:
					try{
						locMgr.removeUpdates(locListener_network);
						locMgr.removeUpdates(locListener_gps);
						bLocListener_network = false;
						bLocListener_gps = false;
					}
					catch(Exception e){
		            		e.printStackTrace();	
					}
					break;
				}
        		super.handleMessage(msg);  
			}
			catch(Exception e){
				e.printStackTrace();	
			}
        }
    };
    
    LocationListener locListener_network = new LocationListener(){         
    	@Override
		public void onLocationChanged(Location loc) {
    		
    		if(loc == null)
    			return;
   				
   			TqCocosHelper.setLocationResult(new StringBuilder()
   						.append(loc.getLatitude()).append(":")
   						.append(loc.getLongitude()).toString(), 0);
   				
   			locMgr.removeUpdates(locListener_network);
   			bLocListener_network = false;
   			
       		// After a network fix, a timeout in 60000 ms (one minute) also removes the GPS
       		// listener if that one has not reported yet.
       		Message msg_timeout = mHandler.obtainMessage(Constants.LOCATION_TIMEOUT);
       		mHandler.sendMessageDelayed(msg_timeout, 60000);
		}
 		  
     	@Override  
     	public void onProviderDisabled(String provider) { }  
       
     	@Override  
     	public void onProviderEnabled(String provider) { }  
       
     	@Override  
     	public void onStatusChanged(String provider, int status, Bundle extras) { }  
     };  
     
     LocationListener locListener_gps = new LocationListener(){         
    	@Override
		public void onLocationChanged(Location loc) {
    		
    		if(loc == null)
    			return;
   			
   			TqCocosHelper.setLocationResult(new StringBuilder()
   							.append(loc.getLatitude()).append(":")
   							.append(loc.getLongitude()).toString(), 0);
   					
   			locMgr.removeUpdates(locListener_gps);
   			bLocListener_gps = false;
		}
 		  
     	@Override  
     	public void onProviderDisabled(String provider) { }  
       
     	@Override  
     	public void onProviderEnabled(String provider) { }  
       
     	@Override  
     	public void onStatusChanged(String provider, int status, Bundle extras) { }  
     }; 
	
	/**
	 * Needs an Activity so the system LocationManager can be fetched once here and the settings
	 * screen can be started later.
	 */
	public LocationOperate(Activity context){
		this.context = context;
		locMgr = (LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE); 
	}
	
	/**
	 * Re-registers only the listeners whose flag is still set; called on resume to undo
	 * removeUpdates from pause.
	 */
	public void updates(){
    	if(bLocListener_network)
    		locMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,         
				0,        
				0,        
				locListener_network);
    	
    	if(bLocListener_gps)
    		locMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER,         
				0,        
				0,        
				locListener_gps);
	}
	
	/**
	 * Unlike stopLocation, leaves both flags set so a later updates() call restores the same
	 * listeners.
	 */
	public void removeUpdates(){
		locMgr.removeUpdates(locListener_network);
		locMgr.removeUpdates(locListener_gps);
	}
	
	public void setlocation(){
        try{
        	Message msg = mHandler.obtainMessage(Constants.GET_LOCATION);
    		msg.sendToTarget();

    		Message msg_timeout = mHandler.obtainMessage(Constants.LOCATION_TIMEOUT);
    		// The fallback timeout is 60*60*1000 = 3,600,000 ms, one hour; a network fix also
    		// posts a one-minute timeout, and whichever fires first removes both listeners.
    		mHandler.sendMessageDelayed(msg_timeout, 60*60*1000);
        }
        catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void stopLocation(){
		locMgr.removeUpdates(locListener_network);
		locMgr.removeUpdates(locListener_gps);
		bLocListener_network = false;
		bLocListener_gps = false;
	}
	
	public boolean isLocationEnable(){
		try{
			// The non-short-circuit | queries both providers; the result is true if either is
			// enabled, and false if the query throws.
			return locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER) | locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public void setLocationServics(){
		try{
			// Opens the system location settings so the user can turn a provider on; a failure to
			// start that screen is only logged.
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			context.startActivity(intent);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
