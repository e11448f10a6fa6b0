// Stand-in for Crashlytics (a crash-report service, not served here): keeps the user info it was
// last given, which a report would carry.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
	private static String userIdentifier;
	private static String userName;
	private static String userEmail;

	public static void setUserIdentifier(String identifier) {
		userIdentifier = identifier;
	}

	public static void setUserName(String name) {
		userName = name;
	}

	public static void setUserEmail(String email) {
		userEmail = email;
	}

	/** The user info a report would carry: identifier, name and email. */
	public static String[] getUserInfo() {
		return new String[] {userIdentifier, userName, userEmail};
	}
}
