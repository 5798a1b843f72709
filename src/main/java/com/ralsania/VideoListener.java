/*
 * Callback pair through which Sdk4Html reports video ad outcomes.
 */
package com.ralsania;

public interface VideoListener {
	public void onVideoSuccess();
	/**
	 * Also called for no-data, playing and limit outcomes.
	 */
	public void onVideoFailed();
}
