package org.dalrotix.TpsForMobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;

import org.dalrotix.TqBallGame.TqCocosHelper;

/**
 * Lets the player pick a profile picture in two activity round trips. putUserImage posts a message
 * that opens the camera (type 0) or the gallery (any other type) with request code 0, and the
 * activity passes that result to cropImage. cropImage opens a square 180x180 crop with request
 * code 1, and that result goes to imageResult, whose handler encodes the bitmap as PNG and passes
 * it with the stored type to TqCocosHelper.setUserImageResult. Every step runs on the handler's
 * thread, and the fields from_type and data carry state between the steps.
 */
public class UserImage {
	private Activity context;
	private Intent data = null;
	private int from_type = 0;

	private Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
        	try{
        		switch (msg.what) {
				case 1:
					try{
						Bundle msgData = msg.getData();
						// Reads the type from the message bundle, so the choice matches the
						// putUserImage call that posted this message.
						int from_type = msgData.getInt("type");
						if(from_type == 0){
							Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    						context.startActivityForResult(intentFromCapture, Constants.USERIMAGE_REQUEST_CODE);
						}else{
							Intent intentFromGallery = new Intent();
							//设置文件类型
							intentFromGallery.setType("image/*"); 
							intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
							context.startActivityForResult(intentFromGallery, Constants.USERIMAGE_REQUEST_CODE);
						}
					}
					catch (Exception e) {
						try{
							e.printStackTrace();
						}
						catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					break;
				case 2:
					try{
						Bundle extras = msg.getData();
						if(extras != null){
							// The crop asked for return-data, so the cropped bitmap arrives in the
							// "data" extra; the quality of 100 has no effect because PNG is
							// lossless.
							Bitmap photo = extras.getParcelable("data");
							ByteArrayOutputStream os = new ByteArrayOutputStream();
							photo.compress(Bitmap.CompressFormat.PNG, 100, os);
							TqCocosHelper.setUserImageResult(from_type, os.toByteArray());
						}
					}
					catch (Exception e) {
						try{
						e.printStackTrace();
						}
						catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					break;
				case 3:
					try{
						Bundle extras = msg.getData();
						if(extras != null){
							Intent intent = new Intent("com.android.camera.action.CROP");
						    // Uses the Intent stored by cropImage, whose data Uri points at the
						    // image just chosen.
						    intent.setDataAndType(data.getData(), "image/*");
						    intent.putExtra("crop", "true");
						    intent.putExtra("aspectX", 1);
						    intent.putExtra("aspectY", 1);
						    // outputX outputY 是裁剪图片宽高
						    intent.putExtra("outputX", 180);
						    intent.putExtra("outputY", 180);
						    intent.putExtra("return-data", true);
						    // start the activity - we handle returning in onActivityResult
						    context.startActivityForResult(intent, Constants.USERIMAGE_RESULT_CODE);
						}
					}
					catch (Exception e) {
						try{
						e.printStackTrace();
						}
						catch (Exception e1) {
							e1.printStackTrace();
						}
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
	
	public UserImage(Activity context){
		this.context = context;
    }
	
	public void putUserImage(int from_type){
        try{
            // Stored on the field so the final step can tag the image with the same type.
            this.from_type = from_type;
            Message msg = mHandler.obtainMessage(1);
            Bundle b = new Bundle();
            b.putInt("type", from_type);
        	msg.setData(b);
        	msg.sendToTarget();
        }
        catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void cropImage(Intent data){
		if(data != null){
			try{
				// Kept because the crop intent is built later on the handler, which needs the
				// original image Uri.
				this.data = data;
				//crop image
		    	Bundle extras = data.getExtras();
		    	Message msg = mHandler.obtainMessage(3);
		    	msg.setData(extras);
		    	msg.sendToTarget();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void imageResult(Intent data){
		if(data != null){
			try{
		    	Bundle extras = data.getExtras();
		    	Message msg = mHandler.obtainMessage(2);
	         	msg.setData(extras);
	         	msg.sendToTarget();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
