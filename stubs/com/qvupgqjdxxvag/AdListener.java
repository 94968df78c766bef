/*
 * Stand-in for the Leadbolt ad SDK's AdListener (the SDK's jar is not available here): the callbacks
 * that the Leadbolt plugin's listener proxy answers. The AdController stand-in calls them.
 */
package com.qvupgqjdxxvag;

public interface AdListener {
	void onAdLoaded();

	void onAdClicked();

	void onAdClosed();

	void onAdCompleted();

	void onAdFailed();

	void onAdProgress();

	void onAdAlreadyCompleted();

	void onAdPaused();

	void onAdResumed();

	void onAdCached();
}
