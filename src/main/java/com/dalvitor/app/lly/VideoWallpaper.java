package com.dalvitor.app.lly;

/**
 * 动态壁纸（详情页只创建实例）
 */
public class VideoWallpaper {
}
