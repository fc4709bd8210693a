/*
 * Interstitial group relabelled as REWARDED. It keeps the plain full-screen show and adds the
 * runnable variant, which gives the caller a fallback when nothing can be shown.
 */
package com.lansaren.opensdk.ad.core;

import android.app.Activity;

import com.lansaren.opensdk.ad.AdPlatform;
import com.lansaren.opensdk.ad.base.adapter.BaseAdAdapter;
import com.lansaren.opensdk.ad.base.model.AdFormat;

import java.util.Set;

public class RewardAdCacheGroup extends InterstitialAdCacheGroup {

    public RewardAdCacheGroup(Set<AdPlatform> platforms) {
        super(platforms);
    }

    @Override
    public AdFormat initAdFormat() {
        return AdFormat.REWARDED;
    }

    /**
     * Runs loadTask when no loaded ad can be shown.
     */
    @Override
    public void show(Activity activity, Runnable loadTask) {
        BaseAdAdapter adapter = getAvailableAdapter();
        if (adapter != null) {
            adapter.showAd(activity);
        } else {
            // Runs on the caller's thread with whatever runnable was passed; EyuAdManager passes
            // its caller's runnable unchanged.
            loadTask.run();
        }
    }
}
