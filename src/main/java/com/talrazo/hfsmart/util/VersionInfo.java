/*
 * A mutable bean that XMLParserUtil.parse fills one setter at a time as it meets each child
 * element of an update. Any element missing from the file leaves its field null, or 0 for
 * versionCode.
 */
package com.talrazo.hfsmart.util;

/**
 * version.xml 中一条 update 记录（App 或固件版本）
 */
public class VersionInfo {
    private String version;
    /**
     * Parsed with Integer.parseInt; a non-numeric value ends parsing of the whole file.
     */
    private int versionCode;
    //固件版本详情，发给设备升级（AT+xxUPDATE=）并与设备上报的版本比较
    private String versionDetail;
    private String updateTime;
    private String displayMessage;
    private String apkName;
    /**
     * Kept as text such as "8.5M", not as a number.
     */
    private String apkSize;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionDetail() {
        return versionDetail;
    }

    public void setVersionDetail(String versionDetail) {
        this.versionDetail = versionDetail;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkSize() {
        return apkSize;
    }

    public void setApkSize(String apkSize) {
        this.apkSize = apkSize;
    }
}
