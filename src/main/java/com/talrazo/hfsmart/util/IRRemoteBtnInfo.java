/*
 * Holds one infrared button: its name, code, send frequency, air-conditioner mode and temperature,
 * code type and send type. The three constructors differ in which fields they fill. Skipped fields
 * keep their defaults: empty text for the initialized strings, null for IR_BTN_CODE_TYPE, and 0
 * for the ints.
 */
package com.talrazo.hfsmart.util;

/**
 * 红外遥控器按钮信息
 */
public class IRRemoteBtnInfo {
    public String IR_INFO_ID = "";
    public int IR_KET_ID;
    public String IR_BTN_NAME = "";//红外遥控的按钮名称
    public String IR_BTN_CODE = "";//红外遥控的按钮对应的编码
    public int IR_BTN_FREQ;//红外遥控的按钮对应的发送频率
    public String IR_AC_BTN_MODE = "";//空调对应的模式
    public String IR_AC_BTN_TEMP = "";//空调对应的温度
    /**
     * Has no initializer, so it is null unless the eight- or nine-argument constructor or a caller
     * sets it.
     */
    public String IR_BTN_CODE_TYPE;//红外遥控的按钮对应的编码类型
    public int IR_BTN_SEND_TYPE;//红外遥控的按钮对应的发送类型

    public IRRemoteBtnInfo() {

    }

    /**
     * The parameters list temperature before mode, the opposite of the field order, so swapping
     * those two arguments stores them in the wrong fields. This is the only constructor that sets
     * IR_KET_ID.
     */
    public IRRemoteBtnInfo(int ketId, String infoId, String btnName, String btnCode,
                           String acBtnTemp, String acBtnMode, int btnFreq, String btnCodeType, int btnSendType) {
        this.IR_KET_ID = ketId;
        this.IR_INFO_ID = infoId;
        this.IR_BTN_NAME = btnName;
        this.IR_BTN_CODE = btnCode;
        this.IR_BTN_FREQ = btnFreq;
        this.IR_AC_BTN_MODE = acBtnMode;
        this.IR_AC_BTN_TEMP = acBtnTemp;
        this.IR_BTN_CODE_TYPE = btnCodeType;
        this.IR_BTN_SEND_TYPE = btnSendType;
    }


    /**
     * Leaves IR_KET_ID and IR_BTN_SEND_TYPE at 0 and IR_BTN_CODE_TYPE null.
     */
    public IRRemoteBtnInfo(String infoId, String btnName, String btnCode, String acBtnTemp,
                           String acBtnMode, int btnFreq) {
        this.IR_INFO_ID = infoId;
        this.IR_BTN_NAME = btnName;
        this.IR_BTN_CODE = btnCode;
        this.IR_BTN_FREQ = btnFreq;
        this.IR_AC_BTN_MODE = acBtnMode;
        this.IR_AC_BTN_TEMP = acBtnTemp;
        this.IR_BTN_FREQ = btnFreq;
    }


    /**
     * Fills every field except IR_KET_ID, which stays 0.
     */
    public IRRemoteBtnInfo(String infoId, String btnName, String btnCode, String acBtnTemp,
                           String acBtnMode, int btnFreq, String btnCodeType, int btnSendType) {
        this.IR_INFO_ID = infoId;
        this.IR_BTN_NAME = btnName;
        this.IR_BTN_CODE = btnCode;
        this.IR_BTN_FREQ = btnFreq;
        this.IR_AC_BTN_MODE = acBtnMode;
        this.IR_AC_BTN_TEMP = acBtnTemp;
        this.IR_BTN_CODE_TYPE = btnCodeType;
        this.IR_BTN_SEND_TYPE = btnSendType;
    }
}
