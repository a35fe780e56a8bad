// Stand-in for the commonutil helper library, which no registry serves: only the members this app calls.
package com.jingewenku.abrahamcaijin.commonutil;

import android.content.Context;
import android.widget.Toast;

public class AppToastMgr {

    /** Shows msg as a short Toast; does nothing without a Context (e.g. a detached fragment). */
    public static void shortToast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
