// Stand-in for the Facebook SDK's FacebookSdk (a sign-in service whose servers and app can't be had here).
// It holds the one account the device's Facebook app is signed in with, which the host gives it.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
	public interface InitializeCallback {
		void onInitialized();
	}

	private static Profile deviceAccount;

	public static void setApplicationId(String appId) {
		// Nothing to check it against: the stand-in has no Facebook servers.
	}

	public static void sdkInitialize(Context context, InitializeCallback callback) {
		callback.onInitialized();
	}

	/** The account the device's Facebook app holds, or null; set by the host. */
	public static Profile getDeviceAccount() {
		return deviceAccount;
	}

	public static void setDeviceAccount(Profile account) {
		deviceAccount = account;
	}
}
