/*
 * Cache group for ads shown inside a container. show takes an available adapter from the base
 * class, records it in mShownAdapter and has it place its ad in the given ViewGroup.
 * NativeAdCacheGroup reuses this show and destroys the recorded adapter when it hides.
 */
package com.lansaren.opensdk.ad.core;

import android.app.Activity;
import android.view.ViewGroup;

import com.lansaren.opensdk.ad.AdPlatform;
import com.lansaren.opensdk.ad.base.adapter.BaseAdAdapter;
import com.lansaren.opensdk.ad.base.model.AdFormat;

import java.util.Set;

public class BannerAdCacheGroup extends BaseAdCacheGroup<BaseAdAdapter> {
    /**
     * The platform set passed in by EyuAdManager.config, returned to the base class through
     * onInitPlatform.
     */
    private final Set<AdPlatform> mPlatforms;
    /**
     * The adapter whose ad was last shown in a container.
     */
    protected BaseAdAdapter mShownAdapter;

    public BannerAdCacheGroup(Set<AdPlatform> platforms) {
        mPlatforms = platforms;
    }

    @Override
    protected Set<AdPlatform> onInitPlatform() {
        return mPlatforms;
    }

    @Override
    public AdFormat initAdFormat() {
        return AdFormat.BANNER;
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        // Assigned even when the result is null, so a show that finds no ad erases the record of
        // the previous one, and a later native hide then finds nothing to destroy.
        mShownAdapter = getAvailableAdapter();
        if (mShownAdapter != null) {
            mShownAdapter.showAd(activity, viewGroup);
        }
    }
}
