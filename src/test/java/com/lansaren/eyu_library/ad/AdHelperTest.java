/*
 * Drives AdHelper the way the Unity host does, and checks what comes back on two channels: the
 * strings captured by UnityPlayer.messages() and the event records captured by AnalyticsService.
 * Each test calls UnityHostExample.init on a fresh Robolectric activity, triggers loads or shows,
 * and then calls idle() so that callbacks posted on the main looper run before anything is
 * asserted. Ad results come from StandInAdAdapter, and its per-key no-fill switch is the only way
 * a load is made to fail here. Several tests call AdHelper's listener methods directly, so they
 * control the exact order of show, reward and close.
 */
package com.lansaren.eyu_library.ad;

import static example.UnityHostExample.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lansaren.eyu_library.R;
import com.lansaren.opensdk.ad.base.model.AdFormat;
import com.lansaren.opensdk.ad.base.model.Mediator;
import com.unity3d.player.UnityPlayer;

import example.UnityHostExample;

import java.lang.reflect.Field;
import java.util.ArrayList;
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
public class AdHelperTest {
    private Activity activity;

    /**
     * AdHelper keeps its activity in the static field sActivity, and UnityPlayer and
     * AnalyticsService keep their records in static lists, so all three are reset here. Without
     * this, a test would start already initialised with the previous test's activity, or would see
     * earlier messages.
     */
    @Before
    public void startUnity() throws Exception {
        Field field = AdHelper.class.getDeclaredField("sActivity");
        field.setAccessible(true);
        field.set(null, null);
        UnityPlayer.clearMessages();
        AnalyticsService.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs before every test, including nothingHappensBeforeInit, which never calls init, so
        // that test checks only that init has not run.
        UnityHostExample.fillConfig();
    }

    @After
    public void fill() {
        // StandInAdAdapter keeps no-fill key ids in a static set that outlives the test, so the
        // mark set in loadsAreHeardAsLoadedOrFailed is removed here; removing an id that was never
        // marked does nothing.
        StandInAdAdapter.setNoFill("k_reward", false);
    }

    /**
     * Event names in the order AnalyticsService received them; a record without an "event" field
     * adds an empty string.
     */
    private static List<String> trackedEvents() {
        List<String> events = new ArrayList<>();
        for (JSONObject record : AnalyticsService.received()) {
            events.add(record.optString("event"));
        }
        return events;
    }

    @Test
    public void nothingHappensBeforeInit() {
        // Only the host's activity is set, so the test shows that UnityPlayer.currentActivity
        // alone does not make AdHelper act.
        UnityPlayer.currentActivity = activity;
        AdHelper.LoadRewardAd("reward_place");
        AdHelper.ShowRewardAd("reward_place");
        idle();
        assertTrue(UnityPlayer.messages().isEmpty());
        assertTrue(AnalyticsService.received().isEmpty());
    }

