package com.mivitra.yimiba.logic.service;

import com.mivitra.yimiba.common.listener.ServiceListener;

/** 七牛云图片、音频、视频上传管理接口 */
public interface QiniuService {

    /**
     *  获取上传Token
     * @param bucketType    空间类型（ 0：图片，1：音频，2：视频，3：封面  ）
     * @param fileName      文件名
     */
    void getToken(int bucketType, String fileName, ServiceListener listener);

}
