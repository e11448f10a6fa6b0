// Stand-in for the Facebook SDK's LoginManager (a sign-in service whose servers and app can't be had here).
// Login signs in the device's account (FacebookSdk.setDeviceAccount) and grants the requested
// permissions; with no account on the device the login is cancelled.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();

	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
		// The audience is dropped; the SDK applies it to later logins.
		return this;
	}

	public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
		return this;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	/**
	 * The callback is called at once, with no login screen, and every requested permission counts
	 * as granted.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Profile account = FacebookSdk.getDeviceAccount();
		if (account == null) {
			callback.onCancel();
			return;
		}
		Date expires = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60));
		AccessToken token = new AccessToken(UUID.randomUUID().toString(), account.getId(), expires);
		AccessToken.setCurrentAccessToken(token);
		callback.onSuccess(new LoginResult(token, new LinkedHashSet<>(permissions), new HashSet<String>()));
		Profile.fetchProfileForCurrentAccessToken();
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
