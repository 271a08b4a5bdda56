/*
 * Pairs an IR kit brand with the heading it is grouped under ("@", a letter or "#" in
 * IRBrandListActivity), the value that drives both its sort and its row text.
 */
package com.talrazo.hfsmart.onedev.ir;

import com.pridaza.IRKit.BrandItem;

/**
 * 品牌排序信息：首字母
 */
public class SortModel {
    private String sortLetters;
    private BrandItem brand;

    public SortModel(String sortLetters, BrandItem brand) {
        this.sortLetters = sortLetters;
        this.brand = brand;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public BrandItem getBrand() {
        return brand;
    }
}
