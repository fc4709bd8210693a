/*
 * Cache group for full-screen interstitial ads. When no adapter is available, show(Activity) does
 * nothing and reports nothing. RewardAdCacheGroup extends this class and keeps this show.
 */
package com.lansaren.opensdk.ad.core;

import android.app.Activity;

import com.lansaren.opensdk.ad.AdPlatform;
import com.lansaren.opensdk.ad.base.adapter.BaseAdAdapter;
import com.lansaren.opensdk.ad.base.model.AdFormat;

import java.util.Set;

public class InterstitialAdCacheGroup extends BaseAdCacheGroup<BaseAdAdapter> {
    private final Set<AdPlatform> mPlatforms;

    public InterstitialAdCacheGroup(Set<AdPlatform> platforms) {
        mPlatforms = platforms;
    }

    @Override
    protected Set<AdPlatform> onInitPlatform() {
        return mPlatforms;
    }

    @Override
    public AdFormat initAdFormat() {
        return AdFormat.INTERSTITIAL;
    }

    @Override
    public void show(Activity activity) {
        BaseAdAdapter adapter = getAvailableAdapter();
        if (adapter != null) {
            // The show is full screen, so no container is passed.
            adapter.showAd(activity);
        }
    }
}
