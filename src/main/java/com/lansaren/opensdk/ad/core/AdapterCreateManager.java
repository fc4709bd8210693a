/*
 * Builds the adapters for one cache from AdConfigManager's parsed config. initAdapterList walks
 * the cache's children in order, looks up each child's keys, stamps each key with the child's
 * value and asks newAdapter for an adapter. newAdapter builds a StandInAdAdapter only when the
 * key's network equals a configured platform's network. Each adapter gets this manager's context,
 * format, platform and listener, so every adapter of the cache reports to the same listener.
 */
package com.lansaren.opensdk.ad.core;

import android.content.Context;
import android.util.Pair;

import com.lansaren.opensdk.ad.AdPlatform;
import com.lansaren.opensdk.ad.base.AdConfigManager;
import com.lansaren.opensdk.ad.base.adapter.BaseAdAdapter;
import com.lansaren.opensdk.ad.base.listener.BaseAdListener;
import com.lansaren.opensdk.ad.base.model.AdCacheChild;
import com.lansaren.opensdk.ad.base.model.AdFormat;
import com.lansaren.opensdk.ad.base.model.AdKey;
import com.lansaren.opensdk.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import stubs.adnetwork.StandInAdAdapter;

/**
 * Builds the adapters of one cache, for the keys whose network is a configured platform.
 */
public class AdapterCreateManager<T extends BaseAdAdapter> {
    private static final String TAG = "AdapterCreateManager";
    private final Context mContext;
    private final AdFormat mAdFormat;
    private final Set<AdPlatform> mPlatforms;
    private final BaseAdListener<T> mAdListener;

    public AdapterCreateManager(Context context, AdFormat adFormat, Set<AdPlatform> platforms, BaseAdListener<T> adListener) {
        mContext = context;
        mAdFormat = adFormat;
        mPlatforms = platforms;
        mAdListener = adListener;
    }

    /**
     * One adapter list per child of the cache, in the cache's child order, and each child's value
     * beside it. A missing child is logged and skipped. Each key takes the value of its child.
     */
    public Pair<List<List<T>>, List<Double>> initAdapterList(String adCacheId) {
        List<List<T>> adapterLists = new ArrayList<>();
        List<Double> values = new ArrayList<>();
        AdConfigManager configManager = AdConfigManager.getInstance();
        // Walks the ids in the cache's child order, so list index i always belongs to the i-th
        // child that exists.
        for (String childId : configManager.getAdCache(adCacheId).getAdCacheChildren()) {
            AdCacheChild child = configManager.getAdCacheChild(childId);
            if (child == null) {
                LogUtil.e(TAG, "childId " + childId + " not exists");
                continue;
            }
            List<T> adapters = new ArrayList<>();
            for (String keyId : child.getKeyIdArray()) {
                AdKey adKey = configManager.getAdKey(keyId);
                // An unknown key id is skipped without a log, unlike a missing child.
                if (adKey == null) {
                    continue;
                }
                // This is set on the AdKey that getAdKey returns, before the adapter is built from
                // it.
                adKey.setValue(child.getValue());
                T adapter = newAdapter(adKey);
                if (adapter != null) {
                    adapters.add(adapter);
                }
            }
            // The list is added even when empty and its value is added beside it, so both lists
            // stay the same length. For example, native_cache gives [[k_native adapter]] and
            // [2.5].
            adapterLists.add(adapters);
            values.add(child.getValue());
        }
        return new Pair<>(adapterLists, values);
    }

    /**
     * A new adapter for the key, or null when its network is not a configured platform.
     */
    @SuppressWarnings("unchecked")
    public T newAdapter(AdKey adKey) {
        // Platforms are tried in set order and the first exact network match wins. For example,
        // network "pangle" with only TOPON configured ends in the null return below.
        for (AdPlatform platform : mPlatforms) {
            if (platform.getNetwork().equals(adKey.getNetwork())) {
                // The unchecked casts assume T is a type that StandInAdAdapter can satisfy, and
                // that the listener accepts any BaseAdAdapter.
                return (T) new StandInAdAdapter(mContext, adKey, mAdFormat, platform, (BaseAdListener<BaseAdAdapter>) mAdListener);
            }
        }
        LogUtil.e(TAG, "network " + adKey.getNetwork() + " of adKey " + adKey.getId() + " is not configured");
        return null;
    }
}
