/*
 * Holds the login-user table: its schema, a lazily created singleton, and raw insert, update,
 * delete and a joined query. LoginUserDao empties the table before each insert, so through that
 * path the table holds at most one row. update writes to every row. queryLoginUser joins the row
 * with is_login = 1 to the user table by id to rebuild a full LoginUser. Every method fetches the
 * database from the shared DbHelper at call time.
 */
package com.mivitra.yimiba.logic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivitra.yimiba.common.bean.LoginUser;

public class LoginUserDb {
    private static LoginUserDb instance;
    private DbHelper dbHelper = null;

    public static final String TABLE_NAME = "login_user";
    public static final String _ID = "_id";

    /**
     * id carries the same value as user.id, which is what queryLoginUser joins on, while _id is
     * only the local autoincrement key.
     */
    public static final String ID = "id";
    public static final String ROLE = "role";
    public static final String QQ_OPEN_ID = "qq_open_id";
    public static final String SINA_UID = "sina_uid";
    public static final String WEIXIN_OPEN_ID = "weixin_open_id";
    public static final String RONGCLOUD_IM_TOKEN = "rongcloud_im_token";
    /**
     * Declared as BLOB, but queryLoginUser reads it back with getInt and compares it to 1.
     */
    public static final String IS_LOGIN = "is_login";

    //Create Table
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "(" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
            ID + " INTEGER ," +
            ROLE + " INTEGER ," +
            QQ_OPEN_ID + " VARCHAR(32) ," +
            SINA_UID + " VARCHAR(32) ," +
            WEIXIN_OPEN_ID + " VARCHAR(32) ," +
            RONGCLOUD_IM_TOKEN + " VARCHAR(32) ," +
            IS_LOGIN + " BLOB " +
            ")";

    private LoginUserDb(){
        dbHelper = DbHelper.getInstance();
    }

    /**
     * Creates the one instance on first call; synchronizing on the class object makes threads that
     * call at the same moment share that instance.
     */
    public static LoginUserDb getInstance() {
        synchronized (LoginUserDb.class) {
            if (instance == null) {
                instance = new LoginUserDb();
            }
            return instance;
        }
    }

    /**
     * Adds a new row without clearing the old ones; LoginUserDao.insert calls deleteAll first to
     * keep one row.
     */
    public void insert(LoginUser loginUser) {
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = dbHelper.getSQLiteDatabase();
        cv.put(ID, loginUser.getId());
        cv.put(ROLE, loginUser.getRole());
        cv.put(QQ_OPEN_ID, loginUser.getQqOpenId());
        cv.put(SINA_UID, loginUser.getSinaUid());
        cv.put(WEIXIN_OPEN_ID, loginUser.getWeixinOpenId());
        cv.put(RONGCLOUD_IM_TOKEN, loginUser.getRongcloudImToken());
        // The boolean goes in through ContentValues, and only a stored value of 1 is treated as
        // logged in, both by the WHERE clause and by the read-back below.
        cv.put(IS_LOGIN, loginUser.isLogin());

        db.insert(TABLE_NAME, null, cv);
    }

    /**
     * key is a column name and is used as is; with no where clause the value goes into every row,
     * which after LoginUserDao.insert is the single login row.
     */
    public void update(String key, String value){
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = dbHelper.getSQLiteDatabase();
        cv.put(key, value);
        db.update(TABLE_NAME, cv, null, null);
    }

    /**
     * A null where clause removes all rows.
     */
    public void deleteAll(){
        SQLiteDatabase db = dbHelper.getSQLiteDatabase();
        db.delete(TABLE_NAME, null, null);
    }

    public LoginUser queryLoginUser(){
        LoginUser loginUser = null;
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT lu.id, lu.role, lu.qq_open_id, lu.sina_uid, lu.weixin_open_id, lu.is_login,lu.rongcloud_im_token, ");
        buf.append(" u.account, u.nickname, u.gender, u.mobile, u.avatar, u.signature, ");
        buf.append(" u.praise_count, u.fans_count, u.focus_count, u.publish_count, ");
        buf.append(" u.comment_count, u.share_count, u.collect_count ");
        buf.append(" FROM "+LoginUserDb.TABLE_NAME+" lu ");
        // LEFT JOIN keeps the login row even when no user row has the same id; the user columns
        // are then SQL NULL.
        buf.append(" LEFT JOIN "+UserDb.TABLE_NAME+" u ON lu.id = u.id ");
        buf.append(" WHERE lu.is_login = 1 ");
        Cursor cur = null;
        try {
            SQLiteDatabase db = dbHelper.getSQLiteDatabase();
            cur = db.rawQuery(buf.toString(), null);
            // Only the first matching row is read; when there is no row, loginUser stays null and
            // null is returned.
            if (cur != null && cur.moveToFirst()) {
                loginUser = new LoginUser();

                loginUser.setId(cur.getLong(cur.getColumnIndex(ID)));
                loginUser.setRole(cur.getInt(cur.getColumnIndex(ROLE)));
                loginUser.setQqOpenId(cur.getString(cur.getColumnIndex(QQ_OPEN_ID)));
                loginUser.setSinaUid(cur.getString(cur.getColumnIndex(SINA_UID)));
                loginUser.setWeixinOpenId(cur.getString(cur.getColumnIndex(WEIXIN_OPEN_ID)));
                loginUser.setRongcloudImToken(cur.getString(cur.getColumnIndex(RONGCLOUD_IM_TOKEN)));

                loginUser.setLogin(cur.getInt(cur.getColumnIndex(IS_LOGIN)) == 1);

                loginUser.setAccount(cur.getString(cur.getColumnIndex(UserDb.ACCOUNT)));
                loginUser.setNickname(cur.getString(cur.getColumnIndex(UserDb.NICKNAME)));
                loginUser.setGender(cur.getInt(cur.getColumnIndex(UserDb.GENDER)));
                loginUser.setMobile(cur.getString(cur.getColumnIndex(UserDb.MOBILE)));
                loginUser.setAvatar(cur.getString(cur.getColumnIndex(UserDb.AVATAR)));
                loginUser.setSignature(cur.getString(cur.getColumnIndex(UserDb.SIGNATURE)));
                loginUser.setPraiseCount(cur.getInt(cur.getColumnIndex(UserDb.PRAISE_COUNT)));
                loginUser.setFansCount(cur.getInt(cur.getColumnIndex(UserDb.FANS_COUNT)));
                loginUser.setFocusCount(cur.getInt(cur.getColumnIndex(UserDb.FOCUS_COUNT)));
                loginUser.setPublishCount(cur.getInt(cur.getColumnIndex(UserDb.PUBLISH_COUNT)));
                loginUser.setCommentCount(cur.getInt(cur.getColumnIndex(UserDb.COMMENT_COUNT)));
                loginUser.setShareCount(cur.getInt(cur.getColumnIndex(UserDb.SHARE_COUNT)));
                loginUser.setCollectCount(cur.getInt(cur.getColumnIndex(UserDb.COLLECT_COUNT)));
            }
        } catch (Exception e){
            // The stack trace is printed and whatever loginUser holds is returned: null if the
            // failure came before a row was found, otherwise the object filled up to the failing
            // column.
            e.printStackTrace();
        }finally {
            // Closing in finally releases the cursor whether the query succeeded or threw.
            if (cur != null) {
                cur.close();
            }
        }
        return loginUser;
    }
}
