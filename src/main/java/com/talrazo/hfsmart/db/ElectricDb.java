/*
 * Stores electricity readings per device, identified by a mac string, in a local SQLite file at
 * four granularities: per month of a year, per day of a month, per day of a week and per hour of a
 * day. The constructor opens the database through the inner DbHelper, whose onCreate builds all
 * four tables on first use. Each insert method copies an info object's fields into ContentValues
 * and returns the new row id. Each search method filters by equality on text columns and rebuilds
 * info objects, taking the filter fields from its arguments. All methods share the db handle, so
 * after closeDB, openDB must run again before any insert or query.
 */
package com.talrazo.hfsmart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrazo.hfsmart.info.ElectricDayInfo;
import com.talrazo.hfsmart.info.ElectricMonthInfo;
import com.talrazo.hfsmart.info.ElectricWeekInfo;
import com.talrazo.hfsmart.info.ElectricYearInfo;
import com.talrazo.hfsmart.util.ApplicationUtil;

import java.util.ArrayList;

public class ElectricDb {
    /**
     * Log tag passed to showLog in insertIntoEleDayInfo.
     */
    private String TAG = "ZCM--" + MessageDb.class.getSimpleName();
    private static final String DB_NAME = "hfelectric.db";
    private static final int DB_VERSION = 1;
//表头
    private String TABLE_KEY_id = "_id";
    private String YEAR_TABLE_NAME = "year_table_name";
    private String YEAR_ELE_YEAR = "year_ele_year";
    private String YEAR_ELE_MONTH = "year_ele_month";
    private String YEAR_ELE_MAC = "year_ele_mac";
    private String YEAR_ELE_NUM = "year_ele_num";
    private String MONTH_TABLE_NAME = "month_table_name";
    private String MONTH_ELE_YEAR = "month_ele_year";
    private String MONTH_ELE_MONTH = "month_ele_month";
    private String MONTH_ELE_DAY = "month_ele_day";
    private String MONTH_ELE_MAC = "month_ele_mac";
    private String MONTH_ELE_NUM = "month_ele_num";
    private String WEEK_TABLE_NAME = "week_table_name";
    private String WEEK_ELE_YEAR = "week_ele_year";
    private String WEEK_ELE_WEEK = "week_ele_week";
    private String WEEK_ELE_DAY = "week_ele_day";
    private String WEEK_ELE_MAC = "week_ele_mac";
    private String WEEK_ELE_NUM = "week_ele_num";
    private String DAY_TABLE_NAME = "day_table_name";
    private String DAY_ELE_YEAR = "day_ele_year";
    private String DAY_ELE_MONTH = "day_ele_month";
    private String DAY_ELE_DAY = "day_ele_day";
    private String DAY_ELE_HOUR = "day_ele_hour";
    private String DAY_ELE_MAC = "day_ele_mac";
    private String DAY_ELE_NUM = "day_ele_num";


    /**
     * The application object, cast from the context; it is used here only for logging.
     */
    private ApplicationUtil mApplicationUtil;
    private Context mContext;
    /**
     * Single handle used by every insert and search. It is null after closeDB until openDB runs
     * again.
     */
    private SQLiteDatabase db;
    private DbHelper dbOpenHelper;

    public ElectricDb(Context context) {
        mContext = context;
        // The cast throws ClassCastException if the app's Application class is not
        // ApplicationUtil.
        mApplicationUtil = (ApplicationUtil) mContext.getApplicationContext();
        openDB();
    }

    /**
     * getWritableDatabase can throw SQLiteException, for example when the storage cannot be
     * written. The fallback then keeps a read-only handle, so searches still work while inserts
     * report failure through a row id of -1.
     */
    public void openDB() {
        dbOpenHelper = new DbHelper(mContext, DB_NAME, null, DB_VERSION);
        try {
            db = dbOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            db = dbOpenHelper.getReadableDatabase();
        }
    }

