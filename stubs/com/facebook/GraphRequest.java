// Stand-in for the Facebook SDK's GraphRequest (a sign-in service whose servers and app can't be had here).
// It answers on the main looper: "me" gives the signed-in account's id and name; no token, or any
// other path, gives an error body.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String graphPath;
	private final Callback callback;

	/**
	 * Parameters and HTTP method are ignored, unlike the SDK, which sends them with the request.
	 */
	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	/**
	 * Returns nothing, unlike the SDK's, which returns the GraphRequestAsyncTask it started.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(new GraphResponse(respond()));
			}
		});
	}

	private String respond() {
		try {
			Profile account = Profile.signedInAccount();
			if (accessToken == null || account == null) {
				return error("An active access token must be used to query information about the current user.");
			}
			if (!graphPath.equals("me")) {
				return error("Unknown path components: /" + graphPath);
			}
			return new JSONObject().put("id", account.getId()).put("name", account.getName()).toString();
		} catch (JSONException e) {
			throw new FacebookException(e.getMessage());
		}
	}

	private static String error(String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("message", message)).toString();
	}
}
