/*
 * Wraps one interstitial ad for an activity. The constructor builds the ad object, attaches a
 * listener and starts the first load, so callers can check isAdReady and call show on
 * mInterstitialAd. Each close triggers a fresh load, which keeps an ad coming for the next show.
 * Load failures are only logged.
 */
package com.dalvitor.app.lly;

import android.app.Activity;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

public class ATInterstitialUtils {
    Activity mActivity;

    /**
     * Public so callers check readiness and show it directly; it is set in initView, so it is
     * non-null once the constructor returns.
     */
    public ATInterstitial mInterstitialAd;

    public ATInterstitialUtils(Activity mActivity){
        this.mActivity=mActivity;

        initView();
    }

    private void initView(){
        mInterstitialAd = new ATInterstitial(mActivity, "YOUR_PLACEMENT_ID");

        //Setting the ad event callback
        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {

            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.e("TAG", "onInterstitialAdLoadFail:" + adError.getFullErrorInfo());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                mInterstitialAd.load();//先预加载，广告关闭后再展示下一次广告
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
            }
        });
        // The first load is issued only after the listener is attached, so its result reaches the
        // callbacks above.
        mInterstitialAd.load();

    }
}
