/*
 * Writes an .xls file in two calls that must come in this order. initExcel creates the workbook at
 * path, replacing any file there, and puts the title in the first cell and the column names across
 * row 1. writeObjListToExcel then reopens the file, copies it into a writable workbook over the
 * same path and adds the data. Every exception is printed and swallowed, so a caller gets no sign
 * of failure.
 */
package com.talrazo.hfsmart.excel;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * 电量导出为Excel(.xls)：第一行标题，第二行列名，其后每行一个设备
 */
public class ExcelUtils {

    /**
     * 新建表格，写入标题和列名
     */
    public static void initExcel(Context context, String path, String sheetTitle, ArrayList<String> columnNames) {
        try {
            WritableWorkbook workbook = Workbook.createWorkbook(new File(path));
            WritableSheet sheet = workbook.createSheet("sheet1", 0);
            // Label takes the column first, then the row.
            sheet.addCell(new Label(0, 0, sheetTitle));
            for (int col = 0; col < columnNames.size(); col++) {
                sheet.addCell(new Label(col, 1, columnNames.get(col)));
            }
            workbook.write();
            workbook.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在已有表格的列名之后写入各行数据
     */
    public static void writeObjListToExcel(Context context, ArrayList<ArrayList<String>> rows, String path, Context c) {
        try {
            Workbook old = Workbook.getWorkbook(new File(path));
            // The copy is written over the file it was read from. The source workbook is closed
            // only after that write.
            WritableWorkbook workbook = Workbook.createWorkbook(new File(path), old);
            WritableSheet sheet = workbook.getSheet(0);
            for (int row = 0; row < rows.size(); row++) {
                for (int col = 0; col < rows.get(row).size(); col++) {
                    // Data starts at row 2, below the title and the column names. Every call
                    // starts there again, so a second call overwrites the earlier rows rather than
                    // adding below them.
                    sheet.addCell(new Label(col, row + 2, rows.get(row).get(col)));
                }
            }
            workbook.write();
            workbook.close();
            old.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
