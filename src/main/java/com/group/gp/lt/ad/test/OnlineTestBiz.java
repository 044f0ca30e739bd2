/*
 * Sends SDK integration diagnostics to a remote test-log endpoint, but only on a device marked for
 * testing. initLog turns test mode on only when both marker files exist on external storage. It
 * then reports the game id, app name, version, package, SDK version and signature digests.
 * checkManifestParams and the set* methods compare manifest meta-data or ad ids with
 * ConfigStore.remoteConfig and report each result as right or wrong. Every report goes through
 * sendTestMsg, which does nothing while isTest is false, so initLog must run first or nothing is
 * sent.
 */
package com.group.gp.lt.ad.test;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.common.UrlConfig;
import com.group.gp.lt.LogUtil;
import com.group.gp.lt.ad.AdSdk;
import com.group.gp.lt.ad.channel.ChannelIdProvider;
import com.group.gp.lt.ad.util.ConfigStore;
import com.group.gp.lt.ad.util.HttpUtils;

import java.io.File;
import java.security.MessageDigest;

import org.json.JSONObject;

public class OnlineTestBiz {
	/**
	 * Set to true only by initLog when both marker files exist, and reset to false if initLog
	 * fails outside its inner catches; gates every send.
	 */
	private static boolean isTest = false;
	/**
	 * Empty means not resolved yet; it is filled from the second "_"-separated part of the channel
	 * id, e.g. "7_1024" gives "1024", and is shared between initLog and the sender threads.
	 */
	private static String gameId = "";

