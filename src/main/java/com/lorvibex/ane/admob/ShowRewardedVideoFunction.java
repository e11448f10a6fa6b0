/*
 * Package-private bridge that tries to show the loaded ad and returns true only if show was
 * called.
 */
package com.lorvibex.ane.admob;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lorvibex.ane.ContextBase;
import com.lorvibex.ane.Utils;

class ShowRewardedVideoFunction implements FREFunction {
	private AdMobManager manager;

	public ShowRewardedVideoFunction(AdMobManager manager) {
		this.manager = manager;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] freObjects) {
		// Null is returned when an exception occurs, after the trace goes through the context's
		// log.
		FREObject returnValue = null;
		try {
			returnValue = FREObject.newObject(manager.showRewardedVideo());
		} catch(Throwable e) {
			((ContextBase)context).log("ShowRewardedVideoReady: " + Utils.ExceptionToString(e));
		}
		return returnValue;
	}
}
