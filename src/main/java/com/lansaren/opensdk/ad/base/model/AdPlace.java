package com.lansaren.opensdk.ad.base.model;

public class AdPlace {
    private final boolean isEnabled;
    private final String cacheGroupId;
    private final String nativeAdLayout;

    public AdPlace(String id, boolean isEnabled, String cacheGroupId, String nativeAdLayout) {
        this.isEnabled = isEnabled;
        this.cacheGroupId = cacheGroupId;
        this.nativeAdLayout = nativeAdLayout;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public String getCacheGroupId() {
        return cacheGroupId;
    }
}