    /**
     * Nulling the field makes a second closeDB call do nothing.
     */
    public void closeDB() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * Non-static inner class, so its SQL strings can read the outer column-name fields. Those
     * fields are initialized before the outer constructor body calls openDB, so the strings are
     * complete when the helper is built.
     */
    public class DbHelper extends SQLiteOpenHelper {
        /**
         * Every table has an autoincrement _id, varchar columns for the period parts and mac, and
         * a FLOAT reading. No column is unique, so inserting the same period and mac twice stores
         * two rows.
         */
        String year_sql = "create table if not exists " + YEAR_TABLE_NAME + "(" + TABLE_KEY_id + " integer primary key autoincrement," + YEAR_ELE_YEAR + " varchar(50)," + YEAR_ELE_MONTH + " varchar(50)," + YEAR_ELE_MAC + " varchar(100)," + YEAR_ELE_NUM + " FLOAT);";
        String month_sql = "create table if not exists " + MONTH_TABLE_NAME + "(" + TABLE_KEY_id + " integer primary key autoincrement," + MONTH_ELE_YEAR + " varchar(50)," + MONTH_ELE_MONTH + " varchar(50)," + MONTH_ELE_DAY + " varchar(50)," + MONTH_ELE_MAC + " varchar(100)," + MONTH_ELE_NUM + " FLOAT);";
        String week_sql = "create table if not exists " + WEEK_TABLE_NAME + "(" + TABLE_KEY_id + " integer primary key autoincrement," + WEEK_ELE_YEAR + " varchar(50)," + WEEK_ELE_WEEK + " varchar(50)," + WEEK_ELE_DAY + " varchar(50)," + WEEK_ELE_MAC + " varchar(100)," + WEEK_ELE_NUM + " FLOAT);";
        String day_sql = "create table if not exists " + DAY_TABLE_NAME + "(" + TABLE_KEY_id + " integer primary key autoincrement," + DAY_ELE_YEAR + " varchar(50)," + DAY_ELE_MONTH + " varchar(50)," + DAY_ELE_DAY + " varchar(50)," + DAY_ELE_HOUR + " varchar(50)," + DAY_ELE_MAC + " varchar(100)," + DAY_ELE_NUM + " FLOAT);";

        public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }


        /**
         * Runs only when the database file is first created. The "if not exists" clauses let the
         * statements run again without error.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(year_sql);
            db.execSQL(month_sql);
            db.execSQL(week_sql);
            db.execSQL(day_sql);
        }

        /**
         * Left empty, so raising DB_VERSION would bump the stored version without altering any
         * table.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }

    /**
     * db.insert returns the new row id, or -1 if the insert fails, which replaces the initial 0.
     */
    public long insertIntoEleYearInfo(ElectricYearInfo electricYearInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(YEAR_ELE_YEAR, electricYearInfo.ELECTRIC_YEAR_YEAR);
        contentValues.put(YEAR_ELE_MONTH, electricYearInfo.ELECTRIC_YEAR_MONTH);
        contentValues.put(YEAR_ELE_MAC, electricYearInfo.ELECTRIC_YEAR_MAC);
        contentValues.put(YEAR_ELE_NUM, electricYearInfo.ELECTRIC_YEAR_NUM);
        long rowid = 0;
        rowid = db.insert(YEAR_TABLE_NAME, null, contentValues);
        return rowid;
    }


