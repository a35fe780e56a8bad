/*
 * Requests an AnyThink native ad sized to the screen and places an ATNativeAdView holding it into
 * the given container. The constructor runs init, load and show in that order. showNativeAd is
 * also called right after the request and again from onNativeAdLoaded, so whichever call first
 * finds an ad from getNativeAd attaches the view. Once attached, it wires event logging and a
 * close handler that detaches the view.
 */
package com.dalvitor.app.view;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.dalvitor.common.view.DensityUtils;

import java.util.HashMap;
import java.util.Map;

public class ProtogenesisAD {
    /**
     * Created in initNativeAd. loadNativeAd and showNativeAd do nothing while this is null.
     */
    ATNative atNatives;
    Context mContext;
    FrameLayout adContainer;

    /**
     * Pixel size computed in loadNativeAd and reused as the layout size when the ad view is added
     * to the container.
     */
    int adViewWidth, adViewHeight;

    NativeAd mNativeAd;

    public ProtogenesisAD(Context context, FrameLayout adContainer) {
        mContext = context;
        this.adContainer = adContainer;

        initNativeAd();

        loadNativeAd();

        showNativeAd();

    }

    public void initNativeAd() {

        // The listener calls showNativeAd on a successful load, because the ad is not yet
        // available at the moment the request is made.
        atNatives = new ATNative(mContext, "b6095316a2834d", new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {

                Log.i("TAG", "onNativeAdLoaded");
                showNativeAd();

            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {

                Log.i("TAG", "onNativeAdLoadFail:" + adError.getFullErrorInfo());
            }
        });

        //ATNativeAdView是AnyThink提供的容器，承载原生广告的展示，需要注意的是，广告素材均需要被添加到此View中才可展示并进行交互。
        if (anyThinkNativeAdView == null) {
            anyThinkNativeAdView = new ATNativeAdView(mContext);
        }

    }

    ATNativeAdView anyThinkNativeAdView;

    public void loadNativeAd() {
        if (atNatives != null) {
            /**
             * 广告宽高
             */
            int margin = DensityUtils.dip2px(mContext, 10);
            // With a 1080 px screen, and if dip2px gives 30 for 10 dp and 1020 for 340 dp, the
            // width is 1080 - 60 = 1020 and the height is 1020 - 60 = 960.
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            adViewWidth = screenWidth - margin * 2;
            adViewHeight = DensityUtils.dip2px(mContext, 340) - margin * 2;
            //广告位宽高等参数
            Map<String, Object> localMap = new HashMap<>();
            // These values are passed to the SDK as local extras so the request asks for an ad of
            // this size.
            localMap.put("key_width", adViewWidth);
            localMap.put("key_height", adViewHeight);
            atNatives.setLocalExtra(localMap);
            //执行load方法
            atNatives.makeAdRequest();

            // Shows at once if the SDK already has an ad on hand; otherwise getNativeAd returns
            // null and nothing happens.
            showNativeAd();
        }
    }

    public void showNativeAd() {
        if (atNatives == null) {
            return;
        }
        //获取该原生广告的NativeAd对象，并展示广告
        NativeAd nativeAd = atNatives.getNativeAd();

        if (nativeAd != null) {
            if (anyThinkNativeAdView != null) {
                // Clears any content from a previous ad before the new one is shown.
                anyThinkNativeAdView.removeAllViews();
                // Android refuses to add a view that already has a parent, so the view is added
                // only on the first show.
                if (anyThinkNativeAdView.getParent() == null) {
                    adContainer.addView(anyThinkNativeAdView, new FrameLayout.LayoutParams(adViewWidth, adViewHeight));
                }
            }


            mNativeAd = nativeAd;

            mNativeAd.setNativeEventListener(new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo entity) {
                    Log.i("TAG", "native ad onAdImpressed:\n" + entity.toString());
                }

                @Override
                public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo entity) {
                    Log.i("TAG", "native ad onAdClicked:\n" + entity.toString());
                }

                @Override
                public void onAdVideoStart(ATNativeAdView nativeAdView) {
                    Log.i("TAG", "native ad onAdVideoStart");
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView nativeAdView) {
                    Log.i("TAG", "native ad onAdVideoEnd");
                }

                @Override
                public void onAdVideoProgress(ATNativeAdView nativeAdView, int p1) {
                    Log.i("TAG", "native ad onAdVideoProgress:" + p1);
                }
            });

            mNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {

                @Override
                public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo atAdInfo) {
                    Log.i("TAG", "native ad onAdCloseButtonClick");
                    // Removes the view from whatever holds it, which takes the ad off screen.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                }

            });
        }


    }

}
