/*
 * Native "logout" handler: asks the extension to log out, logs any exception, and always returns
 * null.
 */
package com.lorvibex.ane.facebook;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lorvibex.ane.Utils;

public class LogoutFunction implements FREFunction {
    private FacebookExtension facebookExtension;

    public LogoutFunction(FacebookExtension facebookExtension) {
        this.facebookExtension = facebookExtension;
    }

    @Override
    public FREObject call(FREContext ctx, FREObject[] args) {
        try {
            facebookExtension.logout();
        } catch (Exception e) {
            facebookExtension.log("in logout: " + Utils.ExceptionToString(e));
        }

        return null;
    }
}
