/*
 * Stand-in for the Facebook SDK's callback manager. The stand-in's login and share answer their
 * callbacks themselves and open no Facebook screen, so no activity result is ever one of theirs.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return (requestCode, resultCode, data) -> false;
		}
	}
}
