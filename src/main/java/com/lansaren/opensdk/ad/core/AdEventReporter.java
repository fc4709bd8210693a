/*
 * Builds one analytics event for each lifecycle step of a cache's ads and hands it to
 * EventHelper.track, which adds the super properties. Every event carries adCacheId, adKeyId,
 * network and key. The format field appears only on impressions, and the code field only with the
 * three-argument reportEvent.
 */
package com.lansaren.opensdk.ad.core;

import com.lansaren.opensdk.ad.base.model.AdKey;
import com.lansaren.opensdk.common.event.EventHelper;
import com.lansaren.opensdk.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports one cache's ad lifecycle to analytics, tagged with the cache id and the ad key.
 */
public class AdEventReporter {
    private static final String TAG = "AdEventReporter";
    private final String mAdCacheId;

    public AdEventReporter(String adCacheId) {
        mAdCacheId = adCacheId;
    }

    public void reportEvent(String event, AdKey adKey) {
        // Reads network, key and id from the AdKey, so the key must not be null.
        track(event, adKey.getNetwork(), adKey.getKey(), adKey.getId(), null, null);
    }

    public void reportEvent(String event, AdKey adKey, int code) {
        track(event, adKey.getNetwork(), adKey.getKey(), adKey.getId(), null, code);
    }

    public void reportImpression(String network, String key, String format, String adKeyId) {
        // Takes plain strings instead of an AdKey and always uses the impression event name.
        track(AdapterConstant.EVENT_IMPRESSION, network, key, adKeyId, format, null);
    }

    private void track(String event, String network, String key, String adKeyId, String format, Integer code) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("adCacheId", mAdCacheId);
            properties.put("adKeyId", adKeyId);
            properties.put("network", network);
            properties.put("key", key);
            // putOpt skips null values, so an absent format or code is left out rather than sent
            // as JSON null. For example, reportEvent(EVENT_LOAD_FAILED, key, 3) sends code 3 and
            // no format.
            properties.putOpt("format", format);
            properties.putOpt("code", code);
            EventHelper.getInstance().track(event, properties);
        } catch (JSONException e) {
            // A failure is logged and the event is dropped; nothing is thrown to the caller.
            LogUtil.e(TAG, "report " + event + " error", e);
        }
    }
}
