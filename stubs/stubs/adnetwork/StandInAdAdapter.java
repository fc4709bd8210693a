/*
 * Stand-in for the ad networks (TopOn, Pangle): their SDKs and the adapters over them are not part
 * of this library. Starting a network only logs its app id. A load answers later on the main
 * looper, filled unless setNoFill marked the key. A full-screen show reports showed, impression,
 * the reward for a rewarded ad, then closed; a container show puts one plain view in the
 * container, and a click on it reports a click.
 */
package stubs.adnetwork;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansaren.opensdk.ad.AdPlatform;
import com.lansaren.opensdk.ad.base.adapter.BaseAdAdapter;
import com.lansaren.opensdk.ad.base.listener.BaseAdListener;
import com.lansaren.opensdk.ad.base.model.AdFormat;
import com.lansaren.opensdk.ad.base.model.AdKey;
import com.lansaren.opensdk.ad.base.model.LoadAdError;
import com.lansaren.opensdk.ad.base.model.Mediator;

import java.util.HashSet;
import java.util.Set;

public class StandInAdAdapter extends BaseAdAdapter {
    private static final String TAG = "StandInAdAdapter";
    public static final int ERROR_NO_FILL = 3;
    private static final Set<String> noFillKeyIds = new HashSet<>();

    private final AdFormat mAdFormat;
    private final AdPlatform mPlatform;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mLoaded;

    public StandInAdAdapter(Context context, AdKey adKey, AdFormat adFormat, AdPlatform platform,
                            BaseAdListener<BaseAdAdapter> adListener) {
        super(context, adKey, adListener);
        mAdFormat = adFormat;
        mPlatform = platform;
    }

    public static void startNetwork(AdPlatform platform, Bundle bundle) {
        Log.i(TAG, platform + " started with app id " + bundle.getString("common_app_id"));
    }

    /**
     * For a test: loads of this key get no fill while noFill is true.
     */
    public static synchronized void setNoFill(String adKeyId, boolean noFill) {
        if (noFill) {
            noFillKeyIds.add(adKeyId);
        } else {
            noFillKeyIds.remove(adKeyId);
        }
    }

    private static synchronized boolean hasNoFill(String adKeyId) {
        return noFillKeyIds.contains(adKeyId);
    }

    @Override
    public Mediator getMediator() {
        return Mediator.valueOf(mPlatform.name());
    }

    @Override
    public void loadAd() {
        mHandler.post(() -> {
            if (hasNoFill(mAdKey.getId())) {
                mAdListener.onAdFailedLoad(this, new LoadAdError(ERROR_NO_FILL, "no fill"));
            } else {
                mLoaded = true;
                mAdListener.onAdLoaded(this);
            }
        });
    }

    @Override
    public boolean isAdLoaded() {
        return mLoaded;
    }

    @Override
    public void destroy() {
        mLoaded = false;
    }

    @Override
    public void showAd(Activity activity) {
        mLoaded = false;
        mHandler.post(() -> {
            mAdListener.onAdShowed(this, null);
            mAdListener.onImpression(this);
            if (mAdFormat == AdFormat.REWARDED) {
                mAdListener.onRewarded(this);
            }
            mAdListener.onAdClosed(this);
        });
    }

    @Override
    public void showAd(Activity activity, ViewGroup container) {
        mLoaded = false;
        TextView adView = new TextView(activity);
        adView.setText(mPlatform + " " + mAdFormat.getLabel() + " ad");
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.DKGRAY);
        adView.setOnClickListener(v -> mAdListener.onAdClicked(this));
        container.addView(adView);
        mHandler.post(() -> {
            mAdListener.onAdShowed(this, null);
            mAdListener.onImpression(this);
        });
    }
}
