/*
 * Tests ConfigStore's lookup order and its saved values after a reset and a start, so the bundled
 * config is loaded.
 */
package com.group.gp.lt.ad.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.group.gp.lt.ad.Host;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.start();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void valueComesFromServerThenActiveGroupThenAnyGroupThenDefault() throws Exception {
		HashMap<String, String> groupB = new HashMap<String, String>();
		groupB.put("bannerPos", "2");
		((Map<Integer, HashMap<String, String>>) Host.field(ConfigStore.class, "groups").get(null)).put(2, groupB);

		// activeGroup is -1 after reset, so bannerPos comes from the bundled config (8), not from
		// group 2 and not from the default 9.
		assertEquals("8", ConfigStore.getConfigValue("bannerPos", "9"));
		ConfigStore.activeGroup = 2;
		assertEquals("2", ConfigStore.getConfigValue("bannerPos", "9"));
		// Group 2 has no admobBanner, so the lookup falls through to the other groups.
		assertEquals("ca-app-pub-0000000000000000/4444444444", ConfigStore.getConfigValue("admobBanner", ""));
		// A key found nowhere returns the given default.
		assertEquals("9", ConfigStore.getConfigValue("noSuchKey", "9"));
		ConfigStore.remoteConfig.put("bannerPos", "1");
		// A remoteConfig entry wins over every group.
		assertEquals("1", ConfigStore.getConfigValue("bannerPos", "9"));
	}

	@Test
	public void savedValuesStayInTheAdInfoFile() {
		assertEquals(5, ConfigStore.getInt("shows", 5));
		assertEquals("none", ConfigStore.getString("last", "none"));
		ConfigStore.saveInt("shows", 3);
		ConfigStore.saveString("last", "video");
		assertEquals(3, ConfigStore.getInt("shows", 5));
		assertEquals("video", ConfigStore.getString("last", "none"));

		// The saved values sit in the ad_info_file shared preferences and can be read from there
		// directly.
		SharedPreferences file = RuntimeEnvironment.getApplication().getSharedPreferences("ad_info_file",
				Context.MODE_PRIVATE);
		assertEquals(3, file.getInt("shows", 0));
		assertEquals("video", file.getString("last", null));
	}
}
