/*
 * Adapters pass themselves as the first argument, so one listener can serve every adapter of a
 * cache and still tell them apart.
 */
package com.lansaren.opensdk.ad.base.listener;

import android.os.Bundle;

import com.lansaren.opensdk.ad.base.adapter.BaseAdAdapter;
import com.lansaren.opensdk.ad.base.model.LoadAdError;

/**
 * What an adapter reports of its ad.
 */
public interface BaseAdListener<T extends BaseAdAdapter> {

    void onAdLoaded(T adAdapter);

    void onAdFailedLoad(T adAdapter, LoadAdError error);

    void onAdShowed(T adAdapter, Bundle bundle);

    void onAdClicked(T adAdapter);

    void onAdClosed(T adAdapter);

    void onRewarded(T adAdapter);

    void onImpression(T adAdapter);
}
