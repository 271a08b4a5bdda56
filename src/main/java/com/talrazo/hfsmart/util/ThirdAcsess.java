/*
 * Pairs an icon int with a device-name list. getDevNames returns the stored list itself, so edits
 * by a caller change this item.
 */
package com.talrazo.hfsmart.util;

import java.util.ArrayList;

/**
 * 第三方语音接入列表的一项：平台图标和支持语音控制的设备名
 */
public class ThirdAcsess {
    private int icon;
    private ArrayList<String> devNames;

    public ThirdAcsess(int icon, ArrayList<String> devNames) {
        this.icon = icon;
        this.devNames = devNames;
    }

    public int getIcon() {
        return icon;
    }

    public ArrayList<String> getDevNames() {
        return devNames;
    }
}
