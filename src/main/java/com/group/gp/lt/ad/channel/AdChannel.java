/*
 * Base class for one ad network. It keeps a lazily created AdSlot for each ad type and turns load,
 * show, click and close callbacks into event strings, which go through AdSdk.report to the game's
 * listener. Subclasses decide readiness and supported types, and the default init and show methods
 * only log. Load results update the slot: onLoaded clears its error and fail count, while setError
 * and onNoFill raise the count.
 */
package com.group.gp.lt.ad.channel;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.group.gp.lt.LogUtil;
import com.group.gp.lt.ad.AdSdk;
import com.group.gp.lt.ad.data.AdSlot;
import com.group.gp.lt.ad.data.AdSlot.AdType;

import java.util.EnumMap;

/**
 * Base of an ad network channel: one AdSlot per ad type, and the events that go to the game.
 */
public abstract class AdChannel {
	/**
	 * Keyed by AdType, so there is at most one slot per type; getSlot fills it on demand.
	 */
	private final EnumMap<AdType, AdSlot> slots = new EnumMap<AdType, AdSlot>(AdType.class);

	public abstract boolean isReady(AdType type);

	public abstract ChannelType getChannelType();

	public abstract boolean supportsType(AdType type);

	/**
	 * Never returns null. A type seen for the first time gets a fresh AdSlot (available, no error,
	 * count 0), and every later call shares that same object.
	 */
	public AdSlot getSlot(AdType type) {
		AdSlot slot = slots.get(type);
		if (slot == null) {
			slot = new AdSlot();
			slots.put(type, slot);
		}
		return slot;
	}

	public void initInterstitial() {
		LogUtil.log(getChannelType().GetName() + " initInterstitial");
	}

	public void initVideo() {
		LogUtil.log(getChannelType().GetName() + " initVideo");
	}

	public void initBanner() {
		LogUtil.log(getChannelType().GetName() + " initBanner");
	}

	public void showInterstitial(int index) {
		LogUtil.log(getChannelType().GetName() + " showInterstitial " + index);
	}

	public void showVideo(int index) {
		LogUtil.log(getChannelType().GetName() + " showVideo " + index);
	}

	public void showBanner(int index) {
		LogUtil.log(getChannelType().GetName() + " showBanner " + index);
	}

	public void destroyBanner() {
		LogUtil.log(getChannelType().GetName() + " destroyBanner");
	}

	/**
	 * Raises the consecutive fail count; only resetSlot, directly or through onLoaded, brings it
	 * back to zero.
	 */
	protected void setError(AdType type, String error) {
		AdSlot slot = getSlot(type);
		slot.error = error;
		slot.failCount++;
	}

	protected void resetSlot(AdType type) {
		AdSlot slot = getSlot(type);
		slot.error = null;
		slot.failCount = 0;
	}

	protected void setAvailable(AdType type, boolean available) {
		getSlot(type).available = available;
	}

	/**
	 * A slot counts as failed when its type is switched off or it holds any error, including an
	 * empty string, since only null clears it.
	 */
	protected boolean isFailed(AdType type) {
		AdSlot slot = getSlot(type);
		return !slot.available || slot.error != null;
	}

	protected void onLoaded(AdType type, String name) {
		resetSlot(type);
		report(type, "loaded");
	}

	/**
	 * No fill raises the fail count but leaves the error untouched, so isFailed does not change.
	 */
	protected void onNoFill(AdType type) {
		getSlot(type).failCount++;
		report(type, "nofill");
	}

	protected void onShown(AdType type) {
		report(type, "shown");
	}

	protected void onOpened(AdType type, String name) {
		report(type, "opened");
	}

	protected void onClicked(AdType type, String name) {
		report(type, "clicked");
	}

	protected void onClosed(AdType type) {
		report(type, "closed");
	}

	protected void reportReward(AdType type, String name) {
		report(type, "reward");
	}

	protected void reportFailed(AdType type, String name) {
		report(type, "failed");
	}

	protected void trackEvent(int event, AdType type, String name) {
		LogUtil.log(name + " track " + event + " " + type);
	}

	/**
	 * Every event carries this channel's type, so the game can tell which network sent it.
	 */
	private void report(AdType type, String event) {
		AdSdk.report(getChannelType(), type, event);
	}

	/**
	 * The game activity's content view, where banners are added.
	 */
	protected FrameLayout getContainer() {
		// AdSdk.init must have run first; before that the stored activity is null.
		return AdSdk.getContext().findViewById(android.R.id.content);
	}

	/**
	 * Banner positions as on a phone keypad: 1 2 3 along the top, 4 5 6 in the middle, 7 8 9 along
	 * the bottom.
	 */
	protected int toGravity(int pos) {
		// Example: pos 8 gives BOTTOM because 8 > 6, and CENTER_HORIZONTAL because 8 % 3 == 2.
		// Values outside 1..9 are not rejected: 0 gives TOP | RIGHT.
		int vertical = pos <= 3 ? Gravity.TOP : pos <= 6 ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM;
		int horizontal = pos % 3 == 1 ? Gravity.LEFT : pos % 3 == 2 ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT;
		return vertical | horizontal;
	}
}
