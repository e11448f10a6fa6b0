/*
 * Native "login" handler: splits the first argument on commas into permission names and starts
 * LoginActivity with those names and a "read" type as intent extras. The login outcome is not
 * returned here, and errors are logged.
 */
package com.lorvibex.ane.facebook;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lorvibex.ane.Utils;

public class LoginFunction implements FREFunction {
    private FacebookExtension facebookExtension;

    public LoginFunction(FacebookExtension facebookExtension) {
        this.facebookExtension = facebookExtension;
    }

    @Override
    public FREObject call(FREContext ctx, FREObject[] args) {
        facebookExtension.log("login call");
        try {

            // Example: "email,public_profile" gives two names, and an empty string gives one empty
            // name.
            String[] permissions = args[0].getAsString().split(",");

            Intent intent = new Intent(ctx.getActivity().getApplicationContext(), LoginActivity.class);
            intent.putExtra(LoginActivity.extraPrefix + ".permissions", permissions);
            intent.putExtra(LoginActivity.extraPrefix + ".type", "read");

            ctx.getActivity().startActivity(intent);

        } catch (Exception e) {
            facebookExtension.log("in login: " + Utils.ExceptionToString(e));
        }

        return null;

    }
}
