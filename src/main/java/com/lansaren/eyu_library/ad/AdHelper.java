/*
 * Bridges a Unity game to the EyuAdManager ad mediation SDK. Unity calls the static Load*, Show*,
 * Hide* and IsLoad methods with a place id, and the singleton, registered as the SDK listener,
 * turns each ad callback into an EventHelper analytics event and a %-separated message sent to
 * Unity. Init must run first: it posts DoRealInit to the main thread, which captures the Unity
 * activity, adds an overlay holding the banner and native containers, and configures the SDK from
 * SDKHelper.config. Until then sActivity is null and the load, show and hide methods return
 * without doing anything. Rewarded ads share the isClosed and isRewarded flags, so OnAdRewarded is
 * sent only after both the reward and the close callbacks.
 */
package com.lansaren.eyu_library.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lansaren.eyu_library.R;
import com.lansaren.eyu_library.SDKHelper;
import com.lansaren.eyu_library.event.EventHelper;
import com.lansaren.opensdk.ad.AdConfig;
import com.lansaren.opensdk.ad.AdPlatform;
import com.lansaren.opensdk.ad.EyuAdManager;
import com.lansaren.opensdk.ad.EyuAdsListener;
import com.lansaren.opensdk.ad.base.model.AdFormat;
import com.lansaren.opensdk.ad.base.model.LoadAdError;
import com.lansaren.opensdk.ad.base.model.Mediator;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public entry points are static and act on static state, while the listener callbacks run on the
 * single instance from getInstance.
 */
public class AdHelper implements EyuAdsListener {
    private static final String TAG = "AdHelper";
    /**
     * Set only by a rewarded close and cleared by a rewarded show.
     */
    private boolean isClosed;
    /**
     * Set by any onAdReward and cleared by a rewarded show.
     */
    private boolean isRewarded;
    private static AdHelper sInst;
    /**
     * Null until DoRealInit runs, and each load, show and hide method and most callbacks check it
     * before doing anything.
     */
    private static Activity sActivity;
    private static FrameLayout bannerViewGroup;
    private static FrameLayout nativeViewGroup;

    /**
     * Callback names sent to Unity as the third %-separated field of each message built in
     * fireAdEvent.
     */
    private final static String OnAdLoadFailed = "OnAdLoadFailed";
    private final static String OnAdSecondLoadFailed = "OnAdSecondLoadFailed";
    private final static String OnAdRewarded = "OnAdRewarded";
    private final static String OnAdClosed = "OnAdClosed";
    private final static String OnAdShowed = "OnAdShowed";
    private final static String OnAdClicked = "OnAdClicked";
    private final static String OnAdImpression = "OnAdImpression";
    private final static String OnAdLoaded = "OnAdLoaded";

    /**
     * Creates the instance lazily on first call, with no locking, and later calls return that same
     * object.
     */
    public static AdHelper getInstance() {
        if (sInst == null) {
            sInst = new AdHelper();
        }
        return sInst;
    }

