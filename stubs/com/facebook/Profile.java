// Stand-in for the Facebook SDK's Profile (a sign-in service whose servers and app can't be had here).
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Profile {
	private static Profile currentProfile;
	static final List<ProfileTracker> trackers = new ArrayList<>();

	private final String id;
	private final String firstName;
	private final String lastName;

	/**
	 * The SDK's constructor also takes middle name, full name and link URI.
	 */
	public Profile(String id, String firstName, String lastName) {
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public static Profile getCurrentProfile() {
		return currentProfile;
	}

	public static void setCurrentProfile(Profile profile) {
		Profile oldProfile = currentProfile;
		currentProfile = profile;
		if (oldProfile != profile) {
			for (ProfileTracker tracker : new ArrayList<>(trackers)) {
				// Trackers are called at once on this thread; the SDK delivers the change through
				// a local broadcast.
				tracker.onCurrentProfileChanged(oldProfile, profile);
			}
		}
	}

	/** Loads the signed-in account's profile on the main looper, as the SDK's fetch answers. */
	public static void fetchProfileForCurrentAccessToken() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Profile account = signedInAccount();
				if (account != null) {
					setCurrentProfile(account);
				}
			}
		});
	}

	/** The device's account when the current token is its, else null. */
	static Profile signedInAccount() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		Profile account = FacebookSdk.getDeviceAccount();
		return token != null && account != null && account.id.equals(token.getUserId()) ? account : null;
	}

	public String getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getName() {
		return firstName + " " + lastName;
	}
}
