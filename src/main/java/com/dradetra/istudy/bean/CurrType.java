/*
 * Holds one course category as plain string fields plus an optional list of child categories of
 * the same type, so categories can nest to any depth. Every field stays null until its setter
 * runs.
 */
package com.dradetra.istudy.bean;

import java.util.List;

/**
 * 课程分类
 *
 */
public class CurrType {
    
    private String url; //32156
    private String id; // 52156
    private String currName; // "童书共读",
    private String clickNumb; // 874,
    /**
     * Null until setChild is called, so code walking the tree must check for null as well as for
     * an empty list.
     */
    private List<CurrType> child;
    
    public CurrType(){
        super();
    }

    public List<CurrType> getChild() {
        return child;
    }

    public void setChild(List<CurrType> child) {
        this.child = child;
    }

    public String getClickNumb() {
        return clickNumb;
    }

    public void setClickNumb(String clickNumb) {
        this.clickNumb = clickNumb;
    }

    public String getCurrName() {
        return currName;
    }

    public void setCurrName(String currName) {
        this.currName = currName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
