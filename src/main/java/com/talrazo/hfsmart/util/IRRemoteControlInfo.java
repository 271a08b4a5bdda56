/*
 * Holds one remote's IDs, brand local name, model and name, all starting as empty text; only the
 * implicit no-argument constructor exists.
 */
package com.talrazo.hfsmart.util;

/**
 * 红外遥控器信息
 */
public class IRRemoteControlInfo {

    public String IR_ID = "";//红外遥控器ID
    public String IR_TYPE_ID = "";//红外遥控器对应的类型ID
    public String IR_BRAND_ID = "";//红外遥控器对应的品牌ID
    public String IR_BRAND_LOCALNAME = "";//红外遥控器对应的品牌本地名称
    public String IR_REMOTE_MODEL = "";//红外遥控器对应的型号
    public String IR_REMOTE_NAME = "";//红外遥控器对应的名称
}
