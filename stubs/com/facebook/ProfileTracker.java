// Stand-in for the Facebook SDK's ProfileTracker (a sign-in service whose servers and app can't be had here).
package com.facebook;

public abstract class ProfileTracker {
	public ProfileTracker() {
		Profile.trackers.add(this);
	}

	public void stopTracking() {
		Profile.trackers.remove(this);
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);
}
