/*
 * The AIR host's side, as a test double. The constructor creates a real activity and one context
 * and registers itself for that context's events. call converts plain values to FREObjects,
 * invokes a function and runs the main looper, so posted events are recorded before it returns.
 * events(code) filters what was recorded.
 */
package com.lorvibex.ane;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The AIR host's part in the tests: an activity on a device with an ANDROID_ID, one context that
 * LorvibexANE created, and the status events it sent, as "code: level".
 */
public class TestHost implements FREContext.StatusEventListener {
	public final Activity activity;
	public final FREContext context;
	/**
	 * Every event in arrival order, formatted as code: level.
	 */
	public final List<String> events = new ArrayList<>();

	public TestHost(String extId) {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
		// extId must be an ID that LorvibexANE knows; otherwise createContext gives null and the
		// next line throws.
		context = new LorvibexANE().createContext(extId);
		context.setActivity(activity);
		context.setStatusEventListener(this);
	}

	@Override
	public void onStatusEvent(FREContext source, String code, String level) {
		events.add(code + ": " + level);
	}

	/** Calls a function with String, Boolean or Integer arguments, then runs the main looper. */
	public FREObject call(String function, Object... args) {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof String) {
				objects[i] = FREObject.newObject((String) args[i]);
			} else if (args[i] instanceof Boolean) {
				objects[i] = FREObject.newObject((Boolean) args[i]);
			} else {
				// Anything that is not a String or a Boolean must be an Integer, or the cast
				// throws.
				objects[i] = FREObject.newObject((Integer) args[i]);
			}
		}
		FREObject result = context.getFunctions().get(function).call(context, objects);
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	/** The levels of the events with this code, oldest first. */
	public List<String> events(String code) {
		List<String> levels = new ArrayList<>();
		for (String event : events) {
			if (event.startsWith(code + ": ")) {
				// Example: code log matches "log: hello" but not "login: ...", and dropping the
				// code plus the two-character separator leaves hello.
				levels.add(event.substring(code.length() + 2));
			}
		}
		return levels;
	}
}
