// Stand-in for the Facebook SDK's FacebookSdk (a sign-in service whose servers and app can't be had here).
// It holds the one account the device's Facebook app is signed in with, which the host gives it.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
	public interface InitializeCallback {
		void onInitialized();
	}

	private static String applicationId;
	private static Profile deviceAccount;

	public static void setApplicationId(String appId) {
		applicationId = appId;
	}

	public static void sdkInitialize(Context context, InitializeCallback callback) {
		if (applicationId == null || applicationId.isEmpty()) {
			throw new FacebookException("A valid Facebook app id must be set");
		}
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
