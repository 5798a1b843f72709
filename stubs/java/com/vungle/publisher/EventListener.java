// Stand-in for Vungle's EventListener.
package com.vungle.publisher;

public interface EventListener {
	void onAdUnavailable(String reason);

	void onAdStart();

	void onAdPlayableChanged(boolean isAdPlayable);

	void onAdEnd(boolean wasCallToActionClicked, boolean wasSuccessfulView);

	@Deprecated
	void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
}
