/*
 * Passes the first argument, read as a string, to the manager's initialize; errors are printed as
 * stack traces and the call always returns null.
 */
package com.lorvibex.ane.admob;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class InitFunction implements FREFunction {
    private AdMobManager manager;

    public InitFunction(AdMobManager manager) {
        this.manager = manager;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
			String publisherID = args[0].getAsString();
            manager.initialize(publisherID);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
