// Stand-in for the com.anythink ad SDK, which no registry serves: no ad is ever filled; only the members this app calls.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {

    private static boolean initialised;

    public static void init(Context context, String appId, String appKey) {
        initialised = true;
        Log.i("ATSDK", "initialised (stand-in, no ads are served), appId=" + appId);
    }
}
