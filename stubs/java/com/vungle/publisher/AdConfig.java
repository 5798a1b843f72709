// Stand-in for Vungle's AdConfig: the global playback settings.
package com.vungle.publisher;

public class AdConfig {
	AdConfig() {
	}

	/**
	 * The setting is ignored here.
	 */
	public void setSoundEnabled(boolean isSoundEnabled) {
	}
}
