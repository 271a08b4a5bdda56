/*
 * Stores app messages in a local SQLite table and reads them back filtered by language. The
 * constructor opens the database through the inner SQLiteOpenHelper, which creates the table on
 * first open and, on the move to version 2, rebuilds it with the delete-flag column. Inserts write
 * one row with the read flag stored as 0 or 1 and the delete flag as 0. Both search methods return
 * lists newest-first; one includes rows flagged as deleted and one leaves them out. Rows are never
 * physically removed. Every method needs openDB to have run since the last closeDB, because
 * closeDB sets db to null.
 */
package com.talrazo.hfsmart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.MessageInfoUtil;

import java.util.ArrayList;

/**
 * 消息数据库操作
 *
 */
public class MessageDb {
    private String TAG = "ZCM--" + MessageDb.class.getSimpleName();
    private SQLiteDatabase db;

    private Context mContext;
    private ApplicationUtil mApplicationUtil;

    private static final String DB_NAME = "hfmessage.db"; // 数据库名称
    /**
     * Raising this from 1 to 2 is what makes SQLiteOpenHelper call onUpgrade on devices that
     * already have the file.
     */
    private static final int DB_VERSION = 2; // 数据库版本
    private DbHelper dbOpenHelper;

    private String TABLE_KEY_id = "_id"; // 默认ID

    private String MESSAGE_TABLE_NAME = "message_table_name"; // 表名
    private String MESSAGE_DTAE = "message_date"; // 日期
    private String MESSAGE_TITLE = "message_title"; // 消息标题
    private String MESSAGE_TYPE = "message_type"; // 消息类型
    private String MESSAGE_DETAIL = "message_detail"; // 消息详细
    private String MESSAGE_URL = "message_url"; // 链接
    private String MESSAGE_LANGUAGE = "message_language"; // 区域
    private String MESSAGE_ISREAD = "message_isread"; // 是否已读
    private String MESSAGE_ISDELETE = "message_isdelete"; // 是否被删除

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public MessageDb(Context context) {
        mContext = context;
        // The application object must be an ApplicationUtil, or this cast throws
        // ClassCastException.
        mApplicationUtil = (ApplicationUtil) mContext.getApplicationContext();
        // The database is opened at construction, so the insert, query and update methods can use
        // db right away.
        openDB();
    }

    /**
     * 数据库帮助类
     *
     */
    public class DbHelper extends SQLiteOpenHelper {
        /**
         * DbHelper is a non-static inner class, so this statement reads the column names from the
         * enclosing MessageDb instance. The read and delete flags are integers holding 0 or 1. The
         * date is text, so sorting by it is a string comparison: "9" sorts after "10".
         */
        String sql = "create table if not exists " + MESSAGE_TABLE_NAME + "("
                + TABLE_KEY_id + " integer primary key autoincrement,"
                + MESSAGE_DTAE + " varchar(100),"
                + MESSAGE_TITLE + " varchar(200),"
                + MESSAGE_DETAIL + " varchar(500),"
                + MESSAGE_LANGUAGE + " varchar(100),"
                + MESSAGE_ISREAD + " integer,"
                + MESSAGE_URL + " varchar(200),"
                + MESSAGE_TYPE + " varchar(100),"
                + MESSAGE_ISDELETE + " integer);";

        /**
         * 构造函数
         *
         * @param context 上下文
         * @param name    数据库名称
         * @param factory 游标工厂
         * @param version 数据库版本号
         */
        public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
            super(context, name, factory, version);
        }

