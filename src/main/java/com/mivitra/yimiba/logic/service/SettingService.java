package com.mivitra.yimiba.logic.service;

import com.mivitra.yimiba.common.bean.ThirdLogin;
import com.mivitra.yimiba.common.listener.ServiceListener;

/** 个人中心:设置 */
public interface SettingService {

    /**
     * 绑定手机号
     * 
     * @param mobile
     *            手机号
     * */
    void bindMobile(String mobile, ServiceListener listener);

    /**
     * 绑定第三方
     * 
     * @param thirdLogin
     *            第三方登录对象
     * **/
    void bindThird(ThirdLogin thirdLogin, ServiceListener listener);

    /**
     * 意见反馈
     * 
     * @param content
     *            反馈内容
     * **/
    void feedBack(String content, ServiceListener listener);

    /**
     * 版本更新
     * 
     * **/
    void versionUpdate(ServiceListener listener);

}
