/*
 * Tests the SDK's online test mode, which posts JSON reports to a local test-log server. Each test
 * resets the SDK, starts its own server and points testLogUrl at it. Test mode needs both marker
 * files on external storage. assertPosted turns each posted body into a "result text" string and
 * waits until every expected one has arrived, in any order, ignoring extras.
 */
package com.group.gp.lt.ad.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Base64;

import com.group.gp.lt.ad.AdSdk;
import com.group.gp.lt.ad.Host;
import com.group.gp.lt.ad.util.ConfigStore;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testlog.TestLogServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineTestBizTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private TestLogServer server;

	/** A game whose resources have no app_name. */
	public static class NoAppNameActivity extends Activity {
		@Override
		public Context getApplicationContext() {
			// Wraps the application context so that every resource lookup by name returns 0, the
			// not-found value; the SDK then reports the missing app_name.
			return new ContextWrapper(super.getApplicationContext()) {
				@Override
				public Resources getResources() {
					Resources res = super.getResources();
					return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
						@Override
						public int getIdentifier(String name, String defType, String defPackage) {
							return 0;
						}
					};
				}
			};
		}
	}

	@Before
	public void setUp() throws Exception {
		Host.reset();
		server = new TestLogServer();
		// Host.reset has just cleared remoteConfig, so the URL of this test's server is set again
		// each time.
		ConfigStore.remoteConfig.put("testLogUrl", server.getUrl());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void markTestDevice() throws Exception {
		// Creates both empty marker files; the tests that expect posts call this before starting
		// the SDK.
		for (String marker : new String[] { ".aa/aa/aa/aaa.txt", ".bb/bb/bb/bbb.txt" }) {
			File file = new File(Environment.getExternalStorageDirectory(), marker);
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
	}

	private PackageInfo packageInfo() {
		// Robolectric's mutable package info, through which a test changes the signatures or
		// manifest meta-data that the SDK reads.
		return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
	}

	/** Waits until the server has each expected message ("right text" or "wrong text"). */
	private void assertPosted(String... expected) throws Exception {
		Set<String> missing = new HashSet<String>(Arrays.asList(expected));
		Set<String> posted = new HashSet<String>();
		while (!missing.isEmpty()) {
			// Each wait allows five seconds for the next post. A null means nothing more arrived,
			// and the failure message lists what is still missing and what did arrive.
			String body = server.received.poll(5, TimeUnit.SECONDS);
			assertNotNull("not posted: " + missing + ", posted: " + posted, body);
			JSONObject json = new JSONObject(body);
			// Every post must carry game id 2002.
			assertEquals("2002", json.getString("game_id"));
			String msg = json.getString("msg");
			// Drops the fixed prefix and the last two characters of msg, then puts the result
			// field in front, giving the form used in the expected list.
			msg = json.getString("result") + " " + msg.substring("测试日志:[ ".length(), msg.length() - 2);
			posted.add(msg);
			missing.remove(msg);
		}
	}

	@Test
	public void testModePostsTheGameInfo() throws Exception {
		markTestDevice();
		packageInfo().signatures = new Signature[] { new Signature(new byte[] { 1, 2 }) };
		Host.start();
		// Base64 of the SHA-1 digest of the signature bytes. Base64.DEFAULT ends the text with a
		// newline, which is part of the compared string.
		String hash = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(new byte[] { 1, 2 }),
				Base64.DEFAULT);
		assertPosted("right 游戏id：2002", "right 游戏名：Example Game", "right 版本：7", "right 版本号：1.7",
				"right 游戏包名：com.example.game", "right 广告SDK版本：" + AdSdk.sdkVersion, "right FB Hash值：" + hash);
	}

	@Test
	public void withoutTheMarkerFilesNothingIsSent() throws Exception {
		Host.start();
		// Without the marker files, even a direct sendTestMsg posts nothing, as a one-second poll
		// returning null shows.
		OnlineTestBiz.sendTestMsg("x", true);
		assertNull(server.received.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void missingAppNameIsReported() throws Exception {
		markTestDevice();
		// Calls init directly with a null listener, which AdSdk.report skips.
		AdSdk.init(Robolectric.buildActivity(NoAppNameActivity.class).setup().get(), null);
		assertPosted("right 游戏名：没有app_name属性");
	}

	@Test
	public void manifestKeysAreCheckedAgainstTheServerConfig() throws Exception {
		markTestDevice();
		ConfigStore.remoteConfig.put("FlurryId", "EXAMPLEFLURRYKEY");
		ConfigStore.remoteConfig.put("FacebookAppId", "another-app");
		// With UMENG_APPKEY gone from the meta-data, the umeng line comes back wrong. So do the
		// Facebook id, which differs from the manifest value, and the applovin key, which is not
		// configured.
		packageInfo().applicationInfo.metaData.remove("UMENG_APPKEY");
		Host.start();
		assertPosted("right 实际使用Flurry Id<<EXAMPLEFLURRYKEY>> 与后台配置相同",
				"wrong 实际使用Facebook AppId<<fb-example-app>> 与后台配置不符", "wrong applovin key：后台未配applovin key",
				"wrong umeng_appkey：umeng插件未添加");
	}

	@Test
	public void idReportsSayWhetherTheServerHasTheId() throws Exception {
		markTestDevice();
		// The id is stored under an unrelated key, yet setAdmobAppId reports it as matching; the
		// Vungle id, found nowhere in the config, is reported wrong.
		ConfigStore.remoteConfig.put("anyKey", "id-on-server");
		Host.start();
		OnlineTestBiz.setAdmobAppId("id-on-server");
		OnlineTestBiz.setVungleId("id-elsewhere");
		assertPosted("right Admob实际使用AppId<<id-on-server>> 与后台配置相同",
				"wrong Vungle实际使用vungleId<<id-elsewhere>> 与后台配置不符");
	}

	@Test
	public void resourceIdIsFoundByName() {
		int id = OnlineTestBiz.getMyResourceId(app, "app_name", "string");
		assertEquals("Example Game", app.getString(id));
		// A name with no resource gives 0.
		assertEquals(0, OnlineTestBiz.getMyResourceId(app, "no_such_name", "string"));
	}
}
