/*
 * Maps integer configuration codes to enum values. For ads, 1, 2 and 3 give TOPON, TT_AD and MAX.
 * For events, 1 and 2 give SHU_SHU and FIREBASE. Any other code, including 0, gives NONE.
 */
package com.lansaren.eyu_library.model;

public class EyuModelHelper {
    public static IntegrationAdEnum GetAdEnum(int adEnum) {
        switch (adEnum) {
            case 1:
                return IntegrationAdEnum.TOPON;

            case 2:
                return IntegrationAdEnum.TT_AD;
            case 3:
                return IntegrationAdEnum.MAX;

            default:
                return IntegrationAdEnum.NONE;

        }
    }

    public static IntegrationEventEnum GetEventEnum(int eventEnum) {
        switch (eventEnum) {
            case 1:
                return IntegrationEventEnum.SHU_SHU;
            case 2:
                return IntegrationEventEnum.FIREBASE;
            default:
                return IntegrationEventEnum.NONE;
        }
    }
}
