/*
 * Analytics client that forwards to AnalyticsService.receive. track merges the super properties
 * and the event's own properties into a fresh object. The user_* calls pass their argument
 * straight through with no event name and no super properties. The two methods that touch
 * mSuperProperties are synchronized so that a merge never sees a half-applied update.
 */
package com.lansaren.opensdk.common.event;

import com.lansaren.opensdk.common.utils.LogUtil;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.analytics.AnalyticsService;

/**
 * The analytics client. Every tracked event carries the super properties; the event's own
 * properties win on a shared key.
 */
public class EventHelper {
    private static final String TAG = "EventHelper";
    private static final EventHelper instance = new EventHelper();

    /**
     * Only ever grows or changes through setSuperProperties; nothing shown removes a key.
     */
    private final JSONObject mSuperProperties = new JSONObject();

    private EventHelper() {
    }

    public static EventHelper getInstance() {
        return instance;
    }

    public synchronized void track(String event, JSONObject properties) {
        // A fresh object per call leaves both the super properties and the caller's object
        // unchanged. For example, super {a:1, b:2} and own {b:3} send {a:1, b:3}.
        JSONObject all = new JSONObject();
        putAll(mSuperProperties, all);
        putAll(properties, all);
        // "track" is the kind passed to AnalyticsService; the user_* methods pass their own kind
        // and a null event.
        AnalyticsService.receive("track", event, all);
    }

    /**
     * Adds to the super properties; a key set again takes the new value.
     */
    public synchronized void setSuperProperties(JSONObject properties) {
        putAll(properties, mSuperProperties);
    }

    public void user_set(JSONObject properties) {
        AnalyticsService.receive("user_set", null, properties);
    }

    public void user_setOnce(JSONObject properties) {
        AnalyticsService.receive("user_setOnce", null, properties);
    }

    public void user_add(JSONObject properties) {
        AnalyticsService.receive("user_add", null, properties);
    }

    public void user_append(JSONObject properties) {
        AnalyticsService.receive("user_append", null, properties);
    }

    public void user_unset(String[] keys) {
        // The keys go in array order; a null array makes Arrays.asList throw.
        AnalyticsService.receive("user_unset", null, new JSONArray(Arrays.asList(keys)));
    }

    public void user_delete() {
        // Sends no payload at all, only the kind.
        AnalyticsService.receive("user_delete", null, null);
    }

    private static void putAll(JSONObject from, JSONObject to) {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // A key that put rejects is logged and skipped, and copying continues with the
                // remaining keys.
                to.put(key, from.opt(key));
            } catch (JSONException e) {
                LogUtil.e(TAG, "property " + key + " dropped", e);
            }
        }
    }
}
