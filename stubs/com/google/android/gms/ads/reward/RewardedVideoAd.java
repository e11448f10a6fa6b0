// Stand-in for the Google Mobile Ads SDK's RewardedVideoAd (an ad service, not served here). It has
// no real ads: its one test ad goes only to requests that name this device as a test device.
// Callbacks arrive on the main looper, as the SDK's do.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A class here; in the SDK RewardedVideoAd is an interface got only from MobileAds.
 */
public class RewardedVideoAd {
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<String> lifecycleCalls = new ArrayList<>();
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public RewardedVideoAd(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/** "pause", "resume" and "destroy", in the order they reached this ad. */
	public List<String> getLifecycleCalls() {
		return lifecycleCalls;
	}

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(final String adUnitId, final AdRequest request) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (adUnitId == null || adUnitId.isEmpty()) {
					listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
				} else if (request.isTestDevice(context)) {
					loaded = true;
					listener.onRewardedVideoAdLoaded();
				} else {
					listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onRewardedVideoAdOpened();
				listener.onRewardedVideoStarted();
				listener.onRewardedVideoCompleted();
				// The reward is always 10 coins, unlike the SDK, which pays what the ad unit is
				// set to give.
				listener.onRewarded(new RewardItem("coins", 10));
				listener.onRewardedVideoAdClosed();
			}
		});
	}

	public void pause(Context context) {
		lifecycleCalls.add("pause");
	}

	public void resume(Context context) {
		lifecycleCalls.add("resume");
	}

	public void destroy(Context context) {
		lifecycleCalls.add("destroy");
	}
}
