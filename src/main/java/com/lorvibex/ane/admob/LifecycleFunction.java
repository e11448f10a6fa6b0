/*
 * Routes the action string "pause", "resume" or "exit" to the matching manager call; any other
 * action does nothing.
 */
package com.lorvibex.ane.admob;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class LifecycleFunction implements FREFunction {
	private AdMobManager manager;
	
	public LifecycleFunction(AdMobManager manager) {
        this.manager = manager;
    }
	
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            String action = args[0].getAsString();
			if(action.equals("pause")) {
				manager.pause();
			}
			else if(action.equals("resume")) {
				manager.resume();
			}
			else if(action.equals("exit")) {
				manager.destroy();
			}
        } catch(Exception e) {
            
        }
        // Exceptions, including a missing argument, are dropped silently, and the result is always
        // null.
        return null;
    }
}
