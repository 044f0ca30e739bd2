package com.group.gp.lt.ad;

import android.app.Activity;

import com.group.gp.lt.LogUtil;
import com.group.gp.lt.ad.channel.ChannelType;
import com.group.gp.lt.ad.channel.admob.AdMobChannel;
import com.group.gp.lt.ad.data.AdSlot.AdType;
import com.group.gp.lt.ad.test.OnlineTestBiz;
import com.group.gp.lt.ad.util.ConfigStore;

/**
 * The SDK's entry point: the game calls init once from its activity and hears every ad event
 * through its Listener.
 */
public class AdSdk {
	public static String sdkVersion = "1.0.0";

	private static Activity activity = null;

	private static Listener listener = null;

	public interface Listener {
		void onAdEvent(ChannelType channel, AdType type, String event);
	}

	public static void init(Activity gameActivity, Listener gameListener) {
		activity = gameActivity;
		listener = gameListener;
		ConfigStore.loadConfig(true);
		OnlineTestBiz.initLog();
		OnlineTestBiz.checkManifestParams();
		AdMobChannel.getInstance().initInterstitial();
		AdMobChannel.getInstance().initVideo();
		ConfigStore.sdkInitialized = true;
	}

	public static Activity getContext() {
		return activity;
	}

	public static void reportNotLoaded(ChannelType channel, AdType type) {
		report(channel, type, "notloaded");
	}

	// Every ad event reaches the game through here.
	public static void report(ChannelType channel, AdType type, String event) {
		LogUtil.log(channel.GetName() + " " + type + " : " + event);
		if (listener != null) {
			listener.onAdEvent(channel, type, event);
		}
	}
}
