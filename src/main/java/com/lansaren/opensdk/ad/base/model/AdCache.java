/*
 * One parsed cache: the ids of its children, whether it loads on its own, and its type string.
 * EyuAdManager matches that type string against AdFormat labels to pick the group class.
 */
package com.lansaren.opensdk.ad.base.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AdCache {
    private final List<String> adCacheChildren = new ArrayList<>();
    private final boolean isAutoLoad;
    private final String type;

    /**
     * child is a JSON array string of cache child ids, or null for none.
     */
    public AdCache(String id, String child, boolean isAutoLoad, String type) throws JSONException {
        // A null child leaves the list empty; malformed JSON makes the constructor throw
        // JSONException.
        if (child != null) {
            JSONArray children = new JSONArray(child);
            for (int i = 0; i < children.length(); i++) {
                // Keeps the JSON order, so for example "[\"native_high\"]" gives ["native_high"].
                // Duplicate ids are kept.
                adCacheChildren.add(children.getString(i));
            }
        }
        this.isAutoLoad = isAutoLoad;
        this.type = type;
    }

    public List<String> getAdCacheChildren() {
        return adCacheChildren;
    }

    public boolean isAutoLoad() {
        return isAutoLoad;
    }

    public String getType() {
        return type;
    }
}
