/*
 * Builds SharedPreferences key names by prefixing the app's package name.
 */
package com.dalvitor.common.param;

import android.content.Context;

/**
 * SharedPreferences 的键，按应用包名区分
 */
public class SPKeys {

    public static final SPKeys INSTANCE = new SPKeys();

    private SPKeys() {
    }

    //是否已同意隐私政策
    public String getPrivacyKey(Context context) {
        // For a package "a.b" this gives "a.b_privacy_agreed".
        return context.getPackageName() + "_privacy_agreed";
    }

    //登录用户信息
    public String getUserInfoKey(Context context) {
        return context.getPackageName() + "_user_info";
    }
}
