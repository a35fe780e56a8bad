/*
 * On process start, initializes ARouter navigation, then the greenDAO database through
 * ThirdLibManager, then the ad SDK, in that order.
 */
package com.dalvitor.app;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$app;
import com.anythink.core.api.ATSDK;
import com.dalvitor.common.manager.ThirdLibManager;

/**
 * 启动时初始化路由、数据库和广告 SDK
 */
public class DalvitorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // init must come before getInstance is used to add the route group.
        ARouter.init(this);
        // 路由表由本应用自己登记，不依赖对 dex 的扫描
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$app());
        ThirdLibManager.INSTANCE.initGreenDao(this);
        ATSDK.init(this, "YOUR_APP_ID", "YOUR_APP_KEY");
    }
}
