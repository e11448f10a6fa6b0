/*
 * log writes each message to logcat, tagged by getTag, and also raises a "log" status event on the
 * context.
 */
package com.lorvibex.ane;

import android.util.Log;

import com.adobe.fre.FREContext;

public abstract class ContextBase extends  FREContext {
	public void log(String message) {
		Log.d("meduzikane." + getTag(), message);
		dispatchStatusEventAsync("log", message);
	}
	
	public abstract String getTag();
}
