/*
 * Fronts one ad cache. `init` builds an event reporter and a load controller. When the cache
 * config lists exactly one child group it uses the one-by-one `DefaultLoadController`, otherwise
 * the group-switching `FlowLoadController`. Every adapter callback arrives through
 * `mInternalAdListener`, which logs it, reports it and then asks the controller whether to pass it
 * on to the external `EyuAdsListener` with the format and the current place id. Loading,
 * availability and destroy are delegated to the controller, so `init` must run before any of them.
 * Subclasses supply the platform set and the ad format.
 */
package com.lansaren.opensdk.ad.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.lansaren.opensdk.ad.AdPlatform;
import com.lansaren.opensdk.ad.EyuAdsListener;
import com.lansaren.opensdk.ad.base.AdConfigManager;
import com.lansaren.opensdk.ad.base.adapter.BaseAdAdapter;
import com.lansaren.opensdk.ad.base.listener.BaseAdListener;
import com.lansaren.opensdk.ad.base.model.AdFormat;
import com.lansaren.opensdk.ad.base.model.AdKey;
import com.lansaren.opensdk.ad.base.model.LoadAdError;
import com.lansaren.opensdk.common.utils.LogUtil;

import java.util.Set;

public abstract class BaseAdCacheGroup<T extends BaseAdAdapter> {
    /**
     * Built from the runtime class, so log lines name the concrete subclass rather than this base
     * class.
     */
    protected String TAG = getClass().getSimpleName();
    EyuAdsListener mAdsListener;
    protected String mAdCacheId;
    /**
     * Stays "auto" until `setAdPlaceId` is called. Every forwarded callback carries the value held
     * at callback time, not the one used when the load began.
     */
    protected String mAdPlaceId = "auto";
    private AdFormat mAdFormat;
    Handler mHandler;
    Context mContext;

    private LoadController<T> mLoadController;

    private AdEventReporter mEventReporter;

    public BaseAdCacheGroup() {
    }

    public void init(Context context, String adCacheId, EyuAdsListener adsListener) {
        this.mContext = context;
        this.mAdCacheId = adCacheId;
        this.mAdsListener = adsListener;

        mHandler = new Handler(Looper.getMainLooper());

        // Called before the controller is created because the format is handed to
        // `mLoadController.init`. A subclass implementation therefore runs during `init`, not
        // during construction.
        this.mAdFormat = initAdFormat();

        mEventReporter = new AdEventReporter(adCacheId);

        mLoadController = createLoadStrategy();
        // The reporter is attached before anything can call load, since both controllers report
        // loading events through it.
        mLoadController.setEventReporter(mEventReporter);
        mLoadController.init(context, mAdFormat, adCacheId, onInitPlatform(), mInternalAdListener);
    }

    public LoadController<T> createLoadStrategy() {
        // Counts the configured child groups of this cache. With 1 child the sequential controller
        // is used; with 0, 2 or more the flow controller is used.
        int adCacheNum = AdConfigManager.getInstance().getAdCache(mAdCacheId).getAdCacheChildren().size();
        if (adCacheNum == 1) {
            return new DefaultLoadController<>();
        } else {
            return new FlowLoadController<>();
        }
    }

    public LoadController<T> getLoadController() {
        return mLoadController;
    }

