/*
 * Checks that AdManager.loadFallback stores the server's config answer in net_data_file under
 * net_data_key, as the same text as ad_config.json in the stub.data folder.
 */
package com.ixsator.sample.ltkj.ad.manager;

import android.content.SharedPreferences;

import com.lt.lili.android.SdkTestRun;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

	@Test
	public void fallbackCachesServerConfig() throws Exception {
		SharedPreferences prefs = SdkTestRun.launch().getSharedPreferences("net_data_file", 0);
		String config = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/data"), "ad_config.json")), "UTF-8");
		// Fully qualified because this package has its own AdManager class.
		com.ixsator.sample.ltkj.ad.AdManager.loadFallback();
		SdkTestRun.idleUntil("server config cached", () -> config.equals(prefs.getString("net_data_key", "")));
	}
}
