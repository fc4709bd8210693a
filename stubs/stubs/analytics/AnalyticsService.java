/*
 * Stand-in for the analytics service, the event server that NativeConfig.TA_EVENT_URL names. It is
 * not the real service: it keeps what the analytics client sends, in order, and logs it.
 */
package stubs.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsService {
    private static final String TAG = "AnalyticsService";
    private static final List<JSONObject> received = new ArrayList<>();

    private AnalyticsService() {
    }

    /**
     * type is "track" or a user-profile call; event is the tracked event's name, null for the
     * others; data is what the call carries.
     */
    public static synchronized void receive(String type, String event, Object data) {
        JSONObject record = new JSONObject();
        try {
            record.put("type", type);
            record.putOpt("event", event);
            record.putOpt("data", data);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        received.add(record);
        Log.i(TAG, record.toString());
    }

    /**
     * What has been received so far, oldest first.
     */
    public static synchronized List<JSONObject> received() {
        return new ArrayList<>(received);
    }

    public static synchronized void clear() {
        received.clear();
    }
}
