/*
 * The callbacks the app implements. config hands this one listener to every cache group's init, so
 * all caches report through it.
 */
package com.lansaren.opensdk.ad;

import android.os.Bundle;

import com.lansaren.opensdk.ad.base.model.AdFormat;
import com.lansaren.opensdk.ad.base.model.LoadAdError;
import com.lansaren.opensdk.ad.base.model.Mediator;

/**
 * What the app hears of its ads. adPlaceId is the place last set on the ad's cache.
 */
public interface EyuAdsListener {

    void onAdReward(Mediator mediator, AdFormat adType, String adPlaceId);

    void onAdLoadFailed(Mediator mediator, AdFormat adType, String adPlaceId, String platformId, LoadAdError error);

    void onAdLoaded(Mediator mediator, AdFormat adType, String adPlaceId);

    /**
     * The bundle holds the serving network's extra data under Mediator.description().
     */
    void onAdShowed(Mediator mediator, AdFormat adType, String adPlaceId, Bundle bundle);

    void onAdClosed(Mediator mediator, AdFormat adType, String adPlaceId);

    void onAdClicked(Mediator mediator, AdFormat adType, String adPlaceId);

    /**
     * Unlike the other callbacks, this one carries no mediator, format or place.
     */
    void onDefaultNativeAdClicked();

    void onImpression(Mediator mediator, AdFormat adType, String adPlaceId);
}
