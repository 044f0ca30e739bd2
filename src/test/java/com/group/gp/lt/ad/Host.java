package com.group.gp.lt.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.group.gp.lt.ad.channel.admob.AdMobChannel;
import com.group.gp.lt.ad.test.OnlineTestBiz;
import com.group.gp.lt.ad.util.ConfigStore;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * The game's side in tests: starts the SDK in a new activity, as a game does, and records the
 * events it reports ("AD loaded", "Video reward", ...).
 */
public final class Host {
	public static final List<String> events = new ArrayList<String>();

	/** Robolectric runs all tests in one class loader, so the SDK's static state is cleared first. */
	public static void reset() throws Exception {
		field(AdMobChannel.class, "instance").set(null, null);
		field(AdMobChannel.class, "interstitialAd").set(null, null);
		field(ConfigStore.class, "prefs").set(null, null);
		((Map<?, ?>) field(ConfigStore.class, "groups").get(null)).clear();
		ConfigStore.remoteConfig.clear();
		ConfigStore.activeGroup = -1;
		ConfigStore.sdkInitialized = false;
		field(OnlineTestBiz.class, "isTest").set(null, false);
		field(OnlineTestBiz.class, "gameId").set(null, "");
		events.clear();
	}

	public static Activity start() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		AdSdk.init(game, (channel, type, event) -> events.add(type + " " + event));
		return game;
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static Field field(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
