/*
 * Runs the ad library end to end inside a Robolectric test, standing in for the Unity side. It
 * makes one load before any configuration, then fills the shared config and initialises the
 * library. After that it loads, checks, shows and hides one place of each format, and lets the
 * paused main looper run between steps so that callbacks posted to it get delivered. Everything is
 * observed rather than asserted: messages and analytics events are printed, so the run shows what
 * each call produced.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.lansaren.eyu_library.R;
import com.lansaren.eyu_library.SDKHelper;
import com.lansaren.eyu_library.ad.AdHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.analytics.AnalyticsService;

/**
 * Does Unity's part, with Robolectric as the Android host: fills SDKHelper.config, calls
 * AdHelper.Init(), then loads, asks, shows and hides one place of each format, and prints what
 * Unity and the analytics service received. Run it with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * A TopOn app id, and one place a format on TopOn keys; the native cache lists a child.
     */
    public static void fillConfig() {
        // These ids only go into SDKHelper.config; nothing shown in this document reads them.
        SDKHelper.config.TOPON_APP_ID = "a_demo_app";
        SDKHelper.config.TOPON_APP_KEY = "demo_app_key";
        // Every key names network "topon". AdapterCreateManager.newAdapter matches that string
        // exactly against AdPlatform.TOPON.getNetwork(), so these keys get adapters only when
        // TOPON is a configured platform.
        SDKHelper.config.adKeyConfig = "[{\"id\":\"k_reward\",\"network\":\"topon\",\"key\":\"b_reward_1\"},"
                + "{\"id\":\"k_inter\",\"network\":\"topon\",\"key\":\"b_inter_1\"},"
                + "{\"id\":\"k_banner\",\"network\":\"topon\",\"key\":\"b_banner_1\"},"
                + "{\"id\":\"k_native\",\"network\":\"topon\",\"key\":\"b_native_1\"}]";
        // initAdapterList gives k_native this child's value, so k_native's AdKey ends with value
        // 2.5 and the native cache's value list is [2.5].
        SDKHelper.config.adGroupConfig = "[{\"id\":\"native_high\",\"keys\":[\"k_native\"],\"value\":2.5}]";
        // Each type string equals an AdFormat label, so EyuAdManager.newCacheGroup builds reward,
        // interstitial, banner and native groups for these four ids; any other type would be
        // logged and skipped.
        SDKHelper.config.adCacheConfig = "[{\"id\":\"reward_cache\",\"keys\":[\"k_reward\"],\"type\":\"reward\"},"
                + "{\"id\":\"inter_cache\",\"keys\":[\"k_inter\"],\"type\":\"inter\"},"
                + "{\"id\":\"banner_cache\",\"keys\":[\"k_banner\"],\"type\":\"banner\"},"
                + "{\"id\":\"native_cache\",\"child\":[\"native_high\"],\"type\":\"native\"}]";
        // Each place points at one cache above, and getCacheGroup refuses any place that is not
        // enabled.
        SDKHelper.config.adSettingConfig = "[{\"id\":\"reward_place\",\"isEnabled\":\"true\",\"cacheGroup\":\"reward_cache\"},"
                + "{\"id\":\"inter_place\",\"isEnabled\":\"true\",\"cacheGroup\":\"inter_cache\"},"
                + "{\"id\":\"banner_place\",\"isEnabled\":\"true\",\"cacheGroup\":\"banner_cache\"},"
                + "{\"id\":\"native_place\",\"isEnabled\":\"true\",\"cacheGroup\":\"native_cache\"}]";
    }

    /**
     * Calls AdHelper.Init() as Unity does and lets the main looper run until its overlay is in.
     */
    public static void init(Activity activity) throws InterruptedException {
        UnityPlayer.currentActivity = activity;
        AdHelper.Init();
        // Polls without a timeout: each pass sleeps 5 ms and then drains the main looper so posted
        // work can add the view. If the view never appears, this loop never ends.
        while (activity.findViewById(R.id.dialog_native_ad_layout) == null) {
            Thread.sleep(5);
            idle();
        }
    }

    /**
     * Runs every task already due on the main looper; work posted to the main thread runs only
     * when this is called.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // This load comes before fillConfig and Init, so the printed count shows what a call does
        // when nothing is configured yet.
        AdHelper.LoadRewardAd("reward_place");
        idle();
        System.out.println("before Init, a load sends " + UnityPlayer.messages().size() + " messages");

        fillConfig();
        init(activity);

        // All four loads are queued first, and a single idle lets their callbacks run before
        // IsLoad is read.
        AdHelper.LoadRewardAd("reward_place");
        AdHelper.LoadInterAd("inter_place");
        AdHelper.LoadBannerAd("banner_place");
        AdHelper.LoadNativeAd("native_place");
        idle();
        for (String place : new String[]{"reward_place", "inter_place", "banner_place", "native_place"}) {
            System.out.println("IsLoad(" + place + ") = " + AdHelper.IsLoad(place));
        }

        AdHelper.ShowRewardAd("reward_place");
        AdHelper.ShowInterAd("inter_place");
        AdHelper.ShowBannerAd("banner_place");
        AdHelper.ShowNativeAd("native_place");
        idle();
        // The banner container is the same view init waits for; the native container is a separate
        // layout.
        ViewGroup banner = activity.findViewById(R.id.dialog_native_ad_layout);
        ViewGroup nativeAd = activity.findViewById(R.id.native_ad_layout);
        System.out.println("shown: banner views " + banner.getChildCount() + ", native views " + nativeAd.getChildCount());
        // This assumes the banner show added at least one view; if it added none, getChildAt
        // returns null and the click throws.
        banner.getChildAt(0).performClick();
        AdHelper.HideBannerAd("banner_place");
        AdHelper.HideNativeAd("native_place");
        System.out.println("hidden: banner views " + banner.getChildCount() + ", native views " + nativeAd.getChildCount());
        // Shows the reward place a second time, after its first ad has been shown, so the output
        // records what a repeat show produces.
        AdHelper.ShowRewardAd("reward_place");
        idle();

        // The message list covers the whole run, including the load made before Init.
        System.out.println("Unity received:");
        for (String message : UnityPlayer.messages()) {
            System.out.println("  " + message);
        }
        System.out.println("The analytics service received:");
        for (Object event : AnalyticsService.received()) {
            System.out.println("  " + event);
        }
    }
}
