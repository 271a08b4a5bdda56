/*
 * Stores infrared remote data and motion-sensor records in one SQLite database, in four tables:
 * remotes, their learned button codes, air-conditioner button codes and per-device motion
 * timestamps. The constructor opens the database at once through the inner helper. That helper
 * creates the tables on first use and rebuilds the two button tables when upgrading to version 2.
 * Every data method reads or writes through the shared db handle, so after closeDB no other call
 * works until openDB runs again. Button rows point at a remote by keeping its _id as text.
 * Motion-record display queries split each stored time into a date part and a clock part, then
 * label the date as today, yesterday or the date itself.
 */
package com.talrazo.hfsmart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.IRBodyFortifyInfo;
import com.talrazo.hfsmart.util.IRRemoteBtnInfo;
import com.talrazo.hfsmart.util.IRRemoteControlInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/***************红外遥控器数据库，同时也有红外体感记录表***************************/

public class IRCodeDb {
    private ApplicationUtil mApplicationUtil;
    private Context mContext;
    private DbHelper dbOpenHelper;
    private SQLiteDatabase db;
    private String TAG = "ZCM--" + IRCodeDb.class.getSimpleName();

    public IRCodeDb(Context mContext) {
        this.mContext = mContext;
        // The application context is cast to ApplicationUtil, so this throws ClassCastException if
        // the application class is anything else; in this class it is used only for showLog.
        mApplicationUtil = (ApplicationUtil) this.mContext.getApplicationContext();
        // Outer instance field initializers run before this constructor body, so all table and
        // column names are already set when openDB builds the helper and its CREATE strings.
        openDB();
    }

    public void openDB() {
        // A fresh helper is made on each call, so calling openDB again without closeDB leaves the
        // earlier handle open.
        dbOpenHelper = new DbHelper(mContext, DB_NAME, null, DB_VERSION);
        try {
            db = dbOpenHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            // If a writable handle cannot be obtained, a readable one is used instead, so queries
            // can still run; inserts, updates and deletes then depend on what that handle allows.
            db = dbOpenHelper.getReadableDatabase();
        }
    }

    public void closeDB() {
        if (db != null) {
            // Setting db to null means any later data method throws NullPointerException until
            // openDB is called again.
            db.close();
            db = null;
        }
    }

    private static final String DB_NAME = "hfir.db";
    private static final int DB_VERSION = 2;
    /**
     * Primary key column name shared by all four tables, each an autoincrement integer.
     */
    private String TABLE_KEY_id = "_id";

    private String IR_INFO_TABLE_NAME = "ir_info_table";
    private String IR_TYPE_ID = "ir_type_id";
    private String IR_BRAND_ID = "ir_brand_id";
    private String IR_BRAND_LOCALNAME = "ir_brand_localname";
    private String IR_REMOTE_MODEL = "ir_remote_model";
    private String IR_REMOTE_NAME = "ir_remote_name";

    private String IR_BTN_INFO_TABLE_NAME = "ir_btn_info_table";
    /**
     * Holds the owning remote's _id as text; searchIRBtnAllInfoByIRId and the delete methods match
     * on it with string arguments.
     */
    private String IR_INFO_ID = "ir_info_id";
    private String IR_BTN_NAME = "ir_btn_name";
    private String IR_BTN_CODE = "ir_btn_code";
    private String IR_BTN_FREQ = "ir_btn_freq";
    private String IR_BTN_CODE_TYPE = "ir_btn_code_type";//控制码类型(0为非自定义，1位自定义   保存为红外时默认为0)
    private String IR_BTN_SEND_TYPE = "ir_btn_send_type";//发送类型(0位非温度与模式相关控制码 ，1位温度相关控制码，2位模式相关控制码，3为电源相关控制码 )

    //空调联动
    private String IR_AC_BTN_INFO_TABLE_NAME = "ir_ac_btn_info_table";
    /**
     * The air-conditioner table mirrors the button table but adds mode and temperature columns, so
     * one button name can carry several codes.
     */
    private String IR_AC_BTN_NAME = "ir_ac_btn_name";
    private String IR_AC_INFO_ID = "ir_ac_info_id";
    private String IR_AC_MODE_INFO = "ir_ac_mode_info";
    private String IR_AC_BTN_CODE = "ir_ac_btn_code";
    private String IR_AC_TEMP = "ir_ac_temp";
    private String IR_AC_BTN_FREQ = "ir_ac_btn_freq";
    private String IR_AC_BTN_CODE_TYPE = "ir_ac_btn_code_type";
    private String IR_AC_BTN_SEND_TYPE = "ir_ac_btn_send_type";
    //红外体感记录表
    private String IR_BODY_FORTIFY_TABLE = "ir_body_fortify_table";
    /**
     * Device address and time are both plain text; the display queries expect the time as a date
     * part and a clock part separated by one space.
     */
    private String IR_BODY_FORTIFY_MAC = "ir_body_fortify_mac";
    private String IR_BODY_FORTIFY_TIME = "ir_body_fortify_time";

