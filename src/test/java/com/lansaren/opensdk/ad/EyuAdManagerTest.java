/*
 * Runs EyuAdManager end to end over a small config. Places point at cache groups, groups point at
 * keys or at child groups, and StandInAdAdapter answers the loads on the main looper. Each test
 * reads back the listener calls recorded by Heard and the ad_loading records in AnalyticsService.
 * EyuAdManager is a singleton, so @Before configures it again on a fresh activity before every
 * test.
 */
package com.lansaren.opensdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.adnetwork.StandInAdAdapter;
import stubs.analytics.AnalyticsService;

@RunWith(RobolectricTestRunner.class)
public class EyuAdManagerTest {
    private final EyuAdManager manager = EyuAdManager.getInstance();
    private final Heard heard = new Heard();
    private Activity activity;
    private int secondLoadFailed;

    @Before
    public void configure() {
        AnalyticsService.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdConfig config = new AdConfig();
        // Five keys: four on topon, and kp on pangle.
        config.setAdKeyConfigStr("[{\"id\":\"k1\",\"network\":\"topon\",\"key\":\"a\"},"
                + "{\"id\":\"k2\",\"network\":\"topon\",\"key\":\"b\"},{\"id\":\"kp\",\"network\":\"pangle\",\"key\":\"c\"},"
                + "{\"id\":\"k3\",\"network\":\"topon\",\"key\":\"d\"},{\"id\":\"k4\",\"network\":\"topon\",\"key\":\"e\"}]");
        // Two child groups: hi, with k3 and value 10, and lo, with k4 and value 1. The reward
        // group flow uses both.
        config.setAdGroupChildStr("[{\"id\":\"hi\",\"keys\":[\"k3\"],\"value\":10},{\"id\":\"lo\",\"keys\":[\"k4\"],\"value\":1}]");
        // Group one tries kp, k1 and k2 in that order; flow is split into the children hi and lo.
        config.setAdGroupConfigStr("[{\"id\":\"one\",\"keys\":[\"kp\",\"k1\",\"k2\"],\"type\":\"inter\"},"
                + "{\"id\":\"flow\",\"child\":[\"hi\",\"lo\"],\"type\":\"reward\"}]");
        // p_off uses the same group as p_one but is disabled.
        config.setAdPlaceConfigStr("[{\"id\":\"p_one\",\"isEnabled\":\"true\",\"cacheGroup\":\"one\"},"
                + "{\"id\":\"p_flow\",\"isEnabled\":\"true\",\"cacheGroup\":\"flow\"},"
                + "{\"id\":\"p_off\",\"isEnabled\":\"false\",\"cacheGroup\":\"one\"}]");
        // Only TopOn gets a platform config, with an empty bundle.
        config.addPlatformConfig(AdPlatform.TOPON, new Bundle());
        manager.config(activity, config, heard.listener);
    }

    @After
    public void fill() {
        // No-fill marks live in a static set in StandInAdAdapter, so both keys used by these tests
        // are reset after each one.
        StandInAdAdapter.setNoFill("k1", false);
        StandInAdAdapter.setNoFill("k3", false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsAndShowsThroughTheManager() {
        assertFalse(manager.isAdLoaded("p_one"));
        // Shown before any load: the fallback runnable runs at once, so the count is 1 without
        // idle().
        manager.show(activity, "p_flow", () -> secondLoadFailed++);
        assertEquals(1, secondLoadFailed);
        manager.loadAd("p_one");
        manager.loadAd("p_flow");
        idle();
        // p_one is heard loaded twice, once for each TopOn key in group one, and p_flow is heard
        // once.
        assertEquals(List.of("onAdLoaded p_one", "onAdLoaded p_one", "onAdLoaded p_flow"), heard.calls);
        assertTrue(manager.isAdLoaded("p_one"));

        heard.calls.clear();
        manager.show(activity, "p_one");
        manager.show(activity, "p_flow", () -> secondLoadFailed++);
        idle();
        // The flow cache loads its group again once the shown ad has closed.
        assertEquals(List.of("onAdShowed p_one", "onImpression p_one", "onAdClosed p_one", "onAdShowed p_flow",
                "onImpression p_flow", "onAdReward p_flow", "onAdClosed p_flow", "onAdLoaded p_flow"), heard.calls);
        // The count is still 1 because both shows found a loaded ad and never ran the fallback.
        assertEquals(1, secondLoadFailed);
    }

    @Test
    public void aOneChildCacheFallsBackAlongItsKeys() throws Exception {
        // With k1 out of fill, group one has to fall back to k2.
        StandInAdAdapter.setNoFill("k1", true);
        manager.loadAd("p_one");
        idle();
        // kp's network is not configured, so it has no adapter.
        assertEquals(List.of("k1", "k2"), Heard.loadingKeys());
        assertEquals(List.of("onAdLoadFailed p_one", "onAdLoaded p_one"), heard.calls);
        assertTrue(manager.isAdLoaded("p_one"));
        // The third analytics record is expected to be k1's failure. Its code 3 is
        // StandInAdAdapter.ERROR_NO_FILL, and its data names the cache, the key id, the network
        // and the network key.
        JSONObject failed = AnalyticsService.received().get(2);
        assertEquals("ad_load_failed", failed.getString("event"));
        JSONObject data = failed.getJSONObject("data");
        assertEquals("one k1 topon a 3", data.getString("adCacheId") + " " + data.getString("adKeyId") + " "
                + data.getString("network") + " " + data.getString("key") + " " + data.getInt("code"));
    }

    @Test
    public void aTwoChildCacheMovesToTheNextGroup() {
        // With k3 out of fill, the child hi fails and the load moves on to lo and its key k4,
        // which fills.
        StandInAdAdapter.setNoFill("k3", true);
        manager.loadAd("p_flow");
        idle();
        assertEquals(List.of("k3", "k4"), Heard.loadingKeys());
        assertEquals(List.of("onAdLoadFailed p_flow", "onAdLoaded p_flow"), heard.calls);
    }

    @Test
    public void anUnknownOrDisabledPlaceGetsNothing() {
        // Neither the disabled place nor an unknown id starts any load, and showing the disabled
        // place runs the fallback at once.
        manager.loadAd("p_off");
        manager.loadAd("nope");
        idle();
        assertTrue(Heard.loadingKeys().isEmpty());
        manager.show(activity, "p_off", () -> secondLoadFailed++);
        assertEquals(1, secondLoadFailed);
    }
}
