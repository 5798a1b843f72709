// Stand-in for Vungle's VunglePub: init answers onAdPlayableChanged(true); playAd answers onAdStart then
// onAdEnd(true, true), then, as Vungle caches its next ad by itself, onAdPlayableChanged(true) again. Callbacks run
// on the main looper.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VunglePub {
	private static final VunglePub INSTANCE = new VunglePub();

	private final AdConfig globalAdConfig = new AdConfig();
	private EventListener[] listeners = new EventListener[0];
	private volatile boolean playable = false;

	private VunglePub() {
	}

	public static VunglePub getInstance() {
		return INSTANCE;
	}

	public boolean init(Context context, String appId) {
		new Handler(Looper.getMainLooper()).post(() -> {
			playable = true;
			for (EventListener listener : listeners) {
				listener.onAdPlayableChanged(true);
			}
		});
		return true;
	}

	public AdConfig getGlobalAdConfig() {
		return globalAdConfig;
	}

	public void setEventListeners(EventListener... listeners) {
		this.listeners = listeners;
	}

	public boolean isAdPlayable() {
		return playable;
	}

	/**
	 * This plays even when no ad is playable and never calls onAdUnavailable.
	 */
	public void playAd() {
		playable = false;
		EventListener[] current = listeners;
		new Handler(Looper.getMainLooper()).post(() -> {
			for (EventListener listener : current) {
				listener.onAdStart();
				listener.onAdEnd(true, true);
			}
			playable = true;
			for (EventListener listener : current) {
				listener.onAdPlayableChanged(true);
			}
		});
	}
}
