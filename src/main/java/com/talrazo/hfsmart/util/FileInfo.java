/*
 * Holds a file's name, path and time as strings that start empty, plus a Date that starts null.
 */
package com.talrazo.hfsmart.util;

import java.util.Date;

/**
 * 文件信息
 */
public class FileInfo {
    public String fileName="";
    public String filePath ="";
    public String fileTime="";
    public Date fileTimeDate;
    public FileInfo() {

    }
}
