/*
 * Keeps the ad configuration in memory as id-keyed maps built from four JSON array strings:
 * network keys, cache child groups, caches and ad places. Lookups chain from a place to its cache
 * group, from a cache to its child ids, and from a child to key ids; getAdFormat and hasSdkConfig
 * walk these chains. The class also holds a weak main Activity reference, a user value and an
 * app-info Bundle. One instance is created eagerly and shared through getInstance.
 */
package com.lansaren.opensdk.ad.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lansaren.opensdk.ad.base.model.AdCache;
import com.lansaren.opensdk.ad.base.model.AdCacheChild;
import com.lansaren.opensdk.ad.base.model.AdFormat;
import com.lansaren.opensdk.ad.base.model.AdKey;
import com.lansaren.opensdk.ad.base.model.AdPlace;
import com.lansaren.opensdk.common.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigManager {
    private static final String TAG = "AdConfigManager";
    /**
     * Created when the class loads; the private constructor makes it the only instance.
     */
    private final static AdConfigManager instance = new AdConfigManager();

    private final Map<String, AdPlace> sAdPlaceMap = new HashMap<>();
    private final Map<String, AdKey> sAdKeyMap = new HashMap<>();
    private final Map<String, AdCache> sAdCacheMap = new HashMap<>();
    private final Map<String, AdCacheChild> sAdCacheChildMap = new HashMap<>();
    private final Map<String, String> sNativeAdLayoutMap = new HashMap<>();
    private final Map<String, String> sCachePlaceMap = new HashMap<>();
    /**
     * Starts with a null referent, so getMainActivity returns null until setMainActivity is
     * called, and again once the Activity has been garbage collected.
     */
    private WeakReference<Activity> mainActivityReference = new WeakReference<>(null);

    private final Bundle mAppInfo = new Bundle();

    /**
     * Stays at -1 until setUserValue stores another value.
     */
    private double userValue = -1;

    private AdConfigManager(){

    }
    public static AdConfigManager getInstance() {
        return instance;
    }

    /**
     * Parses the four arrays in a fixed order: keys, children, caches, places. Children must come
     * before caches because the cache step adds default children to sAdCacheChildMap, which the
     * child step clears. Each step has its own try, so a bad string stops only its own step. That
     * map is cleared and keeps the entries read before the error, while the other steps still run.
     */
    public void parse(String adKeySettingJsonStr,String adCacheSettingJsonStr, String adPlaceSettingJsonStr, String adGroupChildJsonStr) {
        LogUtil.d(TAG, "loadAdConfig ,adKeySettingJsonStr = " + adKeySettingJsonStr);
        try {
            sAdKeyMap.clear();
            JSONArray adKeyJsonArray = new JSONArray(adKeySettingJsonStr);
            for (int i = 0; i < adKeyJsonArray.length(); i++) {
                JSONObject adKeyJson = adKeyJsonArray.getJSONObject(i);
                // id, network and key are required, and a missing one throws and ends this step.
                // placementId stays null when absent.
                String id = adKeyJson.getString("id");
                String network = adKeyJson.getString("network");
                String key = adKeyJson.getString("key");
                String placementId = null;
                if (adKeyJson.has("placementId")) {
                    placementId = adKeyJson.getString("placementId");
                }
                AdKey adKey = new AdKey(id, network, key, placementId);
                // A repeated id replaces the earlier entry, here and in each map below.
                sAdKeyMap.put(id, adKey);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "loadAdConfig adKeySettingJsonStr error", e);
        }

        LogUtil.d(TAG, "loadAdConfig ,adGroupChildJsonStr = " + adGroupChildJsonStr);
        try {
            sAdCacheChildMap.clear();
            JSONArray adCacheChildrenJsonArray = new JSONArray(adGroupChildJsonStr);
            for (int i = 0; i < adCacheChildrenJsonArray.length(); i++) {
                JSONObject jsonObject = adCacheChildrenJsonArray.getJSONObject(i);
                String id = jsonObject.getString("id");
                String keys = jsonObject.getString("keys");
                // value is 0 when the object has no value field.
                double value = 0;
                if (jsonObject.has("value")) {
                    value = jsonObject.getDouble("value");
                }
                AdCacheChild adCacheChild = new AdCacheChild(id, value, keys);
                sAdCacheChildMap.put(id, adCacheChild);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "loadAdConfig adGroupChildJsonStr error", e);
        }

        LogUtil.d(TAG, "loadAdConfig , adCacheSettingJsonStr = " + adCacheSettingJsonStr);
        try {
            sAdCacheMap.clear();
            JSONArray adCacheJsonArray = new JSONArray(adCacheSettingJsonStr);
            for (int i = 0; i < adCacheJsonArray.length(); i++) {
                JSONObject jsonObject = adCacheJsonArray.getJSONObject(i);
                String id = jsonObject.getString("id");
                String keys = null;
                if (jsonObject.has("keys")) {
                    keys = jsonObject.getString("keys");
                }
                String child = null;
                if (jsonObject.has("child")) {
                    child = jsonObject.getString("child");
                }

                // Without a child list, the cache keys become a default child
                if (child == null && keys != null) {
                    // Example: cache "c1" with keys but no child gets a child "default_c1" holding
                    // those keys, and its child string becomes ["default_c1"]. A cache with
                    // neither field passes a null child to AdCache.
                    String childId = "default_" + id;
                    sAdCacheChildMap.put(childId, new AdCacheChild(childId, 0, keys));
                    child = "[\"" + childId + "\"]";
                }

                String isAutoLoadStr = "FALSE";
                if (jsonObject.has("isAutoLoad")) {
                    isAutoLoadStr = jsonObject.getString("isAutoLoad");
                }
                // Any text other than TRUE in any letter case, such as "yes" or "1", gives false,
                // and a missing field reads as "FALSE".
                boolean isAutoLoad = "TRUE".equalsIgnoreCase(isAutoLoadStr);
                // type is required; getAdFormat later matches it against AdFormat labels.
                String type = jsonObject.getString("type");
                AdCache adCache = new AdCache(id, child, isAutoLoad, type);
                sAdCacheMap.put(id, adCache);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "loadAdConfig adCacheSettingJsonStr error", e);
        }

        LogUtil.d(TAG, "loadAdConfig ,adPlaceSettingJsonStr = " + adPlaceSettingJsonStr);
        try {
            sAdPlaceMap.clear();
            sNativeAdLayoutMap.clear();
            sCachePlaceMap.clear();
            JSONArray adPlaceJsonArray = new JSONArray(adPlaceSettingJsonStr);
            for (int i = 0; i < adPlaceJsonArray.length(); i++) {
                JSONObject jsonObject = adPlaceJsonArray.getJSONObject(i);
                String id = jsonObject.getString("id");
                String isEnabledStr = jsonObject.getString("isEnabled");
                // id, isEnabled and cacheGroup are required, and nativeAdLayout is optional.
                String cacheGroupId = jsonObject.getString("cacheGroup");
                String nativeAdLayout = "";
                if (jsonObject.has("nativeAdLayout")) {
                    nativeAdLayout = jsonObject.getString("nativeAdLayout");
                }
                boolean isEnabled = "TRUE".equalsIgnoreCase(isEnabledStr);
                AdPlace adPlace = new AdPlace(id, isEnabled, cacheGroupId, nativeAdLayout);
                sAdPlaceMap.put(id, adPlace);
                // Only the last place read for a cache group is kept.
                sCachePlaceMap.put(cacheGroupId,id);
                // The layout is stored both inside AdPlace and in this map, and getNativeLayout
                // reads from this map.
                sNativeAdLayoutMap.put(id, nativeAdLayout);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "loadAdConfig adPlaceSettingJsonStr", e);
        }
    }

    public void setUserValue(double userValue) {
        this.userValue = userValue;
    }

    public double getUserValue() {
        return this.userValue;
    }

    public void setMainActivity(Activity activity) {
        // Use weak reference to prevent memory leaks
        this.mainActivityReference = new WeakReference<>(activity);
    }

    public Activity getMainActivity() {
        return mainActivityReference.get();
    }

    public AdPlace getAdPlace(String adPlaceId){
        // An unknown id is only logged, and the method still returns null.
        if(!sAdPlaceMap.containsKey(adPlaceId)){
            LogUtil.d(TAG, "show ad adPlaceId = "+adPlaceId + " is not found");
        }
        return sAdPlaceMap.get(adPlaceId);
    }

    public AdKey getAdKey(String adId){
        if(sAdKeyMap.containsKey(adId)){
            return sAdKeyMap.get(adId);
        }else{
            LogUtil.e(TAG, "adId = "+adId + " is not found in sAdKeyMap");
            return null;
        }
    }

    /**
     * Returns null for a place id not read by the last place parse.
     */
    public String getNativeLayout(String adPlaceId){
        return sNativeAdLayoutMap.get(adPlaceId);
    }

    /**
     * Precondition: adCacheId must name a parsed cache, because the lookup result is dereferenced
     * directly.
     */
    public boolean isAutoLoad(String adCacheId){
        return sAdCacheMap.get(adCacheId).isAutoLoad();
    }

    public AdCache getAdCache(String adCacheId) {
        return sAdCacheMap.get(adCacheId);
    }

    public AdCacheChild getAdCacheChild(String adCacheChildId) {
        return sAdCacheChildMap.get(adCacheChildId);
    }

    /**
     * The three getters below return the live internal maps. Edits by callers change this manager,
     * and parse clears all three.
     */
    public Map<String, AdCache> getAdCacheMap(){
        return sAdCacheMap;
    }

    public Map<String, AdPlace> getAdPlaceMap(){
        return sAdPlaceMap;
    }

    public Map<String, String > getCachePlaceMap(){
        return sCachePlaceMap;
    }

    public AdFormat getAdFormat(String adPlaceId) {
        AdFormat adFormat = null;
        // Follows place, then cacheGroup, then cache, then type label, and returns the first
        // AdFormat whose label equals that type. An unknown place, a missing cache or an unmatched
        // label gives null with an error log.
        AdPlace adPlace = getAdPlace(adPlaceId);
        if(adPlace == null){
            LogUtil.e(TAG, "adPlaceId " + adPlaceId + " not exists");
            return null;
        }
        AdCache adCache = getAdCache(adPlace.getCacheGroupId());
        if(adCache != null){
            String typeLabel = adCache.getType();
            for(AdFormat format : AdFormat.values()){
                // TextUtils.equals treats two nulls as equal, so a null type would match a format
                // whose label is null.
                if(TextUtils.equals(format.getLabel(), typeLabel)){
                    adFormat = format;
                    break;
                }
            }
        }
        if(adFormat == null){
            LogUtil.e(TAG, "AdFormat of adPlaceId " + adPlaceId + " is not exists");
        }
        return adFormat;
    }

    public boolean hasSdkConfig(String network) {
        // Scans every cache, each of its child ids and each key id, and returns true at the first
        // AdKey whose network equals the argument. Unknown child ids are logged and skipped, and
        // unknown key ids are skipped silently. The result is false when nothing matches,
        // including when the maps are empty.
        for (Map.Entry<String, AdCache> entry : sAdCacheMap.entrySet()) {
            List<String> adCacheChildren = entry.getValue().getAdCacheChildren();

            for(String childId : adCacheChildren) {
                AdCacheChild adCacheChild = sAdCacheChildMap.get(childId);
                if(adCacheChild == null){
                    LogUtil.e(TAG, "childId " + childId + " not exists");
                    continue;
                }
                String[] keyIds = adCacheChild.getKeyIdArray();
                for(String keyId : keyIds){
                    AdKey adKey = sAdKeyMap.get(keyId);
                    if(adKey == null){
                        continue;
                    }else{
                        // The comparison is case-sensitive, and a null argument never matches
                        // because equals(null) is false.
                        if(adKey.getNetwork().equals(network)){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the same Bundle each time, so values put by one caller are seen by all later
     * callers.
     */
    public Bundle getAppInfo() {
        return mAppInfo;
    }

    /**
     * 广告拉取超时时间（毫秒）
     */
    public int getLoadAdTimeout() {
        // A fixed 15000 ms that no parsed setting changes.
        return 15 * 1000;
    }
}
