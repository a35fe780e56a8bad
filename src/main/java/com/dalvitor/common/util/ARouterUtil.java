/*
 * Starts screens through ARouter by route path, skipping route interceptors.
 */
package com.dalvitor.common.util;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 页面跳转（本应用没有路由拦截器，走绿色通道）
 */
public class ARouterUtil {

    public static final ARouterUtil INSTANCE = new ARouterUtil();

    public static final String PATH_MAIN = "/app/MainActivityJava";
    public static final String PATH_REGISTER = "/app/RegisterActivity";

    private ARouterUtil() {
    }

    public void toMineProjectActivity2() {
        // This opens the same route as toMainActivity.
        ARouter.getInstance().build(PATH_MAIN).greenChannel().navigation();
    }

    public void toMainActivity() {
        ARouter.getInstance().build(PATH_MAIN).greenChannel().navigation();
    }

    public void toRegisterActivity() {
        // greenChannel makes ARouter skip every interceptor for this jump.
        ARouter.getInstance().build(PATH_REGISTER).greenChannel().navigation();
    }
}
