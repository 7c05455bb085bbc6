/*
 * Callback interface that receives an updated LoginUser through updateLoginUser.
 */
package com.mivitra.yimiba.common.listener;

import com.mivitra.yimiba.common.bean.LoginUser;

public interface LoginUserListener {
    void updateLoginUser(LoginUser loginUser);
}
