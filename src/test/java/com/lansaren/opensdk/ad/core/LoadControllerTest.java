/*
 * Tests the load controllers behind the cache groups directly, without places.
 * DefaultLoadController walks a group's keys; FlowLoadController moves between child groups ranked
 * by value. Each test builds a group over the parsed config, marks keys as no-fill on
 * StandInAdAdapter, starts a load, and reads the order of ad_loading records back through
 * Heard.loadingKeys(). Some tests call the controller's failure and group-change methods, or read
 * its package-level fields, to reach cases in an exact order.
 */
package com.lansaren.opensdk.ad.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.lansaren.opensdk.ad.AdPlatform;
import com.lansaren.opensdk.ad.Heard;
import com.lansaren.opensdk.ad.base.AdConfigManager;
import com.lansaren.opensdk.ad.base.adapter.BaseAdAdapter;
import com.lansaren.opensdk.ad.base.model.LoadAdError;

import java.time.Duration;
import java.util.EnumSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.adnetwork.StandInAdAdapter;
import stubs.analytics.AnalyticsService;

@RunWith(RobolectricTestRunner.class)
public class LoadControllerTest {
    /**
     * Every key is a TopOn key whose network key is its own id.
     */
    private static final List<String> KEY_IDS = List.of("k1", "k2", "k3", "k4", "k5", "k6");
    private final Heard heard = new Heard();
    private Activity activity;

    @Before
    public void parse() {
        AnalyticsService.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder keys = new StringBuilder("[");
        for (String id : KEY_IDS) {
            keys.append("{\"id\":\"").append(id).append("\",\"network\":\"topon\",\"key\":\"").append(id).append("\"},");
        }
        // Group one has two keys, group three has three, and flow has two children: hi, with k3
        // and value 10, then lo, with k4 and k6 and value 1. The place section is empty because no
        // test goes through a place.
        AdConfigManager.getInstance().parse(keys + "]",
                "[{\"id\":\"one\",\"keys\":[\"k1\",\"k2\"],\"type\":\"inter\"},"
                        + "{\"id\":\"three\",\"keys\":[\"k1\",\"k2\",\"k5\"],\"type\":\"inter\"},"
                        + "{\"id\":\"flow\",\"child\":[\"hi\",\"lo\"],\"type\":\"reward\"}]",
                "[]",
                "[{\"id\":\"hi\",\"keys\":[\"k3\"],\"value\":10},{\"id\":\"lo\",\"keys\":[\"k4\",\"k6\"],\"value\":1}]");
    }

    @After
    public void fill() {
        for (String id : KEY_IDS) {
            StandInAdAdapter.setNoFill(id, false);
        }
    }

    private BaseAdCacheGroup<BaseAdAdapter> group(String cacheId) {
        // flow becomes a reward group and every other id becomes an interstitial group, both
        // limited to TopOn.
        BaseAdCacheGroup<BaseAdAdapter> group = "flow".equals(cacheId)
                ? new RewardAdCacheGroup(EnumSet.of(AdPlatform.TOPON))
                : new InterstitialAdCacheGroup(EnumSet.of(AdPlatform.TOPON));
        group.init(activity, cacheId, heard.listener);
        // Every listener call is then heard as "method p".
        group.setAdPlaceId("p");
        return group;
    }

