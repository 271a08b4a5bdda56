/*
 * Pairs one weekday label with a chosen flag; the flag stays false unless the two-argument
 * constructor sets it.
 */
package com.talrazo.hfsmart.util;

/**
 * 选择星期的天数
 */
public class ChooseDayUtils {
    public String DAY_TIME_INFO;//星期的天数信息
    public boolean DAY_TIME_IS_CHOOSE=false;

    public ChooseDayUtils() {
    }

    public ChooseDayUtils(String DAY_TIME_INFO,boolean DAY_TIME_IS_CHOOSE) {
        this.DAY_TIME_INFO=DAY_TIME_INFO;
        this.DAY_TIME_IS_CHOOSE=DAY_TIME_IS_CHOOSE;
    }
}
