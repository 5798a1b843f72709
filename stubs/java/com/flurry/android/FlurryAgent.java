// Stand-in for Flurry's FlurryAgent: Builder.build starts the session at once, and logged events are kept in
// events (the names) and params (their parameters, empty when none were given), index by index.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlurryAgent {
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	public static final List<Map<String, String>> params = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public static void logEvent(String eventId) {
		logEvent(eventId, null);
	}

	public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
		events.add(eventId);
		params.add(parameters == null ? Collections.<String, String>emptyMap() : new HashMap<String, String>(parameters));
	}

	public static class Builder {
		private FlurryAgentListener listener;

		public Builder withLogEnabled(boolean logEnabled) {
			return this;
		}

		public Builder withListener(FlurryAgentListener listener) {
			this.listener = listener;
			return this;
		}

		public void build(Context context, String apiKey) {
			if (listener != null) {
				listener.onSessionStarted();
			}
		}
	}
}