    private static void noFill(String... ids) {
        for (String id : ids) {
            StandInAdAdapter.setNoFill(id, true);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void defaultLoadsInOrderAndStopsAtTheRetryLimit() {
        // Both keys of group one get no fill, so every try fails.
        noFill("k1", "k2");
        BaseAdCacheGroup<BaseAdAdapter> group = group("one");
        assertTrue(group.getLoadController() instanceof DefaultLoadController);
        group.loadAd();
        // A second load while the round runs does not restart it.
        group.loadAd();
        // idleFor moves the main looper's clock forward a minute, so work posted with a delay of
        // up to that long also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Two keys allow six tries.
        assertEquals(List.of("k1", "k2", "k1", "k2", "k1", "k2"), Heard.loadingKeys());
    }

    @Test
    public void errorMinus13001MovesOnAtOnce() {
        BaseAdCacheGroup<BaseAdAdapter> group = group("three");
        group.loadAd();
        LoadController<BaseAdAdapter> controller = group.getLoadController();
        // Reports a -13001 failure on the first adapter without idling; k2 and k5 are expected to
        // have started at once.
        controller.onLoadFailed(controller.getAdapterList().get(0), new LoadAdError(-13001, "retry"));
        assertEquals(List.of("k1", "k2", "k5"), Heard.loadingKeys());

        // If every try fails so, the round still stops at the retry limit: three keys allow nine.
        for (int i = 0; i < 20 && controller.mLoadingIndex >= 0; i++) {
            controller.onLoadFailed(controller.getAdapterList().get(controller.mLoadingIndex), new LoadAdError(-13001, "retry"));
        }
        assertEquals(9, Heard.loadingKeys().size());
    }

    @Test
    public void flowMovesDownWhenAGroupFailsAndStopsAfterTwiceTheGroupCount() {
        // Every key in flow gets no fill. One pass is hi's k3, then lo's k4 and k6, and the round
        // ends after two passes: four group tries for two groups.
        noFill("k3", "k4", "k6");
        BaseAdCacheGroup<BaseAdAdapter> group = group("flow");
        assertTrue(group.getLoadController() instanceof FlowLoadController);
        group.loadAd();
        idle();
        assertEquals(List.of("k3", "k4", "k6", "k3", "k4", "k6"), Heard.loadingKeys());
    }

    @Test
    public void flowMovesUpWhenShowsAndFailuresFillTheGroup() {
        noFill("k6");
        BaseAdCacheGroup<BaseAdAdapter> group = group("flow");
        FlowLoadController<BaseAdAdapter> controller = (FlowLoadController<BaseAdAdapter>) group.getLoadController();
        // Nothing has loaded yet, so no group is recorded as loaded.
        assertNull(controller.getLoadedGroup());
        // Moving to lo loads k4, which fills, and k6, which does not. The unknown id "missing" is
        // expected to change nothing, so lo stays the loaded group, with value 1.
        controller.changeGroup("lo");
        controller.changeGroup("missing");
        idle();
        assertEquals("lo", controller.getLoadedGroup());
        assertEquals(1, controller.getLoadedGroupValue(), 0);

        // Showing lo's ad is expected to move the flow up to hi, whose k3 fills, so hi, with value
        // 10, becomes the loaded group.
        group.show(activity, () -> { });
        idle();
        assertEquals(List.of("k4", "k6", "k3"), Heard.loadingKeys());
        assertEquals("hi", controller.getLoadedGroup());
        assertEquals(10, controller.getLoadedGroupValue(), 0);
    }

    @Test
    public void getAvailableAdapterPutsAFreshAdapterInTheSlot() {
        BaseAdCacheGroup<BaseAdAdapter> group = group("one");
        group.loadAd();
        idle();
        List<BaseAdAdapter> adapters = group.getLoadController().getAdapterList();
        BaseAdAdapter first = adapters.get(0);

        // The loaded first adapter is handed out, and its slot gets a new, unloaded adapter on the
        // same AdKey. The list keeps two entries, and k2's adapter is still loaded.
        assertSame(first, group.getAvailableAdapter());
        assertEquals(2, adapters.size());
        assertNotSame(first, adapters.get(0));
        assertSame(first.getAdKey(), adapters.get(0).getAdKey());
        assertFalse(adapters.get(0).isAdLoaded());
        assertTrue(adapters.get(1).isAdLoaded());
    }

    @Test
    public void theGroupRelaysOnlyWhatTheControllerAccepts() {
        BaseAdCacheGroup<BaseAdAdapter> group = group("flow");
        LoadController<BaseAdAdapter> controller = group.getLoadController();
        // getAdapterList gives the adapters of hi, the group being loaded, while mAdapterArrayList
        // holds one list per child, with lo's at index 1.
        BaseAdAdapter hi = controller.getAdapterList().get(0);
        BaseAdAdapter lo = controller.mAdapterArrayList.get(1).get(0);

        // A load from lo, which the controller is not loading, is not relayed to the listener.
        group.mInternalAdListener.onAdLoaded(lo);
        assertTrue(heard.calls.isEmpty());
        // With a null bundle, the show is relayed with ECPM set to hi's value, 10.
        group.mInternalAdListener.onAdShowed(hi, null);
        assertEquals(List.of("onAdShowed p"), heard.calls);
        assertEquals(10, heard.showBundle.getDouble("ECPM"), 0);

        Bundle bundle = new Bundle();
        bundle.putDouble("ECPM", 3);
        // A bundle that already holds ECPM keeps its own value, 3.
        group.mInternalAdListener.onAdShowed(hi, bundle);
        assertEquals(3, heard.showBundle.getDouble("ECPM"), 0);
    }
}
