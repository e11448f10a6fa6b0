/*
 * Runs the facebook context against the SDK on a simulated device with one account. The tests
 * cover login through LoginActivity, token and profile queries, logout, app activation on
 * lifecycle calls and graph requests answered by ID.
 */
package com.lorvibex.ane.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.lorvibex.ane.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	/**
	 * The value profile_changed carries and getMyProfile returns for the account set in setUp.
	 */
	private static final String PROFILE = "{\"profile\":{\"id\":\"1001\",\"first_name\":\"Ada\",\"last_name\":\"Lovelace\"}}";

	private TestHost host;

	@Before
	public void setUp() {
		FacebookSdk.setDeviceAccount(new Profile("1001", "Ada", "Lovelace"));
		// Logging out before the host exists keeps a session from an earlier test out of this one.
		LoginManager.getInstance().logOut();
		host = new TestHost("facebook");
		// Initialized in every test, so each test starts with one init event.
		host.call("initialize", "app-1");
	}

	/** Logs in as ActionScript does: the login function, then the device starts LoginActivity. */
	private void login() {
		// Permissions go in as one comma-separated string and come back, in order, as the granted
		// array.
		host.call("login", "email,public_profile");
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// setup runs onCreate, which starts the login; idling then delivers the events it sent.
		Robolectric.buildActivity(LoginActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initializeSendsInitOkAndActivatesTheApp() {
		assertEquals(Arrays.asList("ok"), host.events("init"));
		assertEquals("app-1", AppEventsLogger.getActivatedAppId());
	}

	@Test
	public void loginGrantsThePermissionsAndLoadsTheProfile() {
		login();
		String login = host.events("login").get(0);
		// Only the start and the end are compared; the token text between them is not.
		assertTrue(login, login.startsWith("{\"status\":\"success\",\"result\":{\"token\":{\"uid\":\"1001\",\"token\":\""));
		assertTrue(login, login.endsWith("\"expired\":false},\"granted\":[\"email\",\"public_profile\"],\"denied\":[]}}"));
		assertEquals(Arrays.asList(PROFILE), host.events("profile_changed"));
	}

	@Test
	public void loginWithNoAccountOnTheDeviceIsCancelled() {
		// With no account on the device, the login ends as cancel with a null result.
		FacebookSdk.setDeviceAccount(null);
		login();
		assertEquals(Arrays.asList("{\"status\":\"cancel\",\"result\":null}"), host.events("login"));
	}

	@Test
	public void tokenAndProfileFollowLoginAndLogout() {
		// Before login, both getters return an object whose single member is null.
		assertEquals("{\"token\":null}", host.call("getAccessToken").getAsString());
		assertEquals("{\"profile\":null}", host.call("getMyProfile").getAsString());
		login();
		assertTrue(host.call("getAccessToken").getAsString().startsWith("{\"token\":{\"uid\":\"1001\""));
		assertEquals(PROFILE, host.call("getMyProfile").getAsString());

		host.call("logout");
		// logout sends a second profile_changed that carries a null profile.
		assertEquals(Arrays.asList(PROFILE, "{\"profile\":null}"), host.events("profile_changed"));
		assertEquals("{\"token\":null}", host.call("getAccessToken").getAsString());
	}

	@Test
	public void requestMyProfileLoadsTheSignedInProfile() {
		login();
		// Clearing the current profile and the events means the profile event below can only come
		// from requestMyProfile.
		Profile.setCurrentProfile(null);
		host.events.clear();
		host.call("requestMyProfile");
		assertEquals(Arrays.asList(PROFILE), host.events("profile_changed"));
	}

	@Test
	public void lifecycleDeactivatesAndActivatesTheApp() {
		host.call("lifecycle", "pause");
		// pause deactivates the app, and resume activates it again with the ID from initialize.
		assertNull(AppEventsLogger.getActivatedAppId());
		host.call("lifecycle", "resume");
		assertEquals("app-1", AppEventsLogger.getActivatedAppId());
	}

	@Test
	public void graphAnswersByRequestIdAndReusesFreedIds() {
		login();
		FacebookExtension extension = (FacebookExtension) host.context;
		// graph returns a request ID at once, 1 and then 2 while both are open, and answers later
		// with events of the form id:JSON; the POST to friends is answered with an error object.
		assertEquals(1, extension.graph("me", new Bundle(), "GET"));
		assertEquals(2, extension.graph("friends", new Bundle(), "POST"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1:{\"id\":\"1001\",\"name\":\"Ada Lovelace\"}", host.events("graph").get(0));
		assertTrue(host.events("graph").get(1).startsWith("2:{\"error\":"));

		// With both requests answered, the next request gets 2 again.
		assertEquals(2, host.call("graph", "me", "GET").getAsInt());
		// An unknown method returns null and logs an IllegalArgumentException.
		assertNull(host.call("graph", "me", "PUT"));
		assertTrue(host.events("log").get(host.events("log").size() - 1).startsWith("in graph: java.lang.IllegalArgumentException: invalid method"));
	}
}
