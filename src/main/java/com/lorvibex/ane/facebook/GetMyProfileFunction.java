/*
 * Native "getMyProfile" handler: wraps the extension's profile JSON text in an ActionScript
 * string. If that throws, it logs the error and returns null.
 */
package com.lorvibex.ane.facebook;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lorvibex.ane.Utils;

public class GetMyProfileFunction implements FREFunction {
    private FacebookExtension facebookExtension;

    public GetMyProfileFunction(FacebookExtension facebookExtension) {
        this.facebookExtension = facebookExtension;
    }

    @Override
    public FREObject call(FREContext ctx, FREObject[] args) {
        FREObject result = null;

        try {
            result = FREObject.newObject(facebookExtension.getMyProfile());
        } catch (Exception e) {
            facebookExtension.log("in initialize: " + Utils.ExceptionToString(e));
        }

        return result;
    }
}