        /**
         * 数据库第一次创建时调用
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet.
            db.execSQL(sql);
        }

        /**
         * 数据库版本变化时调用
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only an upgrade to version 2 changes anything. The copy step lists neither _id nor
            // the delete flag, so copied rows get new ids and a null delete flag until the UPDATE
            // sets it to 0. Without that UPDATE, searchMessageInfoByNoDelete would skip every
            // migrated row, because NULL=0 is not true in SQL.
            if (newVersion == 2) {

                //①重命名旧表
                db.execSQL(sql);
                // The create-if-not-exists just before this is a no-op when the table exists.
                // Otherwise it makes sure there is a table to rename, so the RENAME cannot fail.
                // Moving the old data to _temp frees the original name for the new schema.
                db.execSQL("ALTER TABLE " + MESSAGE_TABLE_NAME + " RENAME to " + MESSAGE_TABLE_NAME + "_temp");

                //②再新建新表
                db.execSQL(sql);
                //③把旧表的数据直接导入新表
                db.execSQL("insert into " + MESSAGE_TABLE_NAME + "("
                        +
                        MESSAGE_DTAE + ","
                        + MESSAGE_TITLE + ","
                        + MESSAGE_DETAIL + ","
                        + MESSAGE_LANGUAGE + ","
                        + MESSAGE_ISREAD + ","
                        + MESSAGE_URL + ","
                        + MESSAGE_TYPE + ")"
                        + " \tSELECT "
                        + MESSAGE_DTAE + ","
                        + MESSAGE_TITLE + ","
                        + MESSAGE_DETAIL + ","
                        + MESSAGE_LANGUAGE + ","
                        + MESSAGE_ISREAD + ","
                        + MESSAGE_URL + ","
                        + MESSAGE_TYPE
                        + " FROM message_table_name_temp");

                //④然后将数据标记为未删除
                db.execSQL("UPDATE " + MESSAGE_TABLE_NAME + " set " + MESSAGE_ISDELETE + "=0");
                //⑤再删除旧表
                db.execSQL("DROP TABLE " + MESSAGE_TABLE_NAME + "_temp");

            }

        }

    }

    // 打开数据库
    public void openDB() {
        // A fresh helper is built on each call. The version check and any onCreate or onUpgrade
        // run inside getWritableDatabase.
        dbOpenHelper = new DbHelper(mContext, DB_NAME, null, DB_VERSION);
        try {
            db = dbOpenHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            // If a writable open throws SQLiteException, the database is opened read-only instead,
            // and writes through db then cannot succeed.
            db = dbOpenHelper.getReadableDatabase();
        }

    }

    // 关闭数据库
    public void closeDB() {
        // The null check lets closeDB be called repeatedly. Nulling db marks the object as closed
        // until openDB runs again.
        if (null != db) {
            db.close();
            db = null;
        }
    }

    /**
     * 插入消息的信息
     *
     * @param messageInfoUtil 消息信息
     */
    public long insertIntoMessageInfo(MessageInfoUtil messageInfoUtil) {
        ContentValues cv = new ContentValues();
        cv.put(MESSAGE_DETAIL, messageInfoUtil.MESSAGE_DETAIL);

        cv.put(MESSAGE_DTAE, messageInfoUtil.MESSAGE_DATE);
        // SQLite has no boolean type. The searches treat only 1 as read, so any other stored value
        // reads back as unread.
        if (messageInfoUtil.MESSAGE_ISREAD)
            cv.put(MESSAGE_ISREAD, 1);
        else
            cv.put(MESSAGE_ISREAD, 0);
        cv.put(MESSAGE_TITLE, messageInfoUtil.MESSAGE_TITLE);
        cv.put(MESSAGE_LANGUAGE, messageInfoUtil.MESSAGE_LANGUAGE);
        cv.put(MESSAGE_URL, messageInfoUtil.MESSAGE_URL);

        cv.put(MESSAGE_TYPE, messageInfoUtil.MESSAGE_TYPE);
        // New rows always start as not deleted, so searchMessageInfoByNoDelete returns them.
        cv.put(MESSAGE_ISDELETE, 0);
        // Returns the new row id, or -1 if the insert failed.
        return db.insert(MESSAGE_TABLE_NAME, null, cv);


    }

