// Stand-in for the com.anythink ad SDK, which no registry serves: no ad is ever filled; only the members this app calls.
package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.AdError;

/** Stays empty: loadAd() always answers onBannerFailed with a no-fill error, on the main thread. */
public class ATBannerView extends FrameLayout {

    private String placementId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final AdError error = AdError.noFill(placementId);
        AdError.postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBannerFailed(error);
                }
            }
        });
    }
}
