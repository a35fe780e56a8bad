/*
 * Reads the app config JSON fetched by the splash screen, copies its isStartAD flag into
 * C.isStartAD, and then tells the callback to open the main screen.
 */
package com.dalvitor.common.base;

import android.app.Activity;
import android.text.TextUtils;

import com.dalvitor.app.activity.C;
import com.google.gson.Gson;

/**
 * 解析启动页下载的应用配置，应用后进入首页
 */
public class SplashRequest {

    private static class AppConfig {
        boolean isStartAD;
    }

    public static void init(Activity activity, String response, SplashCallback callback) {
        if (!TextUtils.isEmpty(response)) {
            try {
                // Gson leaves a missing field at false, so {"isStartAD":true} turns ads on while
                // {} turns them off.
                AppConfig config = new Gson().fromJson(response, AppConfig.class);
                if (config != null) {
                    C.isStartAD = config.isStartAD;
                }
            } catch (Exception e) {
                //无网络或数据异常时保持原配置
                e.printStackTrace();
            }
        }
        // The callback runs even when parsing failed, but not once the activity is finishing.
        if (callback != null && !activity.isFinishing()) {
            callback.onStartMainActivity();
        }
    }
}
