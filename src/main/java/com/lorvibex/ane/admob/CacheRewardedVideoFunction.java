/*
 * Bridges a call whose first argument is an ad unit ID to loadRewardedVideoAd; any failure is
 * printed and the call returns null.
 */
package com.lorvibex.ane.admob;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class CacheRewardedVideoFunction implements FREFunction {
	private AdMobManager manager;
	
	public CacheRewardedVideoFunction(AdMobManager manager) {
        this.manager = manager;
    }
	
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            String unitID = args[0].getAsString();
			manager.loadRewardedVideoAd(unitID);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
