/*
 * Returns the manager's ready flag to the caller as a Boolean object.
 */
package com.lorvibex.ane.admob;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lorvibex.ane.ContextBase;
import com.lorvibex.ane.Utils;

public class IsRewardedVideoReadyFunction implements FREFunction {
	private AdMobManager manager;
	
	public IsRewardedVideoReadyFunction(AdMobManager manager) {
        this.manager = manager;
    }
	
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
		// This stays null if anything throws, e.g. a null manager or an ad object not yet created;
		// the trace is sent through the context's log.
		FREObject returnValue = null;
        try {
			returnValue = FREObject.newObject(manager.isRewardedVideoReady());
        } catch(Throwable e) {
            ((ContextBase)context).log("IsRewardedVideoReady: " + Utils.ExceptionToString(e));
        }
        return returnValue;
    }
}
