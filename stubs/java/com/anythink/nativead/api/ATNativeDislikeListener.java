// Stand-in for the com.anythink ad SDK, which no registry serves: no ad is ever filled; only the members this app calls.
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public abstract class ATNativeDislikeListener {

    public abstract void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo adInfo);
}
