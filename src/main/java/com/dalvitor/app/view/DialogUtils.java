/*
 * Shows an alert with a fixed title, the given message and one button that only closes it.
 */
package com.dalvitor.app.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 信息提示框
 */
public class DialogUtils {

    public void showPptMaterialInfo(Context context, String content) {
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage(content)
                .setPositiveButton("确定", null)
                .show();
    }
}
