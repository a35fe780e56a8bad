package com.dalvitor.app.activity;

/**
 * 应用配置：启动页从服务端读取后写入
 */
public class C {
    //广告开关
    public static boolean isStartAD = false;
}
