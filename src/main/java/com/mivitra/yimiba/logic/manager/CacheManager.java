/*
 * Holds the signed-in user and five public lists of review records in memory. getLoginUser loads
 * the user lazily from the DAO, and clear drops it so the next read loads it again.
 */
package com.mivitra.yimiba.logic.manager;

import com.framework.manager.ICacheManager;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.common.bean.Record;
import com.mivitra.yimiba.logic.YiMiBaController;

import java.util.ArrayList;
import java.util.List;

public class CacheManager extends ICacheManager {

    private LoginUser      loginUser;
    private SharedPreferencesManager sharedPreferencesManager;

    /**
     * Never returns null. A null cache is filled from the stored user, and if none is stored an
     * empty LoginUser is created and kept, so later calls get that same object until setLoginUser
     * or clear replaces it.
     */
    public LoginUser getLoginUser() {
        if (loginUser == null) {
            loginUser = YiMiBaController.getInstance().getDaoManager().getLoginUserDao().queryLoginUser();
        }

        if (loginUser == null) {
            loginUser = new LoginUser();
        }

        return loginUser;
    }

    public void setLoginUser(LoginUser loginUser) {
        this.loginUser = loginUser;
    }

    /**
     * These lists are public and shared by every caller; nothing in this class fills them, and
     * clear leaves them untouched.
     */
    public List<Record> reviewAllList = new ArrayList<Record>();
    public List<Record> reviewPhotoList = new ArrayList<Record>();
    public List<Record> reviewJokeList = new ArrayList<Record>();
    public List<Record> reviewVideoList = new ArrayList<Record>();
    public List<Record> reviewAudioList = new ArrayList<Record>();

    public void clear() {
        setLoginUser(null);
    }
}
