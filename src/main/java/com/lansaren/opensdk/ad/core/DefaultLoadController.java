package com.lansaren.opensdk.ad.core;

import com.lansaren.opensdk.ad.base.adapter.BaseAdAdapter;
import com.lansaren.opensdk.ad.base.model.LoadAdError;
import com.lansaren.opensdk.common.utils.LogUtil;

/**
 * 默认的加载逻辑，按列表顺序依次加载
 *
 * @param <T>
 */
public class DefaultLoadController<T extends BaseAdAdapter> extends LoadController<T> {

    /**
     * 广告加载。列表中顺序加载
     */
    @Override
    public void load() {
        if (mAdapterCount <= 0) {
            LogUtil.e(TAG, "mAdapterCount <= 0");
            return;
        }

        // Any index of 0 or more is a round in progress and is not restarted. It returns to -1
        // when the adapter at that index loads or the retry limit is hit.
        if (mLoadingIndex >= 0) {
            LogUtil.e(TAG, "skip mLoadingIndex=" + mLoadingIndex);
            return;
        }

        LogUtil.d(TAG, "loadAd loadingIndex = " + mLoadingIndex + " adPlaceId = " + mAdPlaceId);

        mEventReporter.reportEvent(AdapterConstant.EVENT_LOADING, mAdapterList.get(0).getAdKey());
        // Each round restarts at the first adapter with the counter at 1. With more than one
        // adapter the second starts right away, leaving index 1 and counter 2.
        mLoadingIndex = 0;
        mLoadCounter = 1;
        mAdapterList.get(mLoadingIndex).loadAd();

        if (mAdapterList.size() > 1) {
            tryLoadNext();
        }

    }


    private void tryLoadNext() {
        mLoadCounter++;
        // Wraps around the list: with 3 adapters, index 2 goes to 0. The counter keeps growing
        // across wraps until the retry limit.
        mLoadingIndex = (mLoadingIndex + 1) % mAdapterCount;

        final BaseAdAdapter adAdapter = mAdapterList.get(mLoadingIndex);

        LogUtil.d(TAG, "try to load next ad, adapter = " + adAdapter + " mTryLoadAdCounter = " + mLoadCounter + " mCurLoadingIndex = " + mLoadingIndex);

        adAdapter.loadAd();
        mEventReporter.reportEvent(AdapterConstant.EVENT_LOADING, adAdapter.getAdKey());
    }

    @Override
    public boolean onAdLoaded(T adAdapter) {
        if (mAdapterCount == 0) {
            mLoadingIndex = -1;
        } else if (mLoadingIndex >= 0 && mAdapterCount > mLoadingIndex && mAdapterList.get(mLoadingIndex) == adAdapter) {
            mLoadingIndex = -1;
        }
        return true;
    }

    @Override
    public boolean onLoadFailed(T adAdapter, LoadAdError error) {

        mEventReporter.reportEvent(AdapterConstant.EVENT_LOAD_FAILED, adAdapter.getAdKey(), error.getCode());

        // Error code -13001 moves to the next adapter at once, with no delay, until the retry
        // limit; at the limit it is handled like any other failure.
        if (error.getCode() == -13001 && mLoadCounter < mMaxTryLoadAd) {
            tryLoadNext();
        } else {
            // Failures from any adapter other than the one at the current index are ignored.
            if (mLoadingIndex >= 0 && mAdapterCount > mLoadingIndex && mAdapterList.get(mLoadingIndex) == adAdapter) {

                if (mLoadCounter >= mMaxTryLoadAd) {
                    //加载失败
                    LogUtil.d(TAG, "onFailedMaxTryCount mMaxTryLoadAd=" + mMaxTryLoadAd);
                    onFailedMaxTryCount();
                } else {
                    // Retries with the next adapter after 2 seconds on the main thread.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tryLoadNext();
                        }
                    }, 2000L);
                }

            }
        }
        return true;
    }

    /**
     * 广告显示
     *
     * @param adAdapter
     */
    @Override
    public boolean onAdShowed(T adAdapter) {
        return true;
    }

    @Override
    public boolean onAdClosed(T adAdapter) {
        // Reloads after a close only when auto load is on in config.
        if (isAutoLoadEnable()) {
            load();
        }
        return true;
    }


}
