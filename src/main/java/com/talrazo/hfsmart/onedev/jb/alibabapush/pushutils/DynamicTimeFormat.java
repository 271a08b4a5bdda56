/*
 * Formats a time for a refresh header by putting a shortened time into mFormat's %s. Today's times
 * show only the clock, earlier times in the same year show month-day and clock, and older times
 * show the full date and clock.
 */
package com.talrazo.hfsmart.onedev.jb.alibabapush.pushutils;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新头的“上次更新”时间：format 中的 %s 按时间远近填入
 * 当天 HH:mm，当年 MM-dd HH:mm，更早 yyyy-MM-dd HH:mm
 */
public class DynamicTimeFormat extends SimpleDateFormat {
    private String mFormat;

    public DynamicTimeFormat(String format) {
        super("yyyy-MM-dd HH:mm", Locale.getDefault());
        mFormat = format;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        // The year is compared first, so the same day of an earlier year still gets the full
        // pattern; both Calendars use the default time zone, and the pattern uses the default
        // locale.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        String time = new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        return toAppendTo.append(String.format(mFormat, time));
    }
}
