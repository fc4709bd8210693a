/*
 * Turns string, map or key/value arguments into org.json JSONObject properties and hands each
 * result to the shared com.lansaren.opensdk.common.event.EventHelper instance, so each public call
 * ends in at most one call on that tracker. Methods that take JSON text build the object with new
 * JSONObject first. The ad overloads chain from placeId plus map, to JSONObject, to track. The
 * only state held here is the lazily created sInst.
 */
package com.lansaren.eyu_library.event;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static facade that parses JSON strings and forwards them to
 * com.lansaren.opensdk.common.event.EventHelper. Failures are logged instead of thrown, except where
 * noted.
 */
public class EventHelper {
    private static String TAG = "EventHelper";
    private static EventHelper sInst;
    /**
     * Creates the instance on first call. Every other member is static, so callers can use them
     * without this instance.
     */
    public static EventHelper getInstance() {
        if (sInst ==null){
            sInst = new EventHelper();
        }
        return sInst;
    }
    /**
     * Only writes a log line and sets up no state here.
     */
    public static void Init() {
        Log.i(TAG, "EventHelper Init");
    }

    public static void LogEvent(String event, String jsonStr){
        Log.i(TAG, "LogEvent event =" + event + " jsonStr = "+ jsonStr);
        // Catches any Exception, not only JSONException, so a failure thrown inside track is also
        // logged rather than thrown.
        try {
            JSONObject properties = new JSONObject(jsonStr);
            com.lansaren.opensdk.common.event.EventHelper.getInstance().track(event, properties);
        }
        catch (Exception e) {
            Log.e(TAG, "LogEvent Failed event="+event+"jsonStr="+jsonStr+",Error="+e);
        }
    }
    public static void setSuperProperties(String jsonStr){
        // Only JSONException is caught here and in the user_ methods below, so an exception thrown
        // by the tracker call propagates to the caller.
        try {
            JSONObject properties = new JSONObject(jsonStr);
            com.lansaren.opensdk.common.event.EventHelper.getInstance().setSuperProperties(properties);
        }
        catch (JSONException e){
            Log.e(TAG, "setSuperProperties Failed: jsonStr="+jsonStr+",Error="+e);
        }
    }
    public static void user_set(String jsonStr){
        try {
            JSONObject properties = new JSONObject(jsonStr);
            com.lansaren.opensdk.common.event.EventHelper.getInstance().user_set(properties);
        }
        catch (JSONException e){
            Log.e(TAG, "user_set Failed:" + jsonStr+",Error:"+e);
        }
    }

    public static void user_setOnce(String jsonStr){
        try {
            JSONObject properties = new JSONObject(jsonStr);
            com.lansaren.opensdk.common.event.EventHelper.getInstance().user_setOnce(properties);
        }
        catch (JSONException e){
            Log.e(TAG, "user_setOnce Failed:" + jsonStr+",Error:"+e);
        }
    }

    public static void user_add(String property, int value){
        try {
            // Builds a one-entry object: property "coins" with value 5 gives {"coins":5}, which is
            // passed on to user_add.
            JSONObject properties = new JSONObject();
            properties.put(property, value);
            com.lansaren.opensdk.common.event.EventHelper.getInstance().user_add(properties);
        }
        catch (JSONException e){
            Log.e(TAG, "user_add Failed:" + property + " :" + value+",Error:"+e);
        }
    }
    public static void user_append(String jsonStr){
        try {
            JSONObject properties = new JSONObject(jsonStr);
            com.lansaren.opensdk.common.event.EventHelper.getInstance().user_append(properties);
        }
        catch (JSONException e){
            Log.e(TAG, "user_append Failed:" + jsonStr+",Error:"+e);
        }
    }
    /**
     * There is no try block here or in user_delete, so anything the tracker throws reaches the
     * caller.
     */
    public static void user_unset(String[] keys){
        com.lansaren.opensdk.common.event.EventHelper.getInstance().user_unset(keys);
    }
    public static void user_delete(){
        com.lansaren.opensdk.common.event.EventHelper.getInstance().user_delete();
    }

    public static void LogAdEvent(String event, String placeId) {
        // Passes null, so the three-argument overload creates a fresh map.
        LogAdEvent( event,  placeId, null);
    }
    public static void LogAdEvent(String event, String placeId, HashMap<String, Object> params){
        try {
            // A caller-supplied map is edited in place. placeId and count are written into it,
            // replacing any values already under those keys, and count is stored as the string
            // "1", not a number.
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("placeId", placeId);
            params.put("count", "1");
            JSONObject properties = new JSONObject(params);
            // Exceptions from this delegated call are caught by the surrounding block, unlike
            // direct calls to the JSONObject overload.
            LogAdEvent(event, properties);
        }
        catch (Exception e) {
            Log.e(TAG, "LogAdEvent Failed:" + event + " :" + params+",Error:"+e);
        }

    }
    public static void LogAdEvent(String event, JSONObject properties){
        Log.i(TAG, "LogAdEvent: event:"+event+" :"+properties);
        // Properties go to track exactly as given; placeId and count are added only by the map
        // overload.
        com.lansaren.opensdk.common.event.EventHelper.getInstance().track(event, properties);
    }
}
