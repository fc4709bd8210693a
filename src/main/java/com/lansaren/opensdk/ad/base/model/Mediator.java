/*
 * The network that served an ad.
 */
package com.lansaren.opensdk.ad.base.model;

/**
 * The network that served an ad. description() is the key under which the network puts its extra
 * data (a JSON object) in the show bundle.
 */
public enum Mediator {
    TOPON("topon"),
    PANGLE("pangle");

    private final String description;

    Mediator(String description) {
        this.description = description;
    }

    /**
     * Holds the same strings as AdPlatform.getNetwork(), but the two enums are separate types.
     */
    public String description() {
        return description;
    }
}
