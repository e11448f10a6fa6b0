/*
 * Entry point of the native extension: the runtime asks createContext for a context by ID, and
 * each known ID gets a fresh context object of its own kind.
 */
package com.lorvibex.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.lorvibex.ane.admob.AdMobExtension;
import com.lorvibex.ane.debug.DebugExtension;
import com.lorvibex.ane.facebook.FacebookExtension;
import com.lorvibex.ane.inapp.InappExtension;
import com.lorvibex.ane.support.SupportExtension;

public class LorvibexANE implements FREExtension {

    @Override
    public void initialize() {
	    
    }

    @Override
    public FREContext createContext(String extId) {
	    if(extId.equals("admob")) {
		    return new AdMobExtension();
	    } else if(extId.equals("facebook")) {
		    return new FacebookExtension();
	    } else if(extId.equals("debug")) {
		    return new DebugExtension();
	    } else if(extId.equals("inapp")) {
		    return new InappExtension();
	    } else if(extId.equals("android-support")) {
		    return new SupportExtension();
	    }
        // Any other ID, including a differently cased one, falls through to null, since equals
        // matches exact text.
        return null;
    }

    @Override
    public void dispose() {
    }

}
