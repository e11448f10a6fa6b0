// Stand-in for the Facebook SDK's CallbackManager (a sign-in service whose servers and app can't be had here).
// The stand-in's login answers at once, so no activity result is left for it to handle.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
