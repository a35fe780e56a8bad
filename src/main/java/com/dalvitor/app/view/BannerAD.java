/*
 * Builds a full-width AnyThink banner, adds it to the given container and starts loading it as
 * soon as the object is constructed. The banner view lives only in a local variable captured by
 * the listener, so the BannerAD object keeps no reference to it. Load and auto-refresh failures
 * are logged, and a close event removes the banner from its parent.
 */
package com.dalvitor.app.view;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class BannerAD {

    public BannerAD(Context context, FrameLayout adLayout) {
      init(context,adLayout);

    }

    private void init(Context context, FrameLayout adLayout) {

        ATBannerView mBannerView = new ATBannerView(context);
        mBannerView.setPlacementId("b609551c296ba6");
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Width is the full screen width in pixels. Height wraps content, so the loaded creative
        // decides it.
        mBannerView.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        adLayout.addView(mBannerView);
        mBannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                //Banner广告load成功，意味着下一次展示广告时能取到缓存

            }

            @Override
            public void onBannerFailed(AdError errCode) {
                Log.e("TAG", "onBannerFailed:" + errCode.getFullErrorInfo());
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {

            }

            @Override
            public void onBannerShow(ATAdInfo entity) {

            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                // Detaching the view from whatever parent holds it hides the banner. The parent
                // check leaves a banner that is already detached alone.
                if (mBannerView != null && mBannerView.getParent() != null){
                    ((ViewGroup)mBannerView.getParent()).removeView(mBannerView);
                }
            }

            @Override
            public void onBannerAutoRefreshFail(AdError errCode) {
                Log.e("TAG", "onBannerAutoRefreshFail:" + errCode.getFullErrorInfo());
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {

            }
        });
        // The load starts only after the listener is attached, so its results reach the callbacks
        // above.
        mBannerView.loadAd();
    }
}
