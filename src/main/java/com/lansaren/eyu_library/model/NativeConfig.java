/*
 * Holds app settings as mutable public fields that start as empty strings, 0 or false, including
 * ad and event codes and JSON configuration strings. Each of the three Is...Enable checks reads
 * one bit of OTHER_ENABLE_FLAG, chosen by the layer that SDKNameConstant.GetSDKNameLayer returns
 * for a name.
 */
package com.lansaren.eyu_library.model;

public class NativeConfig {
    public String APP_NAME ="";
    public String APP_CHANNEL ="";
    public int adEnum = 0;
    public int eventEnum = 0;
    public int platformEnum = 0;
    public boolean isDebugVersion;
    public String TOPON_APP_ID ="";
    public String TOPON_APP_KEY ="";

    public String TT_AD_APP_ID ="";
    public String TA_EVENT_APP_ID = "";
    public String TA_EVENT_URL ="";
    public String GOOGLE_SERVICES_PATH ="";

    public boolean logAdEventAuto = false;

    public int OTHER_ENABLE_FLAG = 0;


    public String RY_TRACKING_APP_ID ="";
    public String DEEP_CONVERSION_APP_ID ="";

    public boolean IsReYunEnable(){
        int layer = SDKNameConstant.GetSDKNameLayer("\u70ed\u4e91");
        // Layer n tests bit 2^(n-1). Layer 3 gives mask 4, so a flag of 5 (binary 101) enables it.
        // A layer of 0 gives (int)0.5 = 0, so the check returns false.
        return (OTHER_ENABLE_FLAG & ((int)Math.pow(2, layer-1))) > 0;
    }
    public boolean IsDeepConversionEnable(){
        int layer = SDKNameConstant.GetSDKNameLayer("\u6df1\u5ea6\u8f6c\u5316");
        return (OTHER_ENABLE_FLAG & ((int)Math.pow(2, layer-1))) > 0;
    }
    public boolean IsAppFlyerEnable(){
        int layer = SDKNameConstant.GetSDKNameLayer("AppFlyer");
        return (OTHER_ENABLE_FLAG & ((int)Math.pow(2, layer-1))) > 0;
    }

    public String adSettingConfig = "";
    public String adCacheConfig = "";
    public String adKeyConfig = "";
    public String adGroupConfig = "";

}
