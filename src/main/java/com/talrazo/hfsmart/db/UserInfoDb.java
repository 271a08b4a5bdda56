/*
 * Keeps saved user name and password pairs in their own SQLite file, apart from the message
 * database. The constructor opens the file through the inner helper, which creates the table on
 * first open. The version stays at 1 and onUpgrade does nothing. Nothing keeps user names unique,
 * so update and delete act on every row with the given name, and a lookup returns the last match
 * it reads.
 */
package com.talrazo.hfsmart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.UserInfo;

import java.util.ArrayList;

/**
 * 用户信息数据库
 *
 */
public class UserInfoDb {
    private String TAG = "ZCM--" + ElectricDb.class.getSimpleName();
    private SQLiteDatabase db;

    private Context mContext;
    private ApplicationUtil mApplicationUtil;

    private static final String DB_NAME = "userdb.db"; // 数据库名称
    private static final int DB_VERSION = 1; // 数据库版本
    private DbHelper dbOpenHelper;

    private String TABLE_KEY_id = "_id"; // 默认ID

    private String USER_TABLE_NAME = "user_tab"; // 表名
    private String USER_NAME = "user_name"; // 用户名
    private String USER_PWD = "user_pwd"; // 密码

    /**
     * 构造函数
     */
    public UserInfoDb(Context context) {
        mContext = context;
        // The application object must be an ApplicationUtil, or this cast throws
        // ClassCastException.
        mApplicationUtil = (ApplicationUtil) mContext.getApplicationContext();
        openDB();
    }

    /**
     * 数据库帮助类
     *
     */
    public class DbHelper extends SQLiteOpenHelper {
        /**
         * Neither column has a UNIQUE constraint, so the same user name can be stored more than
         * once.
         */
        String sqlStr = "create table if not exists " + USER_TABLE_NAME + "("
                + TABLE_KEY_id + " integer primary key autoincrement,"
                + USER_NAME + " varchar(100),"
                + USER_PWD + " varchar(100));";

        public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
            super(context, name, factory, version);
        }

        /**
         * 数据库第一次创建时调用
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(sqlStr);
        }

        /**
         * 数据库版本变化时调用
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }

    // 打开数据库
    public void openDB() {
        dbOpenHelper = new DbHelper(mContext, DB_NAME, null, DB_VERSION);
        try {
            // If a writable open throws SQLiteException, this falls back to a read-only handle, on
            // which the insert, update and delete methods cannot write.
            db = dbOpenHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            db = dbOpenHelper.getReadableDatabase();
        }
    }

    // 关闭数据库
    public void closeDB() {
        // The null check lets closeDB be called repeatedly. Later calls need openDB first.
        if (null != db) {
            db.close();
            db = null;
        }
    }

    /**
     * 插入用户信息
     *
     * @param userInfo 用户信息
     */
    public void insertUserInfo(UserInfo userInfo) {

        ContentValues cv = new ContentValues();

        cv.put(USER_NAME, userInfo.UserName);
        cv.put(USER_PWD, userInfo.UserPwd);

        // Nothing checks for an existing row with this name, so calling this twice for one user
        // leaves two rows.
        db.insert(USER_TABLE_NAME, null, cv);
    }

    /**
     * 更新用户信息
     *
     * @param userInfo 用户信息
     */
    public void updateUserInfo(UserInfo userInfo) {
        ContentValues cv = new ContentValues();
        cv.put(USER_PWD, userInfo.UserPwd);
        // Only the password changes, on every row whose name matches. A null UserName becomes the
        // string "null" through String.valueOf.
        db.update(USER_TABLE_NAME, cv, USER_NAME + "=?", new String[]{String.valueOf(userInfo.UserName)});
    }

    /**
     * 根据用户名删除用户
     *
     * @param userInfo 用户信息
     */
    public void deleteUserInfo(UserInfo userInfo) {
        // Removes every row with this name. It does nothing if the name is absent.
        db.delete(USER_TABLE_NAME, USER_NAME + "=?", new String[]{String.valueOf(userInfo.UserName)});
    }

    /**
     * 查询所有用户信息
     *
     * @return 用户列表
     */
    public ArrayList<UserInfo> searchAllUserInfo() {

        // With no selection or ordering, every row is returned in whatever order SQLite produces.
        Cursor cursor = db.query(USER_TABLE_NAME, new String[]{USER_NAME, USER_PWD}, null, null, null,
                null, null);
        ArrayList<UserInfo> userlist = new ArrayList<>();
        while (cursor.moveToNext()) {
            UserInfo user = new UserInfo();
            user.UserName = cursor.getString(cursor.getColumnIndex(USER_NAME));
            user.UserPwd = cursor.getString(cursor.getColumnIndex(USER_PWD));
            userlist.add(user);
        }
        cursor.close();
        return userlist;
    }

    /**
     * 通过用户名查找密码
     *
     * @param Username 用户名
     * @return 密码
     */
    public String getPwdByUserName(String Username) {
        // This empty string is returned when no row matches the name.
        String res = "";
        Cursor cursor = db.query(USER_TABLE_NAME, new String[]{USER_PWD}, USER_NAME + "=?", new String[]{String.valueOf(Username)}, null,
                null, null);
        // Each matching row overwrites res, so with duplicate names the password of the last row
        // read wins.
        while (cursor.moveToNext()) {
            res = cursor.getString(cursor.getColumnIndex(USER_PWD));
        }
        cursor.close();
        return res;

    }

}
