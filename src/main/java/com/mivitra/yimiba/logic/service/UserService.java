package com.mivitra.yimiba.logic.service;

import com.mivitra.yimiba.common.listener.ServiceListener;

/** 用户接口 */
public interface UserService {

    /**
     * 关注
     * 
     * @param isChose
     *            关注/取消
     * @param userId
     *            用户ID
     * **/
    void focus(Boolean isChose, long userId, ServiceListener listener);

    /**
     * 获取获赞列表
     * 
     * @param page
     *            请求第几页数据
     * @param pageSize
     *            每页显示的数量
     * **/
    void getPraiseList(int page, int pageSize, ServiceListener listener);

    /**
     * 获取关注列表
     * 
     * @param page
     *            请求第几页数据
     * **/
    void getFocusList(long userId, int page, ServiceListener listener);

    /**
     * 获取粉丝列表
     * 
     * @param page
     */
    void getFansList(long userId, int page, ServiceListener listener);

    /**
     * 点赞
     * 
     * @param isChose
     *            点赞:True,取消赞:False
     * @param originId
     *            回答原创ID,为0时，喜欢该用户
     * **/
    void praise(Boolean isChose,int originId,ServiceListener listener);
    
    /**
     * 获取个人信息
     * @param userId
     * @param listener
     */
    void getUserInfo(long userId, ServiceListener listener);
    
    /**
     * 获取用户部分信息
     * @param userId
     * @param listener
     */
    void getUserSimpleInfo(long userId, ServiceListener listener);

}
