/*
 * Calls through to Activity.onCreate first, then always throws, so creating this activity fails
 * inside onCreate with the message DebugTest looks for.
 */
package com.lorvibex.ane.debug;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by the "crash" function: it throws as soon as it is created, so the crash reporter and
 * the exception handler see a real uncaught exception.
 */
public class CrashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		throw new RuntimeException("Crash forced by the debug extension");
	}
}
