/*
 * Checks how config numbers map to the ad and event integration enums, and how the bits of
 * OTHER_ENABLE_FLAG switch the optional SDKs on.
 */
package com.lansaren.eyu_library.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ModelTest {

    @Test
    public void configNumbersPickTheIntegration() {
        // The numbers 1 to 3 pick an ad integration; 0 and 4, outside that range, give NONE.
        assertEquals(IntegrationAdEnum.TOPON, EyuModelHelper.GetAdEnum(1));
        assertEquals(IntegrationAdEnum.TT_AD, EyuModelHelper.GetAdEnum(2));
        assertEquals(IntegrationAdEnum.MAX, EyuModelHelper.GetAdEnum(3));
        assertEquals(IntegrationAdEnum.NONE, EyuModelHelper.GetAdEnum(0));
        assertEquals(IntegrationAdEnum.NONE, EyuModelHelper.GetAdEnum(4));
        assertEquals(IntegrationEventEnum.SHU_SHU, EyuModelHelper.GetEventEnum(1));
        assertEquals(IntegrationEventEnum.FIREBASE, EyuModelHelper.GetEventEnum(2));
        assertEquals(IntegrationEventEnum.NONE, EyuModelHelper.GetEventEnum(3));
    }

    @Test
    public void eachOptionalSdkHasItsOwnBit() {
        NativeConfig config = new NativeConfig();
        // 5 is binary 101: bit 0 turns ReYun on and bit 2 turns AppFlyer on, while bit 1, deep
        // conversion, stays off. 2 is binary 010 and turns on only bit 1.
        config.OTHER_ENABLE_FLAG = 5;
        assertTrue(config.IsReYunEnable());
        assertFalse(config.IsDeepConversionEnable());
        assertTrue(config.IsAppFlyerEnable());
        config.OTHER_ENABLE_FLAG = 2;
        assertFalse(config.IsReYunEnable());
        assertTrue(config.IsDeepConversionEnable());
        assertFalse(config.IsAppFlyerEnable());
        // The name "other" is expected at layer 0.
        assertEquals(0, SDKNameConstant.GetSDKNameLayer("other"));
    }
}
