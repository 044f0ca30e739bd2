/*
 * Tests the AdMob channel under Robolectric, so activities and a main looper exist. Each test
 * clears the SDK's static state, starts it in a fresh activity through Host and then advances the
 * main looper so that queued load callbacks run. The events the game's listener received are
 * compared as "type event" strings, in order. Ad unit ids and bannerPos come from ConfigStore.
 */
package com.group.gp.lt.ad.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.group.gp.lt.ad.Host;
import com.group.gp.lt.ad.channel.admob.AdMobChannel;
import com.group.gp.lt.ad.data.AdSlot;
import com.group.gp.lt.ad.data.AdSlot.AdType;
import com.group.gp.lt.ad.util.ConfigStore;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdMobChannelTest {
	/**
	 * This is Host's static list, so clearing it in reset or startLoaded empties exactly what the
	 * assertions read.
	 */
	private final List<String> events = Host.events;

	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	private static AdMobChannel ads() {
		return AdMobChannel.getInstance();
	}

	/** Starts the SDK and lets the first interstitial and video load. */
	private Activity startLoaded() {
		Activity game = Host.start();
		// idle(0) runs the callbacks already posted to the main looper without moving the clock,
		// which is enough for the first loads.
		Host.idle(0);
		events.clear();
		return game;
	}

	@Test
	public void initStartsTheSdkAndLoadsInterstitialAndVideo() {
		Host.start();
		Host.idle(0);
		assertTrue(ConfigStore.sdkInitialized);
		assertEquals(Arrays.asList("AD loaded", "Video loaded"), events);
	}

	@Test
	public void interstitialIsShownClosedAndLoadedAgain() {
		startLoaded();
		ads().showInterstitial(0);
		Host.idle(0);
		assertEquals(Arrays.asList("AD shown", "AD opened", "AD closed", "AD loaded"), events);
		assertTrue(ads().isReady(AdType.AD));
	}

	@Test
	public void unloadedInterstitialIsAnErrorUntilTheReloadArrives() {
		Host.start();
		ads().showInterstitial(0);
		// Showing before the first load has arrived leaves an empty-string error in the slot.
		// After 10 ms of idle time the reload has landed and the interstitial is ready.
		assertEquals("", ads().getSlot(AdType.AD).error);
		assertFalse(ads().isReady(AdType.AD));
		Host.idle(10);
		assertTrue(ads().isReady(AdType.AD));
	}

	@Test
	public void withoutAnInterstitialIdTheInterstitialIsUnavailable() {
		// An empty ad unit id switches the interstitial off: its slot turns unavailable, and only
		// the video reports loaded.
		ConfigStore.remoteConfig.put("admobAd", "");
		Host.start();
		Host.idle(0);
		assertFalse(ads().getSlot(AdType.AD).available);
		assertFalse(ads().isReady(AdType.AD));
		assertEquals(Arrays.asList("Video loaded"), events);
	}

	@Test
	public void failedLoadIsRetriedOnlyWhileFailCountIsBelowThree() throws Exception {
		startLoaded();
		AdListener listener = ((InterstitialAd) Host.field(AdMobChannel.class, "interstitialAd").get(null))
				.getAdListener();
		// With failCount already at 3, the failure is reported but no load follows, even after a
		// full minute of idling.
		ads().getSlot(AdType.AD).failCount = 3;
		listener.onAdFailedToLoad(0);
		Host.idle(60 * 1000);
		assertEquals(Arrays.asList("AD failed"), events);
		assertFalse(ads().isReady(AdType.AD));

		// At 2 the failure is reported again, but a retry still happens within the minute, and its
		// successful load follows.
		ads().getSlot(AdType.AD).failCount = 2;
		listener.onAdFailedToLoad(0);
		Host.idle(60 * 1000);
		assertEquals(Arrays.asList("AD failed", "AD failed", "AD loaded"), events);
		assertTrue(ads().isReady(AdType.AD));
	}

	@Test
	public void videoRewardReachesTheGameAndTheNextVideoLoads() {
		startLoaded();
		ads().showVideo(0);
		Host.idle(0);
		// The order shows the reward being reported after closed, followed by the load of the next
		// video.
		assertEquals(Arrays.asList("Video shown", "Video opened", "Video closed", "Video reward", "Video loaded"),
				events);
	}

	@Test
	public void unloadedVideoIsReportedAsNotLoaded() {
		Host.start();
		ads().showVideo(0);
		assertEquals(Arrays.asList("Video notloaded"), events);
		assertFalse(ads().isReady(AdType.Video));
		Host.idle(10);
		assertTrue(ads().isReady(AdType.Video));
	}

	@Test
	public void videoWithoutFillIsNoErrorButOtherCodesAre() throws Exception {
		startLoaded();
		RewardedVideoAdListener listener = ((RewardedVideoAd) Host.field(AdMobChannel.class, "rewardedVideoAd")
				.get(ads())).getRewardedVideoAdListener();
		AdSlot slot = ads().getSlot(AdType.Video);
		// Code 3 counts as no fill: no error is stored, but the fail count rises, and both nofill
		// and failed are reported.
		listener.onRewardedVideoAdFailedToLoad(3);
		assertNull(slot.error);
		assertEquals(1, slot.failCount);
		// Any other code is stored as its decimal text and also raises the fail count.
		listener.onRewardedVideoAdFailedToLoad(0);
		assertEquals("0", slot.error);
		assertEquals(2, slot.failCount);
		assertFalse(ads().isReady(AdType.Video));
		assertEquals(Arrays.asList("Video nofill", "Video failed", "Video failed"), events);
	}

	@Test
	public void bannerIsPlacedAtBannerPosAndMadeAnewAfterDestroy() {
		Activity game = startLoaded();
		FrameLayout content = game.findViewById(android.R.id.content);
		ads().showBanner(0);
		Host.idle(10);
		AdView banner = (AdView) content.getChildAt(content.getChildCount() - 1);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
		// The banner is 320x50 dp converted to pixels and truncated to int; at density 1.5 that is
		// 480x75.
		float density = game.getResources().getDisplayMetrics().density;
		assertEquals((int) (320 * density), params.width);
		assertEquals((int) (50 * density), params.height);
		// cha.chg: bannerPos=8
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);

		// Destroy removes the old view, so the next showBanner must place a new AdView. The list
		// expects loaded then closed once for each banner.
		ads().destroyBanner();
		ads().showBanner(0);
		Host.idle(10);
		assertNotSame(banner, content.getChildAt(content.getChildCount() - 1));
		assertEquals(Arrays.asList("Banner loaded", "Banner closed", "Banner loaded", "Banner closed"), events);
	}

	@Test
	public void bannerPositionsFollowThePhoneKeypad() {
		int[] expected = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
				Gravity.TOP | Gravity.RIGHT, Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.CENTER,
				Gravity.CENTER_VERTICAL | Gravity.RIGHT, Gravity.BOTTOM | Gravity.LEFT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.RIGHT };
		for (int pos = 1; pos <= 9; pos++) {
			// Walks all nine keypad positions; pos 5 expects Gravity.CENTER, which equals
			// CENTER_VERTICAL | CENTER_HORIZONTAL.
			assertEquals("bannerPos " + pos, expected[pos - 1], ads().toGravity(pos));
		}
	}

	@Test
	public void readinessFollowsEachAdType() {
		Host.start();
		for (AdType type : AdType.values()) {
			assertTrue(ads().supportsType(type));
		}
		// Interstitial and video become ready only after the looper runs their loads. The banner
		// counts as ready right after showBanner, before its load runs.
		assertFalse(ads().isReady(AdType.Banner));
		Host.idle(0);
		assertTrue(ads().isReady(AdType.AD));
		assertTrue(ads().isReady(AdType.Video));
		ads().showBanner(0);
		assertTrue(ads().isReady(AdType.Banner));
	}
}
