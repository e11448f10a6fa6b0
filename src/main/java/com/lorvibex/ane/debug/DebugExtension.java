/*
 * Debug context that registers five functions: Crashlytics setup, launching a separate activity,
 * user details for crash reports, a process-wide uncaught-exception hook, and a logcat dump. Each
 * function is an anonymous class that reaches this context's log, getActivity and
 * dispatchStatusEventAsync through the enclosing instance. As a result, the context argument
 * passed to call goes unused in all five.
 */
package com.lorvibex.ane.debug;

import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.crashlytics.android.Crashlytics;
import com.lorvibex.ane.ContextBase;
import com.lorvibex.ane.Utils;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class DebugExtension extends ContextBase {
	@Override
	public String getTag() {
		return "debug";
	}
	
    @Override
    public Map<String, FREFunction> getFunctions() {
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		
        functionMap.put("initialize", new FREFunction() {
			@Override
			public FREObject call(FREContext context, FREObject[] args) {
				// Set up Crashlytics
				Fabric fabric = new Fabric.Builder(getActivity()).kits(new Crashlytics()).build();
				Fabric.with(fabric);
				// "ok" is sent once Fabric.with returns; this function catches nothing, unlike
				// update_user_info.
				dispatchStatusEventAsync("init", "ok");
				return null;
			}
		});
		
		functionMap.put("crash", new FREFunction() {
			@Override
			public FREObject call(FREContext context, FREObject[] args) {
				log("forcing a crash!");
				// This function only launches CrashActivity with an intent built on the
				// application context, then returns null.
				Intent i = new Intent(getActivity().getApplicationContext(), CrashActivity.class);
				getActivity().startActivity(i);
				return null;
			}
		});
		
		functionMap.put("update_user_info", new FREFunction() {
			@Override
			public FREObject call(FREContext context, FREObject[] args) {
				try {
					// A null argument becomes an empty string; a call with fewer than three
					// arguments throws here and is logged by the catch below.
					String id = args[0] == null ? "" : args[0].getAsString();
					String name = args[1] == null ? "" : args[1].getAsString();
					String email = args[2] == null ? "" : args[2].getAsString();
					// Each field gets the value when it is non-empty and an explicit empty string
					// otherwise, so every call sets all three fields.
					if(id != null && id.length() > 0) {
						Crashlytics.setUserIdentifier(id);
					} else {
						Crashlytics.setUserIdentifier("");
					}
					
					if(name != null && name.length() > 0) {
						Crashlytics.setUserName(name);
					} else {
						Crashlytics.setUserName("");
					}
					
					if(email != null && email.length() > 0) {
						Crashlytics.setUserEmail(email);
					} else {
						Crashlytics.setUserEmail("");
					}
				} catch(Throwable e) {
					log("in update_user_info: " + Utils.ExceptionToString(e));
				}
				return null;
			}
		});
		
        functionMap.put("set_exception_handler", new FREFunction() {
	        @Override
	        public FREObject call(FREContext context, FREObject[] args) {
				// Replaces the default handler for all threads. Each trace goes to logcat and to an
				// "exception" event, then to the previous handler, if there was one.
				final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
				Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
					@Override
					public void uncaughtException(Thread thread, Throwable ex) {
						Log.e("meduzikane.debug", Utils.ExceptionToString(ex));
						dispatchStatusEventAsync("exception", Utils.ExceptionToString(ex));
						if (previousHandler != null) {
							previousHandler.uncaughtException(thread, ex);
						}
					}
				});
				return null;
	        }
		});
		
		functionMap.put("get_log", new FREFunction() {
			@Override
			public FREObject call(FREContext context, FREObject[] args)
			{
				FREObject result = null;
				
				try {
					log("about to start logcat");
					// "-d" makes logcat dump the current buffer and exit, so the read loop ends at
					// end of stream instead of blocking.
					Process process = Runtime.getRuntime().exec("logcat -d");
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(process.getInputStream()));
					StringBuilder log=new StringBuilder();
					String line = "";
					try {
						// Each line gets a newline back, since readLine strips line terminators.
						while ((line = bufferedReader.readLine()) != null) {
							log.append(line);
							log.append('\n');
						}
					} finally {
						// The finally block closes the reader and destroys the process even if
						// reading throws.
						bufferedReader.close();
						process.destroy();
					}
					
					log("logcat completed successfully");
					result = FREObject.newObject(log.toString());
				} catch(Throwable e) {
					// Any failure, including exec being refused, leaves result null; the trace
					// goes to log.
					log("in initialize: " + Utils.ExceptionToString(e));
				}
				
				return result;
			}
		});
		
        return functionMap;
    }

    @Override
    public void dispose() {
        
    }
}
