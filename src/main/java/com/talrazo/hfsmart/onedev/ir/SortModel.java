package com.talrazo.hfsmart.onedev.ir;

/**
 * 品牌排序信息：首字母
 */
public class SortModel {
    private String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