    /**
     * 按照不同的语言环境查找消息列表
     *
     * @param Language 语言环境
     */
    public ArrayList<MessageInfoUtil> searchMessageInfo(String Language) {

        // The projection includes _id so callers can pass MESSAGE_ID to the update methods. A null
        // Language becomes the string "null" through String.valueOf. The DESC order on the date
        // column is a text comparison.
        Cursor cursor = db.query(MESSAGE_TABLE_NAME, new String[]{MESSAGE_DETAIL, MESSAGE_DTAE, MESSAGE_ISREAD, MESSAGE_TITLE, MESSAGE_URL, MESSAGE_TYPE, TABLE_KEY_id},
                MESSAGE_LANGUAGE + "=?", new String[]{String.valueOf(Language)}, null,
                null, MESSAGE_DTAE + " DESC");
        ArrayList<MessageInfoUtil> messageList = new ArrayList<>();
        // With no matching rows the result is an empty list, never null.
        if (cursor != null && cursor.getCount() != 0) {

            while (cursor.moveToNext()) {
                MessageInfoUtil message = new MessageInfoUtil();

                message.MESSAGE_DATE = cursor.getString(cursor.getColumnIndex(MESSAGE_DTAE));

                message.MESSAGE_DETAIL = cursor.getString(cursor.getColumnIndex(MESSAGE_DETAIL));
                if (cursor.getInt(cursor.getColumnIndex(MESSAGE_ISREAD)) == 1)
                    message.MESSAGE_ISREAD = true;
                else
                    message.MESSAGE_ISREAD = false;

                message.MESSAGE_ID = cursor.getInt(cursor.getColumnIndex(TABLE_KEY_id));
                // The language column is not queried, because the filter already ensures every row
                // equals the argument.
                message.MESSAGE_LANGUAGE = Language;
                message.MESSAGE_TITLE = cursor.getString(cursor.getColumnIndex(MESSAGE_TITLE));
                message.MESSAGE_TYPE = cursor.getString(cursor.getColumnIndex(MESSAGE_TYPE));
                message.MESSAGE_URL = cursor.getString(cursor.getColumnIndex(MESSAGE_URL));
                messageList.add(message);
            }
        }

        if (cursor != null)
            cursor.close();
        return messageList;
    }

    /**
     * 按照不同的语言环境查找没删除过的消息列表
     *
     * @param Language 语言环境
     */
    public ArrayList<MessageInfoUtil> searchMessageInfoByNoDelete(String Language) {

        // This query is the same as searchMessageInfo except it also requires the delete flag to
        // equal 0, which excludes rows where the flag is null.
        Cursor cursor = db.query(MESSAGE_TABLE_NAME, new String[]{MESSAGE_DETAIL, MESSAGE_DTAE, MESSAGE_ISREAD, MESSAGE_TITLE, MESSAGE_URL, MESSAGE_TYPE, TABLE_KEY_id},
                MESSAGE_LANGUAGE + "=? and " + MESSAGE_ISDELETE + "=0", new String[]{String.valueOf(Language)}, null,
                null, MESSAGE_DTAE + " DESC");
        ArrayList<MessageInfoUtil> messageList = new ArrayList<>();
        if (cursor != null && cursor.getCount() != 0) {

            while (cursor.moveToNext()) {
                MessageInfoUtil message = new MessageInfoUtil();

                message.MESSAGE_DATE = cursor.getString(cursor.getColumnIndex(MESSAGE_DTAE));

                message.MESSAGE_DETAIL = cursor.getString(cursor.getColumnIndex(MESSAGE_DETAIL));
                if (cursor.getInt(cursor.getColumnIndex(MESSAGE_ISREAD)) == 1)
                    message.MESSAGE_ISREAD = true;
                else
                    message.MESSAGE_ISREAD = false;

                message.MESSAGE_ID = cursor.getInt(cursor.getColumnIndex(TABLE_KEY_id));
                message.MESSAGE_LANGUAGE = Language;
                message.MESSAGE_TITLE = cursor.getString(cursor.getColumnIndex(MESSAGE_TITLE));
                message.MESSAGE_TYPE = cursor.getString(cursor.getColumnIndex(MESSAGE_TYPE));
                message.MESSAGE_URL = cursor.getString(cursor.getColumnIndex(MESSAGE_URL));
                messageList.add(message);
            }
        }

        if (cursor != null)
            cursor.close();
        return messageList;
    }

    /**
     * 通过ID设置是否已读
     *
     * @param id     标志Id
     * @param isread 是否已读
     */
    public long updateIsReadByTimeLanguage(int id, boolean isread) {
        ContentValues cv = new ContentValues();

        if (isread)
            cv.put(MESSAGE_ISREAD, 1);
        else
            cv.put(MESSAGE_ISREAD, 0);

        // The id is written straight into the WHERE clause. The return value is the number of rows
        // changed, which is 0 when no row has that id.
        return db.update(MESSAGE_TABLE_NAME, cv, TABLE_KEY_id + "=" + id,
                null);
    }

    /**
     * 通过ID删除消息（仅标记为已删除）
     *
     * @param id 标志Id
     */
    public long deleteMessageById(int id) {
        ContentValues cv = new ContentValues();

        cv.put(MESSAGE_ISDELETE, 1);

        // This is a soft delete: the row stays in the table, and searchMessageInfo still returns
        // it.
        return db.update(MESSAGE_TABLE_NAME, cv, TABLE_KEY_id + "=" + id,
                null);
    }

}
