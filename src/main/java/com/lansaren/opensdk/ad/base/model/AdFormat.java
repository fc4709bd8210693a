/*
 * The four ad formats, each with the label that identifies it.
 */
package com.lansaren.opensdk.ad.base.model;

/**
 * The label is the cache "type" string of the config and the format word in Unity's messages.
 */
public enum AdFormat {
    REWARDED("reward"),
    INTERSTITIAL("inter"),
    BANNER("banner"),
    NATIVE("native");

    private final String label;

    AdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
