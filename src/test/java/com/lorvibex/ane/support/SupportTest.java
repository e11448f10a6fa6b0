/*
 * Tests the android-support context: the files path, the keep-awake flag, sharing a file through a
 * FileProvider via a chooser, and opening the store review page with a web fallback. installAppFor
 * adds resolvable activities to the simulated package manager so that intents have a target.
 */
package com.lorvibex.ane.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.WindowManager;

import com.lorvibex.ane.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
	/**
	 * Passed as the last share argument, it becomes the host part of the shared content URI.
	 */
	private static final String AUTHORITY = "com.lorvibex.ane.fileprovider";

	private final TestHost host = new TestHost("android-support");

	/** Gives the device an app that takes this action (and scheme, if one is given). */
	private void installAppFor(String action, String scheme) throws Exception {
		// The component is named after the action, so a SEND app and a VIEW app can both be
		// installed.
		ComponentName app = new ComponentName("com.example." + action, "com.example.Main");
		IntentFilter filter = new IntentFilter(action);
		// Implicit activity intents always carry CATEGORY_DEFAULT, so without it the filter never
		// matches.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (scheme == null) {
			// No scheme means a share target that takes any MIME type; a scheme means a VIEW
			// target for links of that scheme.
			filter.addDataType("*/*");
		} else {
			filter.addDataScheme(scheme);
		}
		ShadowPackageManager packageManager = shadowOf(host.activity.getPackageManager());
		packageManager.addActivityIfNotPresent(app);
		packageManager.addIntentFilterForActivity(app, filter);
	}

	@Test
	public void initializeSendsInitOk() {
		host.call("initialize");
		assertEquals(Arrays.asList("init: ok"), host.events);
	}

	@Test
	public void getFilesPathIsTheAppFilesDirectory() {
		assertEquals(host.activity.getFilesDir().toString(), host.call("get_files_path").getAsString());
	}

	@Test
	public void keepAwakeSetsAndClearsTheWindowFlag() {
		host.call("set_keep_awake", true);
		// The function acts on the activity that TestHost set, so that activity's window holds the
		// flag.
		assertTrue((host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		host.call("set_keep_awake", false);
		assertEquals(0, host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/** One test, as FileProvider keeps the first files directory it sees for the whole run. */
	@Test
	public void shareSendsTheFileThroughTheFileProviderToAnAppThatTakesIt() throws Exception {
		File file = new File(host.activity.getFilesDir(), "score.txt");
		// createNewFile returning true shows the file was not there before.
		assertTrue(file.createNewFile());
		host.call("share", "Share", "My score", "Beat this!", file.getPath(), "text/plain", AUTHORITY);
		// With no app taking ACTION_SEND, share logs this line and starts nothing.
		assertEquals(Arrays.asList("No activity to serve chooser"), host.events("log"));

		installAppFor(Intent.ACTION_SEND, null);
		// A path outside the files directory makes FileProvider throw; share catches and logs the
		// exception, and no chooser is started.
		host.call("share", "Share", "My score", "Beat this!", "/etc/hostname", "text/plain", AUTHORITY);
		assertTrue(host.events("log").get(1).startsWith("exception in share: java.lang.IllegalArgumentException"));
		assertNull(shadowOf(host.activity).getNextStartedActivity());

		host.call("share", "Share", "My score", "Beat this!", file.getPath(), "text/plain", AUTHORITY);
		Intent chooser = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		// The file is sent as a content URI of this authority rather than as its path, and the
		// receiver gets read permission on it.
		assertEquals(Uri.parse("content://" + AUTHORITY + "/files/score.txt"), intent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("My score", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Beat this!", intent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("text/plain", intent.getType());
		assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void openReviewOpensTheStoreOrElseTheWebPage() throws Exception {
		// By default Robolectric records any started intent, so the store URI is started even
		// though no app handles it.
		host.call("open_review", "com.example.game");
		assertEquals(Uri.parse("market://details?id=com.example.game"), shadowOf(host.activity).getNextStartedActivity().getData());

		// From here on, an intent that nothing resolves throws ActivityNotFoundException, so with
		// only an https viewer installed, open_review falls back to the web page.
		shadowOf(host.activity.getApplication()).checkActivities(true);
		installAppFor(Intent.ACTION_VIEW, "https");
		host.call("open_review", "com.example.game");
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.game"),
				shadowOf(host.activity).getNextStartedActivity().getData());
	}
}
