// Stand-in for the Adobe AIR runtime's FREContext (the host is not available here): a context hands
// out the activity the host gave it and passes each status event to the host's listener.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {
	/** The host's side of status events; the AIR runtime queues them for ActionScript. */
	public interface StatusEventListener {
		void onStatusEvent(FREContext context, String code, String level);
	}

	private Activity activity;
	private StatusEventListener statusEventListener;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	public void dispatchStatusEventAsync(String code, String level) {
		if (statusEventListener != null) {
			// Calls the listener at once on the calling thread, unlike AIR, whose
			// dispatchStatusEventAsync queues the event.
			statusEventListener.onStatusEvent(this, code, level);
		}
	}

	/** Called by the host when it creates the context. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** Called by the host when it creates the context. */
	public void setStatusEventListener(StatusEventListener listener) {
		this.statusEventListener = listener;
	}
}