	/**
	 * Reads the manifest meta-data once, then runs four independent checks, each in its own try so
	 * one failure does not skip the rest. Each check reports wrong when the meta-data value is
	 * missing or empty, wrong when remoteConfig lacks the key, right on an exact match, and wrong
	 * otherwise. The remote key names differ from the manifest names, e.g. "flurryApiKey" is
	 * compared with "FlurryId".
	 */
	public static void checkManifestParams() {
		try {
			ApplicationInfo appInfo = AdSdk.getContext().getPackageManager()
					.getApplicationInfo(AdSdk.getContext().getPackageName(), PackageManager.GET_META_DATA);

			// flurry Id
			try {
				// When the app declares no meta-data, appInfo.metaData is null, so this throws and
				// the catch reports the plugin as missing.
				String flurryId = appInfo.metaData.getString("flurryApiKey");
				if (flurryId == null || "".equals(flurryId)) {
					// flurry未适配
					sendTestMsg("Flurry Id：flurry插件未添加", false);
				} else {
					if (ConfigStore.remoteConfig == null || !ConfigStore.remoteConfig.containsKey("FlurryId")) {
						// 后台未配flurry
						sendTestMsg("Flurry Id：后台未配FlurryId", false);
					} else {
						// 对比后台配置与实际使用
						if (flurryId.equals(ConfigStore.remoteConfig.get("FlurryId"))) {
							// 实际使用与后台配置相同
							sendTestMsg("实际使用Flurry Id<<" + flurryId + ">> 与后台配置相同", true);
						} else {
							// 实际使用与后台配置不符
							sendTestMsg("实际使用Flurry Id<<" + flurryId + ">> 与后台配置不符", false);
						}
					}
				}
			} catch (Exception e) {
				LogUtil.logException(e);

				// flurry未适配
				sendTestMsg("Flurry Id：flurry插件未添加", false);
			}

			// facebook AppId
			try {
				String fbAppId = appInfo.metaData.getString("com.facebook.sdk.ApplicationId");
				if (fbAppId == null || "".equals(fbAppId)) {
					// facebook未适配
					sendTestMsg("FB AppId：未打FB插件", false);
				} else {
					if (ConfigStore.remoteConfig == null || !ConfigStore.remoteConfig.containsKey("FacebookAppId")) {
						// 后台未配FB
						sendTestMsg("FB AppId：后台未配Facebook AppId", false);
					} else {
						// 对比后台配置与实际使用
						if (fbAppId.equals(ConfigStore.remoteConfig.get("FacebookAppId"))) {
							// 实际使用与后台配置相同
							sendTestMsg("实际使用Facebook AppId<<" + fbAppId + ">> 与后台配置相同", true);
						} else {
							// 实际使用与后台配置不符
							sendTestMsg("实际使用Facebook AppId<<" + fbAppId + ">> 与后台配置不符", false);
						}
					}
				}
			} catch (Exception e) {
				LogUtil.logException(e);

				// FB未适配
				sendTestMsg("FB AppId：未打FB插件", false);

			}

			// applovin key
			try {
				String applovinKey = appInfo.metaData.getString("applovin.sdk.key");
				if (applovinKey == null || "".equals(applovinKey)) {
					// 未在manifest配置
					sendTestMsg("applovin key：manifest未配置", false);
				} else {
					if (ConfigStore.remoteConfig == null || !ConfigStore.remoteConfig.containsKey("applovin_key")) {
						// 后台未配
						sendTestMsg("applovin key：后台未配applovin key", false);
					} else {
						// 对比后台配置与实际使用
						if (applovinKey.equals(ConfigStore.remoteConfig.get("applovin_key"))) {
							// 实际使用与后台配置相同
							sendTestMsg("实际使用applovin key<<" + applovinKey + ">> 与后台配置相同", true);
						} else {
							// 实际使用与后台配置不符
							sendTestMsg("实际使用applovin key<<" + applovinKey + ">> 与后台配置不符", false);
						}
					}
				}
			} catch (Exception e) {
				LogUtil.logException(e);

				// 未在manifest配置
				sendTestMsg("applovin key：manifest未配置", false);
			}

			// umeng appkey
			try {
				String umengKey = appInfo.metaData.getString("UMENG_APPKEY");
				if (umengKey == null || "".equals(umengKey)) {
					// umeng未适配
					sendTestMsg("umeng_appkey：umeng插件未添加", false);
				} else {
					if (ConfigStore.remoteConfig == null || !ConfigStore.remoteConfig.containsKey("umeng_appkey")) {
						// 后台未配
						sendTestMsg("umeng appkey：后台未配umeng_appkey", false);
					} else {
						// 对比后台配置与实际使用
						if (umengKey.equals(ConfigStore.remoteConfig.get("umeng_appkey"))) {
							// 实际使用与后台配置相同
							sendTestMsg("实际使用umeng appkey<<" + umengKey + ">> 与后台配置相同", true);
						} else {
							// 实际使用与后台配置不符
							sendTestMsg("实际使用umeng appkey<<" + umengKey + ">> 与后台配置不符", false);
						}
					}
				}
			} catch (Exception e) {
				LogUtil.logException(e);

				// umeng未适配
				sendTestMsg("umeng_appkey：umeng插件未添加", false);
			}
		} catch (Exception e) {
			// Reached only if getApplicationInfo itself fails; then no check message is sent at
			// all.
			LogUtil.logException(e);
		}
	}

