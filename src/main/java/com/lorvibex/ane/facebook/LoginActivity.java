/*
 * Carries out one Facebook login. onCreate reads the requested permissions from its intent,
 * applies the audience and behavior held by FacebookExtension.Instance, registers the callbacks
 * and starts the login. onActivityResult hands the SDK's result to those callbacks, and each
 * outcome sends one login event and finishes the activity.
 */
package com.lorvibex.ane.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.JsonWriter;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lorvibex.ane.JsonProvider;
import com.lorvibex.ane.Utils;

import java.io.IOException;
import java.util.Arrays;

/**
 * Runs one login for LoginFunction and reports it on FacebookExtension.Instance as a "login"
 * event: {"status": "success"|"cancel"|"error", "result": writeLoginResult's object or null}.
 */
public class LoginActivity extends Activity {
    /**
     * The starter must put the permissions as a String array under this prefix plus .permissions;
     * without it Arrays.asList gets null and onCreate throws.
     */
    public static final String extraPrefix = "com.lorvibex.ane.facebook.LoginActivity";

    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FacebookExtension.Instance must already be set when this activity is created.
        final FacebookExtension extension = FacebookExtension.Instance;
        String[] permissions = getIntent().getStringArrayExtra(extraPrefix + ".permissions");

        callbackManager = CallbackManager.Factory.create();
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.setDefaultAudience(extension.getDefaultAudience());
        loginManager.setLoginBehavior(extension.getLoginBehavior());
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                finishLogin(extension, "success", result);
            }

            @Override
            public void onCancel() {
                finishLogin(extension, "cancel", null);
            }

            @Override
            public void onError(FacebookException error) {
                // Only the error path logs; the event itself says just error, so the log holds the
                // cause.
                extension.log("in login: " + Utils.ExceptionToString(error));
                finishLogin(extension, "error", null);
            }
        });
        loginManager.logInWithReadPermissions(this, Arrays.asList(permissions));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the login result never reaches the callbacks and no event is
        // sent.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void finishLogin(final FacebookExtension extension, final String status, final LoginResult result) {
        extension.dispatchStatusEventAsync("login", Utils.JSON(new JsonProvider() {
            @Override
            public void writeJSON(JsonWriter writer) throws IOException {
                writer.beginObject();
                writer.name("status");
                writer.value(status);
                writer.name("result");
                extension.writeLoginResult(writer, result);
                writer.endObject();
            }
        }));
        // The activity finishes on every outcome, so the user returns to the app once the event
        // has been handed over.
        finish();
    }
}
