// Stand-in for the Facebook SDK's AppEventsLogger (a sign-in service whose servers and app can't be had here).
// It records whether the app is activated and for which app ID.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
	private static String activatedAppId;

	public static void activateApp(Application application, String applicationId) {
		// Only stores the ID; the SDK logs an app activation event.
		activatedAppId = applicationId;
	}

	public static void deactivateApp(Application application, String applicationId) {
		activatedAppId = null;
	}

	/** The app ID the app is activated for, or null while it is deactivated. */
	public static String getActivatedAppId() {
		return activatedAppId;
	}
}