	/**
	 * Returns 0 when getIdentifier finds nothing or throws; a caller passing 0 to getString gets
	 * Resources.NotFoundException.
	 */
	public static int getMyResourceId(Context context, String name, String type) {
		int resId = 0;
		try {
			resId = context.getApplicationContext().getResources().getIdentifier(name, type,
					context.getPackageName());
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return resId;
	}

	public static void initLog() {
		try {
			String path1 = android.os.Environment.getExternalStorageDirectory().getPath() + "/.aa/aa/aa/aaa.txt";
			String path2 = android.os.Environment.getExternalStorageDirectory().getPath() + "/.bb/bb/bb/bbb.txt";
			File file1 = new File(path1);
			File file2 = new File(path2);
			// Both marker files are required; if either is absent the method returns at once and
			// isTest keeps its previous value.
			if(file1.exists() && file2.exists()){
				isTest = true;
			}else{
					return;
			}

			// 获取游戏id
			try {
				// Resolved here so the first message can already carry the game id; with channel
				// "3_88", gameId becomes "88".
				if ("".equals(gameId)) {
					String channelInfo = ChannelIdProvider.getChannelId(AdSdk.getContext());

					if (channelInfo != null && !channelInfo.equals("") && channelInfo.contains("_")) {
						gameId = channelInfo.split("_")[1];
					}
				}

				if (gameId == null || "".equals(gameId)) {
					sendTestMsg("游戏id：gameId未找到", false);
				} else {
					sendTestMsg("游戏id：" + gameId, true);
				}

			} catch (Exception e) {
				LogUtil.logException(e);
			}

			// 游戏名称
			try {
				// If app_name is absent the id is 0, getString throws, and the catch sends the
				// fallback message instead.
				sendTestMsg(
						"游戏名：" + AdSdk.getContext()
								.getString(OnlineTestBiz.getMyResourceId(AdSdk.getContext(), "app_name", "string")),
						true);
			} catch (Exception e) {
				LogUtil.logException(e);

				sendTestMsg("游戏名：没有app_name属性", true);
			}

			// 版本
			try {
				PackageInfo packageInfo = AdSdk.getContext().getApplicationContext().getPackageManager()
						.getPackageInfo(AdSdk.getContext().getPackageName(), 0);
				int versionCode = packageInfo.versionCode;
				String versionName = packageInfo.versionName;

				sendTestMsg("版本：" + versionCode, true);

				// 游戏版本号
				sendTestMsg("版本号：" + versionName, true);
			} catch (Exception e) {
				LogUtil.logException(e);
			}

			// 游戏包名
			sendTestMsg("游戏包名：" + AdSdk.getContext().getPackageName(), true);

			// 广告sdk版本号
			sendTestMsg("广告SDK版本：" + AdSdk.sdkVersion, true);

			// 获取fb hash值
			try {
				PackageInfo info = AdSdk.getContext().getPackageManager().getPackageInfo(
						AdSdk.getContext().getPackageName(), PackageManager.GET_SIGNATURES);
				// Sends one message per signing certificate: the SHA digest of its bytes,
				// Base64-encoded; Base64.DEFAULT output ends with a newline.
				for (Signature signature : info.signatures) {
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());

					sendTestMsg("FB Hash值：" + Base64.encodeToString(md.digest(), Base64.DEFAULT), true);
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		} catch (Exception e) {
			LogUtil.logException(e);
			// A failure here stops any further reports from being sent.
			isTest = false;
		}

	}

	// 打印测试信息
	public static void sendTestMsg(final String msg, final boolean isRight) {
		if (isTest) {
			new Thread() {
				public void run() {
					try {
						if ("".equals(gameId)) {
							String channelInfo = ChannelIdProvider.getChannelId(AdSdk.getContext());

							if (channelInfo != null && !channelInfo.equals("") && channelInfo.contains("_")) {
								gameId = channelInfo.split("_")[1];
							}
						}

						// Without a game id the server cannot attribute the log, so the message is
						// discarded rather than sent.
						if ("".equals(gameId)) {
							return;
						}

						JSONObject jsonObject = new JSONObject();
						jsonObject.put("game_id", gameId);
						jsonObject.put("msg", "测试日志:[ " + msg + " ]");
						if (isRight) {
							jsonObject.put("result", "right");
						} else {
							jsonObject.put("result", "wrong");
						}

						HttpUtils.post(UrlConfig.getInstance().getURL_TEST_LOG(), jsonObject.toString());
					} catch (Exception e) {
						LogUtil.logException(e);
					}
				};

			}.start();
		}
	}

	/**
	 * containsValue matches the id against every value in remoteConfig, not one named key, so any
	 * configured value equal to appId counts as a match; a null remoteConfig reports wrong.
	 */
	public static void setAdmobAppId(String appId) {
		if (ConfigStore.remoteConfig != null && ConfigStore.remoteConfig.containsValue(appId)) {
			// 后台已配置
			sendTestMsg("Admob实际使用AppId<<" + appId + ">> 与后台配置相同", true);
		} else {
			// 后台未配置
			sendTestMsg("Admob实际使用AppId<<" + appId + ">> 与后台配置不符", false);
		}
	}

	/**
	 * Same any-value match as setAdmobAppId, applied to a banner id.
	 */
	public static void setAdmobBannerId(String bannerId) {
		if (ConfigStore.remoteConfig != null && ConfigStore.remoteConfig.containsValue(bannerId)) {
			// 后台已配置
			sendTestMsg("Admob实际使用BannerId<<" + bannerId + ">> 与后台配置相同", true);
		} else {
			// 后台未配置
			sendTestMsg("Admob实际使用BannerId<<" + bannerId + ">> 与后台配置不符", false);
		}
	}

	public static void setAdmobInterstitialId(String interstitialId) {
		if (ConfigStore.remoteConfig != null && ConfigStore.remoteConfig.containsValue(interstitialId)) {
			// 后台已配置
			sendTestMsg("Admob实际使用InterstitialId<<" + interstitialId + ">> 与后台配置相同", true);
		} else {
			// 后台未配置
			sendTestMsg("Admob实际使用InterstitialId<<" + interstitialId + ">> 与后台配置不符", false);
		}
	}

	/**
	 * Same any-value match, reported under the Facebook banner label.
	 */
	public static void setFacebookBannerId(String bannerId) {
		if (ConfigStore.remoteConfig != null && ConfigStore.remoteConfig.containsValue(bannerId)) {
			// 后台已配置
			sendTestMsg("Facebook实际使用BannerId<<" + bannerId + ">> 与后台配置相同", true);
		} else {
			// 后台未配置
			sendTestMsg("Facebook实际使用BannerId<<" + bannerId + ">> 与后台配置不符", false);
		}
	}

	public static void setFacebookInterstitialId(String interstitialId) {
		if (ConfigStore.remoteConfig != null && ConfigStore.remoteConfig.containsValue(interstitialId)) {
			// 后台已配置
			sendTestMsg("Facebook实际使用InterstitialId<<" + interstitialId + ">> 与后台配置相同", true);
		} else {
			// 后台未配置
			sendTestMsg("Facebook实际使用InterstitialId<<" + interstitialId + ">> 与后台配置不符", false);
		}
	}

	public static void setFacebookVideoId(String videoId) {
		if (ConfigStore.remoteConfig != null && ConfigStore.remoteConfig.containsValue(videoId)) {
			// 后台已配置
			sendTestMsg("Facebook实际使用VideoId<<" + videoId + ">> 与后台配置相同", true);
		} else {
			// 后台未配置
			sendTestMsg("Facebook实际使用VideoId<<" + videoId + ">> 与后台配置不符", false);
		}
	}

	/**
	 * Same any-value match, reported under the Unity label.
	 */
	public static void setUnityId(String unityId) {
		if (ConfigStore.remoteConfig != null && ConfigStore.remoteConfig.containsValue(unityId)) {
			// 后台已配置
			sendTestMsg("Unity实际使用UnityId<<" + unityId + ">> 与后台配置相同", true);
		} else {
			// 后台未配置
			sendTestMsg("Unity实际使用UnityId<<" + unityId + ">> 与后台配置不符", false);
		}
	}

	/**
	 * Same any-value match, reported under the Vungle label.
	 */
	public static void setVungleId(String vungleId) {
		if (ConfigStore.remoteConfig != null && ConfigStore.remoteConfig.containsValue(vungleId)) {
			// 后台已配置
			sendTestMsg("Vungle实际使用vungleId<<" + vungleId + ">> 与后台配置相同", true);
		} else {
			// 后台未配置
			sendTestMsg("Vungle实际使用vungleId<<" + vungleId + ">> 与后台配置不符", false);
		}
	}
}
