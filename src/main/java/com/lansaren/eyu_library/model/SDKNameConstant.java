/*
 * Turns an SDK name into its layer in OTHER_ENABLE_FLAG. For example, layer 1 tests mask 1 and
 * layer 3 tests mask 4.
 */
package com.lansaren.eyu_library.model;

/**
 * The bit layer of each optional SDK in NativeConfig.OTHER_ENABLE_FLAG: layer n is bit n-1.
 */
public class SDKNameConstant {

    /**
     * 1, 2 and 3 for the three SDKs that NativeConfig asks about, 0 for any other name.
     */
    public static int GetSDKNameLayer(String name) {
        // A switch on a String throws NullPointerException when name is null, and the match is
        // exact and case-sensitive.
        switch (name) {
            case "\u70ed\u4e91":
                return 1;
            case "\u6df1\u5ea6\u8f6c\u5316":
                return 2;
            case "AppFlyer":
                return 3;
            default:
                return 0;
        }
    }
}
