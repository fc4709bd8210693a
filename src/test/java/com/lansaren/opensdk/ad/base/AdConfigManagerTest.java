/*
 * Feeds AdConfigManager.parse four JSON sections (keys, cache groups, places and cache children)
 * and checks what each lookup returns afterwards. The first test covers the full mapping with odd
 * inputs: mixed-case flags, unknown children, and a place pointing at an unknown group. The second
 * test shows that a section that fails stops only its own parsing.
 */
package com.lansaren.opensdk.ad.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lansaren.opensdk.ad.base.model.AdFormat;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {
    /**
     * k2 carries an extra placementId; k3, on max, is not used by any group.
     */
    private static final String KEYS = "[{\"id\":\"k1\",\"network\":\"topon\",\"key\":\"a\"},"
            + "{\"id\":\"k2\",\"network\":\"pangle\",\"key\":\"b\",\"placementId\":\"pl\"},"
            + "{\"id\":\"k3\",\"network\":\"max\",\"key\":\"c\"}]";
    /**
     * lo has no value field and is expected to read as 0.
     */
    private static final String CHILDREN = "[{\"id\":\"hi\",\"keys\":[\"k2\"],\"value\":8},{\"id\":\"lo\",\"keys\":[\"k1\"]}]";
    /**
     * A singleton shared by both tests; the second test's exact key sets only hold if each parse
     * drops what an earlier parse built.
     */
    private final AdConfigManager manager = AdConfigManager.getInstance();

    @Test
    public void parseBuildsPlacesCachesChildrenAndKeys() {
        manager.parse(KEYS,
                "[{\"id\":\"c1\",\"keys\":[\"k1\"],\"isAutoLoad\":\"TrUe\",\"type\":\"reward\"},"
                        + "{\"id\":\"c2\",\"child\":[\"hi\",\"lo\",\"gone\"],\"isAutoLoad\":\"yes\",\"type\":\"banner\"},"
                        + "{\"id\":\"c3\",\"type\":\"native\"}]",
                "[{\"id\":\"p1\",\"isEnabled\":\"true\",\"cacheGroup\":\"c1\",\"nativeAdLayout\":\"big\"},"
                        + "{\"id\":\"p2\",\"isEnabled\":\"no\",\"cacheGroup\":\"c2\"},"
                        + "{\"id\":\"p3\",\"isEnabled\":\"TRUE\",\"cacheGroup\":\"missing\"}]",
                CHILDREN);

        // A group that lists keys directly gets one child, named "default_" plus the group id,
        // which holds those keys.
        assertEquals(Collections.singletonList("default_c1"), manager.getAdCache("c1").getAdCacheChildren());
        assertArrayEquals(new String[]{"k1"}, manager.getAdCacheChild("default_c1").getKeyIdArray());
        // Child ids are kept as listed, including gone, which no child defines.
        assertEquals(Arrays.asList("hi", "lo", "gone"), manager.getAdCache("c2").getAdCacheChildren());
        assertTrue(manager.getAdCache("c3").getAdCacheChildren().isEmpty());
        assertEquals(8, manager.getAdCacheChild("hi").getValue(), 0);
        assertEquals(0, manager.getAdCacheChild("lo").getValue(), 0);
        assertEquals("pangle", manager.getAdKey("k2").getNetwork());
        assertNull(manager.getAdKey("k9"));

        // Only a case-insensitive "true" turns auto-load on: "TrUe" does, while "yes" and an
        // absent field do not.
        assertTrue(manager.isAutoLoad("c1"));
        assertFalse(manager.isAutoLoad("c2"));
        assertFalse(manager.isAutoLoad("c3"));
        // isEnabled is read the same way: "TRUE" on p3 counts, "no" on p2 does not.
        assertTrue(manager.getAdPlace("p1").isEnabled());
        assertFalse(manager.getAdPlace("p2").isEnabled());
        assertEquals("big", manager.getNativeLayout("p1"));
        // A place without nativeAdLayout gives an empty string, not null.
        assertEquals("", manager.getNativeLayout("p2"));
        // The group-to-place map records p2 for c2 even though p2 is disabled.
        assertEquals("p2", manager.getCachePlaceMap().get("c2"));

        // A place's format comes from its group's type: reward gives REWARDED and banner gives
        // BANNER. p3 points at a group that does not exist, so it has no format, the same as an
        // unknown place.
        assertEquals(AdFormat.REWARDED, manager.getAdFormat("p1"));
        assertEquals(AdFormat.BANNER, manager.getAdFormat("p2"));
        assertNull(manager.getAdFormat("p3"));
        assertNull(manager.getAdFormat("nope"));

        // Reached through a child (missing children are skipped); k3 is in no cache.
        assertTrue(manager.hasSdkConfig("topon"));
        assertTrue(manager.hasSdkConfig("pangle"));
        assertFalse(manager.hasSdkConfig("max"));
    }

    @Test
    public void aBrokenSectionLeavesTheOthersParsed() {
        // The key section is not JSON, so no key is parsed, while the other three sections still
        // are.
        manager.parse("not json",
                "[{\"id\":\"c1\",\"keys\":[\"k1\"],\"type\":\"inter\"},{\"id\":\"c2\",\"keys\":[\"k1\"]},"
                        + "{\"id\":\"c3\",\"keys\":[\"k1\"],\"type\":\"inter\"}]",
                "[{\"id\":\"p1\",\"isEnabled\":\"true\",\"cacheGroup\":\"c1\"},{\"id\":\"p2\"}]",
                CHILDREN);

        assertNull(manager.getAdKey("k1"));
        // c1 still lists k1, but with no key parsed there is no topon config to find.
        assertFalse(manager.hasSdkConfig("topon"));
        // A cache without a type ends the cache section; a place without its fields ends its own.
        assertEquals(Collections.singleton("c1"), manager.getAdCacheMap().keySet());
        assertEquals(Collections.singleton("p1"), manager.getAdPlaceMap().keySet());
        // c1's type, inter, gives INTERSTITIAL.
        assertEquals(AdFormat.INTERSTITIAL, manager.getAdFormat("p1"));
        // The children section is parsed regardless of what happened to the others.
        assertEquals(8, manager.getAdCacheChild("hi").getValue(), 0);
    }
}
