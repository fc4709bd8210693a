/*
 * One cache child: a value and the ids of the ad keys it lists. initAdapterList copies that value
 * onto each listed key.
 */
package com.lansaren.opensdk.ad.base.model;

import org.json.JSONArray;
import org.json.JSONException;

public class AdCacheChild {
    private final double value;
    private final String[] keyIdArray;

    /**
     * keys is a JSON array string of ad key ids.
     */
    public AdCacheChild(String id, double value, String keys) throws JSONException {
        this.value = value;
        // Malformed JSON makes the constructor throw JSONException; order and duplicates are kept.
        JSONArray keyIds = new JSONArray(keys);
        keyIdArray = new String[keyIds.length()];
        for (int i = 0; i < keyIdArray.length; i++) {
            keyIdArray[i] = keyIds.getString(i);
        }
    }

    public String[] getKeyIdArray() {
        return keyIdArray;
    }

    public double getValue() {
        return value;
    }
}