    /**
     * One listener shared by every adapter the controller creates. The boolean from each
     * controller hook decides whether the external listener hears the event, so the flow
     * controller can drop callbacks from adapters outside its current group.
     */
    protected final BaseAdListener<T> mInternalAdListener = new BaseAdListener<T>() {

        @Override
        public void onAdLoaded(T adAdapter) {
            LogUtil.d(TAG, "onAdLoaded,adKey = " + adAdapter.getAdKey().getKey());

            // The success event is reported before the controller check, so callbacks the
            // controller filters out are still counted.
            mEventReporter.reportEvent(AdapterConstant.EVENT_LOAD_SUCCESS, adAdapter.getAdKey());
            if (mLoadController.onAdLoaded(adAdapter)) {
                if (null != mAdsListener) {
                    mAdsListener.onAdLoaded(adAdapter.getMediator(), mAdFormat, mAdPlaceId);
                }
            }
        }

        @Override
        public void onAdFailedLoad(T adAdapter, LoadAdError error) {

            mEventReporter.reportEvent(AdapterConstant.EVENT_LOAD_FAILED, adAdapter.getAdKey(), error.getCode());

            LogUtil.d(TAG, "onAdFailedToLoad adKey = " + adAdapter.getAdKey() + "error=" + error.getDisplayMessage());

            String adUnitId = adAdapter.getAdKey().getId();
            if (mLoadController.onLoadFailed(adAdapter, error)) {

                if (null != mAdsListener) {
                    mAdsListener.onAdLoadFailed(adAdapter.getMediator(), mAdFormat, mAdPlaceId, adUnitId, error);
                }
            }
        }

        @Override
        public void onAdShowed(T adAdapter, Bundle bundle) {
            LogUtil.d(TAG, "onAdShowed adAdapter = " + adAdapter + " mAdPlaceId = " + mAdPlaceId);

            mEventReporter.reportEvent(AdapterConstant.EVENT_SHOW, adAdapter.getAdKey());
            if (mLoadController.onAdShowed(adAdapter)) {
                if (null != mAdsListener) {
                    // A missing bundle is replaced by a new one. When the adapter supplies a
                    // bundle, that same bundle is modified. ECPM is added only when absent, so an
                    // adapter-supplied value is kept. For example, a key value of 1.5 yields ECPM
                    // 1.5 and ECPM_STRING "1.5".
                    Bundle dataBundle = bundle;
                    if (dataBundle == null) {
                        dataBundle = new Bundle();
                    }
                    if (!dataBundle.containsKey("ECPM")) {
                        dataBundle.putDouble("ECPM", adAdapter.getAdKey().getValue());
                        dataBundle.putString("ECPM_STRING", String.valueOf(adAdapter.getAdKey().getValue()));
                    }
                    mAdsListener.onAdShowed(adAdapter.getMediator(), mAdFormat, mAdPlaceId, dataBundle);
                }
            }
        }

        @Override
        public void onAdClicked(T adAdapter) {
            LogUtil.d(TAG, "onAdClicked adKey = " + adAdapter.getAdKey() + " mAdPlaceId = " + mAdPlaceId);

            // Clicks, and rewards below, skip the controller and always reach the external
            // listener when one is set.
            mEventReporter.reportEvent(AdapterConstant.EVENT_CLICKED, adAdapter.getAdKey());
            if (null != mAdsListener) {
                mAdsListener.onAdClicked(adAdapter.getMediator(), mAdFormat, mAdPlaceId);

            }
        }

        @Override
        public void onAdClosed(T adAdapter) {
            LogUtil.d(TAG, "onAdClosed adKey = " + adAdapter.getAdKey() + " mAdPlaceId = " + mAdPlaceId);

            // No event is reported for a close. The controller hook may start a reload here before
            // the close is forwarded.
            if (mLoadController.onAdClosed(adAdapter)) {
                if (null != mAdsListener) {
                    mAdsListener.onAdClosed(adAdapter.getMediator(), mAdFormat, mAdPlaceId);
                }
            }
        }

        @Override
        public void onRewarded(T adAdapter) {
            LogUtil.d(TAG, "onRewardAdRewarded adKey = " + adAdapter.getAdKey() + " mAdPlaceId = " + mAdPlaceId);

            mEventReporter.reportEvent(AdapterConstant.EVENT_REWARDED, adAdapter.getAdKey());
            if (null != mAdsListener) {
                mAdsListener.onAdReward(adAdapter.getMediator(), mAdFormat, mAdPlaceId);
            }
        }

        @Override
        public void onImpression(T adAdapter) {
            LogUtil.d(TAG, "onImpression adKey = " + adAdapter.getAdKey() + " mAdPlaceId = " + mAdPlaceId);

            AdKey adKey = adAdapter.getAdKey();
            // Impressions go through a separate reporter call that takes network, key, format
            // label and id.
            mEventReporter.reportImpression(adKey.getNetwork(), adKey.getKey(), mAdFormat.getLabel(), adKey.getId());
            if (null != mAdsListener) {
                mAdsListener.onImpression(adAdapter.getMediator(), mAdFormat, mAdPlaceId);
            }
        }
    };

    public void setAdPlaceId(String adPlaceId) {
        mAdPlaceId = adPlaceId;
    }

    public T getAvailableAdapter() {
        LogUtil.d(TAG, "getAvailableAdapter  adCache = " + mAdCacheId + " adPlaceId = " + mAdPlaceId);
        // Besides returning a loaded adapter, the controller puts a fresh adapter for the same key
        // in its place.
        return mLoadController.getAvailableAdapter();
    }

    public void loadAll() {
    }

    public void loadAd() {
        // The place id is pushed to the controller right before each load, so a `setAdPlaceId`
        // change takes effect on the next load.
        mLoadController.setAdPlaceId(mAdPlaceId);
        mLoadController.load();
    }

    public boolean isAdLoaded() {
        return mLoadController.isAdLoaded();
    }

    protected abstract Set<AdPlatform> onInitPlatform();

    public abstract AdFormat initAdFormat();

    public void show(Activity activity, Runnable loadTask) {

    }

    public void show(Activity activity) {

    }

    public void show(Activity activity, ViewGroup viewGroup) {

    }

    public void hide(Activity activity) {

    }

    public void destroy(Context context) {
        // The adapters of every group in the controller are destroyed.
        mLoadController.destroy();
    }


}
