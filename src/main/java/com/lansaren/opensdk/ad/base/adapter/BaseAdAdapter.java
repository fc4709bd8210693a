/*
 * Base for the per-network adapters that AdapterCreateManager builds, one per AdKey. Each adapter
 * keeps its context, its key and the listener it reports to; subclasses supply loading, showing
 * and destroying. Equality is defined by the AdKey object, so a replacement adapter counts as the
 * same one.
 */
package com.lansaren.opensdk.ad.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.lansaren.opensdk.ad.base.listener.BaseAdListener;
import com.lansaren.opensdk.ad.base.model.AdKey;
import com.lansaren.opensdk.ad.base.model.Mediator;

/**
 * Loads and shows the ads of one AdKey on its network and reports to its listener.
 */
public abstract class BaseAdAdapter {
    protected final Context mContext;
    protected final AdKey mAdKey;
    protected final BaseAdListener<BaseAdAdapter> mAdListener;

    public BaseAdAdapter(Context context, AdKey adKey, BaseAdListener<BaseAdAdapter> adListener) {
        mContext = context;
        mAdKey = adKey;
        mAdListener = adListener;
    }

    public AdKey getAdKey() {
        return mAdKey;
    }

    public abstract Mediator getMediator();

    public abstract void loadAd();

    public abstract boolean isAdLoaded();

    public abstract void destroy();

    /**
     * Shows a full-screen ad.
     */
    public abstract void showAd(Activity activity);

    /**
     * Shows the ad's view in the container.
     */
    public abstract void showAd(Activity activity, ViewGroup container);

    /**
     * The fresh adapter that takes a shown one's slot serves the same AdKey, so the load
     * controllers still count the shown ad's callbacks as their own.
     */
    @Override
    public boolean equals(Object obj) {
        // Compares AdKey references, not field values: two AdKey objects with the same id and key
        // are still unequal.
        return obj instanceof BaseAdAdapter && ((BaseAdAdapter) obj).mAdKey == mAdKey;
    }

    @Override
    public int hashCode() {
        // Uses the identity hash of the AdKey, to agree with the reference comparison in equals.
        return System.identityHashCode(mAdKey);
    }
}
