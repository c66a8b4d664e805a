/*
 * One row of the futures company list: name, jgid, full pinyin, the letter PbJgChooseAdapter
 * groups by, and the pinyin variants PbJgNameSearchAdapter searches. It has only getters and
 * setters and computes nothing, so whoever fills it must set firstLetter consistently with the
 * list order.
 */
package com.galrero.pbmobile.jgchoose;

import java.util.ArrayList;

/**
 * 期货公司选择列表中的一项：名称、机构号、拼音（用于排序、分组和搜索）
 */
public class PbJgChooseEntity {
    private String name;
    private String jgid;
    private String pinyin;
    private String firstLetter;
    private ArrayList<String> pingyinList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJgid() {
        return jgid;
    }

    public void setJgid(String jgid) {
        this.jgid = jgid;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    /**
     * 名称的各种拼音写法（多音字），用于搜索
     */
    public ArrayList<String> getPingyinList() {
        return pingyinList;
    }

    public void setPingyinList(ArrayList<String> pingyinList) {
        this.pingyinList = pingyinList;
    }
}
