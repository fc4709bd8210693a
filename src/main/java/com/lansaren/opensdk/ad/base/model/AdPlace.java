package com.lansaren.opensdk.ad.base.model;

/**
 * The native layout is kept by AdConfigManager, which answers getNativeLayout from its own map.
 */
public class AdPlace {
    private final boolean isEnabled;
    private final String cacheGroupId;

    public AdPlace(String id, boolean isEnabled, String cacheGroupId, String nativeAdLayout) {
        this.isEnabled = isEnabled;
        this.cacheGroupId = cacheGroupId;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public String getCacheGroupId() {
        return cacheGroupId;
    }
}
