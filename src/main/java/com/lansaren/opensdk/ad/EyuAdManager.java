/*
 * Singleton that turns an AdConfig into live ad caches and routes calls made by place id to them.
 * config parses the config strings into AdConfigManager, records the activity, starts every
 * configured platform, and then rebuilds one cache group per parsed cache, keyed by cache id.
 * Every public call resolves a place to its group through getCacheGroup; when that fails the call
 * does nothing, or returns false. The map starts empty, so config must run before any place call.
 * Places that name the same cache share one group.
 */
package com.lansaren.opensdk.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.lansaren.opensdk.ad.base.AdConfigManager;
import com.lansaren.opensdk.ad.base.adapter.BaseAdAdapter;
import com.lansaren.opensdk.ad.base.model.AdCache;
import com.lansaren.opensdk.ad.base.model.AdFormat;
import com.lansaren.opensdk.ad.base.model.AdPlace;
import com.lansaren.opensdk.ad.core.BannerAdCacheGroup;
import com.lansaren.opensdk.ad.core.BaseAdCacheGroup;
import com.lansaren.opensdk.ad.core.InterstitialAdCacheGroup;
import com.lansaren.opensdk.ad.core.NativeAdCacheGroup;
import com.lansaren.opensdk.ad.core.RewardAdCacheGroup;
import com.lansaren.opensdk.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import stubs.adnetwork.StandInAdAdapter;

/**
 * The app's entry to the ads: one cache group per configured cache, reached through its places.
 */
public class EyuAdManager {
    private static final String TAG = "EyuAdManager";
    /**
     * Created eagerly when the class loads.
     */
    private static final EyuAdManager instance = new EyuAdManager();

    /**
     * Keyed by cache id, not place id. Only config fills it.
     */
    private final Map<String, BaseAdCacheGroup<BaseAdAdapter>> mAdCacheGroupMap = new HashMap<>();

    private EyuAdManager() {
    }

    public static EyuAdManager getInstance() {
        return instance;
    }

    public void config(Activity activity, AdConfig adConfig, EyuAdsListener listener) {
        AdConfigManager configManager = AdConfigManager.getInstance();
        // Parsing must come first, because the loop below builds groups from the cache map this
        // fills.
        configManager.parse(adConfig.getAdKeyConfigStr(), adConfig.getAdGroupConfigStr(),
                adConfig.getAdPlaceConfigStr(), adConfig.getAdGroupChildStr());
        configManager.setMainActivity(activity);

        Map<AdPlatform, Bundle> platformConfigs = adConfig.getPlatformConfigs();
        for (Map.Entry<AdPlatform, Bundle> entry : platformConfigs.entrySet()) {
            // Every network is started before any group is built, so no group's init runs against
            // an unstarted platform.
            StandInAdAdapter.startNetwork(entry.getKey(), entry.getValue());
        }

        // Cleared so that calling config again drops the groups of caches that are no longer
        // configured.
        mAdCacheGroupMap.clear();
        for (Map.Entry<String, AdCache> entry : configManager.getAdCacheMap().entrySet()) {
            // Each group gets the configured platform set. A key whose network is outside that set
            // gets no adapter in that group.
            BaseAdCacheGroup<BaseAdAdapter> group = newCacheGroup(entry.getValue().getType(), platformConfigs.keySet());
            if (group == null) {
                LogUtil.e(TAG, "adCache " + entry.getKey() + " has unknown type " + entry.getValue().getType());
                continue;
            }
            // init runs before put, so a group whose init throws never becomes reachable by place.
            group.init(activity, entry.getKey(), listener);
            mAdCacheGroupMap.put(entry.getKey(), group);
        }
    }

    private static BaseAdCacheGroup<BaseAdAdapter> newCacheGroup(String type, Set<AdPlatform> platforms) {
        // The label is on the left, so a null type falls through to null instead of throwing. For
        // example, "reward" gives RewardAdCacheGroup and "splash" gives null.
        if (AdFormat.REWARDED.getLabel().equals(type)) {
            return new RewardAdCacheGroup(platforms);
        } else if (AdFormat.INTERSTITIAL.getLabel().equals(type)) {
            return new InterstitialAdCacheGroup(platforms);
        } else if (AdFormat.BANNER.getLabel().equals(type)) {
            return new BannerAdCacheGroup(platforms);
        } else if (AdFormat.NATIVE.getLabel().equals(type)) {
            return new NativeAdCacheGroup(platforms);
        }
        return null;
    }

    /**
     * The cache group of an enabled place, with the place set on it; null, logged, otherwise.
     */
    private BaseAdCacheGroup<BaseAdAdapter> getCacheGroup(String adPlaceId) {
        AdPlace adPlace = AdConfigManager.getInstance().getAdPlace(adPlaceId);
        if (adPlace == null || !adPlace.isEnabled()) {
            LogUtil.e(TAG, "adPlaceId " + adPlaceId + " is not found or not enabled");
            return null;
        }
        BaseAdCacheGroup<BaseAdAdapter> group = mAdCacheGroupMap.get(adPlace.getCacheGroupId());
        if (group == null) {
            LogUtil.e(TAG, "adCache " + adPlace.getCacheGroupId() + " of adPlaceId " + adPlaceId + " is not configured");
            return null;
        }
        // The group is shared by every place that names its cache, so resolving place B after
        // place A changes the place id that the group's later callbacks report.
        group.setAdPlaceId(adPlaceId);
        return group;
    }

    public void loadAd(String adPlaceId) {
        BaseAdCacheGroup<BaseAdAdapter> group = getCacheGroup(adPlaceId);
        if (group != null) {
            group.loadAd();
        }
    }

    public boolean isAdLoaded(String adPlaceId) {
        BaseAdCacheGroup<BaseAdAdapter> group = getCacheGroup(adPlaceId);
        // False, without a load attempt, for a place that is unknown, disabled or has no group.
        return group != null && group.isAdLoaded();
    }

    public void show(Activity activity, String adPlaceId) {
        BaseAdCacheGroup<BaseAdAdapter> group = getCacheGroup(adPlaceId);
        if (group != null) {
            // The full-screen show, with no container, used by the reward and interstitial groups.
            group.show(activity);
        }
    }

    /**
     * The runnable runs when no loaded ad can be shown, the place's own included.
     */
    public void show(Activity activity, String adPlaceId, Runnable runnable) {
        BaseAdCacheGroup<BaseAdAdapter> group = getCacheGroup(adPlaceId);
        if (group != null) {
            group.show(activity, runnable);
        } else {
            // Runs at once on the caller's thread when the place does not resolve, so the caller
            // always hears back.
            runnable.run();
        }
    }

    public void show(Activity activity, ViewGroup viewGroup, String adPlaceId) {
        BaseAdCacheGroup<BaseAdAdapter> group = getCacheGroup(adPlaceId);
        if (group != null) {
            // The container show that BannerAdCacheGroup and NativeAdCacheGroup implement.
            group.show(activity, viewGroup);
        }
    }

    public void hideNativeAd(Activity activity, String adPlaceId) {
        BaseAdCacheGroup<BaseAdAdapter> group = getCacheGroup(adPlaceId);
        if (group != null) {
            // On a NativeAdCacheGroup this destroys the ad it last showed.
            group.hide(activity);
        }
    }
}
