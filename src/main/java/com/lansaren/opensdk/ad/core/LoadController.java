/*
 * Base load strategy holding the adapters of one ad cache. `init` gets a list of adapter groups
 * plus one value per group, selects group `mGroupAdaptersIndex` as the working list and sets the
 * retry limit to three tries per adapter. Subclasses decide in `load` and the four callback hooks
 * when to load and whether a callback is forwarded. The shared helpers read the working list to
 * find a loaded adapter, swap in a replacement for it and report the loaded group's name and
 * value.
 */
package com.lansaren.opensdk.ad.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.lansaren.opensdk.ad.AdPlatform;
import com.lansaren.opensdk.ad.base.AdConfigManager;
import com.lansaren.opensdk.ad.base.adapter.BaseAdAdapter;
import com.lansaren.opensdk.ad.base.listener.BaseAdListener;
import com.lansaren.opensdk.ad.base.model.AdFormat;
import com.lansaren.opensdk.ad.base.model.LoadAdError;
import com.lansaren.opensdk.common.utils.LogUtil;

import java.util.List;
import java.util.Set;

/**
 * 广告加载策略，规定何时加载何时停止
 *
 * @param <T>
 */
public abstract class LoadController<T extends BaseAdAdapter> {
    protected static final String TAG = "LoadController";

    protected Handler mHandler;
    protected String mAdPlaceId;
    protected List<T> mAdapterList;
    protected List<List<T>> mAdapterArrayList;
    protected AdEventReporter mEventReporter;

    protected List<Double> mGroupValues;

    protected int mAdapterCount;
    /**
     * The default of 7 is overwritten by `init`.
     */
    protected long mMaxTryLoadAd = 7;  //加载的最大重试次数

    private AdapterCreateManager<T> mAdapterCreator;
    /**
     * -1 means no sequential round is running. `DefaultLoadController` holds 0 or more while one
     * is.
     */
    protected int mLoadingIndex = -1;
    protected int mLoadCounter = 0; //尝试加载广告的次数
    protected String mAdCacheId;
    /**
     * Indexes `mAdapterArrayList`, `mGroupValues` and the config's child list alike, so all three
     * must share the same order.
     */
    protected int mGroupAdaptersIndex = 0;

    public void init(Context context, AdFormat adFormat, String adCacheId, Set<AdPlatform> platforms, BaseAdListener<T> adListener) {
        mAdCacheId = adCacheId;

        mAdapterCreator = new AdapterCreateManager<>(
            context,
            adFormat,
            platforms,
            adListener
        );


        Pair<List<List<T>>, List<Double>>
                adapterPairs = mAdapterCreator.initAdapterList(adCacheId);


        mAdapterArrayList = adapterPairs.first;
        mGroupValues = adapterPairs.second;

        // Starts with group 0. `mAdapterCount` is taken from this first group only; for example 3
        // adapters give `mMaxTryLoadAd` 9.
        mAdapterList = mAdapterArrayList.get(mGroupAdaptersIndex);
        mAdapterCount = mAdapterList.size();

        mMaxTryLoadAd = mAdapterCount * 3;

        mHandler = new Handler(Looper.getMainLooper());
    }

    public void setEventReporter(AdEventReporter eventReporter) {
        mEventReporter = eventReporter;
    }

    public AdEventReporter getEventReporter() {
        return mEventReporter;
    }

    public void setAdPlaceId(String adPlaceId) {
        mAdPlaceId = adPlaceId;
    }


    /**
     * Returns the config child id at the current group index, or null when no adapter in the
     * working list has loaded.
     */
    public String getLoadedGroup(){
        String adCacheChildId = null;

        if(isAdLoaded()){
            List<String> adCacheChildren = AdConfigManager.getInstance().getAdCache(mAdCacheId).getAdCacheChildren();

            adCacheChildId = adCacheChildren.get(mGroupAdaptersIndex);
        }

        return adCacheChildId;
    }

    /**
     * Returns 0 when nothing is loaded, otherwise the value paired with the current group.
     */
    public double getLoadedGroupValue() {

        double value = 0;

        if(isAdLoaded()){
            value = mGroupValues.get(mGroupAdaptersIndex);
        }

        return value;
    }

    protected double getCurrentGroupValue() {
        return mGroupValues.get(mGroupAdaptersIndex);
    }

    protected boolean contains(T adAdapter) {
        return mAdapterList.contains(adAdapter);
    }

    /**
     * 超过最大广告加载尝试次数
     */
    public void onFailedMaxTryCount() {
        reset();
    }

    public void reset() {
        mLoadingIndex = -1;
    }

    protected boolean isAutoLoadEnable() {
        // Auto reload happens only when the subclass does not control loading itself and the
        // config enables auto load for this cache.
        return !autoLoadControl() && AdConfigManager.getInstance().isAutoLoad(mAdCacheId);
    }

    //外部控制，重新加载
    public boolean autoLoadControl() {
        return false;
    }

    //广告加载，不同策略执行时机不同
    public abstract void load();

    //其他sdk广告回调
    public abstract boolean onAdLoaded(T adAdapter);

    public abstract boolean onLoadFailed(T adAdapter, LoadAdError loadAdError);

    public abstract boolean onAdShowed(T adAdapter);

    public abstract boolean onAdClosed(T adAdapter);


    /**
     * 获取可以展示的广告配置实例
     *
     * @return
     */
    public T getAvailableAdapter() {

        // Tracks the loaded adapter's position so its replacement can be inserted at the same
        // place.
        int index = 0;
        T availableAdapter = null;

        for (T adapter : mAdapterList) {
            if (adapter.isAdLoaded()) {
                //补位
                T newAdapter = mAdapterCreator.newAdapter(adapter.getAdKey());
                // The replacement takes the used adapter's slot, so list order and size stay the
                // same. If no replacement is created, the used adapter stays in the list. The loop
                // breaks right after removing, so the iterator is never advanced over the changed
                // list.
                if (newAdapter != null) {
                    mAdapterList.remove(adapter);
                    mAdapterList.add(index, newAdapter);

                    if(isAutoLoadEnable()){
                        newAdapter.loadAd();
                    }
                }
                availableAdapter = adapter;
                break;
            }
            index++;
        }

        return availableAdapter;
    }

    public List<T> getAdapterList() {
        return mAdapterList;
    }


    public boolean isAdLoaded() {
        // Checks the current group only, not every group.
        for (T adAdapter : mAdapterList) {
            if (adAdapter.isAdLoaded()) {
                return true;
            }
        }
        return false;
    }



    public void destroy() {
        try {

            // Walks every group, not just the current one. The first exception ends the walk and
            // is only logged.
            for (List<T> adapterList : mAdapterArrayList) {
                for (T adAdapter : adapterList) {
                    adAdapter.destroy();
                }
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "onDestroy error ", e);
        }
    }
}
