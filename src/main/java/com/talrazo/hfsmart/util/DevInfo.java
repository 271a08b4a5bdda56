/*
 * Holds one device's record: identity, login, network and per-feature state strings, plus live
 * socket handles and a list of electricity readings. Most fields are public and are read or
 * written directly; the getter and setter pairs cover only some of them and do nothing beyond
 * plain assignment. Instances are Serializable, but the socket, reader and output stream are
 * transient, so a restored copy has all three null and must be reconnected before use. No
 * serialVersionUID is declared, so the runtime derives one from the class shape, and adding or
 * removing a field makes earlier serialized copies fail to load.
 */
package com.talrazo.hfsmart.util;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.onedev.control.electric.ElectricInfo;

import java.io.BufferedReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.Socket;
import java.util.ArrayList;

/**
 * 设备信息
 */
public class DevInfo implements Serializable {
    /**
     * Most string fields start as empty text rather than null, so callers can compare or join them
     * without a null check; DEV_TIMEZONE is the exception.
     */
    public String DEV_NAME = "";
    public String DEV_IP = "";
    public String DEV_MAC = "";
    public String DEV_STATE = "";
    public String DEV_TIMETASK = "";
    public String DEV_TIMESHUT = "";
    public String DEV_PASSWD = "";
    public String DEV_NETWORK = "";
    public String DEV_TYPE = "";
    public String DEV_ISFIRSTCLICK = "";
    public String DEV_ISDELETE = "";
    public String DEV_VERSIONDETAIL = "";//设备详细信息
    public String MS_ITEM_STATE = "";//模拟开关当前状态
    public String LIGHT_LAMP_OR_COLOR_INFO = "";//彩灯当前颜色以及亮暗信息
    public String PS_ITEM_STATE = "";//第一路插座状态
    public String PS_NIGHT_LIGHT_STATE = "";
    public String PS_IS_FORTIFY = "";
    public String PS_IB_LINK_INFO = "";//插座与红外人体联动信息
    public String PANEL_ITEM_STATE = "";//面板当前信息
    /**
     * Defaults to the gas detector icon until a caller assigns another resource ID.
     */
    public int DEV_ICON = R.mipmap.home_gas_detector;
    /**
     * Has no initializer, so it stays null until set, and toString then prints the word null.
     */
    public String DEV_TIMEZONE;//设备时区
    public boolean IS_DEV_TIMEZONE_MANUAL_SETUP = false;//是否手动设置时区
    public boolean IS_IN_GROUP = false;//是否有组
    /**
     * Unlike the other flags it has no initializer, but as a boolean field it still starts false.
     */
    public boolean IS_AUTO_DFT;//是否自动默认

    public String DEV_FORTIFY_TEXT = "";//设备外壳插座的设防信息
    public String DEV_FORTIFY_START_TIME = "";//设备外壳插座的布防开始时间
    public String DEV_FORTIFY_END_TIME = "";//设备外壳插座的布防时间的结束时间
    public String DEV_FORTIFY_LEVEL_INFO = "";//设备外壳插座的布防等级

    /**
     * Transient, so it is skipped by serialization: it is null after deserialization, and also on
     * any new instance until setDevSocket is called.
     */
    public transient Socket DEV_SOCKET;//设备对应的socket
    /**
     * Set separately through setDevReader; nothing here ties the reader to DEV_SOCKET, so callers
     * must keep the socket, reader and output stream matched.
     */
    public transient BufferedReader DEV_READER;//设备对应的读取socket输入流
    public transient OutputStream DEV_OUT;//设备对应的socket输出流

    public String DEV_MAX_POWER_INFO = "";//设备用电的最大值
    public boolean IS_USER_MAX_POWER = false;//设备最大值是否为用户设置
    public String DEV_SCURRENT_POWER_INFO = "";//第几路开关插座，用电的电流值

    public String getConcentration() {
        return concentration;
    }

    public void setConcentration(String concentration) {
        this.concentration = concentration;
    }

    /**
     * Private unlike the other fields, so it is reached only through getConcentration and
     * setConcentration; it starts as the text 0.
     */
    private String concentration = "0";
    /**
     * Created empty for each instance; serializing a non-empty list needs ElectricInfo to be
     * Serializable, otherwise writeObject throws NotSerializableException.
     */
    public ArrayList<ElectricInfo> DEV_ELECTRIC_INFO_LIST = new ArrayList<>();//设备电量信息


