/*
 * Lists the ad networks the SDK knows; GetName returns the constant's name, "admob".
 */
package com.group.gp.lt.ad.channel;

public enum ChannelType {
	admob;

	public String GetName() {
		return name();
	}
}
