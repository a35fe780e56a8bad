/*
 * Holds Gson-parsed picture search results, each with a title and two picture URLs.
 */
package com.dalvitor.common.bean;

import java.util.List;

/**
 * 图片搜索结果
 */
public class SCBListBean {

    /**
     * Field names must match the JSON keys, so renaming any field here stops it from being filled.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String pic_url;
        private String pic_url_noredirect;
        private String title;

        public String getPic_url() {
            return pic_url;
        }

        public String getPic_url_noredirect() {
            return pic_url_noredirect;
        }

        public String getTitle() {
            return title;
        }
    }
}