    /**
     * Leaves every field at its declared default.
     */
    public DevInfo() {

    }


    /**
     * Fills only MAC, password, type and the two flag strings, so DEV_NAME stays empty. Arguments
     * are stored as given, so passing null replaces the empty-text default with null.
     */
    public DevInfo(String DEV_MAC, String DEV_PASSWD, String DEV_TYPE, String DEV_ISFIRSTCLICK, String DEV_ISDELETE) {
        this.DEV_MAC = DEV_MAC;
        this.DEV_PASSWD = DEV_PASSWD;
        this.DEV_TYPE = DEV_TYPE;
        this.DEV_ISFIRSTCLICK = DEV_ISFIRSTCLICK;
        this.DEV_ISDELETE = DEV_ISDELETE;

    }

    /**
     * Same as the five-argument constructor but also sets DEV_NAME, which comes first in the
     * argument list.
     */
    public DevInfo(String DEV_NAME, String DEV_MAC, String DEV_PASSWD, String DEV_TYPE, String DEV_ISFIRSTCLICK, String DEV_ISDELETE) {
        this.DEV_NAME = DEV_NAME;
        this.DEV_MAC = DEV_MAC;
        this.DEV_PASSWD = DEV_PASSWD;
        this.DEV_TYPE = DEV_TYPE;
        this.DEV_ISFIRSTCLICK = DEV_ISFIRSTCLICK;
        this.DEV_ISDELETE = DEV_ISDELETE;

    }

    /**
     * Each setter from here stores its value as given, with no checks, so null or empty input is
     * kept and the matching getter returns it unchanged.
     */
    public void setDevType(String DEV_TYPE) {
        this.DEV_TYPE = DEV_TYPE;
    }

    public String getDevType() {
        return DEV_TYPE;
    }

    public void setDevName(String DEV_NAME) {
        this.DEV_NAME = DEV_NAME;
    }

    public String getDevName() {
        return DEV_NAME;
    }

    public void setDevIP(String DEV_IP) {
        this.DEV_IP = DEV_IP;
    }

    public String getDevIP() {
        return DEV_IP;
    }

    public void setDevMAC(String DEV_MAC) {
        this.DEV_MAC = DEV_MAC;
    }

    public String getDevMAC() {
        return DEV_MAC;
    }

    public void setDevState(String DEV_STATE) {
        this.DEV_STATE = DEV_STATE;
    }

    public String getDevState() {
        return DEV_STATE;
    }

    public void setDevTimeTask(String DEV_TIMETASK) {
        this.DEV_TIMETASK = DEV_TIMETASK;
    }

    public String getDevTimeTask() {
        return DEV_TIMETASK;
    }

    public void setDevTimeShut(String DEV_TIMESHUT) {
        this.DEV_TIMESHUT = DEV_TIMESHUT;
    }

    public String getDevTimeShut() {
        return DEV_TIMESHUT;
    }

    public void setDevPasswd(String DEV_PASSWD) {
        this.DEV_PASSWD = DEV_PASSWD;
    }

    public String getDevPasswd() {
        return DEV_PASSWD;
    }

    public void setDevNetWork(String DEV_NETWORK) {
        this.DEV_NETWORK = DEV_NETWORK;
    }

    public String getDevNetWork() {
        return DEV_NETWORK;
    }

    /**
     * Only replaces the reference; the previous socket, if any, is not closed here.
     */
    public void setDevSocket(Socket DEV_SOCKET) {
        this.DEV_SOCKET = DEV_SOCKET;
    }

    public Socket getDevSocket() {
        return DEV_SOCKET;
    }

    public void setDevOut(OutputStream DEV_OUT) {
        this.DEV_OUT = DEV_OUT;
    }

    public OutputStream getDevOut() {
        return DEV_OUT;
    }

    public void setDevReader(BufferedReader DEV_READER) {
        this.DEV_READER = DEV_READER;
    }

    public BufferedReader getDevReader() {
        return DEV_READER;
    }

