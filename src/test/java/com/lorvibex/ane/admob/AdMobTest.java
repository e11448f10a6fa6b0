/*
 * Drives the admob context through TestHost and checks its events, its return values and the
 * lifecycle calls that reach the ad object.
 */
package com.lorvibex.ane.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.MobileAds;
import com.lorvibex.ane.ContextBase;
import com.lorvibex.ane.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdMobTest {
	private final TestHost host = new TestHost("admob");

	@Test
	public void initializeSendsInitOk() {
		host.call("initialize", "pub-1");
		assertEquals(Arrays.asList("init: ok"), host.events);
	}

	@Test
	public void theTestAdLoadsOnlyForThisDeviceInTestMode() {
		host.call("initialize", "pub-1");
		host.call("cacheRewardedVideo", "unit-1");
		// Outside test mode the load fails with no_fill; the same unit loads once setTestMode is
		// true.
		assertEquals(Arrays.asList("no_fill"), host.events("rewarded_error"));
		assertFalse(host.call("isRewardedVideoReady").getAsBool());

		host.call("setTestMode", true);
		host.call("cacheRewardedVideo", "unit-1");
		assertEquals(Arrays.asList("loaded"), host.events("rewarded_event"));
		assertTrue(host.call("isRewardedVideoReady").getAsBool());

		// An empty unit ID fails with invalid_request even in test mode.
		host.call("cacheRewardedVideo", "");
		assertEquals(Arrays.asList("no_fill", "invalid_request"), host.events("rewarded_error"));
	}

	@Test
	public void showPlaysTheLoadedAdOnce() {
		host.call("initialize", "pub-1");
		// Nothing has been loaded yet, so show returns false.
		assertFalse(host.call("showRewardedVideo").getAsBool());
		host.call("setTestMode", true);
		host.call("cacheRewardedVideo", "unit-1");
		// Cleared so that the next assertion sees only the events of the show.
		host.events.clear();

		assertTrue(host.call("showRewardedVideo").getAsBool());
		assertEquals(Arrays.asList("rewarded_event: opened", "rewarded_event: started", "rewarded_event: completed",
				"rewarded_reward: coins:10", "rewarded_event: closed"), host.events);
		// Showing uses the ad up, so it must be cached again before the next show.
		assertFalse(host.call("isRewardedVideoReady").getAsBool());
	}

	@Test
	public void lifecycleReachesTheAd() {
		host.call("initialize", "pub-1");
		host.call("lifecycle", "pause");
		host.call("lifecycle", "resume");
		host.call("lifecycle", "exit");
		host.call("lifecycle", "stop");
		// exit reaches the ad as destroy, and stop does not reach it at all.
		assertEquals(Arrays.asList("pause", "resume", "destroy"),
				MobileAds.getRewardedVideoAdInstance(host.activity).getLifecycleCalls());
	}

	@Test
	public void anUnknownLoadErrorIsNamedWithItsCode() {
		// Calls the load listener directly with a code that has no name of its own, so the error
		// level carries the number.
		new AdMobManager((ContextBase) host.context).onRewardedVideoAdFailedToLoad(7);
		assertEquals(Arrays.asList("unknown(7)"), host.events("rewarded_error"));
	}

	@Test
	public void callsBeforeInitializeDoNotCrash() {
		host.call("cacheRewardedVideo", "unit-1");
		host.call("lifecycle", "pause");
		// Before initialize, caching and lifecycle calls fail without any event or log.
		assertEquals(Collections.emptyList(), host.events);
		assertNull(host.call("isRewardedVideoReady"));
		assertNull(host.call("showRewardedVideo"));
		// The two functions that return values instead return null and log one line each.
		assertEquals(2, host.events("log").size());
		assertTrue(host.events("log").get(0).startsWith("IsRewardedVideoReady: java.lang.NullPointerException"));
	}
}
