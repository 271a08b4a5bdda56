/*
 * Holds four descriptive strings for a remote model, all null until assigned.
 */
package com.talrazo.hfsmart.util;

/**
 * 红外遥控器型号信息
 */
public class IRRemoteModelInfo {

    public String IR_MODEL_MACHINEMODEL;//红外遥控器型号对应的机型
    public String IR_MODEL_COUNTRY;//红外遥控器型号对应的国家
    public String IR_MODEL_RELEASETIME;//红外遥控器型号发布时间
    public String IR_MODEL_INFO;//红外遥控器型号信息
}
