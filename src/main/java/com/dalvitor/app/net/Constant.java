/*
 * Holds the base addresses of the hosts the app talks to, plus the broadcast action names and the
 * integer codes used to pause or restore sound.
 */
package com.dalvitor.app.net;

public class Constant {
    /**
     * The address fields are not final, so code can reassign them at runtime.
     */
    public static String API_IP_scb_home="https://www.zhidiy.com";

    public static String API_IP_scb_home2="https://pic.sogou.com";
    //图片解析
    public static String picUrl = "http://res.51pptw.com";

    //ppt解析
    public static String pptUrl = "https://www.51pptw.com/";

    public static String mockUrl = "http://mock-api.com";

    public static final String ACTION = "action";
    public static final String VIDEO_PARAMS_CONTROL_ACTION = "com.example.videowallpager";
    //广播action，暂停获取静音的action
    public static final int ACTION_VOICE_SILENCE = 0x101;
    //广播的ACTION，恢复获取正常声音的action
    public static final int ACTION_VOICE_NORMAL = 0x102;

}
