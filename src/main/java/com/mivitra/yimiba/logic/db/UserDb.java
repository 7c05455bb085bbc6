/*
 * Holds the user table: its schema, a lazily created singleton, and raw insert, delete by id,
 * column update and an existence check. Rows are keyed locally by _id, and id is not unique, so
 * LoginUserDao deletes by id before inserting. Each method fetches the database from DbHelper at
 * call time. LoginUserDb joins this table on id to fill in a LoginUser.
 */
package com.mivitra.yimiba.logic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivitra.yimiba.common.bean.User;

public class UserDb extends BaseDb {
    private static UserDb instance;
    private DbHelper dbHelper = null;

    public static final String TABLE_NAME = "user";
    public static final String _ID = "_id";

    /**
     * No unique constraint is declared on id, so several rows can share one id.
     */
    public static final String ID = "id";
    public static final String ACCOUNT = "account";
    public static final String NICKNAME = "nickname";
    public static final String GENDER = "gender";
    public static final String MOBILE = "mobile";
    public static final String AVATAR = "avatar";
    public static final String SIGNATURE = "signature";
    public static final String PRAISE_COUNT = "praise_count";
    public static final String FANS_COUNT = "fans_count";
    public static final String FOCUS_COUNT = "focus_count";
    public static final String PUBLISH_COUNT = "publish_count";
    public static final String COMMENT_COUNT = "comment_count";
    public static final String SHARE_COUNT = "share_count";
    public static final String COLLECT_COUNT = "collect_count";

    //Create Table
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "(" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
            ID + " INTEGER ," +
            ACCOUNT + " VARCHAR(15) ," +
            NICKNAME + " VARCHAR(30) ," +
            GENDER + " INTEGER ," +
            MOBILE + " VARCHAR(1) ," +
            AVATAR + " VARCHAR(255) ," +
            SIGNATURE + " VARCHAR(200) ," +
            PRAISE_COUNT + " INTEGER ," +
            FANS_COUNT + " INTEGER ," +
            FOCUS_COUNT + " INTEGER ," +
            PUBLISH_COUNT + " INTEGER ," +
            COMMENT_COUNT + " INTEGER ," +
            SHARE_COUNT + " INTEGER ," +
            COLLECT_COUNT + " INTEGER " +
            ")";

    private UserDb(){
        dbHelper = DbHelper.getInstance();
    }

    /**
     * Creates the one instance on first call; synchronizing on the class object makes threads that
     * call at the same moment share that instance.
     */
    public static UserDb getInstance() {
        synchronized (UserDb.class) {
            if (instance == null) {
                instance = new UserDb();
            }
            return instance;
        }
    }

    /**
     * Removes every row whose id equals the argument; the long is written into the where clause as
     * digits, so 42 gives id=42.
     */
    public void delete(long id){
        SQLiteDatabase db = dbHelper.getSQLiteDatabase();
        db.delete(TABLE_NAME, ID + "=" + id, null);
    }

    /**
     * With no where clause the value is written into that column of every user row, not only one
     * user's.
     */
    public void update(String key, String value){
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = dbHelper.getSQLiteDatabase();
        cv.put(key, value);
        db.update(TABLE_NAME, cv, null, null);
    }

    /**
     * Same as the string overload, storing an integer; it also writes every row.
     */
    public void update(String key, int value){
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = dbHelper.getSQLiteDatabase();
        cv.put(key, value);
        db.update(TABLE_NAME, cv, null, null);
    }

    /**
     * Always adds a new row with a fresh _id, even when a row with the same id exists; calling
     * delete(id) first replaces that user instead.
     */
    public void insert(User user){
        SQLiteDatabase db = dbHelper.getSQLiteDatabase();
        ContentValues cv = new ContentValues();
        cv.put(ID, user.getId());
        cv.put(ACCOUNT, user.getAccount());
        cv.put(NICKNAME, user.getNickname());
        cv.put(GENDER, user.getGender());
        cv.put(MOBILE, user.getMobile());
        cv.put(AVATAR, user.getAvatar());
        cv.put(SIGNATURE, user.getSignature());
        cv.put(PRAISE_COUNT, user.getPraiseCount());
        cv.put(FANS_COUNT, user.getFansCount());
        cv.put(FOCUS_COUNT, user.getFocusCount());
        cv.put(PUBLISH_COUNT, user.getPublishCount());
        cv.put(COMMENT_COUNT, user.getCommentCount());
        cv.put(SHARE_COUNT, user.getShareCount());
        cv.put(COLLECT_COUNT, user.getCollectCount());
        db.insert(TABLE_NAME, null, cv);
    }

    /**
     * The id is bound as a string argument, so 42 becomes "42". The result is true when at least
     * one row matches, and false when none matches or the query throws.
     */
    public boolean isExistById(long id){
        boolean isExist = false;
        StringBuffer buf = new StringBuffer();
        buf.append("SELECT ").append(ID).append(" FROM ").append(TABLE_NAME);
        buf.append(" WHERE ").append(ID).append(" = ? ");
        SQLiteDatabase db = dbHelper.getSQLiteDatabase();
        Cursor cur = null;
        try {
            cur = db.rawQuery(buf.toString(), new String[]{id+""});
            if (cur != null && cur.moveToFirst()) {
                isExist = true;
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cur != null) {
                // Closing in finally releases the cursor whether or not the query threw.
                cur.close();
            }
        }
        return isExist;
    }
}
