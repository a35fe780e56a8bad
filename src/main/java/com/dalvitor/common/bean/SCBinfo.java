/*
 * Holds Gson-parsed pages of the category list that ScbApi.getSCB_list returns, each entry with
 * id, title, thumbnail and creation time.
 */
package com.dalvitor.common.bean;

import java.util.List;

/**
 * 手抄报分类列表
 */
public class SCBinfo {

    /**
     * Stays null if the response has no "data" key.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String thumb;
        private String created_at;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
