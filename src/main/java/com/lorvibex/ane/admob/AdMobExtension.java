/*
 * AdMob context: it builds one AdMobManager on the first getFunctions call and hands that same
 * instance to every function it registers, so all calls share its state.
 */
package com.lorvibex.ane.admob;

import com.adobe.fre.FREFunction;
import com.lorvibex.ane.ContextBase;
import com.lorvibex.ane.Utils;

import java.util.HashMap;
import java.util.Map;

public class AdMobExtension extends ContextBase {
	private AdMobManager manager;
	
	@Override
	public String getTag() {
		return "admob";
	}
	
    @Override
    public Map<String, FREFunction> getFunctions() {
		// The manager is reused on later calls; if the constructor throws, the failure is logged
		// and the field stays null, and every function still receives that null.
		if(manager == null) {
			try {
				manager = new AdMobManager(this);
			} catch(Throwable e) {
				log("Exception in admanager! " + Utils.ExceptionToString(e));
			}
		}
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        functionMap.put("initialize", new InitFunction(manager));
		functionMap.put("setTestMode", new SetTestModeFunction(manager));
		
		functionMap.put("cacheRewardedVideo", new CacheRewardedVideoFunction(manager));
		functionMap.put("isRewardedVideoReady", new IsRewardedVideoReadyFunction(manager));
		functionMap.put("showRewardedVideo", new ShowRewardedVideoFunction(manager));
		
		functionMap.put("lifecycle", new LifecycleFunction(manager));
        
        return functionMap;
    }

    @Override
    public void dispose() {
        
    }
}
