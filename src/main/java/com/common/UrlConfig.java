package com.common;

import com.group.gp.lt.ad.util.ConfigStore;

public class UrlConfig {
	private static UrlConfig instance = null;

	public static UrlConfig getInstance() {
		if (instance == null)
			instance = new UrlConfig();
		return instance;
	}

	/**
	 * The test-log server, from the setting "testLogUrl" (remoteConfig or cha.chg).
	 */
	public String getURL_TEST_LOG() {
		return ConfigStore.getConfigValue("testLogUrl", "");
	}
}
