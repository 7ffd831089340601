package org.dalrotix.TqBallGame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.dalrotix.TpsForMobile.Constants;
import org.dalrotix.TpsForMobile.UserImage;

/**
 * The avatar picker of the game: the camera/gallery/crop flow of UserImage, with the cropped
 * picture cut to a circle when the game asks for a round one.
 */
public class ImagePicker {
	private static ImagePicker mInstance = null;
	private UserImage mUserImage = null;
	private boolean mRound = false;

	public static ImagePicker getInstance() {
		if (mInstance == null) {
			mInstance = new ImagePicker();
		}
		return mInstance;
	}

	public void init(Activity context) {
		// Must run before putUserImage, which uses mUserImage.
		mUserImage = new UserImage(context);
	}

	public void putUserImage(int index, boolean bRound) {
		// Kept until the crop result arrives, where it decides the rounding.
		mRound = bRound;
		mUserImage.putUserImage(index);
	}

	// Every result of the activity comes here: only the picker's own steps are handled.
	public void ActivityResult(int requestCode, int resultCode, Intent data) {
		// Results before init or after a cancel are ignored.
		if (resultCode == Activity.RESULT_CANCELED || mUserImage == null) {
			return;
		}
		switch (requestCode) {
		case Constants.USERIMAGE_REQUEST_CODE:
			mUserImage.cropImage(data);
			break;
		case Constants.USERIMAGE_RESULT_CODE:
			// Only the bitmap in the "data" extra is rounded, and it replaces that extra before
			// UserImage sees it.
			if (mRound && data != null && data.getParcelableExtra("data") != null) {
				data.putExtra("data", toRound(data.getParcelableExtra("data")));
			}
			mUserImage.imageResult(data);
			break;
		}
	}

	// Pixels outside the circle inscribed in the picture become transparent.
	private static Bitmap toRound(Bitmap photo) {
		int w = photo.getWidth();
		int h = photo.getHeight();
		int[] pixels = new int[w * h];
		photo.getPixels(pixels, 0, w, 0, 0, w, h);
		// Radius of the circle inscribed in the picture, tested at pixel centres. For 100x80: r =
		// 40 and the centre is (50, 40). Pixel (0,0) has dx = -49.5 and dy = -39.5, so it becomes
		// transparent.
		float r = Math.min(w, h) / 2f;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float dx = x + 0.5f - w / 2f;
				float dy = y + 0.5f - h / 2f;
				if (dx * dx + dy * dy > r * r) {
					pixels[y * w + x] = Color.TRANSPARENT;
				}
			}
		}
		// ARGB_8888 keeps the alpha of the cleared corners. The source bitmap is left unchanged.
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
}
