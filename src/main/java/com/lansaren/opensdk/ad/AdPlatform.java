/*
 * The networks that ads can be served on.
 */
package com.lansaren.opensdk.ad;

/**
 * An ad network that can be configured. network is the string that the config's keys carry.
 */
public enum AdPlatform {
    TOPON("topon"),
    PANGLE("pangle");

    private final String network;

    AdPlatform(String network) {
        this.network = network;
    }

    /**
     * Compared with AdKey.getNetwork() using equals, so the config string must match exactly,
     * including case.
     */
    public String getNetwork() {
        return network;
    }
}
