package com.dalvitor.common.bean;

/**
 * 左侧分类条目
 */
public class LeftListBean {

    private String title;
    private String type;
    private boolean selceted;

    public LeftListBean(String title, String type, boolean selceted) {
        this.title = title;
        this.type = type;
        this.selceted = selceted;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean getSelceted() {
        return selceted;
    }

    public void setSelceted(boolean selceted) {
        this.selceted = selceted;
    }
}
