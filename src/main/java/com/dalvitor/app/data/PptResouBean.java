/*
 * Empty holder with an empty nested VideosBean type; it carries no data.
 */
package com.dalvitor.app.data;

public class PptResouBean {

    public static class VideosBean {
    }
}
