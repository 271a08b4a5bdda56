package com.talrazo.hfsmart.zconfig;

/**
 * 获取SSID的工具；SmartConnectionActivity只声明了它的字段，SSID由NetworkUtil.getWIFISSID取得
 */
public class GetssidUtils {
}
