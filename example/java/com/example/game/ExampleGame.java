package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.group.gp.lt.ad.AdSdk;
import com.group.gp.lt.ad.channel.admob.AdMobChannel;
import com.group.gp.lt.ad.util.ConfigStore;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testlog.TestLogServer;

/**
 * The example game, run under Robolectric (the Android host here): a device in test mode starts
 * the SDK from the game's activity, shows an interstitial, a rewarded video and a banner, and
 * prints every ad event and every message the test-log server received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            AdSdk.init(this, (channel, type, event) ->
                    System.out.println("event: " + channel.GetName() + " " + type + " " + event));
        }
    }

    @Test
    public void play() throws Exception {
        // The test-log server runs on this machine; the setting testLogUrl points the SDK at it.
        TestLogServer testLog = new TestLogServer();
        ConfigStore.remoteConfig.put("testLogUrl", testLog.getUrl());
        // The two marker files that switch test mode on, and the certificate the game is signed with.
        for (String marker : new String[] {".aa/aa/aa/aaa.txt", ".bb/bb/bb/bbb.txt"}) {
            File file = new File(Environment.getExternalStorageDirectory(), marker);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("308201a2a003020102")};

        System.out.println("-- start");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofSeconds(1));
        AdMobChannel ads = AdMobChannel.getInstance();

        System.out.println("-- interstitial");
        ads.showInterstitial(0);
        looper.idleFor(Duration.ofSeconds(1));
        System.out.println("-- rewarded video");
        ads.showVideo(0);
        looper.idleFor(Duration.ofSeconds(1));
        System.out.println("-- banner");
        ads.showBanner(0);
        looper.idleFor(Duration.ofSeconds(1));
        System.out.println("banners on screen: " + banners(game));
        System.out.println("-- banner destroyed, then shown again");
        ads.destroyBanner();
        System.out.println("banners on screen: " + banners(game));
        ads.showBanner(0);
        looper.idleFor(Duration.ofSeconds(1));
        System.out.println("banners on screen: " + banners(game));

        System.out.println("-- test-log server received");
        for (String msg; (msg = testLog.received.poll(3, TimeUnit.SECONDS)) != null;) {
            System.out.println(msg);
        }
        testLog.stop();
    }

    private static int banners(Activity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        int count = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView) {
                count++;
            }
        }
        return count;
    }
}
