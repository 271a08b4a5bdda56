/*
 * Holds a remote-control brand's ID and two names, each starting as empty text.
 */
package com.talrazo.hfsmart.util;

/**
 * 红外遥控器品牌相关信息
 */
public class IRBrandInfo {
    public String IR_BRAND_ID = "";//红外遥控器品牌ID
    public String IR_BRAND_NAME = "";//红外遥控器品牌名称
    public String IR_BRAND_LOCATIONNAME = "";//品牌名称的另一种语言

    public IRBrandInfo() {
    }

}
