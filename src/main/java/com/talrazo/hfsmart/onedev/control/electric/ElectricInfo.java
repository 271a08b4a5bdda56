/*
 * One reading: its time text, the raw value as text, and the numeric value in elecData. Neither
 * constructor sets elecData, so callers fill it in.
 */
package com.talrazo.hfsmart.onedev.control.electric;

/**
 * 一条用电量信息：时间、电量文字和电量值
 */
public class ElectricInfo {
    public String time = "";
    public String eleDataStr = "0";
    public double elecData = 0;

    public ElectricInfo() {
    }

    public ElectricInfo(String time, String value) {
        this.time = time;
        this.eleDataStr = value;
    }
}
