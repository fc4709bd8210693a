/*
 * Loads one group of adapters at a time, with every adapter of the group loading in parallel, and
 * moves between groups by counting failures and shows within the current group. When every adapter
 * of a group fails, it steps forward to the next group with wrap-around. When failures plus shows
 * use up the group, it steps back one group toward index 0. Callbacks from adapters outside the
 * current group return false, so `BaseAdCacheGroup` does not forward them. Each group change
 * resets both counters and loads at once.
 */
package com.lansaren.opensdk.ad.core;

import com.lansaren.opensdk.ad.base.AdConfigManager;
import com.lansaren.opensdk.ad.base.adapter.BaseAdAdapter;
import com.lansaren.opensdk.ad.base.model.LoadAdError;
import com.lansaren.opensdk.common.utils.LogUtil;

/**
 * 按顺序加载流量组
 *
 * @param <T>
 */
public class FlowLoadController<T extends BaseAdAdapter> extends LoadController<T> {

    /**
     * `failedCount` and `showCount` count callbacks in the current group since its last full load.
     * `failedGroupCount` counts groups that failed entirely in a row and resets on any load
     * success.
     */
    private int failedCount;
    private int showCount;
    private int failedGroupCount;

    @Override
    public boolean autoLoadControl() {
        // Returning true makes `isAutoLoadEnable` false, so neither a close nor taking an adapter
        // triggers a reload.
        return true;
    }


    /**
     * load广告
     */
    @Override
    public void load() {
        // Loads only when the counters sum to a multiple of the group size. For a group of 3: a
        // sum of 0 loads, 1 or 2 is treated as still in progress, and 3 reloads. An empty group
        // never loads.
        if (mAdapterList.size() > 0 && (failedCount + showCount) % mAdapterList.size() == 0) {
            failedCount = 0;
            showCount = 0;
            LogUtil.d(TAG, "load ad GroupAdaptersIndex=" + mGroupAdaptersIndex + ",value=" + getCurrentGroupValue() + ",failedGroupCount=" + failedGroupCount);
            for (final BaseAdAdapter adAdapter : mAdapterList) {
                adAdapter.loadAd();
                LogUtil.d(TAG, "load ad, key = " + adAdapter.getAdKey().getId());
                mEventReporter.reportEvent(AdapterConstant.EVENT_LOADING, adAdapter.getAdKey());
            }

        } else {
            LogUtil.d(TAG, "GroupAdaptersIndex=" + mGroupAdaptersIndex + " is loading or loaded");
        }
    }

    @Override
    public boolean onAdLoaded(T adAdapter) {

        if (contains(adAdapter)) {
            LogUtil.d(TAG, "onAdLoaded,value=" + getCurrentGroupValue() + ",key = " + adAdapter.getAdKey().getId());
            failedGroupCount = 0;
            return true;
        }

        return false;
    }


    /**
     * 广告加载失败。一组中所有的广告都加载失败时切换到下一组
     *
     * @param adAdapter
     * @param loadAdError
     */
    @Override
    public boolean onLoadFailed(T adAdapter, LoadAdError loadAdError) {
        if (contains(adAdapter)) {
            LogUtil.e(TAG, "onLoadFailed,error=" + loadAdError.getDisplayMessage() + ",value=" + getCurrentGroupValue() + ",key = " + adAdapter.getAdKey().getId());
            failedCount++;

            // Equality means every adapter of this round has failed, with no shows mixed in.
            if (failedCount == mAdapterList.size()) {

                failedGroupCount++;

                // With 3 groups, switching stops after 6 whole-group failures in a row, and
                // nothing here loads again until something else calls `load`.
                if (failedGroupCount < mAdapterArrayList.size() * 2) {
                    //加载失败回调，需要切换到下一组去加载
                    tryNextGroup();
                } else {
                    //所有流量组都多次请求失败
                    LogUtil.e(TAG, "onLoadFailed,failedGroupCount=" + failedGroupCount);
                }

            } else if (failedCount + showCount >= mAdapterList.size()) {
                //失败回调叠加已经回调的数量超过平台数
                tryUpGroup();
            }

            return true;
        }

        return false;
    }

    /**
     * 广告成功展示回调。
     *
     * @param adAdapter
     */
    @Override
    public boolean onAdShowed(T adAdapter) {
        if (contains(adAdapter)) {
            LogUtil.d(TAG, "onAdShowed,value=" + getCurrentGroupValue() + ",key = " + adAdapter.getAdKey().getId());
            showCount++;
            return true;
        }
        return false;
    }

    /**
     * 广告展示后回调
     *
     * @param adAdapter
     */
    @Override
    public boolean onAdClosed(T adAdapter) {
        if (contains(adAdapter)) {
            LogUtil.d(TAG, "onAdClosed,value=" + getCurrentGroupValue() + ",key = " + adAdapter.getAdKey().getId());

            // A step up happens only when no adapter of the group still holds a loaded ad.
            if (!isAdLoaded()) {
                //已经被使用过的adapter就不能复用了。
                if(failedCount + showCount >= mAdapterList.size()){
                    tryUpGroup();
                }
            }
            return true;
        }
        return false;
    }

    private void tryUpGroup() {
        changeGroup(true);
    }

    private void tryNextGroup() {
        changeGroup(false);
    }

    private void changeGroup(boolean up) {
        if (up) {
            // Stepping up stops at group 0. At 0 the same group is simply reloaded.
            if (mGroupAdaptersIndex > 0) {
                mGroupAdaptersIndex--;
            }
        } else {
            // Wraps around: with 3 groups, index 2 moves to 0.
            mGroupAdaptersIndex = (mGroupAdaptersIndex + 1) % mAdapterArrayList.size();
        }

        changeGroup(mGroupAdaptersIndex);
    }

    private void changeGroup(int groupIndex) {
        //加载下一组
        failedCount = 0;
        showCount = 0;

        mGroupAdaptersIndex = groupIndex % mAdapterArrayList.size();
        mAdapterList = mAdapterArrayList.get(mGroupAdaptersIndex);

        LogUtil.d(TAG, "changeGroup，load GroupAdaptersIndex=" + mGroupAdaptersIndex);

        load();

    }

    public void changeGroup(String group) {
        // Looks the name up in the config's child list. Its position must also exist among the
        // adapter groups, otherwise the call is ignored.
        int index = AdConfigManager.getInstance().getAdCache(mAdCacheId).getAdCacheChildren().indexOf(group);
        if (index == -1 || index >= mAdapterArrayList.size()) {
            LogUtil.e(TAG, "group not exists");
            return;
        }

        changeGroup(index);

    }

}