    /**************************红外遥控数据库操作***********************************************/
     //查询和添加红外遥控---------------------------------------------------------------------------遥控查询与添加
     /********************************************************************************************/
    //添加红外遥控信息到数据库中
    public long insertIntoIRInfo(IRRemoteControlInfo mInfo) {
        long result = 0;
        ContentValues values = new ContentValues();
        values.put(IR_TYPE_ID, mInfo.IR_TYPE_ID);
        values.put(IR_BRAND_ID, mInfo.IR_BRAND_ID);
        values.put(IR_BRAND_LOCALNAME, mInfo.IR_BRAND_LOCALNAME);
        values.put(IR_REMOTE_MODEL, mInfo.IR_REMOTE_MODEL);
        values.put(IR_REMOTE_NAME, mInfo.IR_REMOTE_NAME);
        // SQLiteDatabase.insert returns the new row's _id, or -1 on failure; that _id is what
        // searchAllIRRemoteInfo hands back as IR_ID.
        result = db.insert(IR_INFO_TABLE_NAME, null, values);
        return result;
    }

    //更新遥控器名称
    public void updateRemoteNameById(String remoteId, String newName) {
        // A non-numeric remoteId throws NumberFormatException before any database work is done.
        int mId = Integer.parseInt(remoteId);
        ContentValues values = new ContentValues();
        values.put(IR_REMOTE_NAME, newName);
        // The parsed int is joined straight into the where clause; an id with no row updates
        // nothing and reports nothing.
        db.update(IR_INFO_TABLE_NAME, values, TABLE_KEY_id + "=" + mId, null);
    }

    //查询所有遥控器信息
    public ArrayList<IRRemoteControlInfo> searchAllIRRemoteInfo() {
        ArrayList<IRRemoteControlInfo> infoLists = new ArrayList<>();
        IRRemoteControlInfo infos;
        Cursor cursor = db.query(IR_INFO_TABLE_NAME, new String[]{TABLE_KEY_id, IR_TYPE_ID, IR_BRAND_ID, IR_BRAND_LOCALNAME, IR_REMOTE_MODEL, IR_REMOTE_NAME},
                null, null, null, null, null);
        // The empty branch leaves the list empty, so a null cursor or a table with no rows yields
        // an empty list, never null.
        if (cursor == null || cursor.getCount() == 0) {

        } else {
            while (cursor.moveToNext()) {
                infos = new IRRemoteControlInfo();
                // The integer key is turned into text by appending an empty string; the button
                // queries use this text form as the remote id.
                infos.IR_ID = cursor.getInt(cursor.getColumnIndex(TABLE_KEY_id)) + "";
                infos.IR_BRAND_ID = cursor.getString(cursor.getColumnIndex(IR_BRAND_ID));
                infos.IR_BRAND_LOCALNAME = cursor.getString(cursor.getColumnIndex(IR_BRAND_LOCALNAME));
                infos.IR_REMOTE_MODEL = cursor.getString(cursor.getColumnIndex(IR_REMOTE_MODEL));
                infos.IR_TYPE_ID = cursor.getString(cursor.getColumnIndex(IR_TYPE_ID));
                infos.IR_REMOTE_NAME = cursor.getString(cursor.getColumnIndex(IR_REMOTE_NAME));
                infoLists.add(infos);
            }
        }
        // The cursor is closed on both paths; the null check covers the case the first branch let
        // through.
        if (cursor != null) {
            cursor.close();
        }
        return infoLists;
    }
    //添加和查询红外遥控---------------------------------------------------------------------------按钮查询与添加
    /********************************************************************************************/

    //保存红外按钮信息
    public long insertIntoIRBtnInfo(IRRemoteBtnInfo mInfo) {
        long result = 0;
        ContentValues values = new ContentValues();
        // IR_INFO_ID must be the owning remote's _id text; otherwise searchIRBtnAllInfoByIRId and
        // deleteIRRemoteByIRInfo will not find the row.
        values.put(IR_INFO_ID, mInfo.IR_INFO_ID);
        values.put(IR_BTN_NAME, mInfo.IR_BTN_NAME);
        values.put(IR_BTN_CODE, mInfo.IR_BTN_CODE);
        values.put(IR_BTN_FREQ, mInfo.IR_BTN_FREQ);
        values.put(IR_BTN_SEND_TYPE, mInfo.IR_BTN_SEND_TYPE);
        values.put(IR_BTN_CODE_TYPE, mInfo.IR_BTN_CODE_TYPE);
        result = db.insert(IR_BTN_INFO_TABLE_NAME, null, values);
        return result;
    }

