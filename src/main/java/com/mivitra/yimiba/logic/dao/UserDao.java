/*
 * Passes user inserts and single-column updates straight to the shared user table, with string and
 * int overloads.
 */
package com.mivitra.yimiba.logic.dao;

import com.mivitra.yimiba.common.bean.User;

public class UserDao extends BaseDao {
    public void insert(User user) {
        userDb.insert(user);
    }

    public void update(String key, String value) {
        userDb.update(key, value);
    }

    public void update(String key, int value) {
        userDb.update(key, value);
    }
}
