/*
 * Record of one download: source url, title, cover image url, a finished flag and the saved file
 * name, all set through the constructor.
 */
package com.dalvitor.app.data;

/**
 * 下载记录，以 JSON 列表保存
 */
public class DownloadBean {
    /**
     * The public fields are read and written directly; only sdURL goes through accessors.
     */
    public String url;
    public String title;
    public String headUrl;
    //是否已下载完成
    public boolean isSelced;
    //下载后的文件名（位于应用的 ppt 目录）
    private String sdURL;

    public DownloadBean(String url, String title, String headUrl, boolean isSelced, String sdURL) {
        this.url = url;
        this.title = title;
        this.headUrl = headUrl;
        this.isSelced = isSelced;
        this.sdURL = sdURL;
    }

    public String getSdURL() {
        return sdURL;
    }

    public void setSdURL(String sdURL) {
        this.sdURL = sdURL;
    }
}
