/*
 * A category entry for a side list, holding a title, a type and whether it is selected.
 */
package com.dalvitor.common.bean;

/**
 * 左侧分类条目
 */
public class LeftListBean {

    private String title;
    private String type;
    private boolean selected;

    public LeftListBean(String title, String type, boolean selected) {
        this.title = title;
        this.type = type;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean getSelected() {
        return selected;
    }

    /**
     * Only selected can change, so a list can move the highlight between entries.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
