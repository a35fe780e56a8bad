// Stand-in for the com.anythink ad SDK, which no registry serves: no ad is ever filled; only the members this app calls.
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.FrameLayout;

/** The container a native ad would be shown in. */
public class ATNativeAdView extends FrameLayout {

    public ATNativeAdView(Context context) {
        super(context);
    }
}
