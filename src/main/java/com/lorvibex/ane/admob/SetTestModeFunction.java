/*
 * Reads the first argument as a Boolean and stores it as the manager's test mode, which only later
 * loads use; errors are printed and null is returned.
 */
package com.lorvibex.ane.admob;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SetTestModeFunction implements FREFunction {
    private AdMobManager manager;

    public SetTestModeFunction(AdMobManager manager) {
        this.manager = manager;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
			boolean flag = args[0].getAsBool();
            manager.setTestMode(flag);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
