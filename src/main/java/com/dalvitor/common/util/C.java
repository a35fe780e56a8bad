/*
 * Shows a short toast.
 */
package com.dalvitor.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 常用小工具
 */
public class C {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