    //查找一个遥控器的所有按钮码
    public ArrayList<IRRemoteBtnInfo> searchIRBtnAllInfoByIRId(String id) {
        ArrayList<IRRemoteBtnInfo> remoteInfo = new ArrayList<IRRemoteBtnInfo>();
        Cursor cursor = db.query(IR_BTN_INFO_TABLE_NAME, new String[]{IR_BTN_CODE, IR_BTN_NAME, IR_BTN_FREQ
                , IR_BTN_CODE_TYPE, IR_BTN_SEND_TYPE}, IR_INFO_ID + "=?", new String[]{String.valueOf(id)}, null, null, null);
        if (cursor == null || cursor.getCount() == 0) {

        } else {
            IRRemoteBtnInfo btnInfo;
            while (cursor.moveToNext()) {
                btnInfo = new IRRemoteBtnInfo();
                // IR_INFO_ID is not in the selected columns, so it is copied from the argument,
                // which equals the stored value because of the where clause.
                btnInfo.IR_INFO_ID = id;
                btnInfo.IR_BTN_CODE = cursor.getString(cursor.getColumnIndex(IR_BTN_CODE));
                btnInfo.IR_BTN_NAME = cursor.getString(cursor.getColumnIndex(IR_BTN_NAME));
                btnInfo.IR_BTN_FREQ = cursor.getInt(cursor.getColumnIndex(IR_BTN_FREQ));
                btnInfo.IR_BTN_CODE_TYPE = cursor.getString(cursor.getColumnIndex(IR_BTN_CODE_TYPE));
                btnInfo.IR_BTN_SEND_TYPE = cursor.getInt(cursor.getColumnIndex(IR_BTN_SEND_TYPE));
                remoteInfo.add(btnInfo);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return remoteInfo;
    }

    //删除一个遥控器的所有信息
    public long deleteIRRemoteByIRInfo(String mId) {
        long result = 0;
        // delete returns the count of removed remote rows; that count is the method's result and
        // is never -1, so the button delete below still runs when no remote matched.
        result = (long) db.delete(IR_INFO_TABLE_NAME, TABLE_KEY_id + "=?", new String[]{String.valueOf(mId)});
        if (result != -1) {
            // Removes every button row tied to the same id; the air-conditioner table is left
            // untouched here.
            db.delete(IR_BTN_INFO_TABLE_NAME, IR_INFO_ID + "=?", new String[]{String.valueOf(mId)});
        }
        return result;
    }

    //根据红外码id和按键名称进行红外码信息更新
    public long updateCodeByIdAndName(IRRemoteBtnInfo infos) {
        long result = 0;
        ContentValues values = new ContentValues();
        values.put(IR_BTN_CODE, infos.IR_BTN_CODE);
        values.put(IR_BTN_SEND_TYPE, infos.IR_BTN_SEND_TYPE);
        values.put(IR_BTN_CODE_TYPE, infos.IR_BTN_CODE_TYPE);
        // Only the code, send type and code type change; every row sharing both remote id and
        // button name is updated, and the returned count is 0 when none match.
        result = db.update(IR_BTN_INFO_TABLE_NAME, values, IR_INFO_ID + "=? and " + IR_BTN_NAME + "=?",
                new String[]{String.valueOf(infos.IR_INFO_ID), String.valueOf(infos.IR_BTN_NAME)});
        return result;
    }

    //联动空调按键信息表联动空调------------------------------------------------------------------------空调按键查询与添加
    /***********************************************************************************************/
    //保存空调按键信息数据
    public long insertIntoACCustomInfo(IRRemoteBtnInfo mInfo) {
        long result = 0;
        ContentValues values = new ContentValues();
        values.put(IR_AC_BTN_CODE, mInfo.IR_BTN_CODE);
        values.put(IR_AC_INFO_ID, mInfo.IR_INFO_ID);
        values.put(IR_AC_BTN_NAME, mInfo.IR_BTN_NAME);
        values.put(IR_AC_BTN_FREQ, mInfo.IR_BTN_FREQ);
        // The mode and temperature fields of the info object go into their own columns, so one
        // button name can be stored once per mode and temperature pair.
        values.put(IR_AC_MODE_INFO, mInfo.IR_AC_BTN_MODE);
        values.put(IR_AC_TEMP, mInfo.IR_AC_BTN_TEMP);
        values.put(IR_AC_BTN_SEND_TYPE, mInfo.IR_BTN_SEND_TYPE);
        values.put(IR_AC_BTN_CODE_TYPE, mInfo.IR_BTN_CODE_TYPE);
        result = db.insert(IR_AC_BTN_INFO_TABLE_NAME, null, values);
        return result;
    }

    //删除一个自定义空调的所有按键信息
    public long deleteACCustomInfoById(String mId) {
        long result = 0;
        // This deletes from the remote table, like deleteIRRemoteByIRInfo, then clears the
        // matching air-conditioner rows instead of the plain button rows.
        result = (long) db.delete(IR_INFO_TABLE_NAME, TABLE_KEY_id + "=?", new String[]{String.valueOf(mId)});
        if (result != -1) {
            db.delete(IR_AC_BTN_INFO_TABLE_NAME, IR_AC_INFO_ID + "=?", new String[]{String.valueOf(mId)});
        }
        return result;
    }

    //删除自定义空调所有按键中其中一个记录
    public long deleteAcCustomOneBtnInfo(int id) {
        long result = 0;
        // Matches the row's own _id, not the remote id, so exactly one stored code is removed; the
        // id from searchAllACBtnInfoById is the value to pass.
        result = (long) db.delete(IR_AC_BTN_INFO_TABLE_NAME, TABLE_KEY_id + "=" + "'" + id + "'", null);
        return result;
    }

    //更新一条联动空调按键信息
    public long updateAcCustomBtnInfo(IRRemoteBtnInfo mInfo) {
        long result = 0;
        ContentValues values = new ContentValues();
        values.put(IR_AC_BTN_CODE, mInfo.IR_BTN_CODE);
        values.put(IR_AC_BTN_CODE_TYPE, mInfo.IR_BTN_CODE_TYPE);
        values.put(IR_AC_BTN_SEND_TYPE, mInfo.IR_BTN_SEND_TYPE);
        // Keyed by remote id and button name rather than row id, so every mode and temperature
        // variant under that name gets the same new code.
        result = db.update(IR_AC_BTN_INFO_TABLE_NAME, values, IR_AC_INFO_ID + "=? and " + IR_AC_BTN_NAME + "=?",
                new String[]{String.valueOf(mInfo.IR_INFO_ID), String.valueOf(mInfo.IR_BTN_NAME)});
        return result;
    }

    //查询所有联动空调的按键信息
    public ArrayList<IRRemoteBtnInfo> searchAllACBtnInfoById(String infoId) {
        ArrayList<IRRemoteBtnInfo> infos = new ArrayList<>();
        IRRemoteBtnInfo btnInfo;
        int id;
        String code, btnName, tempValue, modelValue;
        int freq, btnSendType;
        String btnCodeType;
        // The row _id is selected here, unlike in the plain button query, so each returned object
        // can later be deleted on its own.
        Cursor mCursor = db.query(IR_AC_BTN_INFO_TABLE_NAME, new String[]{TABLE_KEY_id, IR_AC_BTN_CODE, IR_AC_BTN_FREQ
                , IR_AC_BTN_NAME, IR_AC_TEMP, IR_AC_MODE_INFO, IR_AC_BTN_CODE_TYPE, IR_AC_BTN_SEND_TYPE}, IR_AC_INFO_ID + "=?", new String[]{String.valueOf(infoId)}, null, null, null);
        if (mCursor == null || mCursor.getCount() == 0) {

        } else {
            while (mCursor.moveToNext()) {
                id = mCursor.getInt(mCursor.getColumnIndex(TABLE_KEY_id));
                code = mCursor.getString(mCursor.getColumnIndex(IR_AC_BTN_CODE));
                freq = mCursor.getInt(mCursor.getColumnIndex(IR_AC_BTN_FREQ));
                btnName = mCursor.getString(mCursor.getColumnIndex(IR_AC_BTN_NAME));
                tempValue = mCursor.getString(mCursor.getColumnIndex(IR_AC_TEMP));
                modelValue = mCursor.getString(mCursor.getColumnIndex(IR_AC_MODE_INFO));
                btnCodeType = mCursor.getString(mCursor.getColumnIndex(IR_AC_BTN_CODE_TYPE));
                btnSendType = mCursor.getInt(mCursor.getColumnIndex(IR_AC_BTN_SEND_TYPE));
                // infoId comes from the argument and matches the stored value exactly through the
                // where clause; the constructor also receives the row id.
                btnInfo = new IRRemoteBtnInfo(id, infoId, btnName, code, tempValue, modelValue, freq, btnCodeType, btnSendType);
                infos.add(btnInfo);
            }
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return infos;
    }


    /**************************************红外遥控数据库操作end*********************************/
    /**************************************红外体感控制记录  *************************************/
    /********************************************************************************************/
    //保存一条红外体感记录
    public long insertIntoFortifyTable(IRBodyFortifyInfo mInfo) {
        long result = 0;
        ContentValues values = new ContentValues();
        // The address and time are logged before the insert so the values can be checked in the
        // log.
        mApplicationUtil.showLog(TAG, 1, "准备插入数据库的信息为===" + mInfo.IR_BODY_FORTITY_MAC + ".,,." + mInfo.IR_BODY_FORTITY_TIME);
        values.put(IR_BODY_FORTIFY_MAC, mInfo.IR_BODY_FORTITY_MAC);
        values.put(IR_BODY_FORTIFY_TIME, mInfo.IR_BODY_FORTITY_TIME);
        // Returns the new row id or -1; nothing stops duplicates, so callers can check
        // searchByRecordInfo first.
        result = db.insert(IR_BODY_FORTIFY_TABLE, null, values);
        return result;
    }

    //通过mac地址查询体感记录
    public ArrayList<IRBodyFortifyInfo> searchFortifyInfoByMac(String macStr) {
        Cursor cursor = db.query(IR_BODY_FORTIFY_TABLE, new String[]{IR_BODY_FORTIFY_MAC, IR_BODY_FORTIFY_TIME},
                IR_BODY_FORTIFY_MAC + "=?", new String[]{String.valueOf(macStr)}, null, null, null);
        String mac, time;
        IRBodyFortifyInfo info = null;
        ArrayList<IRBodyFortifyInfo> infos = new ArrayList<IRBodyFortifyInfo>();
        // A cursor with no rows leaves the list empty; this method does not guard against a null
        // cursor as the remote queries do.
        if (cursor.getCount() == 0) {

        } else {
            while (cursor.moveToNext()) {
                mac = cursor.getString(cursor.getColumnIndex(IR_BODY_FORTIFY_MAC));
                time = cursor.getString(cursor.getColumnIndex(IR_BODY_FORTIFY_TIME));
                info = new IRBodyFortifyInfo();
                info.IR_BODY_FORTITY_TIME = time;
                // The address is taken from the argument rather than the read value; the exact =
                // match makes the two equal.
                info.IR_BODY_FORTITY_MAC = macStr;
                infos.add(info);
            }

        }
        cursor.close();
        return infos;
    }

    //查询所有的体感记录
    public ArrayList<IRBodyFortifyInfo> searchAllFortifyInfo() {
        Cursor cursor = db.query(IR_BODY_FORTIFY_TABLE, new String[]{IR_BODY_FORTIFY_MAC, IR_BODY_FORTIFY_TIME},
                null, null, null, null, null);
        String mac, time;
        IRBodyFortifyInfo info = null;
        ArrayList<IRBodyFortifyInfo> infos = new ArrayList<IRBodyFortifyInfo>();
        if (cursor.getCount() == 0) {

        } else {
            while (cursor.moveToNext()) {
                mac = cursor.getString(cursor.getColumnIndex(IR_BODY_FORTIFY_MAC));
                time = cursor.getString(cursor.getColumnIndex(IR_BODY_FORTIFY_TIME));
                info = new IRBodyFortifyInfo();
                info.IR_BODY_FORTITY_TIME = time;
                info.IR_BODY_FORTITY_MAC = mac;
                infos.add(info);
            }

        }
        cursor.close();
        return infos;
    }

    //通过mac地址删除该设备的所有体感记录
    public long deleteAllInfoByMac(String mac) {
        long result = 0;
        result = db.delete(IR_BODY_FORTIFY_TABLE, IR_BODY_FORTIFY_MAC + "=?", new String[]{String.valueOf(mac)});
        mApplicationUtil.showLog(TAG, 1, "删除设备后得到的返回数为=l==" + result);
        return result;
    }


    //通过mac和删除方式删除时间记录
    public long deleteTimeInfo(int time, String currentTimeStr, String mac) {
        long result = 0;
        // time is a mode code: 1 deletes the device's rows whose time starts with currentTimeStr,
        // 2 deletes its rows that do not, and 3 deletes all of its rows.
        switch (time) {
            case 1://删除这天的记录
                // LIKE with a trailing % is a prefix match, so with currentTimeStr set to a day
                // string, every clock time on that day is caught.
                result = (long) db.delete(IR_BODY_FORTIFY_TABLE, IR_BODY_FORTIFY_MAC + "=? and " + IR_BODY_FORTIFY_TIME + " LIKE ?", new String[]{String.valueOf(mac), currentTimeStr + "%"});
                break;
            case 2://删除这天以外的记录
                result = (long) db.delete(IR_BODY_FORTIFY_TABLE, IR_BODY_FORTIFY_MAC + "=? and " + IR_BODY_FORTIFY_TIME + " NOT LIKE ?", new String[]{String.valueOf(mac), currentTimeStr + "%"});
                break;
            case 3://删除这个设备的全部记录
                result = (long) db.delete(IR_BODY_FORTIFY_TABLE, IR_BODY_FORTIFY_MAC + "=?", new String[]{String.valueOf(mac)});
                break;
            default:
                // Any other mode deletes nothing but still returns 1, so the result does not tell
                // a no-op apart from a one-row delete.
                result = 1;
                break;
        }
        return result;
    }


    //根据mac地址和时间得到一条红外体感记录
    public IRBodyFortifyInfo searchFortifyByINfo(String macStr, String timeStr) {
        Cursor cursor = db.query(IR_BODY_FORTIFY_TABLE, new String[]{IR_BODY_FORTIFY_MAC, IR_BODY_FORTIFY_TIME},
                IR_BODY_FORTIFY_MAC + "=? and " + IR_BODY_FORTIFY_TIME + "=?", new String[]{String.valueOf(macStr), String.valueOf(timeStr)}, null, null, null);
        IRBodyFortifyInfo info = null;
        // Returns null, not an empty object, when no row has this address and time.
        if (cursor.getCount() == 0) {
            info = null;
        } else {
            info = new IRBodyFortifyInfo();
            // Every matching row overwrites the same object, so with duplicates the last row read
            // wins.
            while (cursor.moveToNext()) {
                info.IR_BODY_FORTITY_MAC = cursor.getString(cursor.getColumnIndex(IR_BODY_FORTIFY_MAC));
                info.IR_BODY_FORTITY_TIME = cursor.getString(cursor.getColumnIndex(IR_BODY_FORTIFY_TIME));
            }
        }
        cursor.close();
        return info;
    }


    /*
    * ================================================================================================
    * 从这里开始为展示页面数据库操作部分
    * ================================================================================================
    * */

    //查询所有的记录，带有id----倒序排列，最新的记录排到第一个
    public ArrayList<IRBodyFortifyInfo> searchAllRecordInfos() {
        ArrayList<IRBodyFortifyInfo> records = new ArrayList<IRBodyFortifyInfo>();
        Cursor mCursor = db.query(IR_BODY_FORTIFY_TABLE, new String[]{TABLE_KEY_id, IR_BODY_FORTIFY_MAC, IR_BODY_FORTIFY_TIME},
                null, null, null, null, IR_BODY_FORTIFY_TIME + " desc");
        int pushId;
        String macStr;
        Date nowTime = new Date();//取出时间/获取当前时间
        Calendar cal = Calendar.getInstance();
        cal.setTime(nowTime);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//数据格式
        // Today and yesterday are formatted as yyyy-MM-dd in the device's default time zone, and
        // each is compared to the stored date part.
        String tarTimeStr = dateFormat.format(cal.getTime());//现在的时间

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowTime);
        calendar.add(Calendar.DATE, -1);//把日期往前减少一天，若想把日期向后推一天则将负数改为正数
        String yestimeStr = dateFormat.format(calendar.getTime());//昨天的时间
        String timeStr;
        while (mCursor != null && mCursor.moveToNext()) {
            pushId = mCursor.getInt(mCursor.getColumnIndex(TABLE_KEY_id));
            macStr = mCursor.getString(mCursor.getColumnIndex(IR_BODY_FORTIFY_MAC));
            timeStr = mCursor.getString(mCursor.getColumnIndex(IR_BODY_FORTIFY_TIME));
            // The default keeps the whole time string in both the third and fourth positions; it
            // is kept when the value does not split into exactly two parts on a space.
            IRBodyFortifyInfo mRecord = new IRBodyFortifyInfo(pushId, macStr, timeStr, timeStr);
            // For a value whose first part equals tarTimeStr and second part is 08:30:00, the
            // record gets 08:30:00 and the today label. A yesterday match gets the yesterday
            // label, and any other date keeps its own date part.
            if (timeStr.split(" ").length == 2) {
                if (timeStr.split(" ")[0].equals(tarTimeStr)) {
                    mRecord = new IRBodyFortifyInfo(pushId, macStr, timeStr.split(" ")[1], mContext.getString(R.string.today_str));
                } else {
                    if (timeStr.split(" ")[0].equals(yestimeStr)) {
                        mRecord = new IRBodyFortifyInfo(pushId, macStr, timeStr.split(" ")[1], mContext.getString(R.string.yesterday_str));
                    } else {
                        mRecord = new IRBodyFortifyInfo(pushId, macStr, timeStr.split(" ")[1], timeStr.split(" ")[0]);
                    }
                }
            }
            records.add(mRecord);
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return records;
    }

    //查询一个mac地址下的推送信息
    public ArrayList<IRBodyFortifyInfo> searchAllFortifyInfoByMac(String macStr) {
        ArrayList<IRBodyFortifyInfo> records = new ArrayList<IRBodyFortifyInfo>();
        Cursor mCursor = db.query(IR_BODY_FORTIFY_TABLE, new String[]{TABLE_KEY_id, IR_BODY_FORTIFY_MAC, IR_BODY_FORTIFY_TIME},
                IR_BODY_FORTIFY_MAC + "=?", new String[]{String.valueOf(macStr)}, null, null, IR_BODY_FORTIFY_TIME + " desc", null);
        int pushId;
        String timeStr, macStrTable;
        Date nowTime = new Date();//取出时间/获取当前时间
        Calendar cal = Calendar.getInstance();
        cal.setTime(nowTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//数据格式
        String tarTimeStr = dateFormat.format(cal.getTime());//现在的时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowTime);
        calendar.add(Calendar.DATE, -1);//把日期往前减少一天，若想把日期向后推一天则将负数改为正数
        String yestimeStr = dateFormat.format(calendar.getTime());//昨天的时间
        while (mCursor != null && mCursor.moveToNext()) {
            pushId = mCursor.getInt(mCursor.getColumnIndex(TABLE_KEY_id));
            macStrTable = mCursor.getString(mCursor.getColumnIndex(IR_BODY_FORTIFY_MAC));
            timeStr = mCursor.getString(mCursor.getColumnIndex(IR_BODY_FORTIFY_TIME));
            // The default record uses the argument address, while the split branches below use the
            // address read from the row; the where clause makes both the same.
            IRBodyFortifyInfo mRecord = new IRBodyFortifyInfo(pushId, macStr, timeStr, timeStr);
            if (timeStr.split(" ").length == 2) {
                if (timeStr.split(" ")[0].equals(tarTimeStr)) {
                    mRecord = new IRBodyFortifyInfo(pushId, macStrTable, timeStr.split(" ")[1], mContext.getString(R.string.today_str));
                } else {
                    if (timeStr.split(" ")[0].equals(yestimeStr)) {
                        mRecord = new IRBodyFortifyInfo(pushId, macStrTable, timeStr.split(" ")[1], mContext.getString(R.string.yesterday_str));
                    } else {
                        mRecord = new IRBodyFortifyInfo(pushId, macStrTable, timeStr.split(" ")[1], timeStr.split(" ")[0]);
                    }
                }
            }
            // Logs each built record, including its section field, after the today or yesterday
            // labelling.
            mApplicationUtil.showLog(TAG, 1, "查询到的数据为-time-" + mRecord.IR_BODY_FORTITY_TIME + ",,mac==" + mRecord.IR_BODY_FORTITY_MAC + ",,section==" + mRecord.section);
            records.add(mRecord);
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return records;
    }


    //通过mac地址和时间查询是否有记录，没有记录时返回true
    public boolean searchByRecordInfo(IRBodyFortifyInfo infos) {
        Cursor mCursor = db.query(IR_BODY_FORTIFY_TABLE, new String[]{TABLE_KEY_id},
                IR_BODY_FORTIFY_MAC + "=? and " + IR_BODY_FORTIFY_TIME + "=?", new String[]{String.valueOf(infos.IR_BODY_FORTITY_MAC), String.valueOf(infos.IR_BODY_FORTITY_TIME)}, null, null, null);
        // true means no row has this address and exact time, so an insert would not make a
        // duplicate; the cursor is closed on both return paths.
        if (mCursor == null || mCursor.getCount() == 0) {
            if (mCursor != null) {
                mCursor.close();
            }
            return true;
        }
        mCursor.close();
        return false;
    }

    //删除一条记录byId
    public int deleteOneRecordById(int id) {
        int result = 0;
        // Row id is joined into the clause; returns 0 when no row has it.
        result = db.delete(IR_BODY_FORTIFY_TABLE, TABLE_KEY_id + "=" + id, null);
        return result;
    }

    //删除今天的信息记录
    public int deleteTodayRecord() {
        int result = 0;
        Date nowTime = new Date();//取出时间
        Calendar cal = Calendar.getInstance();
        cal.setTime(nowTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//数据格式
        String tarTimeStr = dateFormat.format(cal.getTime());//现在的时间
        // Unlike deleteTimeInfo, this has no address filter, so today's rows of every device are
        // removed.
        result = (int) db.delete(IR_BODY_FORTIFY_TABLE, IR_BODY_FORTIFY_TIME + " " + "like" + " " + "'" + tarTimeStr + "%" + "'", null);
        return result;
    }

    //删除不是今天的信息记录
    public int deleteTodayBeforeRecord() {
        int result = 0;
        Date nowTime = new Date();//取出时间
        Calendar cal = Calendar.getInstance();
        cal.setTime(nowTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//数据格式
        String tarTimeStr = dateFormat.format(cal.getTime());//现在的时间
        // Deletes rows of all devices whose time does not start with today's date, including any
        // stored in a different format.
        result = (int) db.delete(IR_BODY_FORTIFY_TABLE, IR_BODY_FORTIFY_TIME + " " + "not like" + " " + "'" + tarTimeStr + "%" + "'", null);
        return result;
    }

    public int deletAllRecord() {
        int result = 0;
        // A null where clause deletes every row in the motion table and returns how many were
        // removed.
        result = db.delete(IR_BODY_FORTIFY_TABLE, null, null);
        return result;
    }

    //多天删除
    public int deleteMoreDayRecord(ArrayList<String> timeList) {
        int result = 0;
        String sqlStr = "";
        String tempStr = "";
        // With one entry such as D, the clause is the time column like 'D%'.
        if (timeList.size() == 1) {
            sqlStr += IR_BODY_FORTIFY_TIME + " " + "like" + " " + "'" + timeList.get(0) + "%" + "'";
        } else {
            int tempCount = 0;
            // The loop adds each entry but the last with a trailing or; entries D1 and D2 give
            // time like 'D1%' or time like 'D2%'. An empty list reaches get(-1) and throws
            // IndexOutOfBoundsException.
            while (tempCount < timeList.size() - 1) {
                tempStr += IR_BODY_FORTIFY_TIME + " " + "like" + " " + "'" + timeList.get(tempCount) + "%" + "' or ";
                tempCount++;
            }
            sqlStr = tempStr + IR_BODY_FORTIFY_TIME + " " + "like" + " " + "'" + timeList.get(timeList.size() - 1) + "%" + "'";
        }
        mApplicationUtil.showLog(TAG, 1, "删除的语句==" + sqlStr);
        // Deletes across all devices the rows whose time starts with any listed day.
        result = (int) db.delete(IR_BODY_FORTIFY_TABLE, sqlStr, null);
        return result;
    }

    /**
     * Inner, non-static class, so its SQL strings read the outer instance's table and column names
     * when the helper is created.
     */
    public class DbHelper extends SQLiteOpenHelper {
        String ir_info_table_sql = "create table if not exists " + IR_INFO_TABLE_NAME + " ("
                + TABLE_KEY_id + " integer primary key autoincrement,"
                + IR_TYPE_ID + " varchar(100)," + IR_BRAND_ID + " varchar(100),"
                + IR_BRAND_LOCALNAME + " varchar(100),"
                + IR_REMOTE_MODEL + " varchar(100),"
                + IR_REMOTE_NAME + " varchar(100)" + ");";
        /**
         * The code column allows up to 1000 characters; code type is text while send type is an
         * integer, matching how the insert and read methods use them.
         */
        String ir_btn_info_sql = "create table if not exists " + IR_BTN_INFO_TABLE_NAME + " ("
                + TABLE_KEY_id + " integer primary key autoincrement,"
                + IR_INFO_ID + " varchar(100)," + IR_BTN_NAME + " varchar(100),"
                + IR_BTN_CODE + " varchar(1000),"
                + IR_BTN_FREQ + " integer,"
                + IR_BTN_CODE_TYPE + " varchar(50),"
                + IR_BTN_SEND_TYPE + " integer" + ");";

        String ir_ac_btn_info_sql = "create table if not exists " + IR_AC_BTN_INFO_TABLE_NAME + " ("
                + TABLE_KEY_id + " integer primary key autoincrement,"
                + IR_AC_INFO_ID + " varchar(100)," + IR_AC_BTN_NAME + " varchar(100),"
                + IR_AC_BTN_CODE + " varchar(1000),"
                + IR_AC_BTN_FREQ + " integer,"
                + IR_AC_MODE_INFO + "  varchar(200),"
                + IR_AC_TEMP + " varchar(200),"
                + IR_AC_BTN_CODE_TYPE + " varchar(50)," + IR_AC_BTN_SEND_TYPE + " integer" + ");";

        /**
         * The motion table has only the key, the address and the time text; ordering and day
         * matching both work on that text.
         */
        String ir_body_fortify_table = "create table if not exists " + IR_BODY_FORTIFY_TABLE + " ("
                + TABLE_KEY_id + " integer primary key autoincrement,"
                + IR_BODY_FORTIFY_MAC + " varchar(100)," + IR_BODY_FORTIFY_TIME + " varchar(100)" + ");";

        public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(ir_info_table_sql);
            db.execSQL(ir_btn_info_sql);
            db.execSQL(ir_ac_btn_info_sql);
            db.execSQL(ir_body_fortify_table);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The switch tests newVersion, not oldVersion, so the case 2 rebuild runs on any
            // upgrade that ends at version 2; other targets change nothing.
            switch (newVersion) {
                case 2://1-2版本号升级
                    //红外遥控按钮表升级
                    mApplicationUtil.showLog(TAG, 1, "case  2----");
                    // Renaming keeps the old rows while the table is recreated with the code type
                    // and send type columns.
                    db.execSQL("ALTER TABLE " + IR_BTN_INFO_TABLE_NAME + " RENAME to dev_tab_temp");//将旧表备份，改成临时数据表
                    db.execSQL(ir_btn_info_sql);//执行新的模板，创建新的表
                    // Only the four columns the old table is known to share are copied; the new
                    // columns start empty and are filled by the update below.
                    db.execSQL("insert into " + IR_BTN_INFO_TABLE_NAME + "(" + IR_INFO_ID + "," + IR_BTN_NAME + "," + IR_BTN_CODE + "," + IR_BTN_FREQ +
                            ") SELECT " + IR_INFO_ID + "," + IR_BTN_NAME + "," + IR_BTN_CODE + "," + IR_BTN_FREQ + " FROM dev_tab_temp");
                    ContentValues values = new ContentValues();
                    values.put(IR_BTN_CODE_TYPE, "0");
                    values.put(IR_BTN_SEND_TYPE, 0);
                    // A null where clause sets code type "0" and send type 0 on every copied row,
                    // the same defaults the column comments describe.
                    db.update(IR_BTN_INFO_TABLE_NAME, values, null, null);
                    // The temp table must be dropped here, because the air-conditioner rebuild
                    // below renames into the same name and would otherwise fail.
                    db.execSQL("DROP TABLE dev_tab_temp");
                    //联动空调表升级
                    mApplicationUtil.showLog(TAG, 1, "case  2----");
                    db.execSQL("ALTER TABLE " + IR_AC_BTN_INFO_TABLE_NAME + " RENAME to dev_tab_temp");//将旧表备份，改成临时数据表
                    db.execSQL(ir_ac_btn_info_sql);//执行新的模板，创建新的表
                    // Six shared columns are copied, including temperature and mode, so the
                    // air-conditioner variants keep their mode and temperature values.
                    db.execSQL("insert into " + IR_AC_BTN_INFO_TABLE_NAME + "(" + IR_AC_INFO_ID + "," + IR_AC_BTN_NAME + "," + IR_AC_BTN_CODE + "," + IR_AC_BTN_FREQ + "," + IR_AC_TEMP + "," + IR_AC_MODE_INFO +
                            ") SELECT " + IR_AC_INFO_ID + "," + IR_AC_BTN_NAME + "," + IR_AC_BTN_CODE + "," + IR_AC_BTN_FREQ + "," + IR_AC_TEMP + "," + IR_AC_MODE_INFO + " FROM dev_tab_temp");
                    ContentValues values1 = new ContentValues();
                    values1.put(IR_AC_BTN_CODE_TYPE, "0");
                    values1.put(IR_AC_BTN_SEND_TYPE, 0);
                    // Gives every copied air-conditioner row the same zero defaults as the plain
                    // button rows before the temp table is dropped.
                    db.update(IR_AC_BTN_INFO_TABLE_NAME, values1, null, null);
                    db.execSQL("DROP TABLE dev_tab_temp");
                    break;
            }

        }
    }
}
