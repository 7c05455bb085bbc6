/*
 * Wraps the login-user table, and its insert also mirrors the signed-in user into the user table.
 */
package com.mivitra.yimiba.logic.dao;

import com.mivitra.yimiba.common.bean.LoginUser;

public class LoginUserDao extends BaseDao {
    public void insert(LoginUser loginUser) {
        // Clearing the login table, and then the user rows with this id, leaves one row of each
        // for the id, so the join in queryLoginUser finds a single match.
        loginUserDb.deleteAll();
        loginUserDb.insert(loginUser);

        userDb.delete(loginUser.getId());
        userDb.insert(loginUser);
    }

    public void deleteAll(){
        loginUserDb.deleteAll();
    }

    public void update(String key, String value){
        loginUserDb.update(key, value);
    }

    public LoginUser queryLoginUser(){
        return loginUserDb.queryLoginUser();
    }
}
