/*
 * Static helpers that turn a throwable into its full stack-trace text and run a JSON provider into
 * a string.
 */
package com.lorvibex.ane;

import android.util.JsonWriter;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Utils {
	public static String ExceptionToString(Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		return sw.toString();
	}
	
	public static String JSON(JsonProvider provider) {
		StringWriter writer = new StringWriter();
		JsonWriter jw = new JsonWriter(writer);
		try {
			provider.writeJSON(jw);
			jw.flush();
		} catch(Throwable e) {
			Log.e("meduzikane", "in JSON:" + ExceptionToString(e));
		}
		// A failure mid-write is only logged, so the caller gets whatever text was written before
		// it, possibly empty.
		return writer.toString();
	}
}