    /**
     * Selects only month and reading, so year and mac are copied from the arguments. A null
     * argument becomes the text "null" through String.valueOf, so it matches only rows holding
     * that text. With no ORDER BY, months come back in SQLite's scan order. This is the one search
     * that returns null instead of an empty list when the cursor is null.
     */
    public ArrayList<ElectricYearInfo> searchAllYearInfoByYear(String year, String mac) {
        Cursor cursor = db.query(YEAR_TABLE_NAME, new String[]{YEAR_ELE_MONTH, YEAR_ELE_NUM}, YEAR_ELE_YEAR + "=? and " + YEAR_ELE_MAC + "=?", new String[]{String.valueOf(year), String.valueOf(mac)}, null, null, null);
        ArrayList<ElectricYearInfo> electricYearInfos = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ElectricYearInfo electricYearInfo = new ElectricYearInfo();
                electricYearInfo.ELECTRIC_YEAR_YEAR = year;
                electricYearInfo.ELECTRIC_YEAR_MONTH = cursor.getString(cursor.getColumnIndex(YEAR_ELE_MONTH));
                electricYearInfo.ELECTRIC_YEAR_NUM = cursor.getFloat(cursor.getColumnIndex(YEAR_ELE_NUM));
                electricYearInfo.ELECTRIC_YEAR_MAC = mac;
                electricYearInfos.add(electricYearInfo);
            }
            cursor.close();
            return electricYearInfos;
        }
        return null;
    }

    /**
     * Same pattern as insertIntoEleYearInfo; the day column carries the per-day reading within a
     * month.
     */
    public long insertIntoEleMonthInfo(ElectricMonthInfo electricMonthInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MONTH_ELE_DAY, electricMonthInfo.ELECTRIC_MONTH_DAY);
        contentValues.put(MONTH_ELE_YEAR, electricMonthInfo.ELECTRIC_MONTH_YEAR);
        contentValues.put(MONTH_ELE_MONTH, electricMonthInfo.ELECTRIC_MONTH_MONTH);
        contentValues.put(MONTH_ELE_MAC, electricMonthInfo.ELECTRIC_MONTH_MAC);
        contentValues.put(MONTH_ELE_NUM, electricMonthInfo.ELECTRIC_MONTH_NUM);
        long rowid = 0;
        rowid = db.insert(MONTH_TABLE_NAME, null, contentValues);
        return rowid;
    }

    public ArrayList<ElectricMonthInfo> searchAllMonthByYearMonth(String year, String month, String mac) {
        // Filters on year, month and mac. The mac column is read back from the cursor, though it
        // always equals the mac argument because of the filter.
        Cursor cursor = db.query(MONTH_TABLE_NAME, new String[]{MONTH_ELE_DAY, MONTH_ELE_MAC, MONTH_ELE_NUM}, MONTH_ELE_YEAR + "=? and " + MONTH_ELE_MONTH + "=? and " + MONTH_ELE_MAC + "=?", new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(mac)}, null, null, null);
        ArrayList<ElectricMonthInfo> electricMonthInfos = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ElectricMonthInfo electricMonthInfo = new ElectricMonthInfo();
                electricMonthInfo.ELECTRIC_MONTH_MONTH = month;
                electricMonthInfo.ELECTRIC_MONTH_YEAR = year;
                electricMonthInfo.ELECTRIC_MONTH_MAC = cursor.getString(cursor.getColumnIndex(MONTH_ELE_MAC));
                electricMonthInfo.ELECTRIC_MONTH_DAY = cursor.getString(cursor.getColumnIndex(MONTH_ELE_DAY));
                electricMonthInfo.ELECTRIC_MONTH_NUM = cursor.getFloat(cursor.getColumnIndex(MONTH_ELE_NUM));
                electricMonthInfos.add(electricMonthInfo);
            }
            cursor.close();
        }
        return electricMonthInfos;
    }

    /**
     * Stores one reading for a day within a week of a year, returning the row id or -1.
     */
    public long insertIntoEleWeekInfo(ElectricWeekInfo electricMonthInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(WEEK_ELE_WEEK, electricMonthInfo.ELECTRIC_WEEK_WEEK);
        contentValues.put(WEEK_ELE_DAY, electricMonthInfo.ELECTRIC_WEEK_DAY);
        contentValues.put(WEEK_ELE_YEAR, electricMonthInfo.ELECTRIC_WEEK_YEAR);
        contentValues.put(WEEK_ELE_MAC, electricMonthInfo.ELECTRIC_WEEK_MAC);
        contentValues.put(WEEK_ELE_NUM, electricMonthInfo.ELECTRIC_WEEK_NUM);
        long rowid = 0;
        rowid = db.insert(WEEK_TABLE_NAME, null, contentValues);
        return rowid;
    }

    /**
     * 特定周单个设备的所有信息
     */
    public ArrayList<ElectricWeekInfo> searchAllWeekInfoByWeek(String week, String mac, String year) {
        // Argument order in the selection array is mac, week, year, matching the order of the
        // placeholders. Each row yields a day string and its reading, and the rest is filled from
        // the arguments.
        Cursor cursor = db.query(WEEK_TABLE_NAME, new String[]{WEEK_ELE_NUM, WEEK_ELE_DAY}, WEEK_ELE_MAC + "=? and " + WEEK_ELE_WEEK + "=? and " + WEEK_ELE_YEAR + "=?", new String[]{String.valueOf(mac), String.valueOf(week), String.valueOf(year)}, null, null, null);
        ArrayList<ElectricWeekInfo> electricWeekInfos = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ElectricWeekInfo electricWeekInfo = new ElectricWeekInfo();
                electricWeekInfo.ELECTRIC_WEEK_DAY = cursor.getString(cursor.getColumnIndex(WEEK_ELE_DAY));
                electricWeekInfo.ELECTRIC_WEEK_MAC = mac;
                electricWeekInfo.ELECTRIC_WEEK_NUM = cursor.getFloat(cursor.getColumnIndex(WEEK_ELE_NUM));
                electricWeekInfo.ELECTRIC_WEEK_WEEK = week;
                electricWeekInfo.ELECTRIC_WEEK_YEAR = year;
                electricWeekInfos.add(electricWeekInfo);
            }
            cursor.close();
        }
        return electricWeekInfos;
    }



    /**
     * Runs the same query and builds the same objects as searchAllWeekInfoByWeek, so both return
     * equal lists for equal arguments.
     */
    public ArrayList<ElectricWeekInfo> searchAllWeeksByWeek(String week, String mac, String year) {
        Cursor cursor = db.query(WEEK_TABLE_NAME, new String[]{WEEK_ELE_NUM, WEEK_ELE_DAY}, WEEK_ELE_MAC + "=? and " + WEEK_ELE_WEEK + "=? and " + WEEK_ELE_YEAR + "=?", new String[]{String.valueOf(mac), String.valueOf(week), String.valueOf(year)}, null, null, null);
        ArrayList<ElectricWeekInfo> electricWeekInfos = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ElectricWeekInfo electricWeekInfo = new ElectricWeekInfo();
                electricWeekInfo.ELECTRIC_WEEK_DAY = cursor.getString(cursor.getColumnIndex(WEEK_ELE_DAY));
                electricWeekInfo.ELECTRIC_WEEK_MAC = mac;
                electricWeekInfo.ELECTRIC_WEEK_NUM = cursor.getFloat(cursor.getColumnIndex(WEEK_ELE_NUM));
                electricWeekInfo.ELECTRIC_WEEK_WEEK = week;
                electricWeekInfo.ELECTRIC_WEEK_YEAR = year;
                electricWeekInfos.add(electricWeekInfo);
            }
            cursor.close();
        }
        return electricWeekInfos;
    }

    public long insertIntoEleDayInfo(ElectricDayInfo electricDayInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DAY_ELE_YEAR, electricDayInfo.ELECTRIC_DAY_YEAR);
        contentValues.put(DAY_ELE_MONTH, electricDayInfo.ELECTRIC_DAY_MONTH);
        contentValues.put(DAY_ELE_DAY, electricDayInfo.ELECTRIC_DAY_DAY);
        contentValues.put(DAY_ELE_HOUR, electricDayInfo.ELECTRIC_DAY_HOUR);
        contentValues.put(DAY_ELE_MAC, electricDayInfo.ELECTRIC_DAY_MAC);
        contentValues.put(DAY_ELE_NUM, electricDayInfo.ELECTRIC_DAY_NUM);
        long rowid = 0;
        // Logs every field of the reading at level 1 before the insert, including any null values
        // that are about to be stored.
        mApplicationUtil.showLog(TAG, 1, "\u05fc\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa==day="+electricDayInfo.ELECTRIC_DAY_DAY+",month=="+electricDayInfo.ELECTRIC_DAY_MONTH+",hour="+electricDayInfo.ELECTRIC_DAY_HOUR+",mac="+electricDayInfo.ELECTRIC_DAY_MAC+",num="+electricDayInfo.ELECTRIC_DAY_NUM+",year="+electricDayInfo.ELECTRIC_DAY_YEAR);
        rowid = db.insert(DAY_TABLE_NAME, null, contentValues);
        return rowid;
    }

    /**
     * 特定一天单个设备每小时用电量数据
     */
    public ArrayList<ElectricDayInfo> searchAllDayInfo(String year, String month, String day, String mac) {
        // Returns one object per stored hour row for that device and date. Hours come back as
        // strings in SQLite's scan order, not sorted, so a chart for hour "10" and hour "9" needs
        // sorting by the caller if order matters.
        Cursor cursor = db.query(DAY_TABLE_NAME, new String[]{DAY_ELE_NUM, DAY_ELE_HOUR}, DAY_ELE_YEAR + "=? and " + DAY_ELE_MONTH + "=? and " + DAY_ELE_DAY + "=? and " + DAY_ELE_MAC + "=?", new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(day), String.valueOf(mac)}, null, null, null);
        ArrayList<ElectricDayInfo> electricDayInfos = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ElectricDayInfo electricDayInfo = new ElectricDayInfo();
                electricDayInfo.ELECTRIC_DAY_DAY = day;
                electricDayInfo.ELECTRIC_DAY_MAC = mac;
                electricDayInfo.ELECTRIC_DAY_MONTH = month;
                electricDayInfo.ELECTRIC_DAY_YEAR = year;
                electricDayInfo.ELECTRIC_DAY_HOUR = cursor.getString(cursor.getColumnIndex(DAY_ELE_HOUR));
                electricDayInfo.ELECTRIC_DAY_NUM = cursor.getFloat(cursor.getColumnIndex(DAY_ELE_NUM));
                electricDayInfos.add(electricDayInfo);
            }
            cursor.close();
        }
        return electricDayInfos;
    }

    /**
     * 查询某一天的所有保存的时间点
     */

    public ArrayList<String> searchAllHoursInfo(String year, String month, String day, String mac) {
        // Reads only the hour column for the given date and mac. Because the table has no
        // uniqueness rule, an hour inserted twice appears twice in the list, and a date with no
        // rows gives an empty list.
        Cursor cursor = db.query(DAY_TABLE_NAME, new String[]{DAY_ELE_HOUR}, DAY_ELE_YEAR + "=? and " + DAY_ELE_MONTH + "=? and " + DAY_ELE_DAY + "=? and " + DAY_ELE_MAC + "=?", new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(day), String.valueOf(mac)}, null, null, null);
        ArrayList<String> strings = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                strings.add(cursor.getString(cursor.getColumnIndex(DAY_ELE_HOUR)));
            }
            cursor.close();
        }
        return strings;
    }


}
