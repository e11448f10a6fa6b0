/*
 * Checks how LorvibexANE maps context IDs to context classes, and that ContextBase.log reaches
 * both logcat and the host as a status event.
 */
package com.lorvibex.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorvibex.ane.admob.AdMobExtension;
import com.lorvibex.ane.debug.DebugExtension;
import com.lorvibex.ane.facebook.FacebookExtension;
import com.lorvibex.ane.inapp.InappExtension;
import com.lorvibex.ane.support.SupportExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LorvibexANETest {
	@Test
	public void createsAFreshContextForEachKnownIdAndNullOtherwise() {
		LorvibexANE extension = new LorvibexANE();
		assertTrue(extension.createContext("admob") instanceof AdMobExtension);
		assertTrue(extension.createContext("facebook") instanceof FacebookExtension);
		assertTrue(extension.createContext("debug") instanceof DebugExtension);
		assertTrue(extension.createContext("inapp") instanceof InappExtension);
		assertTrue(extension.createContext("android-support") instanceof SupportExtension);
		// Two calls with the same ID give two objects, so nothing is cached.
		assertNotSame(extension.createContext("admob"), extension.createContext("admob"));
		// IDs must match exactly, case included; anything else gives null.
		assertNull(extension.createContext("Admob"));
	}

	@Test
	public void logWritesToLogcatAndSendsALogEvent() {
		TestHost host = new TestHost("debug");
		((ContextBase) host.context).log("hello");
		// log sends a log event whose level is the bare message, and writes the same message to
		// logcat under the debug context's tag.
		assertEquals(Arrays.asList("log: hello"), host.events);
		// get(0) expects this message to be the first entry under that tag in the test.
		ShadowLog.LogItem logged = ShadowLog.getLogsForTag("meduzikane.debug").get(0);
		assertEquals("hello", logged.msg);
	}
}
