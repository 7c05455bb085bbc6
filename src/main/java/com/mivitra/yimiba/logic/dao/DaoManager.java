/*
 * Creates one login-user DAO and one user DAO per manager and hands them out through getters.
 */
package com.mivitra.yimiba.logic.dao;

public class DaoManager {
    private LoginUserDao loginUserDao = new LoginUserDao();
    private UserDao userDao = new UserDao();

    public LoginUserDao getLoginUserDao() {
        return loginUserDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }
}
