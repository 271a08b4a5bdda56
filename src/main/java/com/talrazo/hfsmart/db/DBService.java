/*
 * Wraps a greenDAO session over the SQLite file "user.db" and exposes lookups and writes for User
 * rows. getInstance hands out one shared instance, and every method reaches the table through
 * getUserDao, which clears the session cache first, so each read goes back to the database. The
 * phone-number methods load every user and scan the list in memory rather than querying by column.
 */
package com.talrazo.hfsmart.db;

import android.content.Context;
import android.text.TextUtils;

import com.greendao.gen.DaoMaster;
import com.greendao.gen.DaoSession;
import com.greendao.gen.User;
import com.greendao.gen.UserDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class DBService {
    public static final String DB_NAME = "user.db";
    private Context mContext;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private static DBService mInstance;

    /**
     * Opens, or creates, a writable database at construction time and keeps the session for the
     * instance's lifetime. Because the constructor is public, calling it directly makes an
     * instance separate from the one getInstance keeps.
     */
    public DBService(Context context) {
        this.mContext = context.getApplicationContext();
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(mContext, DB_NAME);
        Database db = devOpenHelper.getWritableDb();
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
    }

    /**
     * Double-checked locking. Only the first caller's context is used; contexts passed on later
     * calls are ignored once mInstance is set.
     */
    public static DBService getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DBService.class) {
                if (mInstance == null) {
                    mInstance = new DBService(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * clear() empties the session's identity cache, so entities from load or loadAll are rebuilt
     * from current rows instead of reusing objects returned earlier.
     */
    public UserDao getUserDao() {
        mDaoSession.clear();
        return mDaoSession.getUserDao();
    }

    public User getUser(long id) {
        String rId = "" + id;
        if (TextUtils.isEmpty(rId)) {
            return null;
        }
        return getUserDao().load(id);
    }

    /**
     * Returns "" on the early exit and null when no row matches. The loop does not break, so with
     * two users sharing a phone number the later row's token is the one returned.
     */
    public String getTokenByPhoneNumber(String phone) {
        String token = "";
        if (TextUtils.isEmpty("" + phone)) {
            return token;
        }
        token = null;
        List<User> userList = getUserDao().loadAll();
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).getTelephone().equals(phone)) {
                token = userList.get(i).getToken();
            }
        }
        return token;
    }

    /**
     * Stops at the first matching row. The reset inside the loop only runs on non-matching rows,
     * so the result is that first match or null.
     */
    public User getUserByPhoneNumber(String phone) {
        User mUser = null;
        if (TextUtils.isEmpty("" + phone)) {
            return null;
        }
        List<User> userList = getUserDao().loadAll();
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).getTelephone().equals(phone)) {
                mUser = userList.get(i);
                break;
            }
            mUser = null;
        }
        return mUser;
    }

    /**
     * Collects every stored telephone. An unseen number goes through insertOrReplace, which
     * replaces any row with the same key. A known number goes through update, which matches by the
     * entity's key rather than by telephone.
     */
    public void insertUser(User user) {
        if (user == null) {
            return;
        }
        List<User> userList = getUserDao().loadAll();
        List<String> tels = new ArrayList<>();
        for (int i = 0; i < userList.size(); i++) {
            tels.add(userList.get(i).getTelephone());
        }
        if (!tels.contains(user.getTelephone())) {
            getUserDao().insertOrReplace(user);
        } else {
            getUserDao().update(user);
        }
    }

    public void DeleteUser(User user) {
        getUserDao().delete(user);
    }

    public void UpdateUser(User user) {
        getUserDao().update(user);
    }

}
