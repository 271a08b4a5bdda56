/*
 * Holds a remote type's ID, two names and an icon value.
 */
package com.talrazo.hfsmart.util;

/**
 * 红外遥控器类型信息
 */
public class IRTypeInfo {

    public String IR_TYPE_ID;//红外遥控器对应的类型ID
    public String IR_TYPE_NAME;//红外遥控器类型对应的名称
    public String IR_TYPE_LOCATIONNAME;//红外遥控器类型对应的名称另外一种语言
    public int IR_TYPE_ICON;//红外遥控器类型对应的图标

    /**
     * Assigns all four fields; the assignment order differs from the parameter order but has no
     * effect on the result.
     */
    public IRTypeInfo(String IR_TYPE_ID,String IR_TYPE_NAME,String IR_TYPE_LOCATIONNAME,int IR_TYPE_ICON) {
         this.IR_TYPE_ICON=IR_TYPE_ICON;
        this.IR_TYPE_ID=IR_TYPE_ID;
        this.IR_TYPE_LOCATIONNAME=IR_TYPE_LOCATIONNAME;
        this.IR_TYPE_NAME=IR_TYPE_NAME;
    }

    /**
     * Leaves the strings null and IR_TYPE_ICON at 0.
     */
    public IRTypeInfo() {
    }
}
