/*
 * Checks the query string the SDK builds from the manifest channel, the package and the device. It
 * starts with the game id and the channel id, contains no whitespace, and is empty when the
 * channel value lacks an underscore.
 */
package com.group.gp.lt.ad.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;

import com.group.gp.lt.ad.AdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QueryParamsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void queryCarriesChannelGameAndDevice() {
		String query = QueryParams.buildQuery(context);
		assertTrue(query, query.startsWith("gameId=2002&channel_id=1001&adversion=" + AdSdk.sdkVersion
				+ "&packageName=com.example.game&android_version="));
		// The device model appears with its whitespace removed, and mnc is empty in this
		// environment.
		assertTrue(query, query.contains("&device=" + Build.MODEL.replaceAll("\\s", "") + "&mnc=&android_id="));
		assertFalse(query, query.matches("(?s).*\\s.*"));

		String withScreen = QueryParams.buildQueryWithScreen(context, true, "a,b");
		// With the screen flag true the test expects screen=0, then the package list as given,
		// then packageName.
		assertTrue(withScreen, withScreen.contains("&screen=0&package_list=a,b&packageName=com.example.game"));
	}

	@Test
	public void channelWithoutUnderscoreGivesNoQuery() {
		// Replacing the channel with a value that has no underscore makes both builders return an
		// empty string.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData.putString("channel", "1001");
		assertEquals("", QueryParams.buildQuery(context));
		assertEquals("", QueryParams.buildQueryWithScreen(context, false, ""));
	}
}
