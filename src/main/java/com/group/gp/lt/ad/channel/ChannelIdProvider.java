/*
 * Reads the channel value from the game's manifest meta-data; any failure is logged and yields
 * null, the same as an absent key.
 */
package com.group.gp.lt.ad.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.group.gp.lt.LogUtil;

public class ChannelIdProvider {
	/**
	 * The game manifest's meta-data "channel", in the form "channelId_gameId"; null when absent.
	 */
	public static String getChannelId(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return appInfo.metaData == null ? null : appInfo.metaData.getString("channel");
		} catch (Exception e) {
			LogUtil.logException(e);
			return null;
		}
	}
}
