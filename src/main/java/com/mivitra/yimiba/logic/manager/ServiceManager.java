/*
 * Creates one instance of each of the six service implementations when the manager is constructed.
 * Each getter hands out that same instance, so every caller of a given getter shares one object.
 * No service is created lazily, and the getters do nothing but return their field.
 */
package com.mivitra.yimiba.logic.manager;

import com.mivitra.yimiba.logic.service.AASService;
import com.mivitra.yimiba.logic.service.MyService;
import com.mivitra.yimiba.logic.service.QiniuService;
import com.mivitra.yimiba.logic.service.RecordService;
import com.mivitra.yimiba.logic.service.SettingService;
import com.mivitra.yimiba.logic.service.UserService;
import com.mivitra.yimiba.logic.service.impl.AASServiceImpl;
import com.mivitra.yimiba.logic.service.impl.MyServiceImpl;
import com.mivitra.yimiba.logic.service.impl.QiniuServiceImpl;
import com.mivitra.yimiba.logic.service.impl.RecordServiceImpl;
import com.mivitra.yimiba.logic.service.impl.SettingServiceImpl;
import com.mivitra.yimiba.logic.service.impl.UserServiceImpl;

/** 业务逻辑管理类 */
public class ServiceManager {

    /**
     * All six fields are assigned only in the constructor and never reassigned, so the getters
     * never return null.
     */
    private AASService      aasService;                 // 认证接口
    private RecordService   recordService;              // 原创接口
    private QiniuService    qiniuService;
    private MyService       myService;                  // &发现:个人中心
    private SettingService  settingService;             // 个人中心:设置
    private UserService     userService;                // 用户接口

    /**
     * Every implementation is built here, so constructing this manager also constructs every
     * service, even ones a caller never uses.
     */
    public ServiceManager() {
        aasService = new AASServiceImpl();
        recordService = new RecordServiceImpl();
        qiniuService = new QiniuServiceImpl();
        myService = new MyServiceImpl();
        settingService = new SettingServiceImpl();
        userService = new UserServiceImpl();
    }

    /** 认证接口 */
    public AASService getAasService() {
        return aasService;
    }

    /** 原创接口 */
    public RecordService getRecordService() {
        return recordService;
    }

    /** 七牛云图片、音频、视频上传管理接口 */
    public QiniuService getQiniuService() {
        return qiniuService;
    }

    /** &发现:个人中心接口 */
    public MyService getMyService() {
        return myService;
    }

    /** 个人中心:设置接口 */
    public SettingService getSettingService() {
        return settingService;
    }

    /** 用户接口 */
    public UserService getUserService() {
        return userService;
    }
}
