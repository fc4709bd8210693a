/*
 * One ad key: the network it runs on, its key on that network, and an optional placement id.
 */
package com.lansaren.opensdk.ad.base.model;

public class AdKey {
    private final String id;
    private final String network;
    private final String key;
    private final String placementId;
    /**
     * The ECPM: the value of the cache child that lists this key, set when its adapters are built.
     */
    private double value;

    public AdKey(String id, String network, String key, String placementId) {
        this.id = id;
        this.network = network;
        this.key = key;
        this.placementId = placementId;
    }

    public String getId() {
        return id;
    }

    public String getNetwork() {
        return network;
    }

    public String getKey() {
        return key;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // For example, id k_reward, network topon and key b_reward_1 give
        // "k_reward(topon:b_reward_1)", and a placement id p adds "/p" inside the brackets.
        return id + "(" + network + ":" + key + (placementId == null ? "" : "/" + placementId) + ")";
    }
}
