/*
 * Builds URL query strings of app and device identifiers for server requests. The channel id is
 * split on "_" into a channel part and a game id. Both builders return "" when the channel id
 * lacks "_" or when any step throws.
 */
package com.group.gp.lt.ad.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.group.gp.lt.ad.AdSdk;
import com.group.gp.lt.ad.channel.ChannelIdProvider;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryParams {
	/**
	 * Example: channel "12_345" gives "gameId=345&channel_id=12&adversion=..." followed by the
	 * package, OS version, model, SIM operator and ANDROID_ID.
	 */
	public static String buildQuery(Context context) {
		String query = "";
		try {
			String channelId = null;
			String gameId = null;
			String channelInfo = ChannelIdProvider.getChannelId(context);

			if (channelInfo != null && !channelInfo.equals("") && channelInfo.contains("_")) {
				channelId = channelInfo.split("_")[0];
				gameId = channelInfo.split("_")[1];

				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// getSimOperator returns an empty string when there is no SIM, so mnc is then sent
				// empty.
				String Net_operator = telephonyManager.getSimOperator();
				if (Net_operator == null || "".equals(Net_operator)) {
					Net_operator = "";
				}
				String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

				query = "gameId=" + gameId + "&channel_id=" + channelId;
				query += ("&adversion=" + AdSdk.sdkVersion);
				query += "&packageName=" + context.getPackageName();
				query += "&android_version=" + Build.VERSION.RELEASE;
				query += ("&device=" + Build.MODEL);
				query += ("&mnc=" + Net_operator);
				query += "&android_id=" + android_id;
				Pattern pat = Pattern.compile("\\s*|\t|\r|\n"); // 去掉空格、\t\r\n
				Matcher mat = pat.matcher(query);
				// The removal also affects values, so a model "Pixel 7" is sent as "Pixel7".
				query = mat.replaceAll("");
			} else {
				query = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return query;
	}

	/**
	 * Same as buildQuery plus screen and package_list, with the parameters in a different order;
	 * packageList is appended as given and then loses any whitespace.
	 */
	public static String buildQueryWithScreen(Context context, boolean screen, String packageList) {
		String query = "";
		try {
			String channelId = null;
			String gameId = null;
			String channelInfo = ChannelIdProvider.getChannelId(context);

			if (channelInfo != null && !channelInfo.equals("") && channelInfo.contains("_")) {
				channelId = channelInfo.split("_")[0];
				gameId = channelInfo.split("_")[1];

				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String Net_operator = telephonyManager.getSimOperator();
				if (Net_operator == null || "".equals(Net_operator)) {
					Net_operator = "";
				}
				String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

				query = "gameId=" + gameId + "&channel_id=" + channelId;
				query += ("&adversion=" + AdSdk.sdkVersion);
				// The mapping is inverted: screen true sends 0 and false sends 1.
				if (screen) {
					query += "&screen=0";
				} else {
					query += "&screen=1";
				}
				query += "&package_list=" + packageList;
				query += "&packageName=" + context.getPackageName();
				query += "&android_version=" + Build.VERSION.RELEASE;
				query += ("&mnc=" + Net_operator);
				query += "&android_id=" + android_id;
				query += ("&device=" + Build.MODEL);
				Pattern pat = Pattern.compile("\\s*|\t|\r|\n"); // 去掉空格、\t\r\n
				Matcher mat = pat.matcher(query);
				query = mat.replaceAll("");
			} else {
				query = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return query;
	}
}
