/*
 * Holds a data list of templates, each with a name, a file url and a thumbnail url. There are no
 * setters or constructors, so values arrive only through reflective JSON parsing.
 */
package com.dalvitor.app.data;

import java.util.List;

/**
 * 内置模板（assets/100套模板.json）
 */
public class PptMbTjBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String templateName;
        private String url;
        private String thumbnail_url;

        public String getTemplateName() {
            return templateName;
        }

        public String getUrl() {
            return url;
        }

        public String getThumbnail_url() {
            return thumbnail_url;
        }
    }
}
