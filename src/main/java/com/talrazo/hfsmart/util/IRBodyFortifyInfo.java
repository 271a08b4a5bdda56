/*
 * Holds one fortify entry made of a MAC string and a time string, with an optional numeric ID and
 * a section string. The string fields have no initializers, so the no-argument constructor leaves
 * all of them null and the ID at 0.
 */
package com.talrazo.hfsmart.util;

/**
 * 红外人体设备设防信息
 */
public class IRBodyFortifyInfo {
    public int IR_BODY_FORTITY_ID;
    public String IR_BODY_FORTITY_MAC;//设防对应的MAC
    public String IR_BODY_FORTITY_TIME;//设防信息对应的时间
    public String section;//对应设防周期状态

    public IRBodyFortifyInfo() {
    }

    /**
     * Leaves section null.
     */
    public IRBodyFortifyInfo(int IR_BODY_FORTITY_ID,String IR_BODY_FORTITY_MAC, String IR_BODY_FORTITY_TIME) {
        this.IR_BODY_FORTITY_ID=IR_BODY_FORTITY_ID;
        this.IR_BODY_FORTITY_MAC=IR_BODY_FORTITY_MAC;
        this.IR_BODY_FORTITY_TIME=IR_BODY_FORTITY_TIME;
    }

    /**
     * Leaves IR_BODY_FORTITY_ID at 0 and section null; a caller that needs either must assign the
     * field afterwards.
     */
    public IRBodyFortifyInfo(String IR_BODY_FORTITY_MAC, String IR_BODY_FORTITY_TIME) {
        this.IR_BODY_FORTITY_MAC=IR_BODY_FORTITY_MAC;
        this.IR_BODY_FORTITY_TIME=IR_BODY_FORTITY_TIME;
    }


    /**
     * The only constructor that sets section; the other constructors leave it null.
     */
    public IRBodyFortifyInfo(int IR_BODY_FORTITY_ID, String IR_BODY_FORTITY_MAC, String IR_BODY_FORTITY_TIME, String section) {
        this.IR_BODY_FORTITY_ID=IR_BODY_FORTITY_ID;
        this.IR_BODY_FORTITY_MAC=IR_BODY_FORTITY_MAC;
        this.IR_BODY_FORTITY_TIME=IR_BODY_FORTITY_TIME;
        this.section=section;
    }
}
