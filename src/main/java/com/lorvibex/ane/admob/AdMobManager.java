/*
 * Wraps one rewarded-video ad object and relays its listener callbacks to the context as status
 * events. initialize must run first: it creates the ad object, registers this as its listener, and
 * derives the test-device ID that loads add when test mode is on. Load, show, the ready check,
 * pause, resume and destroy all go to that object.
 */
package com.lorvibex.ane.admob;

import android.provider.Settings;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lorvibex.ane.ContextBase;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdMobManager implements RewardedVideoAdListener {
	private ContextBase context;
	private boolean testMode;
	/**
	 * Uppercase hex MD5 of the device's ANDROID_ID, set in initialize and used only when testMode
	 * is true.
	 */
	private String testDeviceID;
	private RewardedVideoAd rewardedVideoAd;
	
	public AdMobManager(ContextBase ctx)
	{
		this.context = ctx;
	}
	
	public void initialize(String publisherID) {
		String id = Settings.Secure.getString(context.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
		// A 16-byte digest becomes 32 hex digits, so the test ID is 32 uppercase characters.
		testDeviceID = md5(id).toUpperCase();
		
		MobileAds.initialize(context.getActivity(), publisherID);
		
		rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context.getActivity());
		rewardedVideoAd.setRewardedVideoAdListener(this);
		
		// Sent as soon as the setup calls above return.
		context.dispatchStatusEventAsync("init", "ok");
    }
	
	public void setTestMode(boolean mode) {
		testMode = mode;
	}
	
	public void loadRewardedVideoAd(String unitID) {
		AdRequest.Builder adBuilder = new AdRequest.Builder();
		// Test mode is read at each load, so setTestMode affects only requests made after it.
		if(testMode) {
			adBuilder.addTestDevice(testDeviceID);
		}
		rewardedVideoAd.loadAd(unitID, adBuilder.build());
	}
	
	@Override
	public void onRewarded(RewardItem rewardItem) {
		// The payload is type and amount joined by a colon, e.g. type coins and amount 10 give
		// "coins:10".
		context.dispatchStatusEventAsync("rewarded_reward", rewardItem.getType() + ":" + rewardItem.getAmount());
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
		context.dispatchStatusEventAsync("rewarded_event", "left_application");
	}

	@Override
	public void onRewardedVideoAdClosed() {
		context.dispatchStatusEventAsync("rewarded_event", "closed");
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int err) {
		String errMsg;
		// Known error codes map to fixed names; any other code n becomes "unknown(n)".
		switch(err)
		{
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:						errMsg = "internal_error"; break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:						errMsg = "invalid_request"; break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:						errMsg = "network_error"; break;
			case AdRequest.ERROR_CODE_NO_FILL:								errMsg = "no_fill"; break;
			default:														errMsg = "unknown(" + String.valueOf(err) + ")"; break;
		}
		
		context.dispatchStatusEventAsync("rewarded_error", errMsg);
	}

	@Override
	public void onRewardedVideoAdLoaded() {
		context.dispatchStatusEventAsync("rewarded_event", "loaded");
	}

	@Override
	public void onRewardedVideoAdOpened() {
		context.dispatchStatusEventAsync("rewarded_event", "opened");
	}

	@Override
	public void onRewardedVideoStarted() {
		context.dispatchStatusEventAsync("rewarded_event", "started");
	}
	
	@Override
	public void onRewardedVideoCompleted() {
		context.dispatchStatusEventAsync("rewarded_event", "completed");
	}
	
	
	
	
	/**
	 * Returns the lowercase hex digest, two digits per byte; if MD5 is unavailable it returns an
	 * empty string.
	 */
	private String md5(String s) {
		String ret = "";
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte[] messageDigest = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i=0; i<messageDigest.length; i++) {
				// Masking with 0xFF keeps negative bytes from sign-extending, so byte -1 prints as
				// "ff" rather than "ffffffff".
				hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
			}
			ret = hexString.toString();
		}
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void pause() {
		rewardedVideoAd.pause(context.getActivity());
	}

	public void resume() {
		rewardedVideoAd.resume(context.getActivity());
	}

	public void destroy() {
		rewardedVideoAd.destroy(context.getActivity());
	}

	public boolean isRewardedVideoReady() {
		return rewardedVideoAd.isLoaded();
	}

	/**
	 * Returns false without showing when nothing is loaded, so callers can tell whether show was
	 * called.
	 */
	public boolean showRewardedVideo() {
		if(rewardedVideoAd.isLoaded()) {
			rewardedVideoAd.show();
			return true;
		} else {
			return false;
		}
	}
	
}
