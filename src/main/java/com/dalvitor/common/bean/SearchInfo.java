package com.dalvitor.common.bean;

import java.util.List;

/**
 * 手抄报搜索结果
 */
public class SearchInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ModelsBean> models;

        public List<ModelsBean> getModels() {
            return models;
        }

        public static class ModelsBean {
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
}