    /**
     * Named after the field rather than in the devXxx style of the other accessors.
     */
    public String getDEV_FORTIFY_TEXT() {
        return DEV_FORTIFY_TEXT;
    }

    public void setDEV_FORTIFY_TEXT(String DEV_FORTIFY_TEXT) {
        this.DEV_FORTIFY_TEXT = DEV_FORTIFY_TEXT;
    }

    public String getDevIsFirstClick() {
        return DEV_ISFIRSTCLICK;
    }

    public void setDevIsFirstClick(String DEV_ISFIRSTCLICK) {
        this.DEV_ISFIRSTCLICK = DEV_ISFIRSTCLICK;
    }

    public String getDevIsDelete() {
        return DEV_ISDELETE;
    }

    public void setDevIsDelete(String DEV_ISDELETE) {
        this.DEV_ISDELETE = DEV_ISDELETE;
    }

    /**
     * Lists the public fields in declaration order, including the transient handles, which print
     * through their own toString or as null; the private concentration field is left out.
     */
    @Override
    public String toString() {
        return "DevInfo{" +
                "DEV_NAME='" + DEV_NAME + '\'' +
                ", DEV_IP='" + DEV_IP + '\'' +
                ", DEV_MAC='" + DEV_MAC + '\'' +
                ", DEV_STATE='" + DEV_STATE + '\'' +
                ", DEV_TIMETASK='" + DEV_TIMETASK + '\'' +
                ", DEV_TIMESHUT='" + DEV_TIMESHUT + '\'' +
                ", DEV_PASSWD='" + DEV_PASSWD + '\'' +
                ", DEV_NETWORK='" + DEV_NETWORK + '\'' +
                ", DEV_TYPE='" + DEV_TYPE + '\'' +
                ", DEV_ISFIRSTCLICK='" + DEV_ISFIRSTCLICK + '\'' +
                ", DEV_ISDELETE='" + DEV_ISDELETE + '\'' +
                ", DEV_VERSIONDETAIL='" + DEV_VERSIONDETAIL + '\'' +
                ", MS_ITEM_STATE='" + MS_ITEM_STATE + '\'' +
                ", LIGHT_LAMP_OR_COLOR_INFO='" + LIGHT_LAMP_OR_COLOR_INFO + '\'' +
                ", PS_ITEM_STATE='" + PS_ITEM_STATE + '\'' +
                ", PS_NIGHT_LIGHT_STATE='" + PS_NIGHT_LIGHT_STATE + '\'' +
                ", PS_IS_FORTIFY='" + PS_IS_FORTIFY + '\'' +
                ", PS_IB_LINK_INFO='" + PS_IB_LINK_INFO + '\'' +
                ", PANEL_ITEM_STATE='" + PANEL_ITEM_STATE + '\'' +
                ", DEV_ICON=" + DEV_ICON +
                ", DEV_TIMEZONE='" + DEV_TIMEZONE + '\'' +
                ", IS_DEV_TIMEZONE_MANUAL_SETUP=" + IS_DEV_TIMEZONE_MANUAL_SETUP +
                ", IS_IN_GROUP=" + IS_IN_GROUP +
                ", IS_AUTO_DFT=" + IS_AUTO_DFT +
                ", DEV_FORTIFY_TEXT='" + DEV_FORTIFY_TEXT + '\'' +
                ", DEV_FORTIFY_START_TIME='" + DEV_FORTIFY_START_TIME + '\'' +
                ", DEV_FORTIFY_END_TIME='" + DEV_FORTIFY_END_TIME + '\'' +
                ", DEV_FORTIFY_LEVEL_INFO='" + DEV_FORTIFY_LEVEL_INFO + '\'' +
                ", DEV_SOCKET=" + DEV_SOCKET +
                ", DEV_READER=" + DEV_READER +
                ", DEV_OUT=" + DEV_OUT +
                ", DEV_MAX_POWER_INFO='" + DEV_MAX_POWER_INFO + '\'' +
                ", IS_USER_MAX_POWER=" + IS_USER_MAX_POWER +
                ", DEV_SCURRENT_POWER_INFO='" + DEV_SCURRENT_POWER_INFO + '\'' +
                ", DEV_ELECTRIC_INFO_LIST=" + DEV_ELECTRIC_INFO_LIST +
                '}';
    }
}
