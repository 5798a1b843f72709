/*
 * Checks the order in which ConfigStore.getConfigValue finds a value. An entry in overrides beats
 * the loaded group, the active group is consulted next, and a key found nowhere returns the
 * caller's default.
 */
package com.ixsator.sample.ad.util;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lt.lili.android.SdkTestRun;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

	@Test
	@SuppressWarnings("unchecked")
	public void configValueLookup() throws Exception {
		SdkTestRun.launch();
		ConfigStore.loadConfig(true);
		assertEquals("1000000", ConfigStore.getConfigValue("unityId", "d"));
		ConfigStore.overrides.put("unityId", "server");
		assertEquals("server", ConfigStore.getConfigValue("unityId", "d"));
		// Removing the override restores the loaded value for the checks that follow.
		ConfigStore.overrides.remove("unityId");

		// only cha.chg (group 1) is ever loaded: add a second group by hand
		Field field = ConfigStore.class.getDeclaredField("groupMaps");
		// groupMaps is private, so reflection reaches it; field.get(null) reads the static map.
		field.setAccessible(true);
		HashMap<String, String> two = new HashMap<>();
		two.put("unityId", "two");
		two.put("vungleId", "");
		((HashMap<Integer, HashMap<String, String>>) field.get(null)).put(2, two);
		// Switching activeGroup makes lookups read the map added as group 2.
		ConfigStore.activeGroup = 2;
		assertEquals("two", ConfigStore.getConfigValue("unityId", "d"));
		// An empty value in group 2 is not returned as is; the lookup yields another value, not
		// the default.
		assertEquals("vungle_app_id", ConfigStore.getConfigValue("vungleId", "d"));
		// A key that no group holds returns the default.
		assertEquals("d", ConfigStore.getConfigValue("missing", "d"));
	}
}
