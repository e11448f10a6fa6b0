/*
 * Exercises the debug context: Crashlytics start-up, user info, the forced crash, the uncaught
 * exception handler and reading the app log.
 */
package com.lorvibex.ane.debug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.lorvibex.ane.TestHost;
import com.lorvibex.ane.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugTest {
	private final TestHost host = new TestHost("debug");
	/**
	 * Captured for each test and restored afterwards, because one test changes the JVM-wide
	 * default handler.
	 */
	private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restoreDefaultHandler() {
		Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
	}

	@Test
	public void initializeStartsCrashlytics() {
		host.call("initialize");
		assertEquals(Arrays.asList("init: ok"), host.events);
		assertNotNull(Fabric.getKit(Crashlytics.class));
	}

	@Test
	public void updateUserInfoSetsAndClearsTheUser() {
		host.call("update_user_info", "42", "Ada", "ada@example.com");
		assertArrayEquals(new String[] {"42", "Ada", "ada@example.com"}, Crashlytics.getUserInfo());
		// Empty strings are stored as they are.
		host.call("update_user_info", "", "", "");
		assertArrayEquals(new String[] {"", "", ""}, Crashlytics.getUserInfo());

		host.call("update_user_info", "7");
		assertArrayEquals(new String[] {"", "", ""}, Crashlytics.getUserInfo());
		// With one argument the function throws ArrayIndexOutOfBoundsException, catches it and
		// logs it; all three fields keep their previous values.
		assertTrue(host.events("log").get(0).startsWith("in update_user_info: java.lang.ArrayIndexOutOfBoundsException"));
	}

	@Test
	public void crashStartsCrashActivityWhichThrows() {
		host.call("crash");
		// crash only starts CrashActivity; the test creates it from that intent to see the throw.
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(CrashActivity.class.getName(), intent.getComponent().getClassName());
		try {
			Robolectric.buildActivity(CrashActivity.class, intent).setup();
			fail("CrashActivity started without crashing");
		} catch (RuntimeException expected) {
			assertTrue(Utils.ExceptionToString(expected).contains("Crash forced by the debug extension"));
		}
	}

	@Test
	public void theExceptionHandlerSendsUncaughtExceptionsThenPassesThemOn() throws InterruptedException {
		final List<Throwable> passedOn = new ArrayList<>();
		// Set before set_exception_handler so that it is the default in place when the extension
		// installs its handler; the test then checks that the exception still arrives here.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				passedOn.add(ex);
			}
		});
		host.call("set_exception_handler");
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("boom");
			}
		});
		thread.start();
		// An uncaught exception is handled on the dying thread before that thread ends, so after
		// join the event is already recorded.
		thread.join();
		String exception = host.events("exception").get(0);
		// The level is the stack trace text: class and message, then tab-indented frames starting
		// in this test's runnable.
		assertTrue(exception, exception.startsWith("java.lang.IllegalStateException: boom\n\tat com.lorvibex.ane.debug.DebugTest"));
		assertEquals("boom", passedOn.get(0).getMessage());
	}

	@Test
	public void getLogReturnsTheAppLog() {
		// Called with no arguments, the function logs its ArrayIndexOutOfBoundsException, which
		// gives get_log a known line to find.
		host.call("update_user_info");
		String log = host.call("get_log").getAsString();
		// Logcat lines come back as level letter, slash, tag, colon, then the message.
		assertTrue(log, log.contains("D/meduzikane.debug: in update_user_info: java.lang.ArrayIndexOutOfBoundsException"));
		assertTrue(log, log.contains("D/meduzikane.debug: about to start logcat"));
	}
}
