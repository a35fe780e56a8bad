/*
 * Called once SplashRequest has applied the downloaded config.
 */
package com.dalvitor.common.base;

/**
 * 启动页配置处理完成后的回调
 */
public interface SplashCallback {
    void onStartMainActivity();
}
