/*
 * Banner group relabelled as NATIVE. It reuses the container show and mShownAdapter, and adds
 * hide, which destroys the ad last shown.
 */
package com.lansaren.opensdk.ad.core;

import android.app.Activity;

import com.lansaren.opensdk.ad.AdPlatform;
import com.lansaren.opensdk.ad.base.model.AdFormat;

import java.util.Set;

public class NativeAdCacheGroup extends BannerAdCacheGroup {

    public NativeAdCacheGroup(Set<AdPlatform> platforms) {
        super(platforms);
    }

    @Override
    public AdFormat initAdFormat() {
        return AdFormat.NATIVE;
    }

    /**
     * Destroys the ad that this cache last showed.
     */
    @Override
    public void hide(Activity activity) {
        if (mShownAdapter != null) {
            mShownAdapter.destroy();
            // Cleared after destroy, so a second hide does nothing and never destroys the same
            // adapter twice.
            mShownAdapter = null;
        }
    }
}
