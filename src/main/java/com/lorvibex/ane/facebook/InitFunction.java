/*
 * Native "initialize" handler: reads the app id from the first argument and starts SDK setup.
 * Completion is reported later through the "init" event, so this always returns null.
 */
package com.lorvibex.ane.facebook;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lorvibex.ane.Utils;

public class InitFunction implements FREFunction {
    private FacebookExtension facebookExtension;

    public InitFunction(FacebookExtension facebookExtension) {
        this.facebookExtension = facebookExtension;
    }

    @Override
    public FREObject call(FREContext ctx, FREObject[] args) {
        try {
            // If the argument is missing or can't be read as a string, the error is logged below
            // and initialize is not called.
            String appID = args[0].getAsString();

            facebookExtension.initialize(appID);
        } catch (Exception ex) {
            facebookExtension.log("in initialize: " + Utils.ExceptionToString(ex));
        }

        return null;
    }
}
