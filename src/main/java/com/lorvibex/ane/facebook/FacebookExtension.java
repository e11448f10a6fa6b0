/*
 * Bridges an ActionScript runtime to the Facebook Android SDK: getFunctions exposes named native
 * calls, and their handlers call back into this context for login state, profile and Graph work.
 * Results either come back at once as JSON text built with JsonWriter or arrive later through
 * dispatchStatusEventAsync events named "init", "profile_changed" and "graph". initialize stores
 * the app id that the lifecycle calls pass to AppEventsLogger and creates the profile tracker.
 * Graph requests share a pool of numeric ids that are released when their responses arrive.
 */
package com.lorvibex.ane.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.util.JsonWriter;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.widget.ShareDialog;
import com.lorvibex.ane.ContextBase;
import com.lorvibex.ane.Utils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacebookExtension extends ContextBase {
    /**
     * Ids released by finished graph requests. Reuse takes from the end of the list, so the most
     * recently released id comes back first.
     */
    private List<Integer> freeRequestIds = new ArrayList<>();
    /**
     * Next never-used request id. It starts at 1 and is raised only when the free list is empty.
     */
    private int nextRequestId = 1;
    /**
     * Start values the getters return until a setter replaces them.
     */
    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private ShareDialog.Mode defaultShareDialogMode = ShareDialog.Mode.AUTOMATIC;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    /**
     * Set by each constructor call, so it refers to the most recently created extension.
     */
    public static FacebookExtension Instance;

    public FacebookExtension() {
        Instance = this;
    }

    public DefaultAudience getDefaultAudience() {
        return defaultAudience;
    }

    public void setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
    }

    public ShareDialog.Mode getDefaultShareDialogMode() {
        return defaultShareDialogMode;
    }

    public void setDefaultShareDialogMode(ShareDialog.Mode defaultShareDialogMode) {
        this.defaultShareDialogMode = defaultShareDialogMode;
    }

    public LoginBehavior getLoginBehavior() {
        return loginBehavior;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    @Override
    public String getTag() {
        return "facebook";
    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        // A fresh map and fresh handler objects are built on each call. The keys are the names the
        // ActionScript side calls.
        Map<String, FREFunction> functions = new HashMap<>();
        functions.put("initialize", new InitFunction(this));
        functions.put("login", new LoginFunction(this));
        functions.put("logout", new LogoutFunction(this));
        functions.put("getAccessToken", new GetAccessTokenFunction(this));
        functions.put("getMyProfile", new GetMyProfileFunction(this));
        functions.put("requestMyProfile", new FREFunction() {
            @Override
            public FREObject call(FREContext ctx, FREObject[] freObjects) {
                // Returns nothing itself. If the fetch changes the current profile, the tracker
                // made in initialize reports it as a "profile_changed" event.
                Profile.fetchProfileForCurrentAccessToken();

                return null;
            }
        });
        functions.put("graph", new FREFunction() {
            @Override
            public FREObject call(FREContext ctx, FREObject[] args) {
                // An unknown method or a missing argument is logged, and null is returned instead
                // of an id.
                try {
                    // args[0] is the graph path and args[1] the method. Returns the request id.
                    return FREObject.newObject(graph(args[0].getAsString(), new Bundle(), args[1].getAsString()));
                } catch (Exception e) {
                    log("in graph: " + Utils.ExceptionToString(e));
                }

                return null;
            }
        });
        functions.put("lifecycle", new FREFunction() {
            @Override
            public FREObject call(FREContext ctx, FREObject[] args) {
                try {
                    // Event names are matched exactly and case-sensitively. A missing or null
                    // argument lands in the empty catch, and the call still returns null.
                    String event = args[0].getAsString();
                    if (event.equals("pause")) {
                        // appID is the value stored by initialize, and it is still null before
                        // initialize has run.
                        AppEventsLogger.deactivateApp(getActivity().getApplication(), appID);
                    } else if (event.equals("resume")) {
                        Log.d(getTag(), "activate app (from lifecycle resume)");
                        AppEventsLogger.activateApp(getActivity().getApplication(), appID);
                    } else if (event.equals("exit")) {
                    }
                } catch (Exception e) {
                }

                return null;
            }
        });

        return functions;
    }

    @Override
    public void dispose() {
        // profileTracker is only set in the SDK initialization callback, so it can still be null
        // here.
        if(profileTracker != null) {
            profileTracker.stopTracking();
        }
    }

    public String getMyProfile() {
        log("get facebook my profile");
        // Returns {"profile":null} when there is no current profile, otherwise an object with id,
        // first_name and last_name. If writing throws, whatever text was written so far is
        // returned.
        StringWriter sw = new StringWriter();
        JsonWriter writer = new JsonWriter(sw);

        try {
            writer.beginObject();

            writer.name("profile");
            writeProfile(writer, Profile.getCurrentProfile());

            writer.endObject();
            writer.flush();
        } catch (Throwable e) {
            log("in getMyProfile: " + Utils.ExceptionToString(e));
        }

        return sw.toString();
    }

    public int graph(final String graphPath, final Bundle params, String method) {
        // Overwrites any "fields" entry already in params, so every request asks for these three
        // fields whatever the caller passed.
        params.putString("fields", "picture,name,id");

        HttpMethod verb;
        if(method.equals("GET")) {
            verb = HttpMethod.GET;
        } else if(method.equals("POST")) {
            verb = HttpMethod.POST;
        } else {
            // Thrown before an id is taken, so a bad method consumes no id. For example, both
            // "PUT" and lowercase "get" end up here.
            throw new IllegalArgumentException("invalid method");
        }

        // Reuse a released request id if one is available
        int id;
        if(freeRequestIds.isEmpty()) {
            // Example: with an empty pool, the first call gets 1 and nextRequestId becomes 2. Once
            // request 1 completes, 1 is back in the pool and the next call gets 1 again.
            id = nextRequestId;
            ++nextRequestId;
        } else {
            id = freeRequestIds.remove(freeRequestIds.size() - 1);
        }

        // This copy lets the callback tag its response and return the same id to the pool.
        final int capturedRequestId = id;
        new GraphRequest(
            AccessToken.getCurrentAccessToken(),
                graphPath,
                params,
                verb,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // The payload is the id, a colon, then the raw response text, such as
                        // "3:{...}". The id is only returned to the pool after this event, so the
                        // ActionScript side can match a response to its request by this prefix.
                        dispatchStatusEventAsync("graph", String.valueOf(capturedRequestId) + ":" + response.getRawResponse());

                        freeRequestIds.add(capturedRequestId);
                    }
                }
        ).executeAsync();

        return id;
    }

    public void logout() {
        // Logout goes through the SDK's LoginManager, and no event is dispatched here.
        LoginManager.getInstance().logOut();
    }

    public String getAccessToken() {
        log("get facebook accesstoken");
        // Returns {"token":null} when no token is current, otherwise the object built by
        // writeToken. If writing fails, the text written so far is returned.
        StringWriter sw = new StringWriter();
        JsonWriter writer = new JsonWriter(sw);

        try {
            writer.beginObject();

            writer.name("token");
            writeToken(writer, AccessToken.getCurrentAccessToken());

            writer.endObject();
            writer.flush();
        } catch (Throwable e) {
            log("in getAccessToken: " + Utils.ExceptionToString(e));
        }

        return sw.toString();
    }

    /**
     * Writes JSON null when there is no profile, so the caller's "profile" key is always present.
     */
    private void writeProfile(JsonWriter writer, Profile profile) throws IOException {
        if(profile == null) {
            writer.nullValue();
        } else {
            writer.beginObject();

            writer.name("id");
            writer.value(profile.getId());

            writer.name("first_name");
            writer.value(profile.getFirstName());

            writer.name("last_name");
            writer.value(profile.getLastName());

            writer.endObject();
        }
    }

    /**
     * Writes null, or an object holding the token plus "granted" and "denied" arrays of the
     * permissions the login result reports as recently granted and denied.
     */
    public void writeLoginResult(JsonWriter writer, LoginResult result) throws IOException {
        if(result == null) {
            writer.nullValue();
        } else {
            writer.beginObject();

            writer.name("token");
            writeToken(writer, result.getAccessToken());

            writer.name("granted");
            writer.beginArray();
            for(String s: result.getRecentlyGrantedPermissions()) {
                writer.value(s);
            }
            writer.endArray();

            writer.name("denied");
            writer.beginArray();
            for(String s: result.getRecentlyDeniedPermissions()) {
                writer.value(s);
            }
            writer.endArray();

            writer.endObject();
        }
    }

    /**
     * "expired" is evaluated when the JSON is written, so a current token can still appear with
     * expired set to true.
     */
    private void writeToken(JsonWriter writer, AccessToken token) throws IOException {
        if(token == null) {
            writer.nullValue();
        } else {
            writer.beginObject();

            writer.name("uid");
            writer.value(token.getUserId());

            writer.name("token");
            writer.value(token.getToken());

            writer.name("expired");
            writer.value(token.isExpired());

            writer.endObject();
        }
    }

    private ProfileTracker profileTracker;
    /**
     * Set by initialize and read by the lifecycle handler.
     */
    private String appID;

    public void initialize(String appID){
        log("initialize facebook sdk (1)");
        this.appID = appID;

        // A Handler made with no arguments binds to the looper of the calling thread, so the work
        // posted below runs on the thread that called initialize. If that thread has no looper,
        // this constructor throws.
        final Handler mHandler = new Handler();
        // The app id is set before sdkInitialize below, so the SDK initializes for this id.
        FacebookSdk.setApplicationId(appID);
        FacebookSdk.InitializeCallback initializeCallback = new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
                log("facebook initialized");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        log("activate app (from initialize)");
                        AppEventsLogger.activateApp(getActivity().getApplication(), appID);

                        // The tracker only exists once the SDK reports ready. Profile changes
                        // before that produce no event. A tracker from an earlier initialize
                        // is stopped.
                        if(profileTracker != null) {
                            profileTracker.stopTracking();
                        }
                        profileTracker = new ProfileTracker() {
                            @Override
                            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                                // The payload has the same {"profile":...} shape as getMyProfile,
                                // with null when currentProfile is null.
                                StringWriter sw = new StringWriter();
                                JsonWriter writer = new JsonWriter(sw);

                                try {
                                    writer.beginObject();

                                    writer.name("profile");
                                    writeProfile(writer, currentProfile);

                                    writer.endObject();

                                    writer.flush();

                                    dispatchStatusEventAsync("profile_changed", sw.toString());
                                } catch (Throwable ex) {
                                    log("in profile_tracker.changed: " + Utils.ExceptionToString(ex));
                                }
                            }
                        };

                        // Sent after the tracker exists, so profile changes made after the caller
                        // receives "init" are reported.
                        dispatchStatusEventAsync("init", "ok");
                    }
                });
            }
        };

        // The callback above runs once the SDK finishes initializing with the application context.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext(), initializeCallback);
    }
}