    @Test
    public void initPutsTheHiddenContainersOverUnity() throws Exception {
        UnityHostExample.init(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.dialog_native_ad_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.native_ad_layout).getVisibility());
    }

    @Test
    public void loadsAreHeardAsLoadedOrFailed() throws Exception {
        UnityHostExample.init(activity);
        // The test relies on reward_place loading through the key id k_reward, so only the reward
        // load fails while the interstitial fills.
        StandInAdAdapter.setNoFill("k_reward", true);
        assertFalse(AdHelper.IsLoad("inter_place"));
        AdHelper.LoadInterAd("inter_place");
        AdHelper.LoadRewardAd("reward_place");
        idle();
        // Each message is the prefix EyuAdMsg, the format label, the callback name and the place
        // id, each followed by %, so "EyuAdMsg%reward%OnAdLoadFailed%reward_place%" is the reward
        // place's failed load; the order follows the order the loads were posted.
        assertEquals(List.of("EyuAdMsg%inter%OnAdLoaded%inter_place%", "EyuAdMsg%reward%OnAdLoadFailed%reward_place%"),
                UnityPlayer.messages());
        // containsAll is used rather than equality, because other events may be recorded between
        // these four.
        assertTrue(trackedEvents().containsAll(List.of("eyu_ad_inter_ad_load_require", "eyu_ad_inter_ad_load_success",
                "eyu_ad_reward_ad_load_require", "eyu_ad_reward_ad_load_failed")));
        assertTrue(AdHelper.IsLoad("inter_place"));
        assertFalse(AdHelper.IsLoad("reward_place"));
    }

    @Test
    public void rewardedAndInterstitialShows() throws Exception {
        UnityHostExample.init(activity);
        // Shown before any load: the failure message is asserted without idle(), so it must be
        // sent at once rather than through the looper.
        AdHelper.ShowRewardAd("reward_place");
        assertEquals(List.of("EyuAdMsg%reward%OnAdSecondLoadFailed%reward_place%"), UnityPlayer.messages());
        AdHelper.LoadRewardAd("reward_place");
        AdHelper.LoadInterAd("inter_place");
        idle();
        // Clears the load messages so the next assertion covers only the shows.
        UnityPlayer.clearMessages();
        AdHelper.ShowRewardAd("reward_place");
        AdHelper.ShowInterAd("inter_place");
        idle();
        // StandInAdAdapter posts each full-screen show's callbacks as one runnable, so all four
        // reward messages arrive before the three interstitial ones; only the rewarded show adds
        // OnAdRewarded, between impression and close.
        assertEquals(List.of("EyuAdMsg%reward%OnAdShowed%reward_place%", "EyuAdMsg%reward%OnAdImpression%reward_place%",
                "EyuAdMsg%reward%OnAdRewarded%reward_place%", "EyuAdMsg%reward%OnAdClosed%reward_place%",
                "EyuAdMsg%inter%OnAdShowed%inter_place%", "EyuAdMsg%inter%OnAdImpression%inter_place%",
                "EyuAdMsg%inter%OnAdClosed%inter_place%"), UnityPlayer.messages());
        // StandInAdAdapter clears its loaded flag when an ad is shown, so the place reads as not
        // loaded until it loads again.
        assertFalse(AdHelper.IsLoad("inter_place"));
    }

    @Test
    public void bannerAndNativeShowInTheirContainers() throws Exception {
        UnityHostExample.init(activity);
        AdHelper.LoadBannerAd("banner_place");
        AdHelper.LoadNativeAd("native_place");
        idle();
        UnityPlayer.clearMessages();
        AdHelper.ShowBannerAd("banner_place");
        AdHelper.ShowNativeAd("native_place");
        idle();
        // The banner goes into the container with id dialog_native_ad_layout, and the native ad
        // goes into native_ad_layout.
        ViewGroup banner = activity.findViewById(R.id.dialog_native_ad_layout);
        ViewGroup nativeAd = activity.findViewById(R.id.native_ad_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
        assertEquals(View.VISIBLE, nativeAd.getVisibility());
        assertEquals(1, nativeAd.getChildCount());

        nativeAd.getChildAt(0).performClick();
        // After the clear, the messages are banner OnAdShowed and OnAdImpression, then native
        // OnAdShowed and OnAdImpression. The click is sent straight from the view's click
        // listener, without idle(), so it lands at index 4.
        assertEquals("EyuAdMsg%native%OnAdClicked%native_place%", UnityPlayer.messages().get(4));
        assertTrue(trackedEvents().contains("eyu_ad_native_ad_click"));

        // Hiding is checked without idle(): each container must be GONE and emptied at once.
        AdHelper.HideBannerAd("banner_place");
        AdHelper.HideNativeAd("native_place");
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
        assertEquals(View.GONE, nativeAd.getVisibility());
        assertEquals(0, nativeAd.getChildCount());
    }

    @Test
    public void theRewardNeedsBothTheRewardAndTheCloseOfThisShow() throws Exception {
        UnityHostExample.init(activity);
        AdHelper helper = AdHelper.getInstance();
        String rewarded = "EyuAdMsg%reward%OnAdRewarded%p%";
        // These calls go to AdHelper's listener methods directly, with no adapter and no looper,
        // so each message can be asserted as soon as its call returns.
        helper.onAdShowed(Mediator.TOPON, AdFormat.REWARDED, "p", null);
        // A close that comes before the reward does not send OnAdRewarded; the message follows
        // once the reward arrives for the same show.
        helper.onAdClosed(Mediator.TOPON, AdFormat.REWARDED, "p");
        assertFalse(UnityPlayer.messages().contains(rewarded));
        helper.onAdReward(Mediator.TOPON, AdFormat.REWARDED, "p");
        assertTrue(UnityPlayer.messages().contains(rewarded));

        UnityPlayer.clearMessages();
        helper.onAdShowed(Mediator.TOPON, AdFormat.REWARDED, "p", null);
        // A fresh show that closes without a reward sends none, so the earlier reward is not
        // carried over to it.
        helper.onAdClosed(Mediator.TOPON, AdFormat.REWARDED, "p");
        assertFalse(UnityPlayer.messages().contains(rewarded));

        // A banner shown during the video keeps its reward, and a later interstitial earns none.
        helper.onAdShowed(Mediator.TOPON, AdFormat.REWARDED, "p", null);
        helper.onAdReward(Mediator.TOPON, AdFormat.REWARDED, "p");
        helper.onAdShowed(Mediator.TOPON, AdFormat.BANNER, "b", null);
        helper.onAdClosed(Mediator.TOPON, AdFormat.REWARDED, "p");
        assertTrue(UnityPlayer.messages().contains(rewarded));
        // Cleared so that the check below covers only the interstitial's messages.
        UnityPlayer.clearMessages();
        helper.onAdShowed(Mediator.TOPON, AdFormat.INTERSTITIAL, "i", null);
        helper.onAdClosed(Mediator.TOPON, AdFormat.INTERSTITIAL, "i");
        assertTrue(UnityPlayer.messages().stream().noneMatch(m -> m.contains("OnAdRewarded")));
    }

    @Test
    public void theShowBundleReachesTheShowEvent() throws Exception {
        UnityHostExample.init(activity);
        Bundle bundle = new Bundle();
        bundle.putDouble("ECPM", 1.5);
        // The mediator's description is the bundle key for a JSON string whose fields are expected
        // to be merged into the show event's data, next to ECPM.
        bundle.putString(Mediator.TOPON.description(), "{\"currency\":\"USD\",\"precision\":\"exact\"}");
        AdHelper.getInstance().onAdShowed(Mediator.TOPON, AdFormat.INTERSTITIAL, "p", bundle);
        // The same bundle is reused, so ECPM is still present; only the JSON string is made
        // malformed.
        bundle.putString(Mediator.TOPON.description(), "{currency");
        AdHelper.getInstance().onAdShowed(Mediator.TOPON, AdFormat.INTERSTITIAL, "p", bundle);

        List<JSONObject> received = AnalyticsService.received();
        assertEquals(2, received.size());
        JSONObject full = received.get(0).getJSONObject("data");
        assertEquals(1.5, full.getDouble("ECPM"), 0);
        assertEquals("USD", full.getString("currency"));
        assertEquals("exact", full.getString("precision"));
        // The malformed string only drops its own fields: the event is still recorded under its
        // name, and both shows still send a Unity message, which gives the two checked on the last
        // line.
        JSONObject bad = received.get(1).getJSONObject("data");
        assertEquals("eyu_ad_inter_ad_show_start", received.get(1).getString("event"));
        assertFalse(bad.has("currency"));
        assertEquals(2, UnityPlayer.messages().size());
    }
}
