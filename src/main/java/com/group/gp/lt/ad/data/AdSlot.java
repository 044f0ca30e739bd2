package com.group.gp.lt.ad.data;

/**
 * The state of one ad type in a channel: how often loading failed in a row, whether the type is
 * configured at all, and the last error (null when none).
 */
public class AdSlot {
	public enum AdType {
		AD, Video, Banner
	}

	public int failCount = 0;

	public boolean available = true;

	public String error = null;
}