    /**
     * The Handler is bound to the main looper whatever thread calls Init, so DoRealInit always
     * runs on the UI thread, which the view work there requires. The worker thread does nothing
     * but post the task.
     */
    public static void Init() {
        final Handler handler = new Handler(Looper.getMainLooper());
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                //切换到ui线程执行
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        DoRealInit();
                    }
                };
                handler.post(runnable);
            }
        });
        t.start();
    }

    public static void DoRealInit() {
        // Assigned first, so the other methods stop returning early once this method has run.
        sActivity = UnityPlayer.currentActivity;
        // A full-screen FrameLayout is added over the activity content, and the ad layout is
        // inflated into it, so the ad containers sit above the Unity view.
        FrameLayout overlay = new FrameLayout(sActivity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sActivity.addContentView(overlay, layoutParams);
        LayoutInflater.from(sActivity).inflate(R.layout.ad_banner_layout, overlay);
        // The banner container is looked up in the inflated layout and stays hidden until
        // ShowBannerAd.
        bannerViewGroup = sActivity.findViewById(R.id.dialog_native_ad_layout);
        bannerViewGroup.setVisibility(View.GONE);
        // Likewise the native container until ShowNativeAd.
        nativeViewGroup = sActivity.findViewById(R.id.native_ad_layout);
        nativeViewGroup.setVisibility(View.GONE);

        // The four JSON strings from SDKHelper.config are passed through unparsed; debug mode is
        // switched on only for debug builds.
        AdConfig config = new AdConfig();
        if (SDKHelper.config.isDebugVersion) {
            config.setDebugMode(true);
        }
        config.setAdPlaceConfigStr(SDKHelper.config.adSettingConfig);
        config.setAdKeyConfigStr(SDKHelper.config.adKeyConfig);
        config.setAdGroupConfigStr(SDKHelper.config.adCacheConfig);
        config.setAdGroupChildStr(SDKHelper.config.adGroupConfig);

        // A platform is registered only when its app id is non-empty. TOPON also gets the app key,
        // and PANGLE gets the app name.
        if (SDKHelper.config.TOPON_APP_ID.length() > 0) {
            Bundle toponConfig = new Bundle();
            toponConfig.putString("common_app_id", SDKHelper.config.TOPON_APP_ID);
            toponConfig.putString("common_app_key", SDKHelper.config.TOPON_APP_KEY);
            config.addPlatformConfig(AdPlatform.TOPON, toponConfig);
        }
        if (SDKHelper.config.TT_AD_APP_ID.length() > 0) {
            Bundle pangleConfig = new Bundle();
            pangleConfig.putString("common_app_id", SDKHelper.config.TT_AD_APP_ID);
            pangleConfig.putString("app_name", SDKHelper.config.APP_NAME);
            config.addPlatformConfig(AdPlatform.PANGLE, pangleConfig);
        }
        // The singleton is registered as the listener for all ad formats; only rewarded callbacks
        // change its isClosed/isRewarded pair.
        EyuAdManager.getInstance().config(sActivity, config, AdHelper.getInstance());
    }

    public static void LoadBannerAd(String placeId) {
        if (sActivity == null) {
            return;
        }
        // Logs the load request before asking the SDK. The outcome arrives later through
        // onAdLoaded or onAdLoadFailed, both of which forward to Unity.
        EventHelper.LogAdEvent("eyu_ad_banner_ad_load_require", placeId);
        // The place id alone selects the ad. The four Load methods differ only in the analytics
        // event name they log.
        EyuAdManager.getInstance().loadAd(placeId);
    }

    public static void LoadRewardAd(String placeId) {
        if (sActivity == null) {
            return;
        }
        EventHelper.LogAdEvent("eyu_ad_reward_ad_load_require", placeId);
        // 奖励视频加载
        EyuAdManager.getInstance().loadAd(placeId);
    }

    public static void LoadInterAd(String placeId) {
        if (sActivity == null) {
            return;
        }
        EventHelper.LogAdEvent("eyu_ad_inter_ad_load_require", placeId);
        // 插屏
        EyuAdManager.getInstance().loadAd(placeId);
    }

    public static void LoadNativeAd(String placeID) {
        if (sActivity == null){
            return;
        }
        EventHelper.LogAdEvent("eyu_ad_native_ad_load_require", placeID);
        // 原生
        EyuAdManager.getInstance().loadAd(placeID);
    }

    /**
     * Does not check sActivity, so it asks EyuAdManager directly even before DoRealInit has run.
     */
    public static boolean IsLoad(String placeID) {
        return EyuAdManager.getInstance().isAdLoaded(placeID);
    }

    public static void ShowBannerAd(final String placeId) {
        if (sActivity == null) {
            return;
        }
        EventHelper.LogAdEvent("eyu_ad_banner_ad_show_require", placeId);
        // Visibility changes must run on the UI thread, because Unity may call this from another
        // thread.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The container is made visible before the SDK renders into it.
                bannerViewGroup.setVisibility(View.VISIBLE);
                // 显示Banner广告到空间内
                EyuAdManager.getInstance().show(sActivity, bannerViewGroup, placeId);
            }
        });
    }

    public static void ShowRewardAd(final String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        EventHelper.LogAdEvent("eyu_ad_reward_ad_show_require", adPlaceId);
        // The Runnable given to the SDK forwards to fireRewardSecondFailedEvent, which sends
        // OnAdSecondLoadFailed to Unity. When it runs is decided by EyuAdManager.
        EyuAdManager.getInstance().show(sActivity, adPlaceId, new Runnable() {
            @Override
            public void run() {
                //发送第二次不能显示的回调。。。
                fireRewardSecondFailedEvent(adPlaceId);
            }
        });
    }

    public static void ShowInterAd(String placeId) {
        if (sActivity == null) {
            return;
        }
        EventHelper.LogAdEvent("eyu_ad_inter_ad_show_require", placeId);
        // Unlike banner and native, interstitials take no container and are shown without
        // switching to the UI thread.
        EyuAdManager.getInstance().show(sActivity, placeId);
    }

    public static void ShowNativeAd(final String placeId) {
        if (sActivity == null) {
            return;
        }
        EventHelper.LogAdEvent("eyu_ad_native_ad_show_require", placeId);
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeViewGroup.setVisibility(View.VISIBLE);
                // Renders into nativeViewGroup, which HideNativeAd empties, so each show starts
                // with an empty container.
                EyuAdManager.getInstance().show(sActivity, nativeViewGroup, placeId);
            }
        });
    }

    public static void HideNativeAd(final String placeID) {
        if (sActivity == null) {
            return;
        }
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeViewGroup.setVisibility(View.GONE);
                // Removing the rendered views, and not just hiding them, leaves the container
                // empty for the next ShowNativeAd; the SDK is then told to release its native ad
                // for this place.
                nativeViewGroup.removeAllViews();
                EyuAdManager.getInstance().hideNativeAd(sActivity, placeID);
            }
        });
    }

    public static void HideBannerAd(final String placeID) {
        if (sActivity == null) {
            return;
        }
        // Only the container is hidden and emptied here; the SDK is not called, unlike
        // HideNativeAd.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerViewGroup.setVisibility(View.GONE);
                bannerViewGroup.removeAllViews();
            }
        });
    }

    @Override
    public void onAdReward(Mediator mediator, AdFormat adType, String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        Log.d(TAG, String.format("onAdReward adPlaceId=%s, adType=%s", adPlaceId, adType.getLabel()));
        if (adType == AdFormat.REWARDED) {
            EventHelper.LogAdEvent("eyu_ad_reward_ad_reward", adPlaceId);
        }
        // Set for any format, but only fireRewardEvent reads it. If the close came first, isClosed
        // is already true and OnAdRewarded is sent now, after Unity has received OnAdClosed.
        isRewarded = true;
        // 发送奖励视频回调
        fireRewardEvent(adPlaceId);
    }

    @Override
    public void onAdLoadFailed(Mediator mediator, AdFormat adType, String adPlaceId, String platformId, LoadAdError error) {
        if (sActivity == null) {
            return;
        }
        Log.d(TAG, String.format("onAdLoadFailed, adPlaceId=%s, adType=%s", adPlaceId, adType.getLabel()));
        // Formats other than these four log no analytics event, but Unity is still told through
        // fireAdEvent.
        if (adType == AdFormat.REWARDED) {
            EventHelper.LogAdEvent("eyu_ad_reward_ad_load_failed", adPlaceId);
        } else if (adType == AdFormat.BANNER) {
            EventHelper.LogAdEvent("eyu_ad_banner_ad_load_failed", adPlaceId);
        } else if (adType == AdFormat.INTERSTITIAL) {
            EventHelper.LogAdEvent("eyu_ad_inter_ad_load_failed", adPlaceId);
        } else if (adType == AdFormat.NATIVE) {
            EventHelper.LogAdEvent("eyu_ad_native_ad_load_failed", adPlaceId);
        }
        fireAdEvent(OnAdLoadFailed, adPlaceId, adType);
    }

    @Override
    public void onAdLoaded(Mediator mediator, AdFormat adType, String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        Log.d(TAG, String.format("onAdLoaded, adPlaceId=%s, adType=%s", adPlaceId, adType.getLabel()));
        if (adType == AdFormat.REWARDED) {
            EventHelper.LogAdEvent("eyu_ad_reward_ad_load_success", adPlaceId);
        } else if (adType == AdFormat.BANNER) {
            EventHelper.LogAdEvent("eyu_ad_banner_ad_load_success", adPlaceId);
        } else if (adType == AdFormat.INTERSTITIAL) {
            EventHelper.LogAdEvent("eyu_ad_inter_ad_load_success", adPlaceId);
        } else if (adType == AdFormat.NATIVE) {
            EventHelper.LogAdEvent("eyu_ad_native_ad_load_success", adPlaceId);
        }
        fireAdEvent(OnAdLoaded, adPlaceId, adType);
    }

    @Override
    public void onAdShowed(Mediator mediator, AdFormat adType, String adPlaceId, Bundle bundle) {
        if (sActivity == null) {
            return;
        }
        Log.d(TAG, String.format("onAdShowed, adPlaceId=%s, adType=%s", adPlaceId, adType.getLabel()));
        // args collects the show's revenue data for the analytics event and is sent even when
        // empty.
        HashMap<String, Object> args = new HashMap<>();
        if (bundle != null) {
            // ECPM defaults to 0 when the bundle lacks the key.
            args.put("ECPM", bundle.getDouble("ECPM", 0));
            // The bundle entry keyed by the mediator's description holds a JSON string with
            // currency and precision.
            String desc = bundle.getString(mediator.description(), null);
            if (desc != null) {
                // A parse error, or a missing key in getString, is only logged. If currency exists
                // but precision does not, args keeps ECPM and currency only.
                try {
                    JSONObject data = new JSONObject(desc);
                    args.put("currency", data.getString("currency"));
                    args.put("precision", data.getString("precision"));
                } catch (JSONException e) {
                    Log.d(TAG, String.format("onAdShowed,description to json Error= %s  description=%s", e, desc));
                }
            }
        }
        if (adType == AdFormat.REWARDED) {
            // A rewarded show resets both reward flags, so a reward or close left over from an
            // earlier show cannot satisfy fireRewardEvent. Other formats leave them alone.
            isClosed = false;
            isRewarded = false;
            EventHelper.LogAdEvent("eyu_ad_reward_ad_show_start", adPlaceId, args);
        } else if (adType == AdFormat.BANNER) {
            EventHelper.LogAdEvent("eyu_ad_banner_ad_show_start", adPlaceId, args);
        } else if (adType == AdFormat.INTERSTITIAL) {
            EventHelper.LogAdEvent("eyu_ad_inter_ad_show_start", adPlaceId, args);
        } else if (adType == AdFormat.NATIVE) {
            EventHelper.LogAdEvent("eyu_ad_native_ad_show_start", adPlaceId, args);
        }
        fireAdEvent(OnAdShowed, adPlaceId, adType);
    }

    @Override
    public void onAdClosed(Mediator mediator, AdFormat adType, String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        Log.d(TAG, String.format("onAdClosed, adPlaceId=%s, adType=%s", adPlaceId, adType.getLabel()));
        // isClosed must be set before fireRewardEvent, or a reward granted before the close is
        // never sent. Unity receives OnAdRewarded before OnAdClosed. Only a rewarded close counts.
        if (adType == AdFormat.REWARDED) {
            isClosed = true;
            fireRewardEvent(adPlaceId);
        }
        // Unity's OnAdClosed goes out after any OnAdRewarded from the line above and before the
        // analytics close event.
        fireAdEvent(OnAdClosed, adPlaceId, adType);
        if (adType == AdFormat.REWARDED) {
            EventHelper.LogAdEvent("eyu_ad_reward_ad_close", adPlaceId);
        } else if (adType == AdFormat.BANNER) {
            EventHelper.LogAdEvent("eyu_ad_banner_ad_close", adPlaceId);
        } else if (adType == AdFormat.INTERSTITIAL) {
            EventHelper.LogAdEvent("eyu_ad_inter_ad_close", adPlaceId);
        } else if (adType == AdFormat.NATIVE) {
            EventHelper.LogAdEvent("eyu_ad_native_ad_close", adPlaceId);
        }
    }

    @Override
    public void onAdClicked(Mediator mediator, AdFormat adType, String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        Log.d(TAG, String.format("onAdClicked , adPlaceId=%s, adType=%s", adPlaceId, adType.getLabel()));
        if (adType == AdFormat.REWARDED) {
            EventHelper.LogAdEvent("eyu_ad_reward_ad_click", adPlaceId);
        } else if (adType == AdFormat.BANNER) {
            EventHelper.LogAdEvent("eyu_ad_banner_ad_click", adPlaceId);
        } else if (adType == AdFormat.INTERSTITIAL) {
            EventHelper.LogAdEvent("eyu_ad_inter_ad_click", adPlaceId);
        } else if (adType == AdFormat.NATIVE) {
            EventHelper.LogAdEvent("eyu_ad_native_ad_click", adPlaceId);
        }
        fireAdEvent(OnAdClicked, adPlaceId, adType);
    }

    /**
     * Left empty, so default native ad clicks reach neither Unity nor analytics.
     */
    @Override
    public void onDefaultNativeAdClicked() {

    }

    /**
     * Has no sActivity check of its own; fireAdEvent below applies it before messaging Unity.
     */
    @Override
    public void onImpression(Mediator mediator, AdFormat adType, String adPlaceId) {
        if (adType == AdFormat.REWARDED) {
            EventHelper.LogAdEvent("eyu_ad_reward_ad_impression", adPlaceId);
        } else if (adType == AdFormat.BANNER) {
            EventHelper.LogAdEvent("eyu_ad_banner_ad_impression", adPlaceId);
        } else if (adType == AdFormat.INTERSTITIAL) {
            EventHelper.LogAdEvent("eyu_ad_inter_ad_impression", adPlaceId);
        } else if (adType == AdFormat.NATIVE) {
            EventHelper.LogAdEvent("eyu_ad_native_ad_impression", adPlaceId);
        }
        fireAdEvent(OnAdImpression, adPlaceId, adType);
    }

    /**
     * Sends one string to the Unity GameObject NativeReceiver, method OnNativeCallBack. For a
     * place p1 and format label L, the message is EyuAdMsg%L%OnAdLoaded%p1% for a load.
     */
    private static void fireAdEvent(String callName, String adPlaceId, AdFormat adType) {
        if (sActivity == null) {
            return;
        }
        UnityPlayer.UnitySendMessage("NativeReceiver", "OnNativeCallBack",
                AdHelper.GetNativeMsg(new String[]{"EyuAdMsg", adType.getLabel(), callName, adPlaceId}).toString());
    }

    /**
     * The reward reaches Unity only once both the reward and the close callbacks have arrived, in
     * either order. This method is called from both of them, and a rewarded onAdShowed clears both
     * flags.
     */
    private void fireRewardEvent(String adPlaceId) {
        // Trace, reward first: onAdShowed clears both flags, onAdReward sets isRewarded with
        // isClosed false, so nothing is sent; then onAdClosed sets isClosed and OnAdRewarded goes
        // out. If the close comes first, the reward callback sends it instead.
        if (isClosed && isRewarded) {
            fireAdEvent(OnAdRewarded, adPlaceId, AdFormat.REWARDED);
        }
    }


    /**
     * Reported as a rewarded-format event even though it comes from a show attempt, so Unity
     * receives the name OnAdSecondLoadFailed.
     */
    private static void fireRewardSecondFailedEvent(String adPlaceId) {
        fireAdEvent(OnAdSecondLoadFailed, adPlaceId, AdFormat.REWARDED);
        EventHelper.LogAdEvent("eyu_ad_reward_ad_second_load_failed", adPlaceId);
    }

    /**
     * Builds the message by appending "%" after every field, the last one included, so the
     * receiving side splits on "%" and gets a trailing empty part. No field is escaped, so a "%"
     * inside a place id would add an extra split.
     */
    private static StringBuffer GetNativeMsg(String[] fields) {
        StringBuffer msg = new StringBuffer();
        for (String field : fields) {
            msg.append(field).append("%");
        }
        return msg;
    }
}
