/*
 * Gives each data access subclass the shared login-user and user table singletons, fetched once in
 * its constructor.
 */
package com.mivitra.yimiba.logic.dao;

import com.mivitra.yimiba.logic.db.LoginUserDb;
import com.mivitra.yimiba.logic.db.UserDb;

public class BaseDao {
    protected LoginUserDb loginUserDb = null;
    protected UserDb userDb = null;

    public BaseDao(){
        loginUserDb = LoginUserDb.getInstance();
        userDb = UserDb.getInstance();
    }
}
