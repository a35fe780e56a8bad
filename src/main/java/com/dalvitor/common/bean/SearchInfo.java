/*
 * Holds Gson-parsed results of ScbApi.getSCB_search, nested as data.models.
 */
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

        //搜索结果与列表项字段相同
        public static class ModelsBean extends SCBinfo.DataBean {
        }
    }
}
