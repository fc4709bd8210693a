/*
 * Builds one java.lang.reflect.Proxy handler that serves every EyuAdsListener method, so no
 * listener method has to be written out. loadingKeys reads the shared AnalyticsService records
 * rather than the listener, so it sees every cache in the test.
 */
package com.lansaren.opensdk.ad;

import android.os.Bundle;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import stubs.analytics.AnalyticsService;

/**
 * Records what an EyuAdsListener hears, as "method placeId", and the last show bundle.
 */
public class Heard {
    public final List<String> calls = new ArrayList<>();
    public Bundle showBundle;
    public final EyuAdsListener listener = (EyuAdsListener) Proxy.newProxyInstance(
            EyuAdsListener.class.getClassLoader(), new Class<?>[]{EyuAdsListener.class}, (proxy, method, args) -> {
                // Takes the third argument as the place id, so every listener method is assumed to
                // have at least three parameters.
                calls.add(method.getName() + " " + args[2]);
                // Only a four-argument call whose last argument is a Bundle counts as a show; a
                // null bundle keeps the previous one.
                if (args.length == 4 && args[3] instanceof Bundle) {
                    showBundle = (Bundle) args[3];
                }
                // Null serves as the return for the listener's void methods.
                return null;
            });

    /**
     * The key ids that the caches reported loading, in order.
     */
    public static List<String> loadingKeys() {
        List<String> keys = new ArrayList<>();
        for (JSONObject record : AnalyticsService.received()) {
            if ("ad_loading".equals(record.optString("event"))) {
                keys.add(record.optJSONObject("data").optString("adKeyId"));
            }
        }
        return keys;
    }
}
