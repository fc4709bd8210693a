/*
 * Holds what the caller fills in before EyuAdManager.config, which reads the place, key, cache and
 * cache-child strings and the per-platform bundles. Nothing is parsed or checked here; the strings
 * are passed on as given.
 */
package com.lansaren.opensdk.ad;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdConfig {
    private boolean debugMode;
    private String adPlaceConfigStr;
    private String adKeyConfigStr;
    private String adGroupConfigStr;
    private String adGroupChildStr;
    /**
     * The LinkedHashMap keeps insertion order, and config starts the networks in that order.
     * Adding a platform again replaces its bundle but keeps its first position.
     */
    private final Map<AdPlatform, Bundle> platformConfigs = new LinkedHashMap<>();

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setAdPlaceConfigStr(String adPlaceConfigStr) {
        this.adPlaceConfigStr = adPlaceConfigStr;
    }

    public String getAdPlaceConfigStr() {
        return adPlaceConfigStr;
    }

    public void setAdKeyConfigStr(String adKeyConfigStr) {
        this.adKeyConfigStr = adKeyConfigStr;
    }

    public String getAdKeyConfigStr() {
        return adKeyConfigStr;
    }

    /**
     * The caches.
     */
    public void setAdGroupConfigStr(String adGroupConfigStr) {
        this.adGroupConfigStr = adGroupConfigStr;
    }

    public String getAdGroupConfigStr() {
        return adGroupConfigStr;
    }

    /**
     * The cache children.
     */
    public void setAdGroupChildStr(String adGroupChildStr) {
        this.adGroupChildStr = adGroupChildStr;
    }

    public String getAdGroupChildStr() {
        return adGroupChildStr;
    }

    public void addPlatformConfig(AdPlatform platform, Bundle bundle) {
        platformConfigs.put(platform, bundle);
    }

    /**
     * Returns the live map, so later changes through addPlatformConfig are seen by anyone holding
     * it.
     */
    public Map<AdPlatform, Bundle> getPlatformConfigs() {
        return platformConfigs;
    }
}
