/*
 * The event names passed to AdEventReporter. reportImpression always uses EVENT_IMPRESSION; the
 * other names go through reportEvent.
 */
package com.lansaren.opensdk.ad.core;

/**
 * Names of the ad lifecycle events that each cache reports to analytics.
 */
public class AdapterConstant {
    public static final String EVENT_LOADING = "ad_loading";
    public static final String EVENT_LOAD_SUCCESS = "ad_load_success";
    public static final String EVENT_LOAD_FAILED = "ad_load_failed";
    public static final String EVENT_SHOW = "ad_show";
    public static final String EVENT_CLICKED = "ad_clicked";
    public static final String EVENT_REWARDED = "ad_rewarded";
    public static final String EVENT_IMPRESSION = "ad_impression";
}
