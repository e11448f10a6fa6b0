/*
 * Plays the AIR runtime around the extension in a Robolectric test. run prepares the simulated
 * device, initializes the extension and hands each call line to call. call parses the line into a
 * context ID, a function name and FREObjects, invokes the function through a cached context and
 * prints the result. runDevice then drains the main looper and creates the activities that were
 * started. Contexts persist for the whole run, so later lines see the state that earlier lines
 * left.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.lorvibex.ane.LorvibexANE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Does the AIR host's part, and no more, on a device that Robolectric provides: it loads the
 * extension, creates the contexts a calls file names and calls their functions, printing each
 * return value and each status event, and starts the activities the extension asks for.
 * Run it with: mvn test -Dtest=ExampleHost -Dcalls=examples/calls.txt
 *
 * A calls file has one call a line: the context ID, the function name, then the arguments:
 * "text" is a string ({files} in it stands for the app's files directory), true and false are
 * booleans and a whole number is an int. Lines starting with # are comments.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
	/**
	 * Group 1 holds a quoted argument without its quotes, and such an argument cannot itself
	 * contain a quote; group 2 holds any other run of non-space characters.
	 */
	private static final Pattern ARGUMENT = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	private Activity activity;
	private final LorvibexANE extension = new LorvibexANE();
	/**
	 * Contexts by ID, including null for IDs the extension refused, so each ID is asked for once
	 * and keeps its state across lines.
	 */
	private final Map<String, FREContext> contexts = new HashMap<>();

	@Test
	public void run() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		prepareDevice();
		extension.initialize();
		String callsFile = System.getProperty("calls", "examples/calls.txt");
		for (String line : Files.readAllLines(Paths.get(callsFile), StandardCharsets.UTF_8)) {
			// Only lines whose very first character is # are skipped; an indented # line is parsed
			// as a call.
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				call(line);
			}
		}
		extension.dispose();
	}

	/** What a phone has before the app runs: its ID, a Facebook account, a store, a share target. */
	private void prepareDevice() throws Exception {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "4f1c2a9e7b3d5c80");
		FacebookSdk.setDeviceAccount(new Profile("1001", "Ada", "Lovelace"));
		BillingClient.putProduct(new SkuDetails("coins_10", "$0.99", "USD", 990000));
		BillingClient.putProduct(new SkuDetails("coins_50", "$3.99", "USD", 3990000));
		ComponentName shareTarget = new ComponentName("com.example.mail", "com.example.mail.ComposeActivity");
		IntentFilter sendFilter = new IntentFilter(Intent.ACTION_SEND);
		sendFilter.addCategory(Intent.CATEGORY_DEFAULT);
		sendFilter.addDataType("*/*");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(shareTarget);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(shareTarget, sendFilter);
		// The file the app shares, as it would have written it.
		Files.write(new File(activity.getFilesDir(), "score.txt").toPath(), "My score: 1200".getBytes(StandardCharsets.UTF_8));
	}

	private void call(String line) {
		String filesDir = activity.getFilesDir().toString();
		List<FREObject> args = new ArrayList<>();
		Matcher matcher = ARGUMENT.matcher(line);
		// The first two tokens are taken as whole matches, so every call line must hold at least
		// these two, and quotes around them would be kept.
		matcher.find();
		String contextId = matcher.group();
		matcher.find();
		String function = matcher.group();
		while (matcher.find()) {
			String text = matcher.group(2);
			if (text == null) {
				// Example: the line inapp queryProducts 1 "coins_10,coins_50" gives the Integer 1
				// and the String coins_10,coins_50; {files} is replaced only inside quoted text.
				args.add(FREObject.newObject(matcher.group(1).replace("{files}", filesDir)));
			} else if (text.equals("true") || text.equals("false")) {
				args.add(FREObject.newObject(Boolean.parseBoolean(text)));
			} else {
				// Any other unquoted token must be an int, or Integer.parseInt throws and ends the
				// run.
				args.add(FREObject.newObject(Integer.parseInt(text)));
			}
		}
		System.out.println("call " + contextId + "." + function + args);
		FREContext context = context(contextId);
		// An unknown ID is reported on each line that names it, and the cached null keeps
		// createContext from being asked again.
		if (context == null) {
			System.out.println("  the extension gave no context for \"" + contextId + "\"");
			return;
		}
		FREFunction freFunction = context.getFunctions().get(function);
		if (freFunction == null) {
			System.out.println("  the context has no function \"" + function + "\"");
			return;
		}
		FREObject result = freFunction.call(context, args.toArray(new FREObject[0]));
		System.out.println("  returned " + result);
		runDevice();
	}

	private FREContext context(String contextId) {
		if (!contexts.containsKey(contextId)) {
			FREContext context = extension.createContext(contextId);
			if (context != null) {
				context.setActivity(activity);
				context.setStatusEventListener(new FREContext.StatusEventListener() {
					@Override
					public void onStatusEvent(FREContext source, String code, String level) {
						System.out.println("  event " + code + ": " + level);
					}
				});
			}
			contexts.put(contextId, context);
		}
		return contexts.get(contextId);
	}

	/** Runs the main looper and starts the app's own activities that were asked for, as a device does. */
	private void runDevice() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
			System.out.println("  started " + intent + " data " + intent.getData() + " extras " + intent.getExtras());
			// Intents without a component, such as a chooser, are only printed; only explicit
			// activities are created.
			if (intent.getComponent() == null) {
				continue;
			}
			try {
				Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
			} catch (Throwable crash) {
				Thread thread = Thread.currentThread();
				// Any failure, whether a missing class or an activity that throws, goes to the
				// thread's handler as an uncaught exception would, and the loop goes on.
				thread.getUncaughtExceptionHandler().uncaughtException(thread, crash);
			}
			// Idle again so that work the new activity posted, such as a login event, runs before
			// the next intent is read.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
