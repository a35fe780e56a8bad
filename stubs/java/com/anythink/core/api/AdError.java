// Stand-in for the com.anythink ad SDK, which no registry serves: no ad is ever filled; only the members this app calls.
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;

public class AdError {

    private final String code;
    private final String desc;
    private final String placementId;

    private AdError(String code, String desc, String placementId) {
        this.code = code;
        this.desc = desc;
        this.placementId = placementId;
    }

    /** The answer to every load: nothing to show for placementId. */
    public static AdError noFill(String placementId) {
        return new AdError("4001", "no fill (stand-in ad SDK)", placementId);
    }

    /** Runs callback later on the main thread, as load answers are delivered. */
    public static void postToMain(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public String getFullErrorInfo() {
        return "code:" + code + ", desc:" + desc + ", placement:" + placementId;
    }

    @Override
    public String toString() {
        return getFullErrorInfo();
    }
}
