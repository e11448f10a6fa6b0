// Stand-in for the Google Mobile Ads SDK's AdRequest (an ad service, not served here).
package com.google.android.gms.ads;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

public class AdRequest {
	public static final int ERROR_CODE_INTERNAL_ERROR = 0;
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	public static final int ERROR_CODE_NETWORK_ERROR = 2;
	public static final int ERROR_CODE_NO_FILL = 3;

	private final Set<String> testDevices;

	private AdRequest(Set<String> testDevices) {
		this.testDevices = testDevices;
	}

	/** True when the request names this device: the uppercase hex MD5 of its ANDROID_ID. */
	public boolean isTestDevice(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes());
			return testDevices.contains(String.format("%032X", new BigInteger(1, hash)));
		} catch (NoSuchAlgorithmException e) {
			return false;
		}
	}

	public static class Builder {
		private final Set<String> testDevices = new HashSet<>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(new HashSet<>(testDevices));
		}
	}
}
