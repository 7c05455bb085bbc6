/*
 * Callback interface that receives an updated User object through updateUserInfo.
 */
package com.mivitra.yimiba.common.listener;

import com.mivitra.yimiba.common.bean.User;

public interface UserInfoListener {
    void updateUserInfo(User userInfo);
}
