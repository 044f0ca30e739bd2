/*
 * Holds ad configuration from three sources: a private SharedPreferences file for simple persisted
 * values, the remoteConfig map, and groups read from the asset cha.chg. getConfigValue loads the
 * asset lazily, then resolves a key by checking remoteConfig first, then the active group or group
 * 1, then any group, and finally the default.
 */
package com.group.gp.lt.ad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.group.gp.lt.LogUtil;
import com.group.gp.lt.ad.AdSdk;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class ConfigStore {
	private static SharedPreferences prefs = null;

	// -1表示未赋值，即对应Key在activeGroup未找到，不使用activeGroup
	// 非-1表示CHA中分组对应的值
	public static int activeGroup = -1;

	// 所有分组对应集合
	private static HashMap<Integer, HashMap<String, String>> groups = new HashMap<Integer, HashMap<String, String>>();

	public static boolean sdkInitialized = false;

	// 对应所有后台配置的值
	public static HashMap<String, String> remoteConfig = new HashMap<String, String>();

	/**
	 * Created lazily on first use, so AdSdk.getContext() must already return a context.
	 */
	private static SharedPreferences getPrefs() {
		if (prefs == null) {
			prefs = AdSdk.getContext().getSharedPreferences("ad_info_file", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	public static void saveInt(String key, int value) {
		prefs = getPrefs();
		if (prefs == null)
			return;
		Editor et = prefs.edit();
		et.putInt(key, value);
		// commit writes synchronously and blocks until the write ends.
		et.commit();
	}

	public static int getInt(String key, int defaultValue) {
		int value = defaultValue;
		prefs = getPrefs();
		if (prefs == null)
			return value;
		value = prefs.getInt(key, value);
		return value;
	}

	public static void saveString(String key, String value) {
		prefs = getPrefs();
		if (prefs == null)
			return;
		Editor et = prefs.edit();
		et.putString(key, value);
		et.commit();
	}

	public static String getString(String key, String defaultValue) {
		String value = defaultValue;
		prefs = getPrefs();
		if (prefs == null)
			return value;
		value = prefs.getString(key, value);
		return value;
	}

	// 获取CHA中配置value
	public static String getConfigValue(String key, String defaultValue) {
		String value = "";
		try {
			loadConfig(false);

			// 如果后台配置了，返回后台配置的
			if (remoteConfig != null && remoteConfig.containsKey(key)) {
				value = remoteConfig.get(key);
				return value;
			}

			// 当前组（无分组，则为A组）
			int currentGroup = 1;
			// activeGroup 2 is used only if group 2 exists; -1 or an absent group falls back to
			// group 1.
			if (activeGroup > 0 && groups.containsKey(activeGroup)) {
				currentGroup = activeGroup;
			}

			// 从对应分组获取value
			HashMap<String, String> hashmap = groups.get(currentGroup);
			if (hashmap != null && hashmap.containsKey(key)) {
				value = hashmap.get(key);
			}
			LogUtil.log(key + " 从 " + currentGroup + " 获取到值为：" + value);

			// 未找到相应的key，则从所有组中找
			if ("".equals(value)) {
				// 最后获取到组id
				int groupId = -1;
				// HashMap order is unspecified, so if several groups hold the key, which one wins
				// is not defined; the logged groupId is simply the last one examined.
				Set<Integer> set = groups.keySet();
				Iterator<Integer> it = set.iterator();
				while (it.hasNext()) {
					groupId = it.next();
					HashMap<String, String> hashmap2 = groups.get(groupId);
					if (hashmap2 != null && hashmap2.containsKey(key)) {
						value = hashmap2.get(key);
						break;
					}
				}
				LogUtil.log(key + " 从 " + groupId + " 从新获取到值为：" + value);
			}
			if ("".equals(value)) {
				value = defaultValue;
			}
			LogUtil.log(key + " 最终为 " + value);
		} catch (Exception e) {
			LogUtil.logException(e);
			value = defaultValue;
		}
		return value;
	}

	/**
	 * Without reLoad, it returns early once any group is loaded. If the asset is missing or has no
	 * entries, groups stays empty, so every later call tries to read the file again.
	 */
	public static void loadConfig(boolean reLoad) {
		if (reLoad && groups != null) {
			groups.clear();
		}
		if (groups != null && groups.size() > 0)
			return;

		// 获取cha配置的值
		try (InputStream in = AdSdk.getContext().getAssets().open("cha.chg")) {
			Properties prop = new Properties();
			prop.load(in);

			Enumeration en = prop.propertyNames();
			if (en != null && en.hasMoreElements()) {
				HashMap<String, String> hashmap = new HashMap<String, String>();
				while (en.hasMoreElements()) {
					try {
						// 这里暂时只有一个组
						String key = en.nextElement().toString();
						String value = prop.getProperty(key, "");
						// Keys and values are trimmed, so " a = b " is stored as a=b.
						hashmap.put(key.trim(), value.trim());
						LogUtil.log("cha.chg:" + key + " = " + value);
					} catch (Exception e) {
						LogUtil.logException(e);
					}
				}
				// groups保存数据来自cha文件
				groups.put(1, hashmap);
			}

		} catch (Exception e) {
			LogUtil.logException(e);
		}

	}

}
