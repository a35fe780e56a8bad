/*
 * Holds a title and a body text filled by Gson.
 */
package com.dalvitor.common.bean;

/**
 * 手抄报详情
 */
public class ScbDetalsInfo {

    private String title;
    private String newstext;

    public String getTitle() {
        return title;
    }

    public String getNewstext() {
        return newstext;
    }
}
