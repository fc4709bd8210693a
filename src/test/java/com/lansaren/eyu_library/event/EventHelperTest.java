/*
 * Checks EventHelper's static entry points by reading back the records that AnalyticsService
 * captured. Each record carries a type, an event name for tracked events, and a data payload. The
 * tests cover super properties merged into events, input that is not valid JSON, and the six
 * user-profile calls.
 */
package com.lansaren.eyu_library.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.analytics.AnalyticsService;

@RunWith(RobolectricTestRunner.class)
public class EventHelperTest {

    @Before
    public void clear() {
        // AnalyticsService keeps its records in a static list, so each test clears it and counts
        // only its own calls.
        AnalyticsService.clear();
    }

    @Test
    public void eventsCarryTheSuperProperties() throws Exception {
        EventHelper.setSuperProperties("{\"channel\":\"web\",\"level\":1}");
        // The second call's channel "gp" replaces "web"; the checks below show it reaching both
        // events.
        EventHelper.setSuperProperties("{\"channel\":\"gp\"}");
        EventHelper.LogEvent("level_end", "{\"level\":3}");
        EventHelper.LogAdEvent("eyu_ad_inter_ad_click", "p1");

        List<JSONObject> received = AnalyticsService.received();
        // setSuperProperties itself adds no record, so only the two events are received.
        assertEquals(2, received.size());
        JSONObject levelEnd = received.get(0);
        assertEquals("track", levelEnd.getString("type"));
        assertEquals("level_end", levelEnd.getString("event"));
        // The event's own level 3 wins over the super property's level 1.
        assertEquals(3, levelEnd.getJSONObject("data").getInt("level"));
        assertEquals("gp", levelEnd.getJSONObject("data").getString("channel"));
        JSONObject adEvent = received.get(1).getJSONObject("data");
        assertEquals("p1", adEvent.getString("placeId"));
        // count arrives as the string "1", not as a number.
        assertEquals("1", adEvent.getString("count"));
        assertEquals("gp", adEvent.getString("channel"));
    }

    @Test
    public void malformedJsonIsDropped() {
        // Neither malformed call throws, and neither reaches the service.
        EventHelper.LogEvent("level_end", "{level:");
        EventHelper.user_set("[1,");
        assertTrue(AnalyticsService.received().isEmpty());
    }

    @Test
    public void userProfileCallsReachTheService() throws Exception {
        EventHelper.user_set("{\"name\":\"ann\"}");
        EventHelper.user_setOnce("{\"first\":1}");
        EventHelper.user_add("coins", 5);
        EventHelper.user_append("{\"items\":[\"sword\"]}");
        EventHelper.user_unset(new String[]{"name", "first"});
        EventHelper.user_delete();

        List<String> heard = new ArrayList<>();
        for (JSONObject record : AnalyticsService.received()) {
            // opt returns null for user_delete, which has no data, and string concatenation turns
            // it into "null".
            heard.add(record.getString("type") + " " + record.opt("data"));
        }
        // user_add turns its key and number into an object, and user_unset sends its names as a
        // JSON array.
        assertEquals(List.of("user_set {\"name\":\"ann\"}", "user_setOnce {\"first\":1}", "user_add {\"coins\":5}",
                "user_append {\"items\":[\"sword\"]}", "user_unset [\"name\",\"first\"]", "user_delete null"), heard);
    }
}
