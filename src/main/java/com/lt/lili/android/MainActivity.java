/*
 * Sample host Activity that starts the SDK bridge when it is created. The video listener it passes
 * only logs whether a video succeeded or failed.
 */
package com.lt.lili.android;

import android.app.Activity;
import android.os.Bundle;

import com.ixsator.sample.ltkj.Logger;
import com.ralsania.Sdk4Html;
import com.ralsania.VideoListener;

/**
 * 宿主示例:游戏启动时初始化SDK
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate and passes this Activity as the context.
		Sdk4Html.initJava(this, new VideoListener() {
			@Override
			public void onVideoSuccess() {
				Logger.log("MainActivity onVideoSuccess");
			}

			@Override
			public void onVideoFailed() {
				Logger.log("MainActivity onVideoFailed");
			}
		});
	}
}
